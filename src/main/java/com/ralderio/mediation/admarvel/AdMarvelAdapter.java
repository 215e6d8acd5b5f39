/*
 * Adapts the AdMarvel SDK to the mediation Adapter contract. configure reads from JSON a partner
 * id, default banner and interstitial site ids, and a map from ad space to site id. isReadyToServe
 * and both load methods find a site id for the mediator's ad space through siteId4space. Each load
 * hands the adapter, the mediator and the resolved ids to a new BannerWrapper or
 * InterstitialWrapper. init passes the activity and an empty publisher id map to
 * AdMarvelUtils.initialize.
 */
package com.ralderio.mediation.admarvel;

import android.app.Activity;

import com.admarvel.android.ads.AdMarvelUtils;
import com.ralderio.sdk.SimpleJSON;
import com.ralderio.sdk.mediation.Adapter;
import com.ralderio.sdk.mediation.Mediator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdMarvelAdapter implements Adapter {
	public static final String PARTNER_ID = "partnerId";
	public static final String SITE_ID = "siteId";
	public static final String DEFAULT_BANNER_SITE_ID = "bannerSiteId";
	public static final String DEFAULT_INTERSTITIAL_SITE_ID = "interstitialSiteId";

	private String partnerId = null;
	private String defaultBannerSiteId = null;
	private String defaultInterstitialSiteId = null;
	/**
	 * Maps ad space ids to AdMarvel site ids; it is replaced as a whole by each configure call and
	 * never changed in place.
	 */
	private Map<String, String> siteIds = new HashMap<String, String>();

	@Override
	public void init(Activity mainActivity) {
		// may not be used.
		Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
		AdMarvelUtils.initialize(mainActivity, publisherIds);
	}

	@Override
	public String name() {
		return Info.ADMARVEL.toString();
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void configure(JSONObject config) {
		SimpleJSON json = new SimpleJSON(config);
		StringBuilder sb = new StringBuilder();

		// The current value is passed as the fallback argument to getString, so the earlier
		// setting is what gets supplied when the key is absent.
		partnerId = json.getString(PARTNER_ID, partnerId);
		sb.append("PartnerID: " + partnerId);
		sb.append("\n");
		defaultBannerSiteId = json.getString(DEFAULT_BANNER_SITE_ID, defaultBannerSiteId);
		sb.append("Default banner siteID: " + defaultBannerSiteId);
		sb.append("\n");
		defaultInterstitialSiteId = json.getString(DEFAULT_INTERSTITIAL_SITE_ID, defaultInterstitialSiteId);
		sb.append("Default interstitial siteID: " + defaultInterstitialSiteId);
		sb.append("\n");

		SimpleJSON spaces = json.getJSONObject("spaces");
		// Filled as a local map and swapped in at the end, so spaces from an earlier configure
		// call that are now missing are dropped, and a config with no spaces object leaves the map
		// empty.
		Map<String, String> siteIds = new HashMap<String, String>();
		if (spaces != null) {

			Iterator<String> spaceKeys = spaces.keys();
			while (spaceKeys.hasNext()) {
				String space = spaceKeys.next();
				String siteId = spaces.getString(space, null);
				sb.append("Map: " + space + " -> " + siteId);
				sb.append("\n");
				// Spaces whose value reads as null are left out, so they resolve to the default
				// site id for their ad kind.
				if (siteId != null) {
					siteIds.put(space, siteId);
				}
			}
		}
		this.siteIds = siteIds;

	}

	/**
	 * A space-specific site id wins over the default for the ad kind, e.g. with spaces {home: 123}
	 * and default banner id B, space home gives 123, space feed as a banner gives B, and null if B
	 * was never configured.
	 */
	private String siteId4space(String spaceId, boolean interstitial) {
		String s = interstitial ? defaultInterstitialSiteId : defaultBannerSiteId;
		return siteIds.containsKey(spaceId) ? siteIds.get(spaceId) : s;
	}

	@Override
	public boolean isReadyToServe(Mediator mediator) {
		// Value exchange requests are declined; otherwise a partner id and a resolvable site id
		// are required, though an empty string passes here and is only rejected by the wrappers'
		// load.
		return !mediator.isValueExchangeRequest() && partnerId != null
				&& siteId4space(mediator.getAdSpaceId(), mediator.isInterstitial()) != null;
	}

	@Override
	public boolean canMediate(Mediator mediator) {
		return isReadyToServe(mediator);
	}

	@Override
	public void loadInlineAd(Mediator mediator) {
		String siteId = siteId4space(mediator.getAdSpaceId(), mediator.isInterstitial());
		new BannerWrapper(this, mediator, partnerId, siteId).load();
	}

	@Override
	public void loadInterstitialAd(Mediator mediator) {
		String siteId = siteId4space(mediator.getAdSpaceId(), mediator.isInterstitial());
		new InterstitialWrapper(this, mediator, partnerId, siteId).load();
	}

}
