/*
 * Builds sample models that mix in null fields and empty strings. It checks that a Parcel round
 * trip through each CREATOR, and a Gson round trip, give back the same Gson JSON. The last two
 * tests write several values, nulls and empties included, into one parcel in sequence and read
 * them in the same order, so each read must consume exactly what its write produced.
 */
package com.alralix.mansetler.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.alralix.mansetler.util.ParcelUtilities;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Models through a Parcel (ParcelUtilities underneath) and through Gson, and ParcelUtilities' own
 * JSON element, string map, date and list calls. Fields are compared through their Gson form.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelAndJsonTest {

    /**
     * Its output is the comparison form, so any field Gson skips is not compared.
     */
    private final Gson gson = new Gson();

    private static WebsitesWrapperModel websites() {
        return new WebsitesWrapperModel(new ArrayList<>(Arrays.asList(
                new WebsiteModel("Hürriyet", "http://l/2.png", "http://h", 2, true, "0xFFC62828"),
                new WebsiteModel("Sabah", null, "http://s", 8, false, ""))));
    }

    private static WebsiteDetailModel detail() {
        return new WebsiteDetailModel(8, "Sabah", new ArrayList<>(Arrays.asList(
                new HeadlineModel("Manşet", "http://i/1.jpg", "http://w/1", true, 300, 400),
                new HeadlineModel(null, "", "http://w/2", false, 0, 120))));
    }

    private static NewspaperWrapperModel newspapers() {
        return new NewspaperWrapperModel(new ArrayList<>(Arrays.asList(
                new NewspaperModel("Cumhuriyet", "http://t/1.jpg", "http://f/1.jpg"),
                new NewspaperModel("Posta", null, "http://f/2.jpg"))));
    }

    private static <T> T parcelled(Parcelable model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 after writing, or createFromParcel reads from the end.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // A reader that skips or overruns a field leaves the position away from dataSize, even
        // when the values happen to compare equal.
        assertEquals("all bytes read", parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsSurviveParcelRoundTrip() {
        WebsitesWrapperModel websites = websites();
        WebsiteDetailModel detail = detail();
        NewspaperWrapperModel newspapers = newspapers();

        assertEquals(gson.toJson(websites), gson.toJson(parcelled(websites, WebsitesWrapperModel.CREATOR)));
        assertEquals(gson.toJson(detail), gson.toJson(parcelled(detail, WebsiteDetailModel.CREATOR)));
        assertEquals(gson.toJson(newspapers), gson.toJson(parcelled(newspapers, NewspaperWrapperModel.CREATOR)));
        // A null list must come back null, not empty.
        assertNull(parcelled(new WebsitesWrapperModel((List<WebsiteModel>) null), WebsitesWrapperModel.CREATOR).getWebsites());
    }

    @Test
    public void modelsSurviveGsonRoundTrip() {
        String websites = gson.toJson(websites());
        String detail = gson.toJson(detail());
        String newspapers = gson.toJson(newspapers());

        assertEquals(websites, gson.toJson(gson.fromJson(websites, WebsitesWrapperModel.class)));
        assertEquals(detail, gson.toJson(gson.fromJson(detail, WebsiteDetailModel.class)));
        assertEquals(newspapers, gson.toJson(gson.fromJson(newspapers, NewspaperWrapperModel.class)));
    }

    @Test
    public void jsonElementsRoundTripThroughParcel() {
        // Covers nesting, an empty object, a JSON null and booleans. 12345678901234567890 is
        // larger than Long.MAX_VALUE, about 9.22e18, so it cannot be held as a long.
        JsonElement json = JsonParser.parseString("{\"s\":\"Manşet\",\"t\":true,\"f\":false,\"n\":null,"
                + "\"a\":[1,[2.5,\"x\"],{}],\"o\":{\"k\":{\"b\":12345678901234567890}}}");
        json.getAsJsonObject().add("i", gson.toJsonTree(7));
        // Added through toJsonTree so the primitives hold Java int, long, float and double values.
        // 7000000000 exceeds the int range of 2147483647.
        json.getAsJsonObject().add("l", gson.toJsonTree(7000000000L));
        json.getAsJsonObject().add("fl", gson.toJsonTree(1.5f));
        json.getAsJsonObject().add("d", gson.toJsonTree(2.25d));
        Parcel parcel = Parcel.obtain();
        ParcelUtilities.writeJsonElement(json, parcel);
        // A null written after the object must read back as null, so the format needs a marker
        // that tells null apart from an element.
        ParcelUtilities.writeJsonElement(null, parcel);
        parcel.setDataPosition(0);

        assertEquals(json, ParcelUtilities.readJsonElement(parcel));
        assertNull(ParcelUtilities.readJsonElement(parcel));
        parcel.recycle();
    }

    @Test
    public void stringMapsDatesAndListsRoundTripThroughParcel() {
        Map<String, String> map = ImmutableMap.of("a", "1", "b", "2");
        // A fixed instant keeps the comparison exact to the millisecond.
        Date date = new Date(1400000000000L);
        List<NewspaperModel> list = newspapers().getNewspapers();
        Parcel parcel = Parcel.obtain();
        ParcelUtilities.writeStringMap(map, parcel, 0);
        // Empty and null maps are written separately and must read back distinguished: empty, then
        // null.
        ParcelUtilities.writeStringMap(Collections.<String, String>emptyMap(), parcel, 0);
        ParcelUtilities.writeStringMap(null, parcel, 0);
        ParcelUtilities.writeDate(date, parcel);
        ParcelUtilities.writeDate(null, parcel);
        ParcelUtilities.writeParcelableList(list, parcel, 0);
        ParcelUtilities.writeParcelableList(null, parcel, 0);
        parcel.setDataPosition(0);

        assertEquals(map, ParcelUtilities.readImmutableStringMap(parcel));
        assertTrue(ParcelUtilities.readImmutableStringMap(parcel).isEmpty());
        assertNull(ParcelUtilities.readImmutableStringMap(parcel));
        assertEquals(date, ParcelUtilities.readDate(parcel));
        assertNull(ParcelUtilities.readDate(parcel));
        List<NewspaperModel> copy = ParcelUtilities.readImmutableParcelableList(parcel);
        // Compared through Gson rather than list equality, as the other model comparisons are.
        assertEquals(gson.toJson(list), gson.toJson(copy));
        assertNull(ParcelUtilities.readImmutableParcelableList(parcel));
        parcel.recycle();
    }
}
