/*
 * Immutable headline record holding a title, image and page URLs, a show-title flag and image
 * dimensions, passed between components as a Parcelable. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them: three strings, then the boolean through
 * ParcelUtilities, then height and width as ints.
 */
package com.alralix.mansetler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alralix.mansetler.util.ParcelUtilities;

public class HeadlineModel implements Parcelable {

    public final String title;
    public final String imageUrl;
    public final String webUrl;
    public final boolean showsTitle;
    public final Integer ImageHeight;
    public final Integer ImageWidth;

    public HeadlineModel(String title, String imageUrl, String webUrl, boolean showsTitle, Integer ImageHeight, Integer ImageWidth) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.webUrl = webUrl;
        this.showsTitle = showsTitle;
        this.ImageHeight = ImageHeight;
        this.ImageWidth = ImageWidth;
    }

    public HeadlineModel(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        webUrl = in.readString();
        showsTitle = ParcelUtilities.readBoolean(in);
        // The ints are boxed back into Integer, so after a round trip the dimensions are always
        // non-null.
        ImageHeight = in.readInt();
        ImageWidth = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isShowsTitle() {
        return showsTitle;
    }

    public Integer getImageHeight() {
        return ImageHeight;
    }

    public Integer getImageWidth() {
        return ImageWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Adding "" turns a null title into the text "null" instead of returning null.
        return title + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(webUrl);
        ParcelUtilities.writeBoolean(showsTitle, dest);
        dest.writeInt(ImageHeight);
        dest.writeInt(ImageWidth);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<HeadlineModel> CREATOR = new Creator<HeadlineModel>() {
        @Override
        public HeadlineModel createFromParcel(Parcel in) {
            return new HeadlineModel(in);
        }

        @Override
        public HeadlineModel[] newArray(int size) {
            return new HeadlineModel[size];
        }
    };
}
