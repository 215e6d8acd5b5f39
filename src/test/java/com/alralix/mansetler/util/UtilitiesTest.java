/*
 * Tests small helpers under Robolectric: headline filtering, the connectivity check through a
 * shadowed ConnectivityManager, the extra-large screen check through resource qualifiers,
 * RGB-to-hex formatting, and ARequest. ARequest's URL, its parsing of a detail JSON body and its
 * delivery to the listener are exercised by calling parseNetworkResponse and deliverResponse
 * directly. No request queue or network is involved, so each test only depends on the inputs it
 * builds.
 */
package com.alralix.mansetler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alralix.mansetler.admob.AdCatalogUtils;
import com.alralix.mansetler.model.HeadlineModel;
import com.alralix.mansetler.model.WebsiteDetailModel;
import com.alralix.mansetler.service.ARequest;
import com.alralix.mansetler.ui.MainFragment;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WebsiteUtil, ConnectionHelper, AdCatalogUtils, MainFragment.colorDecToHex, and ARequest's parse
 * of a website's detail (here, beside GsonGetRequest, so its protected calls are reachable).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cleanNullImagesKeepsHeadlinesWithImagesInOrder() {
        HeadlineModel first = new HeadlineModel("1", "http://i/1.jpg", "http://w/1", true, 1, 1);
        HeadlineModel third = new HeadlineModel("3", "http://i/3.jpg", "http://w/3", true, 1, 1);
        // The headlines without images are mixed in: one has a null image URL and one an empty
        // one.
        WebsiteDetailModel site = new WebsiteDetailModel(8, "Sabah", Arrays.asList(first,
                new HeadlineModel("2", null, "http://w/2", true, 1, 1), third,
                new HeadlineModel("4", "", "http://w/4", true, 1, 1)));

        WebsiteDetailModel cleaned = WebsiteUtil.cleanNullImages(site);

        // Only headlines with a non-empty image URL remain, in their original order.
        assertEquals(Arrays.asList(first, third), cleaned.getHeadlines());
        assertEquals(8, cleaned.getWebsiteId());
        assertEquals("Sabah", cleaned.getWebsiteTitle());
        // The input still holds all four headlines, so the filtering does not touch the input's
        // list.
        assertEquals(4, site.getHeadlines().size());
    }

    @Test
    public void isConnectedOnlyWithAConnectedActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ConnectionHelper.isConnected(app));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ConnectionHelper.isConnected(app));

        // Having no active network at all must also report disconnected, without throwing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectionHelper.isConnected(app));
    }

    @Test
    public void isExtraLargeScreenOnlyForTheXlargeBucket() {
        // The qualifiers change the configuration that later resource lookups see; large is the
        // bucket just below xlarge.
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(AdCatalogUtils.isExtraLargeScreen(app));

        RuntimeEnvironment.setQualifiers("large");
        assertFalse(AdCatalogUtils.isExtraLargeScreen(app));
    }

    @Test
    public void colorDecToHexPadsEachPartToTwoDigits() {
        // Each component becomes two lowercase hex digits: 10 → 0a, 255 → ff, 0 → 00.
        assertEquals("#0aff00", MainFragment.colorDecToHex(10, 255, 0));
        // 198 → c6 and 40 → 28 each.
        assertEquals("#c62828", MainFragment.colorDecToHex(198, 40, 40));
    }

    @Test
    public void aRequestAsksForTheDetailOfTheIdAndParsesIt() {
        List<WebsiteDetailModel> delivered = new ArrayList<>();
        // The success listener collects what is delivered; the error listener does nothing, since
        // the broken-parse case is checked on the returned Response.
        ARequest request = new ARequest(new Gson(), 42, delivered::add, error -> { });
        // The URL is the assertion's message, so a failure shows what was built.
        assertTrue(request.getUrl(), request.getUrl().endsWith("/detail/42.json"));
        // The image size keys start with a capital letter, as the parse must map them to height
        // and width.
        String json = "{\"websiteId\":42,\"websiteTitle\":\"Sözcü\",\"headlines\":["
                + "{\"title\":\"Manşet\",\"imageUrl\":\"http://i/1.jpg\",\"webUrl\":\"http://w/1\","
                + "\"showsTitle\":true,\"ImageHeight\":300,\"ImageWidth\":400}]}";

        Response<WebsiteDetailModel> response =
                request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
        // Called directly in place of Volley's delivery, handing the parsed result to the
        // listener.
        request.deliverResponse(response.result);

        WebsiteDetailModel detail = delivered.get(0);
        // The listener receives the very object the parse produced.
        assertSame(response.result, detail);
        assertEquals(42, detail.getWebsiteId());
        assertEquals("Sözcü", detail.getWebsiteTitle());
        HeadlineModel headline = detail.getHeadlines().get(0);
        assertEquals("Manşet", headline.getTitle());
        assertEquals("http://i/1.jpg", headline.getImageUrl());
        assertEquals("http://w/1", headline.getWebUrl());
        assertTrue(headline.isShowsTitle());
        assertEquals(Integer.valueOf(300), headline.getImageHeight());
        assertEquals(Integer.valueOf(400), headline.getImageWidth());

        Response<WebsiteDetailModel> broken =
                request.parseNetworkResponse(new NetworkResponse("{\"websiteId\":".getBytes(StandardCharsets.UTF_8)));
        assertTrue(broken.error instanceof ParseError);
        assertNull(broken.result);
    }
}
