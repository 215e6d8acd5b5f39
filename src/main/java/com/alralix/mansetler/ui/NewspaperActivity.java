/*
 * Shows the newspapers as a three-column grid. The list is fetched by a
 * NewsPaperWrapperModelRequest that onCreate sends only when ConnectionHelper reports a
 * connection, and a failed fetch leaves the grid empty. onResponse keeps the list and builds a
 * NewspaperAdapter over it. Tapping a cell opens NewspaperDetailActivity with that item's full
 * image and title as extras. onCreate also sends a Google Analytics app-view hit, and the
 * toolbar's home button acts as back.
 */
package com.alralix.mansetler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.alralix.mansetler.R;
import com.alralix.mansetler.adapter.NewspaperAdapter;
import com.alralix.mansetler.base.BaseActivity;
import com.alralix.mansetler.model.NewspaperModel;
import com.alralix.mansetler.model.NewspaperWrapperModel;
import com.alralix.mansetler.service.NewsPaperWrapperModelRequest;
import com.alralix.mansetler.util.ConnectionHelper;

import java.util.List;

public class NewspaperActivity extends BaseActivity implements Response.ErrorListener,
        Response.Listener<NewspaperWrapperModel>{

    NewspaperAdapter adapter;

    List<NewspaperModel> newspaperModelList;

    GridView gridView;

    private Tracker mGaTracker;

    private GoogleAnalytics mGaInstance;

    /**
     * Static, and reloaded from resources on every onCreate.
     */
    private static String TRACKING_CODE;

    public NewspaperActivity() {
        super("NewspaperActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The request is sent before gridView is found. Volley delivers responses on the main
        // thread only after onCreate returns, so gridView is set by the time onResponse runs.
        if(ConnectionHelper.isConnected(getApplicationContext())) {
            sendRequest();
        }
        gridView = (GridView) findViewById(R.id.gridView);



        //Analytics
        TRACKING_CODE = getResources().getString(R.string.TRACKING_CODE);

        // Get the GoogleAnalytics singleton.
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(TRACKING_CODE);

        //ScreenName
        String screenName = "/gazeteler";
        // "&cd" carries the screen name for this app-view hit.
        mGaTracker.send(MapBuilder.createAppView().set("&cd", screenName).build());



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewspaperActivity.this, NewspaperDetailActivity.class);
                // Grid positions match list indices because the adapter is built over this same
                // list. No cell exists before a response, so the list is never null here.
                intent.putExtra("FullImage", newspaperModelList.get(position).getFullImage());
                intent.putExtra("Title", newspaperModelList.get(position).getTitle());
                startActivity(intent);

            }
        });

    }

    private void sendRequest() {
        send(new NewsPaperWrapperModelRequest(getMansetlerApplication().getGson(), this,
                this));
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The message is discarded, so a failure changes nothing on screen and offers no retry.
        error.getLocalizedMessage();
    }

    @Override
    public void onResponse(NewspaperWrapperModel response) {
        newspaperModelList=response.getNewspapers();

        adapter=new NewspaperAdapter(NewspaperActivity.this,R.layout.newspaper_item_row,newspaperModelList);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(70);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean baseResult;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key and reports the event as handled.
            case android.R.id.home:
                onBackPressed();
                baseResult = true;
                break;
            default:
                baseResult = super.onOptionsItemSelected(item);
                break;
        }
        return baseResult;
    }
}
