/*
 * Tests AdMarvelAdapter. Each test configures the adapter with JSON and builds a CvMediator for a
 * space name and ad kind. It then either loads an ad and idles the main looper so the outcome
 * reaches the mediator, or asks canMediate directly. Loads succeed only when partner and site ids
 * are both non-empty, which the success and failure cases rely on.
 */
package com.ralderio.mediation.admarvel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.admarvel.android.ads.AdMarvelView;
import com.ralderio.sdk.CvMediator;
import com.ralderio.sdk.mediation.InlineAdWrapper;
import com.ralderio.sdk.mediation.ValueExchangeCompletion;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AdMarvelAdapter over the AdMarvel stand-in: loads reaching the mediator, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class AdMarvelAdapterTest {
    private Activity activity;
    private AdMarvelAdapter adapter;

    @Before
    public void setUp() {
        // A fresh activity and adapter for each test, initialised before any configure call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new AdMarvelAdapter();
        adapter.init(activity);
    }

    private CvMediator mediator(String space, boolean interstitial, ValueExchangeCompletion completion) {
        // Each mediator gets an empty config of its own.
        return new CvMediator(activity, space, interstitial, completion, new JSONObject());
    }

    @Test
    public void bannerAndInterstitialLoadsReachTheMediator() throws Exception {
        // org.json accepts unquoted keys and single-quoted values.
        adapter.configure(new JSONObject("{partnerId: 'p', bannerSiteId: 'b', interstitialSiteId: 'i'}"));
        CvMediator banner = mediator("top", false, null);
        CvMediator full = mediator("full", true, null);
        adapter.loadInlineAd(banner);
        adapter.loadInterstitialAd(full);
        // Runs the posted callbacks so the mediator has recorded each outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, banner.getLoaded());
        // The inline wrapper must carry an AdMarvelView.
        assertTrue(((InlineAdWrapper) banner.getWrapper()).getView() instanceof AdMarvelView);
        assertEquals(Boolean.TRUE, full.getLoaded());
    }

    @Test
    public void spaceWithoutSiteIdFails() throws Exception {
        // Without any site id the load must fail with this exact message.
        adapter.configure(new JSONObject("{partnerId: 'p'}"));
        CvMediator banner = mediator("top", false, null);
        adapter.loadInlineAd(banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, banner.getLoaded());
        assertEquals("Missing required attributes (partner / site ids)", banner.getError());
    }

    // The rules.

    /** A space's entry serves both ad kinds and wins over the default, even when it is empty. */
    @Test
    public void spaceSiteIdWinsOverDefault() throws Exception {
        adapter.configure(new JSONObject("{partnerId: 'p', bannerSiteId: 'b', spaces: {full: 's', blank: ''}}"));
        // "full" is served through its space entry although no interstitialSiteId is set; "other"
        // has neither an entry nor an interstitial default.
        assertTrue(adapter.canMediate(mediator("full", true, null)));
        assertFalse(adapter.canMediate(mediator("other", true, null)));
        CvMediator blank = mediator("blank", false, null);
        // The empty entry for "blank" wins over bannerSiteId, so the load fails.
        adapter.loadInlineAd(blank);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, blank.getLoaded());
    }

    @Test
    public void valueExchangeIsRefused() throws Exception {
        adapter.configure(new JSONObject("{partnerId: 'p', interstitialSiteId: 'i'}"));
        assertTrue(adapter.canMediate(mediator("full", true, null)));
        // A non-null completion marks a value exchange, which is refused even though an
        // interstitial site id is configured.
        assertFalse(adapter.canMediate(mediator("full", true, (space, a, w) -> { })));
    }
}
