/*
 * Stores two website lists as Gson JSON in a private SharedPreferences file: one with every site
 * and one with the preferred sites. The getters parse the stored string on each call and return
 * null when the key was never written. The setters replace the whole value and commit
 * synchronously. Adding and removing preferred sites matches entries by id and rewrites the list
 * only when it changes. getOrderedWebsites combines both lists with the preferred sites first.
 */
package com.alralix.mansetler.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;

import java.util.ArrayList;
import java.util.List;

public class PersistentSharedPreferences {

    private static final String PREFS_NAME = "ALRALIX_MANSETLER";
    // Tercih edilen web sitelerini tutacak shared preferences
    private static final String PREFS_PREFERED_WEBSITES = "PREFS_PREFERED_WEBSITES";
    private static final String PREFS_ALL_WEBSITES = "PREFS_ALL_WEBSITES";
    private Context _context;
    private SharedPreferences _sharedPreferences;
    private Gson gson;

    public PersistentSharedPreferences(Context context) {
        gson = new GsonBuilder().create();
        _context = context;
        _sharedPreferences = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPreferedWebsites(WebsitesWrapperModel model) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(PREFS_PREFERED_WEBSITES, gson.toJson(model));
        editor.commit();
    }

    public List<WebsiteModel> getOrderedWebsites(){
        return sirala();
    }

    public WebsitesWrapperModel getPreferedWebsites() {
        String json = getString(PREFS_PREFERED_WEBSITES, null);
        WebsitesWrapperModel website = json != null ? gson.fromJson(json, new TypeToken<WebsitesWrapperModel>() {}.getType()) : null;
        return website;
    }

    /**
     * A site whose id is already present is not added again, and nothing is written in that case.
     * The preferred list must already be stored, since its getter returns null otherwise.
     */
    public void addPreferedWebsite(WebsiteModel website){
        WebsitesWrapperModel model = getPreferedWebsites();
        boolean add = true;
        for (WebsiteModel itemAtPosition : model.getWebsites()) {
            if(itemAtPosition.getId() == website.getId()) add = false;
        }
        if(add) {
            model.getWebsites().add(website);
            setPreferedWebsites(model);
        }
    }

    /**
     * Removes the stored entry whose id matches. If none matches, removeItem stays -1 and nothing
     * is written.
     */
    public void removePreferedWebsite(WebsiteModel website){
        WebsitesWrapperModel model = getPreferedWebsites();
        int removeItem = -1;
        for (WebsiteModel itemAtPosition: model.getWebsites()) {
            if(itemAtPosition.getId() == website.getId()){
                removeItem = model.getWebsites().indexOf(itemAtPosition);
           }
        }
        if(removeItem > -1){
            model.getWebsites().remove(removeItem);
            setPreferedWebsites(model);
        }
    }

    public void setAllWebsites(WebsitesWrapperModel model) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(PREFS_ALL_WEBSITES, gson.toJson(model));
        editor.commit();
    }

    public WebsitesWrapperModel getAllWebsites() {
        String json2 = getString(PREFS_ALL_WEBSITES, null);
        WebsitesWrapperModel website2 = json2 != null ? gson.fromJson(json2, new TypeToken<WebsitesWrapperModel>() {}.getType()) : null;
        return website2;
    }

    private String getString(String key, String defaultValue) {
        return _sharedPreferences.getString(key, defaultValue);
    }

    private SharedPreferences.Editor getEditor() {
        return _sharedPreferences.edit();
    }

    /**
     * Returns the preferred sites in stored order, followed by the remaining all-sites entries in
     * their own order. Example: all = A, B, C, D and preferred = C, A gives C, A, B, D. When the
     * preferred list is empty, the inner loop never runs and no site counts as not preferred. The
     * result is then empty, and the all-sites list itself is returned.
     */
    private List<WebsiteModel> sirala(){

        List<WebsiteModel> notPreferedWebpages = new ArrayList<WebsiteModel>();
        List<WebsiteModel> resultOrderedWebpages = new ArrayList<WebsiteModel>();
        List<WebsiteModel> webpages = getAllWebsites().getWebsites();

        for (int i=0; i < webpages.size(); i++) {
            for (int j = 0; j < getPreferedWebsites().getWebsites().size(); j++) {
                if(webpages.get(i).getId() == getPreferedWebsites().getWebsites().get(j).getId()){
                    break;
                }else {
                    // A site is added only after the last preferred entry has been compared
                    // without an id match.
                    if (j ==(getPreferedWebsites().getWebsites().size() -1)) {
                        notPreferedWebpages.add(webpages.get(i));
                        break;
                    }
                }
            }
        }

        for (int i=0; i < getPreferedWebsites().getWebsites().size(); i++) {
            resultOrderedWebpages.add(getPreferedWebsites().getWebsites().get(i));
        }
        for (int i=0; i < notPreferedWebpages.size(); i++) {
            resultOrderedWebpages.add(notPreferedWebpages.get(i));
        }
        if (resultOrderedWebpages.size() <= 0)
            resultOrderedWebpages = webpages;

        return resultOrderedWebpages;

    }

}
