/*
 * Loads an AdColony native video ad for an inline ad space and hands it to the mediator as a view.
 * load checks the zone, the space and that the context is an Activity, then builds the native ad
 * view on a worker thread through initialize. Success or failure from initialize is reported to
 * the mediator from the UI thread. On success the inner AdColonyAdWrapper places an advertiser
 * header above the ad, using colours and texts from the adapter's JSON config. The playing flag is
 * toggled by the native ad's start and finish callbacks and backs isBusy.
 */
package com.ralderio.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.InlineAdWrapper;
import com.ralderio.sdk.mediation.Mediator;
import com.ralderio.sdk.mediation.Size;
import com.jirbo.adcolony.AdColonyNativeAdListener;
import com.jirbo.adcolony.AdColonyNativeAdMutedListener;
import com.jirbo.adcolony.AdColonyNativeAdView;

public class AdColonyWrapperInline implements InlineAdWrapper {

    /**
     * Null until initialize sees a ready ad and builds the wrapper on the UI thread; volatile so
     * that write is visible to readers on other threads.
     */
    private volatile AdColonyAdWrapper viewWrapper = null;
    /**
     * Scales dp by densityDpi/160 and truncates: at densityDpi 480, the 5 dp margin becomes
     * 480/160*5 = 15 px.
     */
    private static int toPixels(Context ctx, int dps) {
        final float scale = ctx.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        return (int) (scale / 160.0f * dps);
    }

    /**
     * Zero-sized until a successful load replaces it with the native ad's width and height.
     */
    Size size = new Size(0,0);
    /**
     * Null means no failure; each failing load path sets a message before calling adFailedToLoad.
     */
    private String error = null;

    @Override
    public boolean isError() {
        return error!=null;
    }

    @Override
    public String getErrorMessage() {
        return error;
    }

    @Override
    public boolean shouldRunFallback() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return playing;
    }

    @Override
    public String getFallbackToIdentifier() {
        return null;
    }

    @Override
    public Size getSize() {
        return size;
    }

    @Override
    public void prepare(final Runnable afterPrepare) {
        // afterPrepare is posted to the UI thread from a new thread, so prepare returns before it
        // runs and does no preparation of its own.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CvViewHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        afterPrepare.run();
                    }
                },true);
            }
        });
        t.start();
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View getView() {
        return viewWrapper;
    }

    @Override
    public void setListener(Listener listener) {

    }

    @Override
    public Listener getListener() {
        return null;
    }

    private final String zoneId;
    private final AdColonyAdapter adapter;
    private final SimpleJSON config;
    private final CvAdColonyWrapper adColony;

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Vertical layout: a header row with the advertiser icon and a column of texts, followed by
     * the native ad view centred at its native size.
     */
    public class AdColonyAdWrapper extends LinearLayout {
        private final AdColonyNativeAdView adView;
        private final LinearLayout header;

        /**
         * Keeps the view itself from taking focus; for groups, descendants are offered focus
         * first.
         */
        private void fixFocusability(View v) {
            if (v instanceof ViewGroup) {
                ((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
        }

        /**
         * Reads config from the enclosing instance, which its constructor sets; black, grey, white
         * and black are passed as the colour defaults.
         */
        public AdColonyAdWrapper(Context ctx, final AdColonyNativeAdView adView) {
            super(ctx);
            this.adView = adView;
            int margins = toPixels(ctx,5);
            super.setOrientation(LinearLayout.VERTICAL);
            int textColor = CvViewHelper.parseColor(config.getString(AdColonyAdapter.TEXT_COLOR), Color.BLACK);
            int sponsoredColor = CvViewHelper.parseColor(config.getString(AdColonyAdapter.SPONSORED_TEXT_COLOR), Color.GRAY);
            int backgroundColor = CvViewHelper.parseColor(config.getString(AdColonyAdapter.BACKGROUND_COLOR), Color.WHITE);
            int buttonTextColor= CvViewHelper.parseColor(config.getString(AdColonyAdapter.BUTTON_TEXT_COLOR), Color.BLACK);
            String sponsoredText = config.getString(AdColonyAdapter.SPONSORED_TEXT,"Sponsored");

            // The overlay button reuses the header background colour.
            adView.setOverlayButtonColor(backgroundColor);
            adView.setOverlayButtonTextColor(buttonTextColor);


            header = new LinearLayout(ctx);
            fixFocusability(header);
            header.setGravity(Gravity.START);
            header.setOrientation(HORIZONTAL);
            header.setPadding( margins, margins, margins, margins);

            ImageView icon = adView.getAdvertiserImage();
            // The icon is a 75 dp square, 225 px at densityDpi 480, with a margin only on its
            // right.
            LayoutParams lp = new LayoutParams(toPixels(ctx,75),toPixels(ctx,75));
            lp.setMargins(0,0,margins,0);
            lp.gravity = Gravity.TOP;
            icon.setLayoutParams(lp);
            header.addView(icon);

            LinearLayout headerTexts = new LinearLayout(ctx);
            fixFocusability(headerTexts);
            String text  = adView.getAdvertiserName();
            // Advertiser name, title and description are added only when non-empty, while the
            // sponsored label is always added, so the column holds one to four lines.
            if (text != null && text.length()>0) {
                TextView tv = new TextView(ctx);
                fixFocusability(tv);
                tv.setText(text);
                tv.setTextColor(textColor);
                tv.setTextSize(14);
                headerTexts.addView(tv);
            }

            {
                TextView tv = new TextView(ctx);
                fixFocusability(tv);
                tv.setText(sponsoredText);
                tv.setTextColor(sponsoredColor);
                tv.setTextSize(10);
                headerTexts.addView(tv);
            }

            text = adView.getTitle();
            if (text != null && text.length()>0) {
                TextView tv = new TextView(ctx);
                fixFocusability(tv);
                tv.setText(text);
                tv.setTextColor(textColor);
                tv.setTextSize(13);
                headerTexts.addView(tv);
            }

            text = adView.getDescription();
            if (text != null && text.length()>0) {
                TextView tv = new TextView(ctx);
                fixFocusability(tv);
                tv.setText(text);
                tv.setTextColor(textColor);
                tv.setTextSize(12);
                headerTexts.addView(tv);
            }



            headerTexts.setOrientation(VERTICAL);
            LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerTexts.setLayoutParams(lp1);
            header.addView(headerTexts);

            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(p);


            header.setBackgroundColor(backgroundColor);

            this.addView(header);

            // The ad view keeps the size the SDK reports rather than stretching to the parent.
            LayoutParams p1 = new LayoutParams(adView.getNativeAdWidth(), adView.getNativeAdHeight());
            p1.gravity = Gravity.CENTER;
            adView.setLayoutParams(p1);
            this.addView(adView);
            this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            fixFocusability(this);
        }
    }

    /**
     * Created by initialize on the worker thread and used later from the UI thread, hence
     * volatile.
     */
    private volatile AdColonyNativeAdView adView;
    /**
     * Written only from UI-thread runnables posted by the native ad listener.
     */
    private boolean playing = false;

    AdColonyWrapperInline(Mediator mediator, String zoneId, AdColonyAdapter adapter, CvAdColonyWrapper adColonyWrapper) {
        this.adapter = adapter;
        this.mediator = mediator;
        this.zoneId = zoneId;
        this.adColony = adColonyWrapper;
        // Config is looked up by the adapter's name, so every inline ad from this adapter reads
        // the same JSON section.
        config = new SimpleJSON(mediator.adapterConfig(adapter.name()));
    }

    /**
     * setMediator can replace it; load and initialize read the current value.
     */
    private Mediator mediator;

    @Override
    public void changeCloseButtonVisibility(boolean state) {
        //nop
    }

    @Override
    public void setBackgroundColor(int color) {
        //done from within adcolony
    }

    @Override
    public boolean isValueExchangeAd() {
        return false;
    }

    @Override
    public void setMediator(Mediator m) {
        mediator = m;
    }

    void load() {

        // The checks run in order and the first failure wins; these failures are reported
        // synchronously on the calling thread, unlike the outcomes from initialize.
        if (zoneId==null) {
            error = "Zone is not ready for serving";
            mediator.adFailedToLoad(this);
        } else if (!adColony.isActiveForSpace(mediator.getAdSpaceId(), ((CvMediator)mediator).getContentOptions().hardwareAcceleration)) {
            error = "Zone is not ready for serving";
            mediator.adFailedToLoad(this);
        } else if (!(mediator.getContext() instanceof Activity)) {
            error = "AdColony inline ad requires Activity as Context";
            mediator.adFailedToLoad(this);
        } else {
            // the native ad view is built on a worker thread that needs its own looper
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (Looper.myLooper()==null) {
                        Looper.prepare();
                    }
                    initialize();
                }
            });
            t.start();
        }
    }

    void initialize() {
        // Uses the configured width in dp converted to px; when the key is missing or not
        // positive, it uses the shorter screen side in px, so a 1920x1080 display yields 1080.
        int width = config.getInt("width",0);
        if (width <=0) {
            DisplayMetrics display_metrics = mediator.getContext().getResources().getDisplayMetrics();

            if (display_metrics.widthPixels>display_metrics.heightPixels) {
                width = display_metrics.heightPixels;
            } else {
                width = display_metrics.widthPixels;
            }
        } else {
            width = CvViewHelper.dp2px(width);
        }
        // The cast relies on load having started this path only when the context is an Activity.
        adView = new AdColonyNativeAdView((Activity) mediator.getContext(), zoneId, width).
                withListener(new AdColonyNativeAdListener() {
                    @Override
                    public void onAdColonyNativeAdStarted(boolean b, AdColonyNativeAdView adColonyNativeAdView) {
                        CvViewHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                playing = true;
                            }
                        },true);
                    }

                    @Override
                    public void onAdColonyNativeAdFinished(boolean b, AdColonyNativeAdView adColonyNativeAdView) {
                        CvViewHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                playing = false;
                            }
                        });
                    }
                }).
                withMutedListener(new AdColonyNativeAdMutedListener() {
                    @Override
                    public void onAdColonyNativeAdMuted(AdColonyNativeAdView adColonyNativeAdView, boolean b) {
                    }
                });

        // Readiness is checked once, right after construction, and either outcome is reported from
        // the UI thread.
        if (adView.isReady()) {
            CvViewHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The ad starts muted; the muted listener does nothing when that changes.
                    adView.setMuted(true);
                    viewWrapper = new AdColonyAdWrapper(mediator.getContext(), adView);
                    size = new Size(12, adView.getNativeAdWidth(),adView.getNativeAdHeight());
                    mediator.adDidFinishLoading(AdColonyWrapperInline.this);
                }
            },true);
        } else {
            CvViewHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    error = "AdColony is not able to play in this ad space";
                    // Reports the zone failure to the wrapper, with null for the last two
                    // arguments, before telling the mediator.
                    adColony.onZoneFailed(mediator.getAdSpaceId(), zoneId,null,null);
                    mediator.adFailedToLoad(AdColonyWrapperInline.this);
                }
            },true);
        }
    }
}
