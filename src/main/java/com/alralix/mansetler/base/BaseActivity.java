/*
 * Base for activities that send Volley requests through the application's shared queue. Each
 * request is tagged with the activity's tag, so onStop can cancel whatever is still pending. Every
 * onCreate also recreates the shared preferences helper.
 */
package com.alralix.mansetler.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.alralix.mansetler.util.PersistentSharedPreferences;

public class BaseActivity extends ActionBarActivity {

    protected final String tag;

    protected BaseActivity(String tag) {
        this.tag = tag;
    }
    /**
     * Static, so all activities share one instance, and the activity created most recently
     * replaces it.
     */
    protected static PersistentSharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PersistentSharedPreferences(this);
    }

    public MansetlerApplication getMansetlerApplication() {
        return ((MansetlerApplication) super.getApplicationContext());
    }

    protected <T> void send(final Request<T> req) {
        req.setTag(tag);
        getMansetlerApplication().getRequestQueue().add(req);
    }

    protected void cancelPendingRequests() {
        getMansetlerApplication().getRequestQueue().cancelAll(tag);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelPendingRequests();
    }

    public ImageLoader getImageLoader() {
        return getMansetlerApplication().getImageLoader();
    }
}
