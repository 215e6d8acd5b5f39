/*
 * Keeps a list of RefreshNews entries as one JSON array string, encoded with Gson, under the key
 * "HaberList" in the private "LIST_PREF" preferences file. Every change is a read-modify-write:
 * getMenus decodes the whole list, the caller adds or removes an entry, and saveMenus encodes the
 * list again and commits it.
 */
package com.alralix.mansetler.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferencesObject {

    // Store and Retrive List of Menu items
    public static final String PREFS_NAME = "LIST_PREF";
    public static final String MENUS = "HaberList";
    
    public SharedPreferencesObject() {
        super();
    }

    public void saveMenus(Context context, List<RefreshNews> menus) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(menus);

        editor.putString(MENUS, jsonFavorites);

        // commit writes at once and replaces whatever value was stored before.
        editor.commit();
    }


    public void addMenu(Context context, RefreshNews product) {
        List<RefreshNews> favorites = getMenus(context);
        if (favorites == null)
            favorites = new ArrayList<RefreshNews>();
        favorites.add(product);
        saveMenus(context, favorites);
    }


    public void removeFavorite(Context context, RefreshNews product) {
        // When nothing is stored yet, nothing is removed or saved; otherwise the first element
        // equal to product under RefreshNews.equals is dropped.
        ArrayList<RefreshNews> favorites = getMenus(context);
        if (favorites != null) {
            favorites.remove(product);
            saveMenus(context, favorites);
        }
    }

    public ArrayList<RefreshNews> getMenus(Context context) {
        SharedPreferences settings;
        List<RefreshNews> favorites;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // A missing key gives null, not an empty list, which is why addMenu and removeFavorite
        // check for null.
        if (settings.contains(MENUS)) {
            String jsonFavorites = settings.getString(MENUS, null);
            Gson gson = new Gson();
            RefreshNews[] favoriteItems = gson.fromJson(jsonFavorites,
                    RefreshNews[].class);

            favorites = Arrays.asList(favoriteItems);
            // Arrays.asList has a fixed size, so it is copied into an ArrayList to let add and
            // remove work on the result.
            favorites = new ArrayList<RefreshNews>(favorites);
        } else
            return null;

        return (ArrayList<RefreshNews>) favorites;
    }
}
