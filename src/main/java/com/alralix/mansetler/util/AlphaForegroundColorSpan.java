package com.alralix.mansetler.util;

import android.text.style.ForegroundColorSpan;

/**
 * Foreground colour span for the title's text; MainActivity keeps one as a field.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }
}
