/*
 * Each test stores an all-sites list and a preferred list through store. It then checks the lists
 * that PersistentSharedPreferences derives, or opens SettingsActivity and drives its
 * DynamicGridView. site, sites and ids build WebsiteModels from bare ids and reduce results back
 * to id lists, so order can be compared with plain list equality. openSettings idles the looper
 * for 100 ms so the grid is filled before a test reads it.
 */
package com.alralix.mansetler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alralix.mansetler.dynamicgrid.DynamicGridAdapterInterface;
import com.alralix.mansetler.dynamicgrid.DynamicGridView;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.ui.SettingsActivity;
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

/** The rules choosing and ordering sites rest on: stored lists, saving settings, the grid's drag. */
@RunWith(RobolectricTestRunner.class)
public class SiteOrderRulesTest {

    /**
     * A new instance is made for each test instance over the Robolectric application, so every
     * test reads the same preferences that SettingsActivity writes.
     */
    private final PersistentSharedPreferences prefs = new PersistentSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void orderedWebsitesArePreferredInTheirOrderThenTheRest() {
        // Traced: the preferred list 8, 2 comes first in its stored order, then the remaining
        // sites in all-list order, 5 and 13, giving 8, 2, 5, 13.
        store(sites(2, 5, 8, 13), sites(8, 2));
        assertEquals(Arrays.asList(8L, 2L, 5L, 13L), ids(prefs.getOrderedWebsites()));
    }

    @Test
    public void addSkipsAStoredIdAndRemoveGoesById() {
        store(sites(2, 5, 8), sites(8, 2));
        // Adding id 2, which is already stored, changes nothing, and id 5 is appended at the end.
        // Equality is by id, since site(2) is a new object.
        prefs.addPreferedWebsite(site(2));
        prefs.addPreferedWebsite(site(5));
        assertEquals(Arrays.asList(8L, 2L, 5L), ids(prefs.getPreferedWebsites().getWebsites()));
        prefs.removePreferedWebsite(site(2));
        // Removing id 13, which was never stored, is a no-op.
        prefs.removePreferedWebsite(site(13));
        assertEquals(Arrays.asList(8L, 5L), ids(prefs.getPreferedWebsites().getWebsites()));
    }

    @Test
    public void leavingSettingsSavesGridOrderAndDropsPreferredIdsNotInTheGrid() {
        store(sites(2, 5, 8), sites(8, 2));
        ActivityController<SettingsActivity> settings = openSettings();
        DynamicGridView grid = (DynamicGridView) settings.get().findViewById(R.id.gridView);
        ((DynamicGridAdapterInterface) grid.getAdapter()).reorderItems(0, 2);
        // Added after the grid was filled, so 13 is not among the grid's items.
        prefs.addPreferedWebsite(site(13));

        // Pausing saves. The preferred list is rebuilt in grid order and keeps only ids shown in
        // the grid: 2 and 8 stay, in that order, and 13 is dropped.
        settings.pause();
        assertEquals(Arrays.asList(2L, 8L), ids(prefs.getPreferedWebsites().getWebsites()));
        assertEquals(Arrays.asList(2L, 5L, 8L), ids(prefs.getAllWebsites().getWebsites()));
    }

    @Test
    public void leavingSettingsOpenedOfflineKeepsTheStoredLists() {
        store(sites(2, 5, 8), sites(8, 2));
        // With no active network the activity is opened offline, and pausing then leaves both
        // stored lists exactly as they were.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openSettings().pause();
        assertEquals(Arrays.asList(8L, 2L), ids(prefs.getPreferedWebsites().getWebsites()));
        assertEquals(Arrays.asList(2L, 5L, 8L), ids(prefs.getAllWebsites().getWebsites()));
    }

    @Test
    public void checkedCellsShowTheCheckedColourWhenBoundAndWhenTapped() {
        // Grid order is 2, 5 with 2 preferred, so cell 0 should show checked and cell 1 unchecked.
        store(sites(2, 5), sites(2));
        DynamicGridView grid = (DynamicGridView) openSettings().get().findViewById(R.id.gridView);
        int checked = RuntimeEnvironment.getApplication().getColor(R.color.cell_checked);
        assertEquals(checked, shownColour(grid.getChildAt(0)));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.cell_unchecked), shownColour(grid.getChildAt(1)));

        // Tapping position 1 (site 5) should switch that cell to the checked colour straight away.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertEquals(checked, shownColour(grid.getChildAt(1)));
    }

    /** A cell's background is a transition that is never started, so its first layer shows. */
    private static int shownColour(View cell) {
        TransitionDrawable background = (TransitionDrawable) cell.findViewById(R.id.checkboxMain).getBackground();
        // Layer 0 is the one a transition that has not started shows.
        return ((ColorDrawable) background.getDrawable(0)).getColor();
    }

    @Test
    public void dragMovesTheItemThroughTheAdapterShiftingTheOthers() {
        store(sites(2, 5, 8, 13), sites(2));
        DynamicGridView grid = (DynamicGridView) openSettings().get().findViewById(R.id.gridView);
        // Position 0 holds site 2, the item that will be dragged.
        long draggedId = grid.getItemIdAtPosition(0);

        // Picks up position 0, passes over the centres of cells 1 and 2, and is released on cell
        // 2. Release ends edit mode.
        grid.startEditMode(0);
        move(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        move(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        move(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));

        assertFalse(grid.isEditMode());
        List<WebsiteModel> order = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            order.add((WebsiteModel) grid.getItemAtPosition(i));
        }
        // The dragged item 2 lands at position 2, and the two items it passed, 5 and 8, each shift
        // one place left. Item 13 is untouched.
        assertEquals(Arrays.asList(5L, 8L, 2L, 13L), ids(order));
        // The item id follows the item to its new position.
        assertEquals(draggedId, grid.getItemIdAtPosition(2));
    }

    private ActivityController<SettingsActivity> openSettings() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // 100 ms of looper time lets posted layout and loading work finish before the grid is
        // queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return settings;
    }

    private static void move(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0. getLeft and getTop
        // are relative to the parent, so the point is the cell's centre in the grid's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
                cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // The event is returned to the pool only after the grid has dispatched it.
        event.recycle();
    }

    private void store(List<WebsiteModel> all, List<WebsiteModel> preferred) {
        prefs.setAllWebsites(new WebsitesWrapperModel(all));
        prefs.setPreferedWebsites(new WebsitesWrapperModel(preferred));
    }

    private static WebsiteModel site(long id) {
        // The name is built from the id, so each site is identified by its id alone.
        return new WebsiteModel("Site " + id, "", "", id, true, "");
    }

    private static List<WebsiteModel> sites(long... ids) {
        List<WebsiteModel> sites = new ArrayList<>();
        for (long id : ids) {
            sites.add(site(id));
        }
        return sites;
    }

    private static List<Long> ids(List<WebsiteModel> sites) {
        List<Long> ids = new ArrayList<>();
        for (WebsiteModel site : sites) {
            ids.add(site.getId());
        }
        return ids;
    }
}
