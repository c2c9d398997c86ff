package com.draleto.jameshelpt.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class GTLImageDownloader extends BaseImageDownloader {
    private final String PREFIX_CONTACT_CUSTOM_IMAGE = "CustomImage://";

    public GTLImageDownloader(Context context) {
        super(context);
    }

    public GTLImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        // For such URIs the extra must be an InputStream, or the cast throws ClassCastException;
        // all other URIs fall back to the base behaviour.
        if (imageUri.startsWith(PREFIX_CONTACT_CUSTOM_IMAGE))
            return ((InputStream) extra);
        else
            return super.getStreamFromOtherSource(imageUri, extra);
    }
}
