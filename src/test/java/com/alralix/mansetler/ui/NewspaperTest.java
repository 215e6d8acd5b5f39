/*
 * Each test gets a fresh server process, started before it and closed after. The main menu item
 * must start NewspaperActivity, and its grid must show one cell per served paper with titles in
 * served order. A tap on the second cell starts NewspaperDetailActivity with that paper's title
 * and page URL as extras. That screen loads the picture through Picasso into a PhotoView, and
 * scaling it far down finishes the screen. Loads are awaited with idleUntil, and pictures also
 * need the main looper's clock moved forward.
 */
package com.alralix.mansetler.ui;

import static com.alralix.mansetler.NewsServerProcess.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.alralix.mansetler.NewsServerProcess;
import com.alralix.mansetler.R;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.PersistentSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Newspapers against the news service's replacement: the main menu opens the newspapers grid,
 * the grid shows the served papers, a tap opens that page, zooming far out closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewspaperTest {

    /** The papers stubs/server/news-data.txt serves, in order. */
    private static final String[] SERVED = {"Hürriyet", "Milliyet", "Sabah", "Sözcü"};
    /**
     * The full-image URL expected for the second served paper, including its width and height
     * query.
     */
    private static final String MILLIYET_PAGE =
            "http://studio.example/new/mock/papers/2_page.png?w=1080&h=1620";

    private NewsServerProcess server;

    @Before
    public void startServer() throws Exception {
        server = NewsServerProcess.start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void menuItemOpensTheNewspapersScreen() {
        WebsiteModel sabah = new WebsiteModel("Sabah", "", "", 8, true, "");
        PersistentSharedPreferences prefs = new PersistentSharedPreferences(RuntimeEnvironment.getApplication());
        // One site is stored in both lists so MainActivity can set up and show its menu.
        prefs.setAllWebsites(new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(sabah))));
        prefs.setPreferedWebsites(new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(sabah))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // clickMenuItem returns true only when the item was found and handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_newspapers));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewspaperActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void gridShowsTheServedNewspapers() {
        GridView grid = openGrid();

        for (int i = 0; i < SERVED.length; i++) {
            // Cells are read by child index, so the check relies on all four cells being laid out,
            // which openGrid waits for.
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.title);
            assertEquals(SERVED[i], title.getText().toString());
        }
    }

    @Test
    public void tapOpensTheDetailWithTheTappedPage() {
        GridView grid = openGrid();

        // Passes the second cell's view, position 1 and its id, as a tap on that cell would hand
        // them to the grid's listener.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

        // The grid's context is the NewspaperActivity that owns it, so that activity's shadow
        // holds the started intent.
        Intent started = shadowOf((NewspaperActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(NewspaperDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Milliyet", started.getStringExtra("Title"));
        assertEquals(MILLIYET_PAGE, started.getStringExtra("FullImage"));
        PhotoView photo = (PhotoView) Robolectric.buildActivity(NewspaperDetailActivity.class, started)
                .setup().get().findViewById(R.id.iv_photo);
        awaitPicture(photo);
        // The drawable must be the picture served for this page, matched by the colour
        // servedColour reports.
        assertEquals(0xFF0D47A1, NewsServerProcess.servedColour(photo.getDrawable()));
    }

    @Test
    public void zoomingFarOutFinishesTheDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewspaperDetailActivity.class)
                .putExtra("Title", "Milliyet").putExtra("FullImage", MILLIYET_PAGE);
        NewspaperDetailActivity detail = Robolectric.buildActivity(NewspaperDetailActivity.class, intent)
                .setup().get();
        PhotoView photo = (PhotoView) detail.findViewById(R.id.iv_photo);
        awaitPicture(photo);
        // Before the gesture the screen must still be open, so the finish below comes from the
        // scale.
        assertFalse(detail.isFinishing());

        // A pinch: the attacher's scale gesture, as its touch handling calls it.
        ((PhotoViewAttacher) photo.getIPhotoViewImplementation())
                .onScale(0.3f, photo.getWidth() / 2f, photo.getHeight() / 2f);

        // The single onScale call with factor 0.3 about the centre is enough to finish the screen.
        assertTrue(detail.isFinishing());
    }

    /** Opens the newspapers screen and waits until its grid shows a cell per served paper. */
    private static GridView openGrid() {
        // Cells appear only after the server's answer, so the grid is waited on for up to 20000
        // ms.
        NewspaperActivity activity = Robolectric.buildActivity(NewspaperActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertTrue(idleUntil(() -> grid.getChildCount() == SERVED.length, 20000));
        return grid;
    }

    /** Waits for Picasso's picture: it hands results over after 200 ms on Robolectric's clock. */
    private static void awaitPicture(PhotoView photo) {
        assertTrue(idleUntil(() -> {
            // Each poll moves the main looper's clock forward 100 ms, so two polls cover the 200
            // ms hand-over.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        }, 20000));
    }

    /** The loaded picture's centre colour (Picasso's drawable is a BitmapDrawable). */}
