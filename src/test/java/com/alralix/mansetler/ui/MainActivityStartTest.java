/*
 * Checks MainActivity's first setup with no server process running, so only the stored lists can
 * feed the tabs. Three sites are stored as the full list and two of them as the preferred list.
 * The pager must hold one page and the tab strip one tab per preferred site, titled in preferred
 * order. The application and toolbar must also be of the expected types.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralix.mansetler.R;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.PersistentSharedPreferences;
import com.alralix.mansetler.widget.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithOneTabPerStoredPreferredSite() {
        WebsiteModel hurriyet = new WebsiteModel("Hürriyet", "", "", 2, true, "0xFFC62828");
        WebsiteModel milliyet = new WebsiteModel("Milliyet", "", "", 5, true, "0xFF1565C0");
        WebsiteModel sabah = new WebsiteModel("Sabah", "", "", 8, true, "");
        PersistentSharedPreferences prefs = new PersistentSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setAllWebsites(new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(hurriyet, milliyet, sabah))));
        // The preferred list is a subset in its own order, site 8 then site 2. The tab titles
        // below follow this order, not the full list's.
        prefs.setPreferedWebsites(new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(sabah, hurriyet))));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MansetlerApplication);
        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        // The tab layout's first child is the strip with one view per tab, and each tab's title
        // sits in android.R.id.text1.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Sabah", ((TextView) strip.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Hürriyet", ((TextView) strip.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }
}
