package com.alralix.mansetler.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * Foreground colour span whose alpha (0 to 1) scales the colour's own alpha when drawn.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float alpha = 1f;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        ds.setColor(Color.argb((int) (Color.alpha(color) * alpha), Color.red(color),
                Color.green(color), Color.blue(color)));
    }
}
