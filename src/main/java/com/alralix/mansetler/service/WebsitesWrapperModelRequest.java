/*
 * Volley GET request for the list of websites; GsonGetRequest parses it with the given Gson into
 * WebsitesWrapperModel and delivers it to the listener, and errors go to the error listener.
 * Construction logs a debug line.
 */
package com.alralix.mansetler.service;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.GsonGetRequest;

public class WebsitesWrapperModelRequest extends GsonGetRequest<WebsitesWrapperModel> {
 
	public WebsitesWrapperModelRequest(Gson gson, Response.Listener<WebsitesWrapperModel> listener, Response.ErrorListener errorListener) {
		super(gson, "http://rss.news-service.example/Services/Mansetler/1.0/Service.asmx/websites" , WebsitesWrapperModel.class, listener, errorListener);
		Log.d("WebsitesWrapperModelRequest", "started");
	}
	 
}
