/*
 * Wraps the list of websites so it can travel as one Parcelable, such as the preferred set handed
 * to SectionsPagerAdapter; encoding the list is left to ParcelUtilities.
 */
package com.alralix.mansetler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alralix.mansetler.util.ParcelUtilities;

import java.util.List;

public class WebsitesWrapperModel implements Parcelable {

    /**
     * Stored as given without copying; SectionsPagerAdapter reads its size as the page count.
     */
    public final List<WebsiteModel> websites;

    public WebsitesWrapperModel(List<WebsiteModel> websites) {
        this.websites = websites;
    }

    public WebsitesWrapperModel(Parcel in) {
        // Reads the format that writeParcelableList produces in writeToParcel.
        websites = ParcelUtilities.readImmutableParcelableList(in);
    }

    public List<WebsiteModel> getWebsites() {
        return websites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtilities.writeParcelableList(websites, dest, flags);
    }

    public static final Creator<WebsitesWrapperModel> CREATOR = new Creator<WebsitesWrapperModel>() {
        @Override
        public WebsitesWrapperModel createFromParcel(Parcel in) {
            return new WebsitesWrapperModel(in);
        }

        @Override
        public WebsitesWrapperModel[] newArray(int size) {
            return new WebsitesWrapperModel[size];
        }
    };
}
