/*
 * Drives SettingsActivity the way a user would. MainActivity is built, its settings menu item is
 * clicked, and the started intent is used to build the settings activity, whose grid is then
 * tapped or dragged. The stored site lists in PersistentSharedPreferences are the state shared
 * with both activities: they are checked after each action. In the drag test, the settings result
 * is handed back to MainActivity so its tabs can be compared. Grid setup, long presses and logo
 * loading all run as delayed main-looper work, so the helpers step the looper's clock as well as
 * building touch events at cell centres.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alralix.mansetler.NewsServerProcess;
import com.alralix.mansetler.R;
import com.alralix.mansetler.dynamicgrid.DynamicGridView;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.PersistentSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Choosing and ordering sites in settings, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Reads and writes the application's stored site lists; the tests use it both to seed them and
     * to check what the activities stored.
     */
    private final PersistentSharedPreferences prefs = new PersistentSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void tapTogglesThePreferredSiteItsCheckBoxAndLogo() throws Exception {
        // try-with-resources closes the server even when an assertion throws.
        try (NewsServerProcess server = NewsServerProcess.start()) {
            // The first start stores every served site as preferred.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The preferred list is not yet stored when setup returns, so the looper is stepped,
            // up to runUntil's limit, until it exists.
            assertTrue(runUntil(() -> prefs.getPreferedWebsites() != null));
            DynamicGridView grid = grid(openSettings(main));
            // All five served sites were stored as preferred, so the grid has five cells.
            assertEquals(5, grid.getCount());

            // Cell 0 is Hürriyet (id 2, colour C62828); the server pales the "_f" logo.
            View cell = grid.getChildAt(0);
            CompoundButton box = (CompoundButton) cell.findViewById(R.id.checkBox);
            ImageView logo = (ImageView) cell.findViewById(R.id.imageView);
            assertTrue(box.isChecked());
            // While checked, the cell must show the paler logo; runUntil is needed because the
            // image arrives asynchronously.
            assertTrue(runUntil(() -> NewsServerProcess.servedColour(logo.getDrawable()) == 0xFFE29393));

            // Passing the cell, its position and its adapter id goes through the grid's item click
            // listener, as a tap would.
            grid.performItemClick(cell, 0, grid.getItemIdAtPosition(0));
            assertFalse(box.isChecked());
            // Unchecking removes id 2 and keeps the other four in their order.
            assertEquals(Arrays.asList(5L, 8L, 13L, 21L), ReaderJobsTest.ids(prefs.getPreferedWebsites()));
            // Unchecked, the logo switches to the site's own colour.
            assertTrue(runUntil(() -> NewsServerProcess.servedColour(logo.getDrawable()) == 0xFFC62828));

            grid.performItemClick(cell, 0, grid.getItemIdAtPosition(0));
            assertTrue(box.isChecked());
            // Rechecking appends id 2 at the end instead of restoring its old place: 5, 8, 13, 21,
            // 2.
            assertEquals(Arrays.asList(5L, 8L, 13L, 21L, 2L), ReaderJobsTest.ids(prefs.getPreferedWebsites()));
            assertTrue(runUntil(() -> NewsServerProcess.servedColour(logo.getDrawable()) == 0xFFE29393));
        }
    }

    @Test
    public void dragReordersAndBackRebuildsTheTabsInTheNewOrder() {
        // Only the titles and ids differ; they are what the tab and order checks look at.
        WebsiteModel hurriyet = new WebsiteModel("Hürriyet", "", "", 2, true, "");
        WebsiteModel milliyet = new WebsiteModel("Milliyet", "", "", 5, true, "");
        WebsiteModel sabah = new WebsiteModel("Sabah", "", "", 8, true, "");
        prefs.setAllWebsites(new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(hurriyet, milliyet, sabah))));
        // Milliyet is known but not preferred, so it must appear unchecked in settings and as no
        // tab.
        prefs.setPreferedWebsites(new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(hurriyet, sabah))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs follow the preferred list's order.
        assertEquals(Arrays.asList("Hürriyet", "Sabah"), ReaderJobsTest.tabTitles(main));

        ActivityController<SettingsActivity> settings = openSettings(main);
        DynamicGridView grid = grid(settings);
        // Preferred sites come first in their stored order, then the rest: Hürriyet, Sabah,
        // Milliyet, hence true, true, false.
        assertEquals(Arrays.asList(true, true, false), checks(grid));

        // Milliyet to the front, then Sabah before Hürriyet.
        drag(grid, 2, 0);
        // The first drag gives Milliyet, Hürriyet, Sabah; moving cell 2 to 1 gives Milliyet,
        // Sabah, Hürriyet, so the checks read false, true, true.
        drag(grid, 2, 1);
        assertEquals(Arrays.asList(false, true, true), checks(grid));

        settings.get().onBackPressed();
        // Back press alone must set RESULT_OK, with no save action in between.
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        // Settings is torn down before the result reaches MainActivity, matching the order when a
        // user returns.
        settings.pause().stop().destroy();
        // getNextStartedActivity takes the intent that openSettings only peeked at, and
        // receiveResult uses it to route the result to MainActivity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(settings.get()).getResultIntent());
        // The tabs are rebuilt in the new preferred order; Milliyet stays unchecked and so gets no
        // tab.
        assertEquals(Arrays.asList("Sabah", "Hürriyet"), ReaderJobsTest.tabTitles(main));
    }

    /** Opens settings from main's menu, as a user does, and waits out its 100 ms grid setup. */
    private static ActivityController<SettingsActivity> openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // peek leaves the intent queued so it can later be matched with the result in
        // receiveResult.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Moving the clock 100 ms runs the delayed grid setup before the caller reads the grid's
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return settings;
    }

    private static DynamicGridView grid(ActivityController<SettingsActivity> settings) {
        return (DynamicGridView) settings.get().findViewById(R.id.gridView);
    }

    /** Long presses the cell at from, drags it over the cell at to and lets go. */
    private static void drag(DynamicGridView grid, int from, int to) {
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(from));
        // Advancing a second passes the long-press timeout; the assertion confirms the grid
        // entered edit mode before moving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.isEditMode());
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(to));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(to));
        // Runs whatever the drop posted before edit mode is checked to have ended.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(grid.isEditMode());
    }

    private static void touch(View grid, int action, View cell) {
        // Both down time and event time are the current uptime; the point is the cell's centre in
        // the grid's coordinates, taken from the cell's left and top.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
                cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once the grid has handled it.
        event.recycle();
    }

    private static List<Boolean> checks(DynamicGridView grid) {
        List<Boolean> checks = new ArrayList<>();
        // Reads the attached child views in position order, so the list covers every site only
        // when all cells are laid out, as with the three here.
        for (int i = 0; i < grid.getChildCount(); i++) {
            checks.add(((CompoundButton) grid.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        }
        return checks;
    }


    /** Runs the main looper, moving its clock on (Picasso batches its results), until done. */
    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each moving the clock 100 ms and sleeping 50 ms of real time so
        // background work can finish: about 10 real seconds in all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checks once more after the loop, so false means the condition was still unmet when the
        // rounds ran out.
        return done.getAsBoolean();
    }
}
