/*
 * Tests AdColonyAdapter and CvAdColonyWrapper. The adapter is configured from the section of
 * CONFIG named after it, where spaces "top" and "full" map to zones z1 and z2. Load tests go
 * through CvMediator and check what reaches the mediator or the completion. Rule tests call
 * AdColony.configure directly to change which zones are live, then check isReadyToServe and
 * canMediate. Each test calls init in setUp before configure, and configures before loading.
 */
package com.ralderio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyNativeAdView;
import com.ralderio.sdk.mediation.InlineAdWrapper;
import com.ralderio.sdk.mediation.InterstitialAdWrapper;
import com.ralderio.sdk.mediation.ValueExchangeCompletion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AdColonyAdapter over the AdColony stand-in: inline and value-exchange ads, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {
    /**
     * The spaces map space names to zone ids; width is in dp; sponsoredText is expected among the
     * inline ad's header texts.
     */
    private static final String CONFIG = "{ADCOLONY: {appId: 'app', spaces: {top: 'z1', full: 'z2'}, width: 300,"
            + " sponsoredText: 'Sponsorlu', sponsoredTextColor: '#808080'}}";
    private Activity activity;
    private AdColonyAdapter adapter;
    private JSONObject configs;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        adapter = new AdColonyAdapter();
        adapter.init(activity);
        // A fresh copy for each test, so one test can edit its section before configuring.
        configs = new JSONObject(CONFIG);
    }

    private void configure() {
        // Passes only the section keyed by the adapter's name.
        adapter.configure(configs.optJSONObject(adapter.name()));
    }

    private CvMediator mediator(String space, boolean interstitial, ValueExchangeCompletion completion) {
        // The mediator gets the whole config object, not just the adapter's section.
        return new CvMediator(activity, space, interstitial, completion, configs);
    }

    /** Runs the main looper until the mediator has heard from the plug-in, whose inline load uses a thread. */
    private static void awaitReport(CvMediator m) throws InterruptedException {
        // About 2 s at most; on timeout it returns quietly and the caller's assertion reports the
        // failure.
        for (int i = 0; i < 200 && m.getLoaded() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void inlineAdCarriesItsHeaderAndSize() throws Exception {
        configure();
        CvMediator m = mediator("top", false, null);
        adapter.loadInlineAd(m);
        awaitReport(m);
        assertEquals(Boolean.TRUE, m.getLoaded());
        InlineAdWrapper w = (InlineAdWrapper) m.getWrapper();
        ViewGroup view = (ViewGroup) w.getView();
        // The first child holds the header, whose second child holds the texts in order:
        // advertiser, sponsored text, title, description.
        ViewGroup texts = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < texts.getChildCount(); i++) {
            shown.add(((TextView) texts.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Advertiser", "Sponsorlu", "Ad title", "Ad description"), shown);
        AdColonyNativeAdView ad = (AdColonyNativeAdView) view.getChildAt(1);
        // The configured 300 dp becomes pixels, and the wrapper reports the ad view's own width
        // and height.
        assertEquals(CvViewHelper.dp2px(300), ad.getNativeAdWidth());
        assertEquals(ad.getNativeAdWidth(), w.getSize().width);
        assertEquals(ad.getNativeAdHeight(), w.getSize().height);
    }

    @Test
    public void valueExchangeInterstitialCompletesWithTheReward() throws Exception {
        configure();
        final Object[] completed = new Object[2];
        // The completion records the space and wrapper it is handed.
        CvMediator m = mediator("full", true, (space, a, wrapper) -> {
            completed[0] = space;
            completed[1] = wrapper;
        });
        adapter.loadInterstitialAd(m);
        ((InterstitialAdWrapper) m.getWrapper()).presentInterstitial();
        // The completion arrives through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("full", completed[0]);
        assertSame(m.getWrapper(), completed[1]);
    }

    // The rules.

    @Test
    public void disabledMediationServesOnlyValueExchange() throws Exception {
        // Must be set before configure reads the section.
        configs.getJSONObject(adapter.name()).put("enableMediation", false);
        configure();
        assertFalse(adapter.canMediate(mediator("full", true, null)));
        // With mediation off, only a value-exchange request is taken.
        assertTrue(adapter.canMediate(mediator("full", true, (space, a, w) -> { })));
    }

    @Test
    public void readinessFollowsZoneStatus() throws Exception {
        configure();
        CvMediator m = mediator("top", false, null);
        assertTrue(adapter.isReadyToServe(m));
        // Only z2 stays live, so "top", on zone z1, is no longer ready.
        AdColony.configure(activity, "", "app", "z2");
        assertFalse(adapter.isReadyToServe(m));
    }

    @Test
    public void wrapperIsActiveOnceConfigured() throws Exception {
        CvAdColonyWrapper wrapper = new CvAdColonyWrapper();
        wrapper.init(activity);
        // A wrapper is inactive until it has been configured.
        assertFalse(wrapper.isActive());
        wrapper.configureWithJSON(new SimpleJSON(configs.getJSONObject(adapter.name())));
        assertTrue(wrapper.isActive());
    }

    /** An interstitial that cannot be shown drops its space, which stays dropped when the zone serves again. */
    @Test
    public void failedZoneDropsItsSpace() throws Exception {
        configure();
        CvMediator m = mediator("full", true, null);
        adapter.loadInterstitialAd(m);
        // Only z1 is live, so presenting "full" on zone z2 fails and drops the space.
        AdColony.configure(activity, "", "app", "z1");
        ((InterstitialAdWrapper) m.getWrapper()).presentInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // z2 serves again, yet "full" stays dropped while "top" is still served.
        AdColony.configure(activity, "", "app", "z1", "z2");
        assertFalse(adapter.isReadyToServe(m));
        assertTrue(adapter.isReadyToServe(mediator("top", false, null)));
    }
}
