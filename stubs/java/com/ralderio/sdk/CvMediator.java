// Stand-in for the mediation host's mediator, with what the plug-ins and the example use.
package com.ralderio.sdk;

import android.app.Activity;
import android.content.Context;

import com.ralderio.sdk.mediation.InlineAdWrapper;
import com.ralderio.sdk.mediation.InterstitialAdWrapper;
import com.ralderio.sdk.mediation.Mediator;
import com.ralderio.sdk.mediation.ValueExchangeCompletion;

import org.json.JSONObject;

/**
 * The mediator of one ad space. A value-exchange request is one made with a completion. It keeps
 * what the plug-in last reported: loaded or failed, the error, and the wrapper.
 */
public class CvMediator implements Mediator {

    /** How the space shows its content. */
    public static class ContentOptions {
        public boolean hardwareAcceleration = true;
    }

    private final Activity activity;
    private final String adSpaceId;
    private final boolean interstitial;
    private final ValueExchangeCompletion completion;
    private final JSONObject adapterConfigs;
    private final ContentOptions contentOptions = new ContentOptions();
    private Object listener = null;
    private Boolean loaded = null;
    private String error = null;
    private Object wrapper = null;

    /** adapterConfigs holds each adapter's config under the adapter's name. */
    public CvMediator(Activity activity, String adSpaceId, boolean interstitial,
            ValueExchangeCompletion completion, JSONObject adapterConfigs) {
        this.activity = activity;
        this.adSpaceId = adSpaceId;
        this.interstitial = interstitial;
        this.completion = completion;
        this.adapterConfigs = adapterConfigs;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAdSpaceId() {
        return adSpaceId;
    }

    @Override
    public boolean isInterstitial() {
        return interstitial;
    }

    @Override
    public boolean isValueExchangeRequest() {
        return completion != null;
    }

    public ValueExchangeCompletion getValueExchangeCompletion() {
        return completion;
    }

    public ContentOptions getContentOptions() {
        return contentOptions;
    }

    @Override
    public boolean isSpaceHardwareAccelerated() {
        return contentOptions.hardwareAcceleration;
    }

    @Override
    public JSONObject adapterConfig(String adapterName) {
        return adapterConfigs.optJSONObject(adapterName);
    }

    /** The host's listener for the wrapper: an InlineAdWrapper.Listener or InterstitialAdWrapper.Listener. */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    @Override
    public Object getListener() {
        return listener;
    }

    @Override
    public void adDidFinishLoading(InlineAdWrapper wrapper) {
        report(true, null, wrapper);
    }

    @Override
    public void adFailedToLoad(InlineAdWrapper wrapper) {
        report(false, wrapper.getErrorMessage(), wrapper);
    }

    @Override
    public void adDidFinishLoading(InterstitialAdWrapper wrapper) {
        report(true, null, wrapper);
    }

    @Override
    public void adFailedToLoad(InterstitialAdWrapper wrapper) {
        report(false, wrapper.getErrorMessage(), wrapper);
    }

    private void report(boolean loaded, String error, Object wrapper) {
        this.loaded = loaded;
        this.error = error;
        this.wrapper = wrapper;
    }

    /** True when loaded, false when failed, null while the plug-in has reported nothing. */
    public Boolean getLoaded() {
        return loaded;
    }

    public String getError() {
        return error;
    }

    public Object getWrapper() {
        return wrapper;
    }
}
