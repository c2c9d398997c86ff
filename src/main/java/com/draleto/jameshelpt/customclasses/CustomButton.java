/*
 * A Button whose typeface is chosen from a style name, given in XML or by code, and mapped to one
 * of five font files in the assets. The attribute constructors read the name and pass it to the
 * public setCustomFont. That method loads the light font as a fallback, then replaces it with the
 * font whose style name matches. The one-argument constructor keeps the platform typeface.
 */
package com.draleto.jameshelpt.customclasses;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperMethods;

public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * The value at index 1 of the CustomFont styleable is the style name passed on. The TypedArray
     * is recycled only after the font has been applied.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray attributeArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        String fontName = attributeArray.getString(0);
        String CustomFont = attributeArray.getString(1);
        setCustomFont(ctx, CustomFont);
        attributeArray.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        boolean result = false;
        Typeface tf = null;
        // Loading the light font first also tests that the assets can be read: if it throws, false
        // is returned and no typeface is set.
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontLight));
        } catch (Exception e) {
            return result;
        }

        // Matching is exact and case-sensitive against the style-name strings. For example, a name
        // equal to the medium string loads the fontMedium file. A name that passes the check but
        // matches none of the five sets nothing, and true is still returned.
        if (HelperMethods.checkForValidString(asset)) {
            if (asset.equals(getResources().getString(R.string.bold))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontBold));
                setTypeface(tf);
            } else if (asset.equals(getResources().getString(R.string.regular))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontRegular));
                setTypeface(tf);
            } else if (asset.equals(getResources().getString(R.string.medium))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontMedium));
                setTypeface(tf);
            } else if (asset.equals(getResources().getString(R.string.black))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontBlack));
                setTypeface(tf);
            } else if (asset.equals(getResources().getString(R.string.light))) {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontLight));
                setTypeface(tf);
            }
        } else {
            // A name rejected by the check falls back to the light font loaded above.
            setTypeface(tf);
        }

        return true;

    }

}
