/*
 * Runs an activity under Robolectric and hands one JSON config to two mediation adapters in turn.
 * For each adapter it builds a fresh inline mediator and a fresh interstitial mediator, starts
 * both loads, and waits on the main looper until each has reported. It then prints the outcomes
 * and presents the interstitial if it loaded. A third mediator, carrying a value-exchange
 * completion, then goes only through the adColony instance. Adapters report through work posted to
 * the main looper, so awaitReport and present both drain it before anything is read.
 */
package com.ralderio.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ralderio.mediation.admarvel.AdMarvelAdapter;
import com.ralderio.sdk.AdColonyAdapter;
import com.ralderio.sdk.CvMediator;
import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.InlineAdWrapper;
import com.ralderio.sdk.mediation.InterstitialAdWrapper;
import com.ralderio.sdk.mediation.ValueExchangeCompletion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the mediation host's part for the AdMarvel and AdColony plug-ins, on the stand-ins under
 * stubs/java, and prints what each ad space's mediator received.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    /**
     * Relaxed JSON that org.json accepts, with unquoted keys and single quotes. Each adapter's
     * name() must be a top-level key here, or getJSONObject at the configure step throws
     * JSONException. The whole object, not one section, is also given to every CvMediator.
     */
    private static final String CONFIG = "{"
            + "ADMARVEL: {partnerId: 'partner-1', bannerSiteId: 'site-b', interstitialSiteId: 'site-i'},"
            + "ADCOLONY: {appId: 'app-1', spaces: {banner: 'zone-1', full: 'zone-2', reward: 'zone-3'},"
            + " width: 320, sponsoredText: 'Sponsorlu'}}";

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the adapters are handed
        // a live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's manifest declares it; AdColony runs only with it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        JSONObject config = new JSONObject(CONFIG);
        // Kept in a variable of its own because the reward part after the loop reuses this same
        // instance after the loop has run init and configure on it.
        AdColonyAdapter adColony = new AdColonyAdapter();
        for (Adapter adapter : new Adapter[] {new AdMarvelAdapter(), adColony}) {
            // init runs before configure, and both run before any mediator is built or any load
            // starts.
            adapter.init(activity);
            adapter.configure(config.getJSONObject(adapter.name()));
            // The boolean is false for the inline space and true for the two full-screen spaces.
            // The completion is null for both spaces inside the loop.
            CvMediator banner = new CvMediator(activity, "banner", false, null, config);
            CvMediator full = new CvMediator(activity, "full", true, null, config);
            // Set before loading and presenting, so the appear and disappear callbacks fired by
            // present reach Shown.
            full.setListener(new Shown(adapter.name()));
            System.out.println(adapter.name() + " canMediate: banner " + adapter.canMediate(banner)
                    + ", full " + adapter.canMediate(full));
            // Both loads are started before either wait, so the two requests run side by side, and
            // awaitReport then waits on each in turn.
            adapter.loadInlineAd(banner);
            adapter.loadInterstitialAd(full);
            awaitReport(banner);
            awaitReport(full);
            // The view is null when nothing was delivered, which is printed as "none".
            Object view = ((InlineAdWrapper) banner.getWrapper()).getView();
            System.out.println(adapter.name() + " banner: " + outcome(banner) + ", view "
                    + (view == null ? "none" : view.getClass().getSimpleName()) + " "
                    + ((InlineAdWrapper) banner.getWrapper()).getSize());
            System.out.println(adapter.name() + " full: " + outcome(full));
            // Only a true getLoaded() leads to presenting.
            if (full.getLoaded()) present(full);
        }

        // The adapter is handed back in the callback, so its name() tells which plug-in completed
        // the exchange.
        ValueExchangeCompletion completion = (space, adapter, wrapper) ->
                System.out.println(adapter.name() + " reward: completed for space " + space);
        // Passing a completion is what marks this space as value exchange. The other spaces pass
        // null.
        CvMediator reward = new CvMediator(activity, "reward", true, completion, config);
        System.out.println("ADCOLONY canMediate: reward (value exchange) " + adColony.canMediate(reward));
        adColony.loadInterstitialAd(reward);
        awaitReport(reward);
        System.out.println("ADCOLONY reward: " + outcome(reward));
        if (reward.getLoaded()) present(reward);
    }

    private static String outcome(CvMediator m) {
        // Three states: null means awaitReport gave up before any report, true means loaded, and
        // false means failed together with the mediator's error.
        return m.getLoaded() == null ? "no answer" : m.getLoaded() ? "loaded" : "failed (" + m.getError() + ")";
    }

    private static void present(CvMediator m) {
        ((InterstitialAdWrapper) m.getWrapper()).presentInterstitial();
        // Idling after presenting runs the posted appear and disappear callbacks before the next
        // line is printed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the plug-in has reported to m (AdColony's inline load uses a thread). */
    private static void awaitReport(CvMediator m) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep, so about two seconds plus idle time. If nothing
        // reports, getLoaded() stays null and outcome prints "no answer".
        for (int i = 0; i < 200 && m.getLoaded() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything the report itself posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's interstitial listener: prints when the ad appears and disappears. */
    private static class Shown implements InterstitialAdWrapper.Listener {
        /**
         * The adapter name is prefixed to every line this listener prints.
         */
        private final String name;

        Shown(String name) {
            this.name = name;
        }

        @Override
        public void onDidAppear() {
            System.out.println(name + " full: shown");
        }

        @Override
        public void onDidDisappear() {
            System.out.println(name + " full: closed");
        }

        /**
         * The remaining callbacks are deliberately left empty, since only appear and disappear are
         * printed.
         */
        @Override
        public void onCloseAd() {
        }

        @Override
        public void onKillSpace() {
        }

        @Override
        public void onFirstTap() {
        }

        @Override
        public void onWillAppear() {
        }

        @Override
        public void onWillDisappear() {
        }
    }
}
