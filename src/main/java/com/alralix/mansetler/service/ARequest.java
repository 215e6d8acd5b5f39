/*
 * Volley GET request that fetches one website's detail as JSON; GsonGetRequest parses it with the
 * given Gson into WebsiteDetailModel and hands it to the listener, or hands failures to the error
 * listener.
 */
package com.alralix.mansetler.service;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.alralix.mansetler.model.WebsiteDetailModel;
import com.alralix.mansetler.util.GsonGetRequest;

public class ARequest extends GsonGetRequest<WebsiteDetailModel> {
	
	/**
	 * Takes a URL and class built by the caller, for requests that do not use the id-based detail
	 * path.
	 */
	public ARequest(Gson gson, String url, Class<WebsiteDetailModel> clazz, Response.Listener<WebsiteDetailModel> listener, Response.ErrorListener errorListener) {
		super(gson, url, clazz, listener, errorListener);
	}
	 
	/**
	 * Builds the detail URL from the id: id 42 requests .../detail/42.json, which is parsed into
	 * WebsiteDetailModel.
	 */
	public ARequest(Gson gson, long id, Response.Listener<WebsiteDetailModel> listener, Response.ErrorListener errorListener) {
		super(gson, "http://rss.news-service.example/Services/Mansetler/1.0/Service.asmx/detail/" + id + ".json", WebsiteDetailModel.class, listener, errorListener);
	}
	 
}
