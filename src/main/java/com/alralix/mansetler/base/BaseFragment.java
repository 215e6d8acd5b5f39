/*
 * Fragment counterpart of the activity base: requests go to the application's queue tagged with
 * this fragment's tag, and onStop cancels them.
 */
package com.alralix.mansetler.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;

public abstract class BaseFragment extends Fragment {

    protected final String tag;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application is reached only through this stored activity, so
        // getMansetlerApplication, send, cancelPendingRequests and getImageLoader need onAttach to
        // have run first.
        this.activity = activity;
    }

    protected BaseFragment(String tag) {
        this.tag = tag;
    }

    public MansetlerApplication getMansetlerApplication() {
        return ((MansetlerApplication) activity.getApplicationContext());
    }

    protected <T> void send(final Request<T> req) {
        req.setTag(tag);
        getMansetlerApplication().getRequestQueue().add(req);
    }

    protected void cancelPendingRequests() {
        getMansetlerApplication().getRequestQueue().cancelAll(tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPendingRequests();
    }

    protected ImageLoader getImageLoader() {
        return getMansetlerApplication().getImageLoader();
    }
}
