/*
 * Volley GET request for a website's headlines, with id, image width and quality added as query
 * parameters: id 5, width 720 and quality 80 give website=5&ImageWidth=720&quality=80. The JSON is
 * parsed into WebsiteDetailModel.
 */
package com.alralix.mansetler.service;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.alralix.mansetler.model.WebsiteDetailModel;
import com.alralix.mansetler.util.GsonGetRequest;

public class WebsitesDetailRequest extends GsonGetRequest<WebsiteDetailModel> {
 
	public WebsitesDetailRequest(Gson gson, Response.Listener<WebsiteDetailModel> listener, Response.ErrorListener errorListener, long id, int width, int quality) {
		super(gson, "http://rss.news-service.example/Services/Mansetler/1.0/Service.asmx/headlines?website="+ id +"&ImageWidth="+ width +"&quality=" + quality , WebsiteDetailModel.class, listener, errorListener);
		Log.d("WebsitesDetailRequest", "started");
	}
	 
}
