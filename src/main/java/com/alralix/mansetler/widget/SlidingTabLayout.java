package com.alralix.mansetler.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrollable strip of tabs, one per page of a {@link ViewPager}, with an
 * underline under the selected tab. The strip is the only child (a LinearLayout); tapping a tab
 * selects its page, and page events move the underline and are passed on to the listener set by
 * {@link #setOnPageChangeListener}.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int INDICATOR_THICKNESS_DP = 3;

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;

    private int tabLayoutId;
    private int tabTextViewId;
    private boolean distributeEvenly;
    private int[] indicatorColors = {0xFF33B5E5};

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener userPageListener;
    private int selectedPosition;
    private float selectionOffset;

    /** Moves the underline and hands every page event on to the listener set at that moment. */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveIndicator(position, positionOffset);
            if (userPageListener != null) {
                userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            moveIndicator(position, 0f);
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setSelected(i == position);
            }
            if (userPageListener != null) {
                userPageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = strip.indexOfChild(v);
            if (viewPager != null && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, which even distribution relies on.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        indicatorThickness = Math.round(INDICATOR_THICKNESS_DP * density);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tabs are inflated from layoutResId and the page title goes into its textViewId. Must be
     * set before {@link #setViewPager}, which builds the tabs.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabLayoutId = layoutResId;
        tabTextViewId = textViewId;
    }

    /** The underline under the tab at position i takes colors[i % colors.length]. */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    /** When true, tabs share the strip's width equally. Takes effect on the next setViewPager. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Page events reach this listener through the layout's own pager listener, so it may be set
     * before or after {@link #setViewPager}.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userPageListener = listener;
    }

    /**
     * Clears the strip and builds one tab per page of the pager's adapter, titled by
     * getPageTitle. The layout's listener is moved from any earlier pager to this one.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        strip.removeAllViews();
        viewPager = pager;
        selectedPosition = 0;
        selectionOffset = 0f;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            populateTabs(pager);
            selectedPosition = pager.getCurrentItem();
        }
        invalidate();
    }

    private void populateTabs(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
            ((TextView) tab.findViewById(tabTextViewId)).setText(adapter.getPageTitle(i));

            // Inflated against the strip, so the tab has a LinearLayout's layout params.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            if (distributeEvenly) {
                lp.width = 0;
                lp.weight = 1;
            }
            tab.setOnClickListener(tabClickListener);
            tab.setSelected(i == pager.getCurrentItem());
            strip.addView(tab, lp);
        }
    }

    private void moveIndicator(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Keeps the selected tab centred where the strip is wider than the view.
            int tabCentre = tab.getLeft() + tab.getWidth() / 2 + Math.round(offset * tab.getWidth());
            scrollTo(tabCentre - getWidth() / 2, 0);
        }
        invalidate();
    }

    /**
     * Draws the underline over the children, sliding it between the selected tab and the next
     * one by the current scroll offset.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = strip.getChildAt(selectedPosition + 1);
        if (selectionOffset > 0f && next != null) {
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
        float bottom = strip.getBottom();
        canvas.drawRect(strip.getLeft() + left, bottom - indicatorThickness,
                strip.getLeft() + right, bottom, indicatorPaint);
    }
}
