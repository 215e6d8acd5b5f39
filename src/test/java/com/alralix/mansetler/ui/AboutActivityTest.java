/*
 * Takes the route a user takes to the about screen and checks what it shows and sends. One site is
 * stored in both website lists so the settings screen can start. Tapping the settings info menu
 * item queues the intent that starts the about screen. The test then checks the version text and
 * the mail intent that a feedback tap sends.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.alralix.mansetler.R;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.Devices;
import com.alralix.mansetler.util.PersistentSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** About, opened from settings' menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndMailsFeedbackWithTheDeviceDetails() {
        // Settings builds its grid from the stored lists 100 ms in.
        WebsiteModel sabah = new WebsiteModel("Sabah", "", "", 8, true, "");
        // The lists are written before SettingsActivity is built because it reads them once it
        // runs, so they must already hold the one site.
        PersistentSharedPreferences prefs = new PersistentSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setAllWebsites(new WebsitesWrapperModel(new ArrayList<>(Collections.singletonList(sabah))));
        prefs.setPreferedWebsites(new WebsitesWrapperModel(new ArrayList<>(Collections.singletonList(sabah))));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_info);
        // The intent queued by the menu tap is passed as it is, so the about screen starts with
        // whatever extras settings put on it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Versiyon : 1.0", ((TextView) about.findViewById(R.id.VersionText)).getText().toString());

        about.findViewById(R.id.geriBildirimText).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@studio.example", mail.getDataString());
        // Only the end of the body is fixed, and any text before the device block goes unchecked.
        // The device name, the running Android release and the app, version 1.0 and build 1 lines
        // must close it, each followed by a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nDevice : " + Devices.getDeviceName()
                + "\nAndroid : " + Build.VERSION.RELEASE + "\nApp : Manşetler\nVersion : 1.0\nBuild : 1\n"));
    }
}
