/*
 * An EditText that takes its typeface from a style name and maps it to one of five font files in
 * the assets. The XML constructors read the name from the CustomFont attributes and pass it to the
 * public setCustomFont. That method loads the light font as a default, then loads the file whose
 * style name matches. Built from code alone, the view keeps the platform typeface until
 * setCustomFont is called.
 */
package com.draleto.jameshelpt.customclasses;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperMethods;

public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * Only the attribute at index 1 of the CustomFont styleable drives the font choice. Recycling
     * comes after the call so the TypedArray is released once its values are read.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray attributeArray = ctx.obtainStyledAttributes(attrs,
                R.styleable.CustomFont);
        String fontName = attributeArray.getString(0);
        String CustomFont = attributeArray.getString(1);
        setCustomFont(ctx, CustomFont);
        attributeArray.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        boolean result = false;
        Typeface tf =null;
        try {
            // This first load is the only guarded one. If the light font cannot be created, false
            // is returned before any typeface is touched.
            tf = Typeface.createFromAsset(ctx.getAssets(),getResources().getString(R.string.fontLight));
        } catch (Exception e) {
            return result;
        }

        // Each branch compares the name with a string resource and loads the paired font resource.
        // For example, a name equal to the bold string loads the fontBold file. A name matching
        // none of them changes nothing but still yields true.
        if (HelperMethods.checkForValidString(asset)) {
            if (asset.equals(getResources().getString(R.string.bold))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontBold));
                setTypeface(tf);
            }else if (asset.equals(getResources().getString(R.string.regular))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontRegular));
                setTypeface(tf);
            }else if (asset.equals(getResources().getString(R.string.medium))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontMedium));
                setTypeface(tf);
            } else if (asset.equals(getResources().getString(R.string.black))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontBlack));
                setTypeface(tf);
            } else if (asset.equals(getResources().getString(R.string.light))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontLight));
                setTypeface(tf);
            }
        }else{
            // A name that fails the check gets the light font loaded above.
            setTypeface(tf);
        }

        return true;

    }
}
