package com.draleto.jameshelpt.customclasses;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperMethods;

/**
 * Text view whose font weight comes from the CustomFont XML attribute, using the same
 * name-to-asset mapping as CustomButton.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * Reads the weight name from index 1 of the CustomFont styleable and recycles the array once
     * the font is applied.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray attributeArray = ctx.obtainStyledAttributes(attrs,
                R.styleable.CustomFont);
        String fontName = attributeArray.getString(0);
        String CustomFont = attributeArray.getString(1);
        setCustomFont(ctx, CustomFont);
        attributeArray.recycle();
    }


    /**
     * The light font is created first, and if that throws, the method returns false with the
     * typeface untouched. With no valid name, light is applied. With an unknown name, nothing
     * changes, and the method still returns true.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        boolean result = false;
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.fontLight));
        } catch (Exception e) {
            return result;
        }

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
            setTypeface(tf);
        }

        return true;

    }

}
