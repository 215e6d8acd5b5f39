/*
 * Immutable description of one news website, passed as a Parcelable: a title, logo and page URLs,
 * a numeric id, a default flag and a color code. Fields are written and read in the fixed order
 * title, logoUrl, webUrl, id, Default, colorCode, and the flag goes through ParcelUtilities
 * instead of a plain Parcel call.
 */
package com.alralix.mansetler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alralix.mansetler.util.ParcelUtilities;

public class WebsiteModel implements Parcelable {

    public final String title;
    public final String logoUrl;
    public final String webUrl;
    /**
     * SettingsAdapter matches sites by this id, not by object identity.
     */
    public final long id;
    public final boolean Default;
    public final String colorCode;

    public WebsiteModel(String title, String logoUrl, String webUrl, long id, boolean Default, String colorCode) {
        this.title = title;
        this.logoUrl = logoUrl;
        this.webUrl = webUrl;
        this.id = id;
        this.Default = Default;
        this.colorCode = colorCode;
    }

    public WebsiteModel(Parcel in) {
        title = in.readString();
        logoUrl = in.readString();
        webUrl = in.readString();
        id = in.readLong();
        Default = ParcelUtilities.readBoolean(in);
        colorCode = in.readString();
    }
    public long getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getLogoUrl() {
        return logoUrl;
    }
    public String getWebUrl() {
        return webUrl;
    }
    public String getColorCode() {
        return colorCode;
    }
    public boolean isDefault() {
        return Default;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns only the id as text, so a site with id 42 prints as "42" whatever its title.
        return id+"";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(logoUrl);
        dest.writeString(webUrl);
        dest.writeLong(id);
        ParcelUtilities.writeBoolean(Default,dest);
        dest.writeString(colorCode);
    }

    /**
     * Android's hook for rebuilding a WebsiteModel, for example when SectionsPagerAdapter hands
     * one to a page through its arguments.
     */
    public static final Creator<WebsiteModel> CREATOR = new Creator<WebsiteModel>() {
        @Override
        public WebsiteModel createFromParcel(Parcel in) {
            return new WebsiteModel(in);
        }

        @Override
        public WebsiteModel[] newArray(int size) {
            return new WebsiteModel[size];
        }
    };
}
