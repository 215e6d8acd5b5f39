// Stand-in for AATKit's helpers (com.intentsoftware.addapptr.module.Utils), written from the
// app's calls only.
package com.intentsoftware.addapptr.module;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class Utils {

    private Utils() {
    }

    /**
     * Downloads nothing: the view gets a plain grey picture, and the URL as its content
     * description.
     */
    public static void loadBitmapForView(String url, ImageView view) {
        view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        view.setContentDescription(url);
    }
}
