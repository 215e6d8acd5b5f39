/*
 * Builds FragmentAdapterWithAds over generated headlines named by index. It checks which positions
 * report the last view type, which marks an ad slot, how getCount grows with slots, and how
 * positions map back to headlines. AATKit's native placement keeps its state across adapters and
 * tests, so adReady and useUpReadyAds first put it in a known state. Tests idle the main looper to
 * let posted loads and change notifications run.
 */
package com.alralix.mansetler.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alralix.mansetler.R;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.model.HeadlineModel;
import com.alralix.mansetler.model.WebsiteDetailModel;
import com.intentsoftware.addapptr.AATKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Where FragmentAdapterWithAds puts native ads among the headlines (AATKit's stand-in makes the
 * ads; a load ends after a main-looper post) and how its positions map to headlines. Ad slots are
 * remembered per site title for the whole run, so each test uses titles of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentAdapterWithAdsTest {

    private Activity activity;
    private ListView parent;
    private int nativePlacement;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new ListView(activity);
        // The placement id lets the tests query and drain AATKit directly, outside any adapter.
        nativePlacement = ((MansetlerApplication) activity.getApplication()).getNativePlacementId();
    }

    @After
    public void runPendingPosts() {
        // Drains work a test left posted so it cannot run during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withAnAdReadyAdsSitAtOneTwelveTwentyThreeAndItemsSkipThem() {
        adReady();
        FragmentAdapterWithAds adapter25 = adapter("Kural 25", 25);
        FragmentAdapterWithAds adapter21 = adapter("Kural 21", 21);
        FragmentAdapterWithAds adapter1 = adapter("Kural 1", 1);

        // Traced for 25 headlines: position 0 is headline 0 and position 1 an ad. Positions 2–11
        // hold headlines 1–10, 12 is an ad, 13–22 hold headlines 11–20, 23 is an ad, and 24–27
        // hold headlines 21–24, for 28 positions.
        assertEquals(28, adapter25.getCount());
        assertEquals(List.of(1, 12, 23), adPositions(adapter25));
        // With 21 headlines the last one sits at position 22, so no third slot follows: 21 + 2 =
        // 23. A single headline gets no slot at all.
        assertEquals(23, adapter21.getCount());
        assertEquals(List.of(1, 12), adPositions(adapter21));
        assertEquals(1, adapter1.getCount());

        assertEquals("Haber 0", adapter25.getItem(0).toString());
        // getItem skips slots: position 2 is headline 1, position 13 headline 11, and position 27
        // headline 24.
        assertEquals("Haber 1", adapter25.getItem(2).toString());
        assertEquals("Haber 11", adapter25.getItem(13).toString());
        assertEquals("Haber 24", adapter25.getItem(27).toString());

        View ad = adapter25.getView(12, null, parent);
        assertTrue(((TextView) ad.findViewById(R.id.titleView)).getText().toString().startsWith("Reklam başlığı "));
        // A second getView with a null convertView returns the very same view, so the ad view is
        // kept per slot.
        assertSame(ad, adapter25.getView(12, null, parent));
        assertEquals("Haber 11", ((TextView) adapter25.getView(13, null, parent).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void withoutAnAdTheFirstPositionAskedOnceOneHasLoadedBecomesTheSiteSlot() {
        // Leaves the placement empty with refills still queued on the looper.
        useUpReadyAds();
        FragmentAdapterWithAds adapter = adapter("Geç", 10);
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // With no ad ready the adapter makes no slots, so positions map one to one to headlines.
        assertEquals(10, adapter.getCount());
        assertEquals(List.of(), adPositions(adapter));
        assertEquals("Haber 1", adapter.getItem(1).toString());

        // Running the queued refills lets an ad finish loading.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AATKit.hasAdForPlacement(nativePlacement));
        // Asking position 5's type once an ad exists turns 5 into the slot. The change
        // notification is posted and only runs on the next idle.
        assertEquals(adapter.getViewTypeCount() - 1, adapter.getItemViewType(5));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one onChanged reaches the observer.
        assertEquals(1, changes[0]);
        assertEquals(11, adapter.getCount());
        assertEquals(List.of(5), adPositions(adapter));
        // Position 4 is still headline 4, and headline 5 moves to position 6 behind the slot.
        assertEquals("Haber 4", adapter.getItem(4).toString());
        assertEquals("Haber 5", adapter.getItem(6).toString());
        // A new adapter with the same title reuses slot 5.
        assertEquals(List.of(5), adPositions(adapter("Geç", 10)));
    }

    @Test
    public void adSlotWhosePlacementWasEmptiedElsewhereStaysEmptyAndRefillsTheQueue() throws InterruptedException {
        adReady();
        FragmentAdapterWithAds adapter = adapter("Başkası aldı", 5);
        // The empty loop takes ads until getNativeAd answers null.
        while (AATKit.getNativeAd(nativePlacement) != null) {
            // Another consumer takes every loaded ad.
        }

        // Bound on a thread of its own, so a getView that never returns fails the test instead of
        // hanging it.
        View[] slot = new View[1];
        Thread bind = new Thread(() -> slot[0] = adapter.getView(1, null, parent));
        // A daemon thread cannot keep the JVM alive if getView hangs, and join gives up after 10
        // seconds.
        bind.setDaemon(true);
        bind.start();
        bind.join(10000);
        assertNotNull("getView never returned", slot[0]);
        // A slot whose ad is gone is bound as a view without titleView.
        assertNull(slot[0].findViewById(R.id.titleView));
        // After that bind, four loads are expected in flight on the placement.
        assertEquals(4, AATKit.currentlyLoadingNativeAdsOnPlacement(nativePlacement));
        shadowOf(Looper.getMainLooper()).idle();
        // Once those loads finish, binding the same slot again shows an ad.
        assertNotNull(adapter.getView(1, null, parent).findViewById(R.id.titleView));
    }

    /** Lets the adapter's own prefetch run, so the native placement holds an ad. */
    private void adReady() {
        // One headline is enough to trigger the adapter's prefetch, which then completes on idle.
        adapter("Hazırlık", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AATKit.hasAdForPlacement(nativePlacement));
    }

    /** Shows ads through an adapter until none is left; the refills stay queued on the looper. */
    private void useUpReadyAds() {
        adReady();
        FragmentAdapterWithAds adapter = adapter("Boşalt", 300);
        // Slots fall at 1 + 11·i. Each bind takes one ad, so the loop ends once the placement runs
        // dry, and the 25 cap bounds it. With 300 headlines, slot 1 + 11·25 = 276 still exists for
        // the final check.
        for (int i = 0; i < 25 && AATKit.hasAdForPlacement(nativePlacement); i++) {
            assertNotNull(adapter.getView(1 + 11 * i, null, parent).findViewById(R.id.titleView));
        }
        assertFalse(AATKit.hasAdForPlacement(nativePlacement));
        assertNull(adapter.getView(1 + 11 * 25, null, parent).findViewById(R.id.titleView));
    }

    private static List<Integer> adPositions(FragmentAdapterWithAds adapter) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == adapter.getViewTypeCount() - 1) {
                positions.add(i);
            }
        }
        return positions;
    }

    private FragmentAdapterWithAds adapter(String title, int headlines) {
        List<HeadlineModel> list = new ArrayList<>();
        for (int i = 0; i < headlines; i++) {
            list.add(new HeadlineModel("Haber " + i, "http://img.example/" + i + ".png?quality=100",
                    "http://haber.example/" + i, true, 100, 200));
        }
        // The title given here is the key under which slots are remembered.
        return new FragmentAdapterWithAds(activity, new WebsiteDetailModel(1, title, list), activity, "0xFF1565C0");
    }
}
