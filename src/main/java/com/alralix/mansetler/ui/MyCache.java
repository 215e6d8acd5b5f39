package com.alralix.mansetler.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

public class MyCache implements ImageLoader.ImageCache {
    @Override
    public Bitmap getBitmap(final String url) {
        Bitmap returnValue = null;

        if(url.contains("file://")){
            // The marker's seven characters and everything before them are dropped, leaving the
            // file path.
            returnValue = BitmapFactory.decodeFile(url.substring(url.indexOf("file://") + 7));
        }
        return returnValue;
    }

    @Override
    public void putBitmap(final String url, final Bitmap bitmap) {
    }
}
