/*
 * Checks that the image-quality step picked on the app settings screen reaches the server's
 * headlines request. A value is committed under the settings key, one site is stored in both
 * lists, and the app settings screen is opened from the settings menu. A down and an up event then
 * land on the seek bar's centre. A fresh MainActivity fetches headlines from a local server
 * process, and the first headline's image URL must end in quality 75. All state passes through
 * shared preferences, so the order is preference writes, settings screen, touch, then the main
 * screen.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alralix.mansetler.NewsServerProcess;
import com.alralix.mansetler.R;
import com.alralix.mansetler.model.HeadlineModel;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.PersistentSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The image quality step, chosen in app settings, reaches the headlines request. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    @Test
    public void chosenStepReachesTheNextHeadlinesRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String key = app.getString(R.string.appsettings_pref);
        // The preference file and its key are the same string. commit() writes synchronously, so
        // the value is stored before any activity reads it.
        app.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putLong(key, 1).commit();
        WebsiteModel sabah = new WebsiteModel("Sabah", "", "", 8, true, "");
        PersistentSharedPreferences prefs = new PersistentSharedPreferences(app);
        prefs.setAllWebsites(new WebsitesWrapperModel(new ArrayList<>(Collections.singletonList(sabah))));
        prefs.setPreferedWebsites(new WebsitesWrapperModel(new ArrayList<>(Collections.singletonList(sabah))));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_settings);
        AppSettingsActivity appSettings = Robolectric.buildActivity(AppSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        SeekBar bar = (SeekBar) appSettings.findViewById(R.id.rangebar);
        assertEquals(0, bar.getProgress());

        // The user puts the thumb on the middle step and lets go.
        touch(bar, MotionEvent.ACTION_DOWN);
        // Both events hit the bar's exact centre. The test relies on that point being the middle
        // step and on the choice being saved before the main screen starts.
        touch(bar, MotionEvent.ACTION_UP);

        // try-with-resources closes the server process even when an assertion fails, so it cannot
        // outlive the test.
        try (NewsServerProcess server = NewsServerProcess.start()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Headlines arrive asynchronously, and idleUntil has up to 20000 ms to see a first
            // row. The lambda's result is not kept, so firstHeadline is called again below.
            assertTrue(NewsServerProcess.idleUntil(() -> firstHeadline(main) != null, 20000));
            // The server writes the request's quality into each image URL.
            assertTrue(firstHeadline(main).getImageUrl().endsWith("&quality=75"));
        }
    }

    /**
     * Builds one event with the same down time and event time at the bar's centre. On a bar 200 px
     * wide and 40 px high, that point is (100.0, 20.0). dispatchTouchEvent runs the bar's own
     * touch handling, and the event is then recycled into MotionEvent's pool.
     */
    private static void touch(SeekBar bar, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first headline listed by any of main's pages, or null while none has loaded. */
    private static HeadlineModel firstHeadline(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A fragment can be null or have no view yet, and either way it is skipped.
            if (fragment != null && fragment.getView() != null) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
                // Header rows come before data rows, so the first headline sits at position
                // getHeaderViewsCount(). For example, count 3 with one header returns the item at
                // position 1, while count 1 with one header means nothing has loaded.
                if (list.getCount() > list.getHeaderViewsCount()) {
                    return (HeadlineModel) list.getItemAtPosition(list.getHeaderViewsCount());
                }
            }
        }
        return null;
    }
}
