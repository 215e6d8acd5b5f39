/*
 * Drives the app end to end and reports it as text. The launcher activity is looked up through the
 * package manager rather than named, so whatever the manifest marks as launcher is the one
 * started. After the wait, output stops early at a shown error pane or when no headlines came;
 * otherwise it prints the tabs, the toolbar colour and one line per list row. firstPageRows serves
 * both as the wait's condition and as the source of the printed list.
 */
package com.alralix.mansetler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: runs the news service's replacement, opens the manifest's launcher
 * activity with the real application under Robolectric, waits (at most a minute) for the sites
 * and the first page's headlines, and prints what the screen shows. Not a unit test: run it with
 * the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MansetlerStart {

    @Test
    public void start() throws Exception {
        // Try-with-resources closes the server on every exit, including the early returns below
        // and any exception thrown.
        try (NewsServerProcess server = NewsServerProcess.start()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The component's class is loaded and checked to be an Activity; a launcher that is
            // not one fails here with ClassCastException.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist for the lookups below.
            final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            final View errorPane = activity.findViewById(R.id.errorPane);
            // The wait ends at whichever outcome shows first, a shown error pane or a first page
            // with headlines; 60000 is the minute in milliseconds.
            NewsServerProcess.idleUntil(() -> errorPane.isShown() || firstPageRows(activity) != null, 60000);

            System.out.println("== " + activity.getClass().getSimpleName() + " ("
                    + activity.getApplication().getClass().getSimpleName() + ")");
            if (errorPane.isShown()) {
                System.out.println("error pane: " + ((TextView) activity.findViewById(R.id.errorText)).getText());
                return;
            }
            // The tab strip is the sliding tabs view's first child, so the tabs are that child's
            // children, each titled in android.R.id.text1.
            LinearLayout strip = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
            StringBuilder tabs = new StringBuilder();
            for (int i = 0; i < strip.getChildCount(); i++) {
                tabs.append(i == 0 ? "" : " | ").append(((TextView) strip.getChildAt(i).findViewById(android.R.id.text1)).getText());
            }
            System.out.println("tabs: " + tabs);
            int color = ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor();
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF33B5E5 prints as #33B5E5.
            System.out.println("toolbar colour: " + String.format("#%06X", color & 0xFFFFFF));
            ListView list = firstPageRows(activity);
            // The wait can also end by timing out, so the list is checked again.
            if (list == null) {
                System.out.println("first page: no headlines arrived");
                return;
            }
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built fresh with no view to reuse; a row with R.id.title is a
                // headline, and one with only R.id.titleView is printed as an ad.
                View row = adapter.getView(i, null, list);
                TextView title = (TextView) row.findViewById(R.id.title);
                TextView ad = (TextView) row.findViewById(R.id.titleView);
                if (title != null) {
                    System.out.println("row " + i + ": " + title.getText());
                } else if (ad != null) {
                    System.out.println("row " + i + ": [reklam] " + ad.getText());
                }
            }
        }
    }

    /** The first page's list once its headlines are in it, else null. */
    private static ListView firstPageRows(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        // A null fragment, or one without a view yet, is treated as not ready.
        Fragment page = ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(pager.getCurrentItem());
        ListView list = page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listView);
        // The list counts only once it holds more items than header views: one header and no
        // headlines gives a count of 1, which is not enough.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() ? list : null;
    }
}
