/*
 * One server process serves the whole class, and before each test the static proxy setting is
 * pointed at it. Some tests point it at a free port or a socket that never answers, so requests
 * fail or hang, then point it back. Tests drive MainActivity, often through its
 * ActivityController, and wait with idleUntil on the UI: tab titles, the error pane, or the first
 * page's rows built by FragmentAdapterWithAds. returnAfterMinutes fakes time away by rewriting the
 * stored pause time, which is how the five-minute reload rule is tested. colorOf and ids are
 * package-visible because the other test classes use them.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alralix.mansetler.NewsServerProcess;
import com.alralix.mansetler.R;
import com.alralix.mansetler.adapter.FragmentAdapterWithAds;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.PersistentSharedPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Start, headlines and reading as a user runs them: MainActivity started by Robolectric, its real
 * requests going through the proxy setting to the news service's replacement (stubs/server,
 * news-data.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * Upper limit in ms for each idleUntil wait.
     */
    private static final long WAIT = 30000;

    private static NewsServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so one process serves every test and @AfterClass closes it after the last one.
        server = NewsServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void pointAtServer() {
        NewsServerProcess.pointProxyAt(server.port);
    }

    /** Ad loads are main-looper posts; one dropped at a test's end would stay pending. */
    @After
    public void runPendingPosts() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsATabPerServedSiteAndStoresBothLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five tab titles mean the website response has been handled, and only then are order and
        // storage checked.
        assertTrue(NewsServerProcess.idleUntil(() -> tabTitles(activity).size() == 5, WAIT));

        assertEquals(List.of("Hürriyet", "Milliyet", "Sabah", "Sözcü", "Habertürk"), tabTitles(activity));
        PersistentSharedPreferences prefs = new PersistentSharedPreferences(activity);
        assertEquals(List.of(2L, 5L, 8L, 13L, 21L), ids(prefs.getAllWebsites()));
        assertEquals(List.of(2L, 5L, 8L, 13L, 21L), ids(prefs.getPreferedWebsites()));
        // isShown is false when the pane or any of its ancestors is hidden.
        assertFalse(activity.findViewById(R.id.errorPane).isShown());
    }

    @Test
    public void failedWebsiteRequestShowsErrorPaneAndRetrySendsItAgain() throws IOException {
        // The website request must fail at this port, as the error pane check below requires.
        NewsServerProcess.pointProxyAt(NewsServerProcess.freePort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View errorPane = activity.findViewById(R.id.errorPane);
        assertTrue(NewsServerProcess.idleUntil(errorPane::isShown, WAIT));
        assertEquals("Haberler yüklenemedi", ((TextView) activity.findViewById(R.id.errorText)).getText().toString());
        // With the first request failed and nothing stored, no tabs exist.
        assertEquals(0, tabTitles(activity).size());

        NewsServerProcess.pointProxyAt(server.port);
        // The proxy is restored before the tap so the retried request reaches the server.
        activity.findViewById(R.id.retryButton).performClick();

        // Checked without idling, so the pane must hide as soon as retry is tapped, before any
        // answer arrives.
        assertFalse(errorPane.isShown());
        assertTrue(NewsServerProcess.idleUntil(() -> tabTitles(activity).size() == 5, WAIT));
        assertFalse(errorPane.isShown());
    }

    @Test
    public void pageListsHeadlinesWithNativeAdsWhereTheAdapterPlacesThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six rows means the first page's adapter holds everything that is compared below.
        assertTrue(NewsServerProcess.idleUntil(() -> rows(activity).size() == 6, WAIT));

        List<String> rows = rows(activity);
        assertEquals("İstanbul'da hafta sonu güneşli geçecek", rows.get(0));
        // Only the ad row's prefix is fixed, and the rest of its title may vary.
        assertTrue(rows.get(1), rows.get(1).startsWith("[ad] Reklam başlığı "));
        // The last row has a title view with empty text, which gives "" rather than "[empty]".
        assertEquals(List.of("Merkez Bankası faiz kararını açıkladı", "Milli takım kadrosu belli oldu",
                "Şehir hatlarına yeni vapurlar geliyor", ""), rows.subList(2, 6));
    }

    @Test
    public void failedReloadStopsTheSpinnerOverTheErrorPane() throws IOException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(NewsServerProcess.idleUntil(() -> rows(controller.get()).size() == 6, WAIT));
        NewsServerProcess.pointProxyAt(NewsServerProcess.freePort());
        // With the proxy on a dead port and five minutes faked, the resume triggers a reload that
        // fails.
        returnAfterMinutes(controller, 5);
        View page = MainActivityRulesTest.page(controller.get(), 0).getView();

        assertTrue(NewsServerProcess.idleUntil(() -> page.findViewById(R.id.errorPane).isShown(), WAIT));
        // The swipe spinner must stop when the reload fails, or it would stay spinning over the
        // error pane.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void leavingBeforeTheHeadlinesArriveSendsTheRequestAgainOnReturn() throws IOException {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(NewsServerProcess.idleUntil(() -> tabTitles(first).size() == 5, WAIT));
        // ServerSocket(0) binds a free port that accepts connections but never replies, and
        // try-with-resources closes it at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The stored sites give the tabs at once; their headlines requests get no answer.
            NewsServerProcess.pointProxyAt(silent.getLocalPort());
            // The second activity starts from the lists the first one stored.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(NewsServerProcess.idleUntil(() -> firstPageList(controller.get()) != null, WAIT));
            // The activity is stopped while its request still has no answer. After restart, with
            // the proxy back on the server, the headlines must be requested again to reach six
            // rows.
            controller.pause().stop();
            NewsServerProcess.pointProxyAt(server.port);
            controller.restart().resume();
            assertTrue(NewsServerProcess.idleUntil(() -> rows(controller.get()).size() == 6, WAIT));
        }
    }

    @Test
    public void tappingARowOpensTheBrowserWithItsUrlTitleIndexAndColour() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(NewsServerProcess.idleUntil(() -> rows(activity).size() == 6, WAIT));

        // Row 2 comes after the ad at row 1, so it is the second headline.
        ListView list = firstPageList(activity);
        // getView is called on the wrapped adapter directly, so a fresh row is built. Position 2
        // is the adapter's position, which ignores list headers.
        wrapped(list).getView(2, null, list).findViewById(R.id.more).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        String url = "http://rss.news-service.example/haber/2/2.html";
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("Hürriyet", intent.getStringExtra("title"));
        assertEquals("2", intent.getStringExtra("index"));
        assertEquals("0xFFC62828", intent.getStringExtra("colorCode"));

        InAppBrowserActivity browser = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
        // The browser must load the row's URL into its WebView at start.
        assertEquals(url, shadowOf((WebView) ((ViewGroup) browser.findViewById(R.id.lnrWebView)).getChildAt(0)).getLastLoadedUrl());
        // "0xFFC62828" must paint the toolbar rgb(0xC6, 0x28, 0x28).
        assertEquals(Color.rgb(0xC6, 0x28, 0x28), colorOf(browser.findViewById(R.id.toolbar)));
    }

    @Test
    public void returningAfterFiveMinutesOrMoreReloadsThePageSoonerDoesNot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(NewsServerProcess.idleUntil(() -> rows(activity).size() == 6, WAIT));
        ListView list = firstPageList(activity);

        // The adapter instance marks a reload, since a reload sets a new adapter. The same
        // instance therefore means no reload happened.
        ListAdapter shown = list.getAdapter();
        // Four minutes away is under the limit, so the page must stay as it is.
        returnAfterMinutes(controller, 4);
        assertSame(shown, list.getAdapter());

        // Five minutes is the boundary and must reload, and 62 minutes below must reload again.
        returnAfterMinutes(controller, 5);
        assertTrue(NewsServerProcess.idleUntil(() -> list.getAdapter() != null && list.getAdapter() != shown, WAIT));

        ListAdapter reloaded = list.getAdapter();
        returnAfterMinutes(controller, 62);
        assertTrue(NewsServerProcess.idleUntil(() -> list.getAdapter() != null && list.getAdapter() != reloaded, WAIT));
    }

    /** Pauses, moves the stored pause time (file and key: the website id) back, resumes. */
    private static void returnAfterMinutes(ActivityController<MainActivity> controller, int minutes) {
        // Pausing first lets the activity write its own pause time. That time is then overwritten
        // with now minus minutes × 60000 ms (5 gives 300000 ms earlier) before resume compares it.
        // File and key "2" are the first page's site id. Idling afterwards runs what the resume
        // queued.
        controller.pause();
        controller.get().getSharedPreferences("2", Context.MODE_PRIVATE).edit()
                .putLong("2", System.currentTimeMillis() - minutes * 60000L).commit();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> tabTitles(MainActivity activity) {
        LinearLayout strip = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        // The strip is null before the tab layout has children, which gives an empty list that
        // pollers treat as not ready.
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static ListView firstPageList(MainActivity activity) {
        Fragment page = MainActivityRulesTest.page(activity, 0);
        // Null while page 0 or its view does not exist yet, which keeps callers' polls waiting.
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listView);
    }

    private static FragmentAdapterWithAds wrapped(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter when header or footer views were
        // added, and this cast unwraps it.
        return (FragmentAdapterWithAds) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The first page's rows as the list's adapter makes them: a headline's title or "[ad] " + title. */
    private static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = firstPageList(activity);
        // An empty result before the list or its adapter exists keeps size polls waiting.
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        FragmentAdapterWithAds adapter = wrapped(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built with a null convertView, so each one is fresh and independent of what
            // is on screen.
            View row = adapter.getView(i, null, list);
            TextView ad = (TextView) row.findViewById(R.id.titleView);
            TextView title = (TextView) row.findViewById(R.id.title);
            // Ad rows are recognised by R.id.titleView and headline rows by R.id.title. A row with
            // neither gives "[empty]".
            rows.add(ad != null ? "[ad] " + ad.getText() : title != null ? title.getText().toString() : "[empty]");
        }
        return rows;
    }

    static int colorOf(View view) {
        // The background must be a plain ColorDrawable. The ARGB int returned is compared against
        // opaque Color.rgb values.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static List<Long> ids(WebsitesWrapperModel model) {
        List<Long> ids = new ArrayList<>();
        // Ids come out in the list's stored order, so comparisons check order as well as
        // membership.
        for (WebsiteModel site : model.getWebsites()) {
            ids.add(site.getId());
        }
        return ids;
    }
}
