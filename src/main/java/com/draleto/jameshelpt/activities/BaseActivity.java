package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.Constants;

/**
 * Abstract superclass extended by activities, with common methods that are used across the project.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Overriding the onCreate method
     *
     * @param savedInstanceState Bundle with the saved instance state
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LANGUAGE_VALUE is a shared static, refreshed from resources on create and resume so it
        // follows the locale of the activity in front. Subclasses must call super for this to run.
        Constants.LANGUAGE_VALUE = getString(R.string.language);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.LANGUAGE_VALUE = getString(R.string.language);
    }

    /**
     * Abstract method initComponents to initialize the user interface components.
     */
    public abstract void initComponents();

    /**
     * Abstract method prepareViews, used to assign data to the ui components.
     */
    public abstract void prepareViews();

    /**
     * Abstract method setListener, used to set listeners for the ui components.
     */
    public abstract void setListener();

    /**
     * Method displayImageRoundedBorder to display image as a circle in imageview
     */
    public void displayImageRoundedBorder(final Context mContext, String imageUrl, final ImageView imageView, int defaultImageId) {
        // Loads the image as a bitmap and centre-crops it. The default drawing is then replaced
        // with a circular drawable, so square images show as circles.
        Glide.with(mContext)
                .load(imageUrl)
                .asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Method displayImage to display image in imageview
     */
    public void displayImage(Context mContext, String imageUrl, ImageView imageView, int defaultImageId) {
        // The placeholder shows until the image loads, and then the image fades in over it.
        Glide.with(mContext)
                .load(imageUrl)
                .centerCrop()
                .crossFade()
                .placeholder(defaultImageId)
                .into(imageView);
    }
}
