/*
 * Each call to popupOfNextStart sets up a new MainActivity, and the start count lives in shared
 * preferences. Three calls in one test are therefore the first, second and third starts. The
 * buttons test builds PopupActivity alone, with no MainActivity involved.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alralix.mansetler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start's popup: on the second start only, 3 s in; it closes or opens settings. */
@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    @Test
    public void opensThreeSecondsIntoTheSecondStartOnly() {
        // The order of these three asserts is the start order: no popup, popup, then no popup.
        assertNull(popupOfNextStart());
        assertEquals(PopupActivity.class.getName(), popupOfNextStart().getComponent().getClassName());
        assertNull(popupOfNextStart());
    }

    @Test
    public void buttonsCloseItOrOpenSettings() {
        PopupActivity dismissed = Robolectric.buildActivity(PopupActivity.class).setup().get();
        dismissed.findViewById(R.id.btnVazgec).performClick();
        assertTrue(dismissed.isFinishing());
        // The cancel button finishes the popup without starting anything.
        assertNull(shadowOf(dismissed).getNextStartedActivity());

        PopupActivity toSettings = Robolectric.buildActivity(PopupActivity.class).setup().get();
        toSettings.findViewById(R.id.btnAyarlaraGit).performClick();
        assertTrue(toSettings.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(toSettings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts MainActivity and answers what it opened 3 s in; nothing may open before. */
    private static Intent popupOfNextStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup must not open by 2900 ms and must open by 3000 ms. A delay of exactly 3000 ms
        // falls in the second window only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(main).getNextStartedActivity();
    }
}
