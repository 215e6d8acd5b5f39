/*
 * Maps the SDK's ad spaces to AdColony zones and drives AdColony through that mapping. init stores
 * an activity and checks that activity and network-permission prerequisites hold;
 * configureWithJSON then reads the space-to-zone map, configures AdColony with the distinct zone
 * ids, registers availability and reward listeners once, marks the wrapper active and drops the
 * activity reference. Two maps guarded by the wrapper's lock are shared state: spaceMapping (space
 * to zone) and status (zone to STATUS_* code). Show and inline-ad calls look up the zone for a
 * space; when a zone fails, onZoneFailed removes the space so later readiness checks report it
 * inactive. init must run before configureWithJSON, because activation needs the stored activity
 * until active is set.
 */
package com.ralderio.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralderio.sdk.adview.AdViewWrapper;
import com.ralderio.sdk.adview.AdViewWrapperListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyBrowser;
import com.jirbo.adcolony.AdColonyFullscreen;
import com.jirbo.adcolony.AdColonyOverlay;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class CvAdColonyWrapper implements CvAdColony.Wrapper {

    /**
     * Zone codes kept in status: WAITING is written when a zone is configured; NOADS and READY
     * come from AdColony's availability callback.
     */
    private static final int STATUS_NOADS = 1;
    private static final int STATUS_WAITING = 0;
    private static final int STATUS_READY = 2;

    private static final String CFG_KEY_APP_ID = "appId";
    private static final String CFG_KEY_OPTIONS = "options";
    private static final String CFG_KEY_ZONES_MAP = "spaces";

    private static final String AC_ZONE_STATUS_READY = "active";

    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000; the long suffixes keep the whole
     * product in long arithmetic.
     */
    private static final long TTL = 24L * 60L * 60L * 1000L;

    private long nextUpdateTimestamp = 0L;
    private boolean active = false;
    /**
     * Keys are space ids as strings, so the int overloads convert first, e.g. space 7 is looked up
     * as "7".
     */
    private final HashMap<String, String> spaceMapping = new HashMap<String, String>();
    private final Logger.log log = Logger.get("AdColonyWrapper");
    private final HashMap<String, Integer> status = new HashMap<String, Integer>();
    /**
     * Held only between init and configureWithJSON, which sets it back to null once AdColony is
     * configured.
     */
    private Activity mainActivity = null;
    private boolean alwaysStartMuted = true;
    private volatile boolean initialized = false;
    /**
     * Guards against registering AdColony listeners again when configureWithJSON runs more than
     * once.
     */
    private volatile boolean listenersSet = false;
    /**
     * Volatile because the reward runnable reads it on the UI thread, while setListener may be
     * called from another thread.
     */
    private volatile Listener listener = null;

    private boolean broadcastsEnabled = false;

    @Override
    public void init(final Activity activity) {
        if (!initialized) {
            List<Class> activities = new ArrayList<Class>();
            activities.add(AdColonyOverlay.class);
            activities.add(AdColonyFullscreen.class);
            activities.add(AdColonyBrowser.class);
            CvSDK.checkActivitiesDeclaration(activity, activities);
        }
        synchronized (this) {
            // A null activity returns here, so the activation check below is skipped and the
            // earlier state is kept.
            if (activity == null) return;
            mainActivity = activity;
        }
        // On failure the wrapper unregisters itself from CvAdColony, so the SDK stops routing
        // calls to it.
        if (!canBeActivated()) {
            log.w("Cannot activate wrapper");
            clear();
        }
    }

    public void setListener(Listener listener){
        this.listener = listener;
    };

    @Override
    public void reinit(final Activity activity) {
        init(activity);
    }

    private void clear() {
        synchronized (this) {
            CvAdColony.setWrapper(null);
            this.mainActivity = null;
        }
    }

    /**
     * Checks run in order: an API level below GINGERBREAD_MR1 fails even when already active;
     * otherwise active passes at once, which matters after configuration has nulled mainActivity;
     * otherwise an activity with ACCESS_NETWORK_STATE granted is required.
     */
    private boolean canBeActivated() {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) log.v("api version too low");
        else if (active) result = true;
        else if (mainActivity == null) log.v("no main activity");
        else {
            final Context context = mainActivity.getApplicationContext();
            result = true;
            if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED)
                result = false;
        }
        return result;
    }

    static JSONObject staticConfig = null;

    /**
     * "options" is optional and defaults to an empty string, while "appId" and "spaces" are read
     * unconditionally. Each space entry marks its zone WAITING, and zones are collected in a set,
     * so spaces "1"->"z" and "2"->"z" configure the single zone "z".
     */
    void configureWithJSON(SimpleJSON data) {
        log.e("configure with", data.toString());
        if (!canBeActivated()) {
            log.e("Skip config, AdColony cannot be activated");
            return;
        }
        String options = "";
        if (data.has(CFG_KEY_OPTIONS)) options = data.getString(CFG_KEY_OPTIONS);
        final String appId = data.getString(CFG_KEY_APP_ID);
        final SimpleJSON zones = data.getJSONObject(CFG_KEY_ZONES_MAP);
        final Iterator<String> zonesIter = zones.keys();
        final Set<String> zoneIds = new HashSet<String>();
        while (zonesIter.hasNext()) {
            final String spaceId = zonesIter.next();
            final String zoneId = zones.getString(spaceId);
            log.e("SPACE", spaceId, zoneId);
            synchronized (this) {
                status.put(zoneId, STATUS_WAITING);
                spaceMapping.put(spaceId, zoneId);
            }
            log.e("Adding zone %s -> %s", spaceId, zoneId);
            zoneIds.add(zoneId);
        }
        // With no zones AdColony is not configured and active stays false, so every space later
        // reports inactive.
        if (zoneIds.size() == 0) return;
        synchronized (this) {
            log.e("Activating AdColony...");
            AdColony.configure(mainActivity, options, appId, zoneIds.toArray(new String[zoneIds.size()]));
            if (!listenersSet) {
                listenersSet = true;
                AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
                    @Override
                    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
                        log.i("Ad Colony avability change", available, zoneId);
                        adsAvailabilityChange(available, zoneId);
                    }
                });
                AdColony.addV4VCListener(new AdColonyV4VCListener() {
                    @Override
                    public void onAdColonyV4VCReward(final AdColonyV4VCReward adColonyV4VCReward) {
                         // The reward is forwarded on the UI thread; listener is read when the
                         // runnable runs, so a listener set after configuration still receives it.
                         CvViewHelper.runOnUIThread(new Runnable() {
                             @Override
                              public void run(){
                                  log.v("V4VC reward received: " + adColonyV4VCReward.success()
                                          + " / " + adColonyV4VCReward.name()
                                          + " / " + adColonyV4VCReward.amount()
                                          + " / " + adColonyV4VCReward.toString());
                                 if(listener != null){
                                     listener.onReward(adColonyV4VCReward);
                                 }

                              }
                         }, true);
                     }
                });
            }
            // Setting active lets canBeActivated, onPause and onResume proceed without the
            // activity reference cleared on the next line.
            active = true;
            mainActivity = null;
            log.e("Added availability listener");
        }
    }

    void adsAvailabilityChange(boolean available, String zoneId) {
        // Writes here take the wrapper's lock, as configureWithJSON and onZoneFailed do.
        synchronized (this) {
            log.e("Update zone availability", zoneId, available);
            // available=false stores STATUS_NOADS (1), available=true stores STATUS_READY (2).
            status.put(zoneId, !available ? STATUS_NOADS : STATUS_READY);
        }
    }

    @Override
    public void onPause() {
        synchronized (this) {
            // Pause and resume reach AdColony only after configuration has succeeded.
            if (active) AdColony.pause();
        }
    }

    @Override
    public void onResume(final Activity activity) {
        synchronized (this) {
            if (active) AdColony.resume(activity);
        }
    }

    public boolean isActive() {
        // Stricter than canBeActivated: ICE_CREAM_SANDWICH or later is also required.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && active;
    }

    @Override
    public boolean isActiveForSpace(final int adSpaceId, final boolean hardwareAccelerated) {
        return isActiveForSpace(String.valueOf(adSpaceId), hardwareAccelerated);
    }

    @Override
    public boolean isActiveForSpace(final String adSpaceId, final boolean hardwareAccelerated) {
        boolean result = false;
        synchronized (this) {
            // Outcomes: not configured, space unmapped or removed by onZoneFailed, empty zone id,
            // or AdColony status check; only the last can return true.
            if (!active) {
                log.w("Wrapper has not been activated yet.");
            } else if (!spaceMapping.containsKey(adSpaceId)) {
                log.v("Space", adSpaceId, "is not in space-zone mapping (not meant to deliver AdColony ads)");
            } else {
                final String zoneId = spaceMapping.get(adSpaceId);
                if (zoneId == null || zoneId.length() == 0) log.e("Invalid zone id for ad space", adSpaceId);
                else {
                    // Readiness comes from AdColony's own zone status equalling "active"; the
                    // local status code appears only in the log line.
                    final String zoneStatus = AdColony.statusForZone(zoneId);
                    if (!AC_ZONE_STATUS_READY.equals(zoneStatus))
                        log.v("Zone", zoneId, "for ad space", adSpaceId, "is not ready (loading, not initialized or empty, zone status: ", zoneStatus, status.get(zoneId), ")");
                    else {
                        log.v("Zone", zoneId, "for ad space", adSpaceId, "ready for displaying ads (zone status:", zoneStatus, ")");
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void showInterstitial(final int adSpaceId, final CvAdColony.WrapperListener listener) {
        showInterstitial(String.valueOf(adSpaceId), listener);
    }

    /**
     * Returns null for spaces never configured or removed after a zone failure.
     */
    String zoneIdForSpace(String adSpaceId){
        return this.spaceMapping.get(adSpaceId);
    }

    /**
     * v4vc true selects the reward-video path, false the plain interstitial.
     */
    public void showInterstitial(final String adSpaceId, final CvAdColony.WrapperListener listener, boolean v4vc){
        if(v4vc){
            showVEInterstitial(adSpaceId, listener);
        }else{
            showInterstitial(adSpaceId, listener);
        }
    }

    @Override
    public void showInterstitial(final String adSpaceId, final CvAdColony.WrapperListener listener) {
        log.e("SHOW INTERSTITIAL!");
        synchronized (this) {
            final String zoneId = spaceMapping.get(adSpaceId);
            // Callers must ensure the space is mapped, normally via isActiveForSpace; a space
            // dropped by onZoneFailed also ends up here.
            if (zoneId == null) {
                log.e("ZONE ID NULL!!!", adSpaceId, zoneId);
                throw new InternalError("Cannot be null here.");
            }
            // The runner reports back through this listener: shown=false goes to onZoneFailed,
            // which removes the space and finishes the listener with false; shown=true finishes it
            // with true. Both outcomes are delivered on the UI thread.
            new CvAdColonyInterstitialRunner(zoneId, new CvAdColonyInterstitialRunner.Listener() {
                @Override
                public void runnerDone(final boolean shown) {
                    CvViewHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!shown) onZoneFailed(adSpaceId, zoneId, null, listener);
                            else if (listener != null) listener.adColonyAdFinished(true);
                        }
                    });
                }

                @Override
                public void started() {
                    if (listener != null) listener.adColonyAdStarted();
                }
            });
        }
    }

    public void showVEInterstitial(final String adSpaceId, final CvAdColony.WrapperListener listener) {
        log.e("SHOW INTERSTITIAL!");
        synchronized (this) {
            final String zoneId = spaceMapping.get(adSpaceId);
            if (zoneId == null) {
                log.e("ZONE ID NULL!!!", adSpaceId, zoneId);
                throw new InternalError("Cannot be null here.");
            }
            // Same flow as showInterstitial, except the runner receives an extra true argument.
            new CvAdColonyInterstitialRunner(zoneId, new CvAdColonyInterstitialRunner.Listener() {
                @Override
                public void runnerDone(final boolean shown) {
                    CvViewHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!shown) onZoneFailed(adSpaceId, zoneId, null, listener);
                            else if (listener != null) listener.adColonyAdFinished(true);
                        }
                    });
                }

                @Override
                public void started() {
                    if (listener != null) listener.adColonyAdStarted();
                }
            }, true);
        }
    }


    @Override
    public AdViewWrapper createInlineAd(final CvContext context, final int adSpaceId, final int width, final AdViewWrapperListener listener) throws CvError {
        return createInlineAd(context, String.valueOf(adSpaceId), width, listener);
    }

    @Override
    public AdViewWrapper createInlineAd(final CvContext context, final String adSpaceId, final int width, final AdViewWrapperListener listener) throws CvError {
        // An unmapped space and a mapped but not ready zone raise separate errors, both with code
        // -1.
        if (!spaceMapping.containsKey(adSpaceId)) throw new CvError("Space do not support this type of ad.", -1);
        if (!isActiveForSpace(adSpaceId, true)) throw new CvError("No ad content for ad space " + adSpaceId, -1);
        final String zoneId;
        // The zone is read again under the lock after the readiness check.
        synchronized (this) {
            zoneId = spaceMapping.get(adSpaceId);
        }
        // The inline view takes the mute setting current at creation; its zone failure is routed
        // to onZoneFailed with the inline listener and no interstitial listener.
        return new CvAdColonyInlineViewWrapper(context, adSpaceId, zoneId, width, alwaysStartMuted, new CvAdColonyInlineViewWrapper.Listener() {
            @Override
            public void zoneFailed(String adSpaceId, String zoneId, AdViewWrapperListener listener) {
                onZoneFailed(adSpaceId, zoneId, listener, null);
            }
        }, listener);
    }

    /**
     * Removing the mapping makes isActiveForSpace return false for this space until
     * configureWithJSON adds it again. Listeners are notified on the UI thread, and the
     * notification is skipped when both are null.
     */
    void onZoneFailed(final String adSpaceId, final String zoneId, final AdViewWrapperListener listener, final CvAdColony.WrapperListener ilistener) {
        log.e("Zone failed", adSpaceId, zoneId);
        synchronized (this) {
            if (adSpaceId != null) spaceMapping.remove(adSpaceId);
            if (zoneId != null) status.remove(zoneId);
        }
        if (listener != null || ilistener != null) {
            CvViewHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Inline ads receive an init error flagged true; interstitial callers get
                    // adColonyAdFinished(false).
                    if (listener != null) listener.onInitError("No ads available", true);
                    if (ilistener != null) ilistener.adColonyAdFinished(false);
                }
            });
        }
    }

    @Override
    public void setAlwaysStartMuted(boolean alwaysStartMuted) {
        // Affects only inline ads created after the change, since the value is passed at
        // construction.
        this.alwaysStartMuted = alwaysStartMuted;
    }

    boolean getAlwaysStartMuted() {
        return alwaysStartMuted;
    }

    /**
     * Receives AdColony rewards, delivered on the UI thread by the reward listener registered in
     * configureWithJSON.
     */
    interface Listener {
        void onReward(AdColonyV4VCReward v4vcReward);
    }

}
