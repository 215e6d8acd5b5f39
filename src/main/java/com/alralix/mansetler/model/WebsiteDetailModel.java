/*
 * Bundles one website's id and title with its headline list as a Parcelable. Fields are written
 * and read in the order id, title, headlines, and each headline is a HeadlineModel parcelled by
 * its own writeToParcel.
 */
package com.alralix.mansetler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alralix.mansetler.util.ParcelUtilities;

import java.util.List;

public class WebsiteDetailModel implements Parcelable {

    public final long websiteId;
    public final String websiteTitle;
    public final List<HeadlineModel> headlines;

    public WebsiteDetailModel(long websiteId, String websiteTitle, List<HeadlineModel> headlines) {
        this.websiteId = websiteId;
        this.websiteTitle = websiteTitle;
        // The headline list is kept as passed, not copied.
        this.headlines = headlines;
    }

public long getWebsiteId()
{
    return websiteId;
}
public String getWebsiteTitle()
{
    return websiteTitle;
}

public List<HeadlineModel> getHeadlines()
{
    return headlines;
}

    public WebsiteDetailModel(Parcel in) {
        websiteId = in.readLong();
        websiteTitle = in.readString();
        // The headlines are read back through ParcelUtilities, matching writeParcelableList in
        // writeToParcel.
        headlines = ParcelUtilities.readImmutableParcelableList(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null title gives the text "null".
        return websiteTitle+"";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(websiteId);
        dest.writeString(websiteTitle);
        ParcelUtilities.writeParcelableList(headlines, dest, flags);
    }

    /**
     * Android uses CREATOR to rebuild the detail, headlines included, from a Parcel.
     */
    public static final Creator<WebsiteDetailModel> CREATOR = new Creator<WebsiteDetailModel>() {
        @Override
        public WebsiteDetailModel createFromParcel(Parcel in) {
            return new WebsiteDetailModel(in);
        }

        @Override
        public WebsiteDetailModel[] newArray(int size) {
            return new WebsiteDetailModel[size];
        }
    };
}
