/*
 * Drives SharedPreferencesObject against the Robolectric application's preferences. It checks
 * getMenus before any write, appending through addMenu, removal through removeFavorite, and
 * replacement through saveMenus. Every assert compares RefreshNews values with equals.
 */
package com.alralix.mansetler.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * SharedPreferencesObject keeps RefreshNews items as JSON; what it reads back is a fresh copy.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferencesObject store = new SharedPreferencesObject();

    @Test
    public void answersNullBeforeAnythingIsStored() {
        assertNull(store.getMenus(context));
        // Removing from a store that holds nothing still leaves getMenus answering null.
        store.removeFavorite(context, new RefreshNews(1, "a", "http://a"));
        assertNull(store.getMenus(context));
    }

    @Test
    public void addsListsAndRemovesStoredItems() {
        store.addMenu(context, new RefreshNews(1, "Gündem", "http://a"));
        store.addMenu(context, new RefreshNews(2, "Spor", "http://b"));
        // A null URL is stored and reads back as null.
        store.addMenu(context, new RefreshNews(3, "Ekonomi", null));
        assertEquals(Arrays.asList(new RefreshNews(1, "Gündem", "http://a"),
                new RefreshNews(2, "Spor", "http://b"), new RefreshNews(3, "Ekonomi", null)),
                store.getMenus(context));

        store.removeFavorite(context, new RefreshNews(2, "Spor", "http://b"));
        // This item differs from the stored one only in its URL, so nothing is removed. A match
        // needs every compared field equal, not only the id or the name.
        store.removeFavorite(context, new RefreshNews(3, "Ekonomi", "http://c"));
        assertEquals(Arrays.asList(new RefreshNews(1, "Gündem", "http://a"),
                new RefreshNews(3, "Ekonomi", null)), store.getMenus(context));

        // saveMenus replaces the whole list rather than appending to it.
        store.saveMenus(context, Collections.singletonList(new RefreshNews(9, "Son", "http://z")));
        assertEquals(Collections.singletonList(new RefreshNews(9, "Son", "http://z")),
                store.getMenus(context));
    }
}
