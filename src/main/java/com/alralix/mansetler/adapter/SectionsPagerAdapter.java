/*
 * Builds one MainFragment page per website in the wrapped model, and each page gets its
 * WebsiteModel as a parcelable argument. The host passes the current scroll offset in through
 * setScrollY. createItem reads that offset only when a page is first built, so it must be set
 * before the pages it should affect are created.
 */
package com.alralix.mansetler.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.ui.MainFragment;

public class SectionsPagerAdapter extends CacheFragmentStatePagerAdapter {

    private WebsitesWrapperModel preferedWebsitesWrapperModel;
    private int mScrollY;

    public SectionsPagerAdapter(FragmentManager fm, WebsitesWrapperModel preferedWebsitesWrapperModel) {
        super(fm);
        this.preferedWebsitesWrapperModel = preferedWebsitesWrapperModel;

    }


    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    @Override
    public int getCount() {
        // A null model gives zero pages, while the other methods index the website list directly.
        return preferedWebsitesWrapperModel == null ? 0 : preferedWebsitesWrapperModel.getWebsites().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return preferedWebsitesWrapperModel.getWebsites().get(position).getTitle();
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment f;
        // Initialize fragments.
        // Please be sure to pass scroll position to each fragments using setArguments.
        f = new MainFragment();
        Bundle args = new Bundle();
        args.putParcelable(MainFragment.ARG_WEBSITE_MODEL, preferedWebsitesWrapperModel.getWebsites().get(position));
        // Only a flag value of 1 is stored, not the offset itself: any positive scroll, say 240,
        // gives 1, and zero or a negative value leaves the key out.
        if (mScrollY > 0) {
            args.putInt(MainFragment.ARG_INITIAL_POSITION, 1);
        }
        f.setArguments(args);
        return f;
    }
}
