/*
 * Volley GET request for the fixed newspaper list; GsonGetRequest parses the JSON into
 * NewspaperWrapperModel with the given Gson and passes it to the listener. The constructor logs
 * when the request is built.
 */
package com.alralix.mansetler.service;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.alralix.mansetler.model.NewspaperWrapperModel;
import com.alralix.mansetler.util.GsonGetRequest;

public class NewsPaperWrapperModelRequest extends GsonGetRequest<NewspaperWrapperModel> {

	public NewsPaperWrapperModelRequest(Gson gson, Response.Listener<NewspaperWrapperModel> listener, Response.ErrorListener errorListener) {
		super(gson, "http://studio.example/new/mock/newspapers.json", NewspaperWrapperModel.class, listener, errorListener);
		Log.d("NewspaperWrapperModelRequest", "started");
	}

}
