/*
 * Immutable newspaper entry holding a title plus thumbnail and full-size image references. It is
 * made Parcelable by writing and reading the three strings in the same order: title, thumbnail,
 * fullImage.
 */
package com.alralix.mansetler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewspaperModel implements Parcelable {

    public final String title;
    public final String thumbnail;
    public final String fullImage;

    public NewspaperModel(String title, String thumbnail,String fullImage) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.fullImage = fullImage;
    }

    /**
     * Swapping any two reads here without changing writeToParcel would mix up the fields with no
     * error, since all three are strings.
     */
    public NewspaperModel(Parcel in) {
        title = in.readString();
        thumbnail = in.readString();
        fullImage = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFullImage() {
        return fullImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(fullImage);


    }

    /**
     * Android uses this to rebuild the model from a Parcel.
     */
    public static final Creator<NewspaperModel> CREATOR = new Creator<NewspaperModel>() {
        @Override
        public NewspaperModel createFromParcel(Parcel in) {
            return new NewspaperModel(in);
        }

        @Override
        public NewspaperModel[] newArray(int size) {
            return new NewspaperModel[size];
        }
    };
}
