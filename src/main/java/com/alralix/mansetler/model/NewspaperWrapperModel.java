/*
 * Wraps a list of newspapers so the whole list can be passed as one Parcelable, and leaves writing
 * and reading the list to ParcelUtilities.
 */
package com.alralix.mansetler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alralix.mansetler.util.ParcelUtilities;

import java.util.List;

public class NewspaperWrapperModel implements Parcelable {

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * getNewspapers.
     */
    public final List<NewspaperModel> newspapers;

    public NewspaperWrapperModel(List<NewspaperModel> newspapers) {
        this.newspapers = newspapers;
    }

    public NewspaperWrapperModel(Parcel in) {
        // Reads what writeToParcel wrote with writeParcelableList; the two sides must stay paired
        // for the list to decode.
        newspapers = ParcelUtilities.readImmutableParcelableList(in);
    }

    public List<NewspaperModel> getNewspapers() {
        return newspapers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtilities.writeParcelableList(newspapers, dest, flags);
    }

    public static final Creator<NewspaperWrapperModel> CREATOR = new Creator<NewspaperWrapperModel>() {
        @Override
        public NewspaperWrapperModel createFromParcel(Parcel in) {
            return new NewspaperWrapperModel(in);
        }

        @Override
        public NewspaperWrapperModel[] newArray(int size) {
            return new NewspaperWrapperModel[size];
        }
    };
}
