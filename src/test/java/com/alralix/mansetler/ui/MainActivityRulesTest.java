/*
 * Every test in the class shares one server process. Before each test the proxy is pointed at it,
 * and after each the main looper is drained. Tests store an all-sites list and a preferred list,
 * start MainActivity, and wait on the UI (page count or header colour) as the sign that the
 * website response has been handled. They then read both lists back from
 * PersistentSharedPreferences. Further checks cover the colour codes on the header and on the
 * pages' retry buttons, and whether a landscape turn keeps the same activity, its colour and the
 * start counter.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alralix.mansetler.NewsServerProcess;
import com.alralix.mansetler.R;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.PersistentSharedPreferences;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MainActivity's rules against the news service's replacement (five sites: ids 2, 5, 8, 13, 21):
 * onResponse's merge of the stored lists when the number of served sites changed, and the site
 * colour codes ("0xFFRRGGBB", "" for black) on the header and on each page, which a turn to
 * landscape keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {

    /**
     * Upper limit in ms for each idleUntil wait.
     */
    private static final long WAIT = 30000;
    /**
     * The served ids in served order. Lists read back are compared against this order, not just
     * these members.
     */
    private static final List<Long> SERVED = List.of(2L, 5L, 8L, 13L, 21L);

    private static NewsServerProcess server;
    private PersistentSharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void setUp() {
        // The proxy setting is process-wide state set through a static call, so it is set again
        // before every test.
        NewsServerProcess.pointProxyAt(server.port);
        prefs = new PersistentSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void runPendingPosts() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fewerStoredSitesThanServedMakesBothListsTheServedOnes() {
        // Two stored sites against five served means the stored lists are replaced, including the
        // preferred list holding only id 5.
        startWithStoredListsAndExpectTheServedOnes(sites(2, 5), sites(5));
    }

    @Test
    public void moreStoredSitesThanServedMakesBothListsTheServedOnes() {
        // Six stored sites, including id 99 which the server never serves, against five served.
        // The preferred list of 99 and 8 still ends up as all five served ids.
        startWithStoredListsAndExpectTheServedOnes(sites(2, 5, 8, 13, 21, 99), sites(99, 8));
    }

    @Test
    public void sameNumberOfSitesKeepsTheStoredChoiceAndOrder() {
        // Five stored matches five served, so the preferred list keeps 8 then 2 and the pager
        // shows exactly two pages.
        store(sites(2, 5, 8, 13, 21), sites(8, 2));

        // sites() gives every site "0xFF010203", which is rgb(1, 2, 3). The header turning that
        // colour therefore shows the response has been applied.
        MainActivity activity = startAndWaitForFirstLoad(Color.rgb(1, 2, 3));

        assertEquals(2, pageCount(activity));
        assertEquals(SERVED, ReaderJobsTest.ids(prefs.getAllWebsites()));
        assertEquals(List.of(8L, 2L), ReaderJobsTest.ids(prefs.getPreferedWebsites()));
    }

    @Test
    public void colourCodesPaintHeaderAndPagesAndEmptyMeansBlack() {
        WebsiteModel sabah = new WebsiteModel("Sabah", "", "", 8, true, "");
        WebsiteModel milliyet = new WebsiteModel("Milliyet", "", "", 5, true, "0xFF1565C0");
        // Site 8 comes first with an empty code, and site 5 second with a blue code.
        store(sites(2, 5, 8, 13, 21), new ArrayList<>(Arrays.asList(sabah, milliyet)));
        int black = Color.rgb(0, 0, 0);
        // "0xFF1565C0" without its alpha byte gives rgb(0x15, 0x65, 0xC0).
        int blue = Color.rgb(0x15, 0x65, 0xC0);

        // The awaited header colour is black, the fallback for the first page's empty code. The
        // first page's retry button must match it.
        MainActivity activity = startAndWaitForFirstLoad(black);
        assertEquals(black, ReaderJobsTest.colorOf(page(activity, 0).getView().findViewById(R.id.retryButton)));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling runs the work queued by the page change before any colours are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(blue, ReaderJobsTest.colorOf(activity.findViewById(R.id.header)));
        assertEquals(blue, ReaderJobsTest.colorOf(page(activity, 1).getView().findViewById(R.id.retryButton)));
    }

    @Test
    public void turningToLandscapeKeepsTheActivityItsPageColourAndTheStartCount() {
        // This test stores no lists itself and waits for a second page to exist. Page 1's site
        // must carry the blue code checked below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(NewsServerProcess.idleUntil(() -> page(activity, 1) != null, WAIT));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        int milliyet = Color.rgb(0x15, 0x65, 0xC0);
        assertEquals(milliyet, ReaderJobsTest.colorOf(activity.findViewById(R.id.header)));

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates an activity on a configuration change unless it declares it
        // handles that change. The assertSame below requires that the same instance lives on.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, controller.get());
        assertEquals(milliyet, ReaderJobsTest.colorOf(activity.findViewById(R.id.header)));
        String counter = activity.getString(R.string.popup_share);
        // The counter's file and key are both the popup_share string. A value of 1 means the turn
        // was not counted as another start.
        assertEquals(1, activity.getSharedPreferences(counter, Context.MODE_PRIVATE).getInt(counter, 0));
    }

    private void startWithStoredListsAndExpectTheServedOnes(List<WebsiteModel> all, List<WebsiteModel> prefered) {
        store(all, prefered);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five pages mark the end of the merge, and only then are the stored lists read back.
        assertTrue(NewsServerProcess.idleUntil(() -> pageCount(activity) == 5, WAIT));

        assertEquals(SERVED, ReaderJobsTest.ids(prefs.getAllWebsites()));
        assertEquals(SERVED, ReaderJobsTest.ids(prefs.getPreferedWebsites()));
    }

    /**
     * Starts MainActivity and waits until the website response has painted the header; it starts in
     * the theme's primary colour (Hürriyet's), so header must be another.
     */
    private static MainActivity startAndWaitForFirstLoad(int header) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header starts in the theme colour, so polling for the target colour waits out the
        // response. A wrong target fails only after WAIT.
        assertTrue(NewsServerProcess.idleUntil(
                () -> ReaderJobsTest.colorOf(activity.findViewById(R.id.header)) == header, WAIT));
        return activity;
    }

    private static int pageCount(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount();
    }

    static Fragment page(MainActivity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The adapter is null until pages exist, and getItemAt gives null when no fragment is
        // cached at index i. Pollers therefore get null rather than an exception.
        return pager.getAdapter() == null ? null : ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(i);
    }

    private void store(List<WebsiteModel> all, List<WebsiteModel> prefered) {
        prefs.setAllWebsites(new WebsitesWrapperModel(all));
        prefs.setPreferedWebsites(new WebsitesWrapperModel(prefered));
    }

    private static List<WebsiteModel> sites(long... ids) {
        List<WebsiteModel> sites = new ArrayList<>();
        for (long id : ids) {
            // Every site gets the same code and is enabled. Only the id and the name built from it
            // differ.
            sites.add(new WebsiteModel("Site " + id, "", "", id, true, "0xFF010203"));
        }
        return sites;
    }
}
