package com.alralix.mansetler.comboseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A SeekBar with one step per label, the labels drawn under their steps. The step the user lets
 * go at is reported to the item click listener as its position.
 */
public class ComboSeekBar extends SeekBar {
    private static final float LABEL_TEXT_SP = 12;
    private static final int LABEL_COLOR = 0xFF757575;

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels = new ArrayList<String>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private int labelRoom;

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(LABEL_COLOR);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SP,
                getResources().getDisplayMetrics()));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only letting go reports a step.
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Only letting go reports a step.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int position = getProgress();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, ComboSeekBar.this, position, position);
                }
            }
        });
    }

    /**
     * One step per label: the bar runs from 0 to labels.size() - 1. Room for the text is added
     * under the bar when any label is not empty.
     */
    public void setAdapter(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        setMax(Math.max(labels.size() - 1, 0));
        int room = 0;
        for (String label : labels) {
            if (label != null && label.length() > 0) {
                room = Math.round(labelPaint.getFontSpacing());
            }
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() - labelRoom + room);
        labelRoom = room;
        invalidate();
    }

    public void setSelection(int position) {
        setProgress(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        if (labels.isEmpty() || max <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float baseline = getHeight() - labelPaint.descent();
        for (int i = 0; i < labels.size() && i <= max; i++) {
            String label = labels.get(i);
            if (label != null) {
                canvas.drawText(label, getPaddingLeft() + width * i / max, baseline, labelPaint);
            }
        }
    }
}
