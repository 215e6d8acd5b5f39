/*
 * Shows one website's news list in a pull-to-refresh list. onCreateView either sends a
 * WebsitesDetailRequest or, when the fragment already holds a model, binds that model to the new
 * view. onResponse stores the model and binds it through a FragmentAdapterWithAds under a padding
 * header. onErrorResponse records lastError and shows the error pane, whose retry button clears
 * the error and sends again. Requests are tagged with the website title so onStop can cancel them
 * and onResume can resend them. onPause writes the pause time to a preferences file named after
 * the website id, and a later onResume reloads when five or more minutes have passed.
 */
package com.alralix.mansetler.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.squareup.picasso.Picasso;
import com.alralix.mansetler.R;
import com.alralix.mansetler.adapter.FragmentAdapterWithAds;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.manager.NewsManager;
import com.alralix.mansetler.model.WebsiteDetailModel;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.service.WebsitesDetailRequest;
import com.alralix.mansetler.util.OsUtilities;
import com.alralix.mansetler.util.WebsiteUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainFragment extends Fragment implements Response.ErrorListener,
        Response.Listener<WebsiteDetailModel>, View.OnClickListener {


    /**
     * Read from the arguments by every sendRequest. It supplies the id, title and colour code, and
     * setDataWithHeader reads its colour code, so a request must have run before any binding.
     */
    WebsiteModel websiteModel;

    /**
     * Row index that onCreateView selects after the first layout, only when the hosting activity
     * implements ObservableScrollViewCallbacks.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Key of the Parcelable WebsiteModel that sendRequest reads; the arguments must contain it
     * before the first request.
     */
    public static final String ARG_WEBSITE_MODEL = "ARG_WEBSITE_MODEL";

    /**
     * Set in onAttach, from the attached activity when it is a MainActivity, otherwise from
     * MainActivity.getInstance().
     */
    private Activity myActivity;
    private WebsiteDetailModel websiteDetailModel;

    /**
     * Volley tag for every request this fragment sends: the website title, set in sendRequest
     * before send and matched by cancelPendingRequests.
     */
    private String tag;
    /**
     * Null while no failure is recorded. Any non-null value makes syncErrorPane show the error
     * pane, and only the retry button clears it; its text is not displayed.
     */
    private String lastError;
    private LayoutInflater inflator;

    private RecyclerView.LayoutManager mLayoutManager;
    private ObservableListView listView;

    RelativeLayout progress_pane_layout;

    private View headerView;

    boolean headerViewAdded = true;


    private ProgressBar progressPane;
    private TextView errorText;
    private Button retryButton;
    private View errorPane;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Stays true until onPause or onDestroy runs with prefs set, so the stale-data check in
     * onResume never runs on the first resume.
     */
    boolean firsttime=true;

    /**
     * Set by pull-to-refresh and never reset, so from then on sendRequest leaves the large
     * progress bar alone and relies on the swipe indicator.
     */
    boolean comesFromSwipe=false;

    /**
     * Image-size choice read in onCreateView: 1 sends 50, 2 sends 75, and anything else, including
     * the default 3, sends 100.
     */
    long latestValue=3;


    Date nowDate;

    NewsManager manager;

    int advertCount=0;

    private SharedPreferences appsettings_prefs ;

    /**
     * Per-website preferences file named after the website id, assigned in setDataWithHeader. It
     * stays null until the first data is bound, which keeps onPause, onResume and onDestroy from
     * touching the pause time.
     */
    SharedPreferences prefs;

    Long refreshDate;

    boolean afterPauseFirstTime=false;

    /**
     * Set when onStop cancels a request still under way, so onResume sends it again.
     */
    boolean requestCancelled=false;


    /**
     * On Honeycomb and later the configuration's screenWidthDp is used. Older devices divide the
     * pixel width by the density truncated to an int, e.g. 720 px at density 2.0 gives 360.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidthInDp(Activity activity) {
        int dpWidth=0;

        if (OsUtilities.hasHoneycomb()) {
            Configuration config = activity.getResources().getConfiguration();
            dpWidth = config.screenWidthDp;
        } else {
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int density = (int) activity.getResources().getDisplayMetrics().density;
            dpWidth = width / density;
        }
        return dpWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The convert-view map lives statically on NewsManager, so clearing it here also drops
        // entries put there by any other fragment.
        manager = NewsManager.getInstance();
        if (NewsManager.getConvertViews() == null) {
            NewsManager.setConvertViews(new HashMap<String, View>());
        }else{
            NewsManager.getConvertViews().clear();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof MainActivity){
            myActivity = (MainActivity) activity;
        }
        if (myActivity == null) {
            myActivity = MainActivity.getInstance();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The preferences file name and the key inside it are the same string resource; a missing
        // key yields 3.
        appsettings_prefs =myActivity.getSharedPreferences(getString(R.string.appsettings_pref), Context.MODE_PRIVATE);
        latestValue=appsettings_prefs.getLong(getString(R.string.appsettings_pref), 3);


        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        Activity parentActivity = getActivity();
        listView = (ObservableListView) rootView.findViewById(R.id.listView);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        progress_pane_layout = (RelativeLayout) rootView.findViewById(R.id.progress_pane_layout);

        // Only a host that implements the scroll callbacks gets the initial-position jump and the
        // scroll tracking.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll to the specified position after layout
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(initialPosition);

                    }
                });
            }


            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }


        mLayoutManager = new LinearLayoutManager(getActivity());

        // Picasso loads tagged with the activity pause during a fling and resume on idle or touch
        // scrolling, which keeps image decoding out of fast scrolls.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Picasso picasso = Picasso.with(myActivity);
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        picasso.resumeTag(myActivity);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        picasso.resumeTag(myActivity);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        picasso.pauseTag(myActivity);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        errorPane = rootView.findViewById(R.id.errorPane);

        errorText = (TextView) rootView.findViewById(R.id.errorText);

        retryButton = (Button) rootView.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(this);

        // Runs before any request, so a lastError kept from an earlier view shows the error pane
        // at once.
        syncUi();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag first makes sendRequest skip the large progress bar; the
                // SwipeRefreshLayout's own indicator shows progress.
                comesFromSwipe=true;
                sendRequest();
            }
        });

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);


        // A new header for each created view, added to the list only by setDataWithHeader.
        headerView = LayoutInflater.from(myActivity).inflate(R.layout.padding, null);

        // Fields outlive a recreated view. Only a fragment with neither data nor a recorded error
        // sends a request; a held model is bound to the freshly inflated header, and a recorded
        // error alone leaves the error pane that syncUi showed.
        if (websiteDetailModel == null && lastError == null) {
            sendRequest();
        } else if (websiteDetailModel != null) {

            setDataWithHeader(listView, headerView, websiteDetailModel);

        }
        return rootView;
    }

    private void sendRequest() {

        // Cleared so the resend check in onResume doesn't fire again for a request that has since
        // been sent.
        requestCancelled=false;
        // Besides showing progress, this flag is what onStop reads to tell whether a request is
        // under way; both callbacks switch it off.
        swipeLayout.setRefreshing(true);

        websiteModel = getArguments().getParcelable(ARG_WEBSITE_MODEL);
        // An empty colour code falls back to black. The "0xFF" prefix is stripped and the rest is
        // parsed as hex, e.g. "0xFF1E88E5" becomes 0x1E88E5, giving r=30, g=136, b=229 below.
        // Parsing as a long lets an eight-digit value through, and the masks keep only the low 24
        // bits.
        String color = websiteModel.getColorCode().equals("") ? "0xFF000000" : websiteModel.getColorCode();
        color = color.replace("0xFF", "");
        int colorint = (int) Long.parseLong(color, 16);
        int r = (colorint >> 16) & 0xFF;
        int g = (colorint >> 8) & 0xFF;
        int b = (colorint >> 0) & 0xFF;

        retryButton.setBackgroundColor(Color.rgb(r, g, b));

        if (!comesFromSwipe)
        {
            // A fresh large bar tinted with the site colour replaces whatever the pane held. It is
            // created only on non-swipe requests, and a fragment's first request always takes this
            // path.
            progressPane = new ProgressBar(getActivity(),null,android.R.attr.progressBarStyleLarge);
            progressPane.getIndeterminateDrawable().setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.MULTIPLY);
            progress_pane_layout.removeAllViews();
            progress_pane_layout.addView(progressPane);
        }


        tag = websiteModel.getTitle();

        Display display = myActivity.getWindowManager().getDefaultDisplay();
        // size.x is the display width in pixels, and it goes with the request.
        Point size = getDisplaySize(display);
        int dpWidth = size.x;


        // latestValue picks the last request argument: 1 gives 50, 2 gives 75, any other value
        // gives 100.
        if(latestValue==1) {

            send(new WebsitesDetailRequest(getMansetlerApplication().getGson(), this,
                    this, websiteModel.getId(), dpWidth,50));
        }
        else if (latestValue==2){
            send(new WebsitesDetailRequest(getMansetlerApplication().getGson(), this,
                    this, websiteModel.getId(), dpWidth,75));
        }
        else{
            send(new WebsitesDetailRequest(getMansetlerApplication().getGson(), this,
                    this, websiteModel.getId(), dpWidth,100));
        }



    }


    @Override
    public void onErrorResponse(VolleyError error) {
        //volley hata fırlatınca burası tetikleniyor.

        Log.d("WebsitesDetailRequest", "onErrorResponse");
        // getLocalizedMessage may return null, and the fallback keeps lastError non-null so the
        // error state is still recorded.
        lastError = error.getLocalizedMessage();

        if (lastError == null) {
            lastError = "Bir Hata Oluştu.";
        }
        errorPane.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);

        swipeLayout.setRefreshing(false);

        // Runs before setAdapter(null) because the ad adapter can be reached only through the
        // list.
        destroyNativeListAdapter();

        listView.setAdapter(null);

        if (progressPane != null && progressPane.isShown()) {
            progressPane.setVisibility(View.GONE);
        }

        syncUi();
    }

    @Override
    public void onResponse(WebsiteDetailModel response) {

        if (progressPane != null && progressPane.isShown()) {
            progressPane.setVisibility(View.GONE);
        }
            errorPane.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);

        swipeLayout.setRefreshing(false);

        Log.d("WebsitesDetailRequest", "onResponse");

            // The stored model survives view recreation and lets onCreateView rebind without a new
            // request.
            websiteDetailModel = response;

        setDataWithHeader(listView, headerView, websiteDetailModel);

        syncUi();

    }

    private void syncUi() {
        syncErrorPane();
    }

    private void syncProgressPane() {
        progressPane.setVisibility(websiteDetailModel == null ? View.VISIBLE : View.GONE);
        progressPane.setVisibility(View.GONE);
    }

    /**
     * Visibility follows lastError alone; the text set is always the same fixed message, whatever
     * the error was.
     */
    private void syncErrorPane() {
        if (lastError != null) {
            errorPane.setVisibility(View.VISIBLE);
            errorText.setText("Haberler yüklenemedi");
        } else {
            errorPane.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            // Cleared first so the syncUi below hides the pane before the new request starts.
            lastError = null;

                errorPane.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);

                progressPane.setVisibility(View.VISIBLE);


            syncUi();

            sendRequest();
        }

    }

    public MansetlerApplication getMansetlerApplication() {
        return (MansetlerApplication) myActivity.getApplicationContext();
    }

    /**
     * The tag must already hold the current title; sendRequest sets it before calling here.
     */
    protected <T> void send(Request<T> req) {
        req.setTag(tag);
        getMansetlerApplication().getRequestQueue().add(req);
    }

    protected void cancelPendingRequests() {
        getMansetlerApplication().getRequestQueue().cancelAll(tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelled Volley requests deliver no callbacks, so no response touches the views after
        // the fragment stops. The spinner shows while a request is under way.
        cancelPendingRequests();
        // cancelAll leaves the swipe indicator on, so isRefreshing still reports the cancelled
        // request at this point.
        requestCancelled=swipeLayout.isRefreshing();
    }

    public ImageLoader getImageLoader() {
        return getMansetlerApplication().getImageLoader();
    }


    /**
     * Each call builds a new FragmentAdapterWithAds over the model with its null images cleaned
     * out, coloured with websiteModel's colour code. It also points prefs at the file for the
     * response's website id.
     */
    protected void setDataWithHeader(ListView recyclerView, View headerView, WebsiteDetailModel websiteDetailModel) {

        prefs=myActivity.getSharedPreferences(
                String.valueOf(websiteDetailModel.getWebsiteId()), Context.MODE_PRIVATE);


        // The header is added only once, because each addHeaderView call would stack another copy.
        // It goes in before setAdapter, as older ListView versions require.
        if (listView.getHeaderViewsCount() == 0) {
            FragmentAdapterWithAds fragmentAdapterWithAds = new FragmentAdapterWithAds(myActivity, WebsiteUtil.cleanNullImages(websiteDetailModel), myActivity,websiteModel.getColorCode());
                            listView.addHeaderView(headerView);
            listView.setAdapter(fragmentAdapterWithAds);

        } else {
            FragmentAdapterWithAds fragmentAdapterWithAds = new FragmentAdapterWithAds(myActivity, WebsiteUtil.cleanNullImages(websiteDetailModel), myActivity,websiteModel.getColorCode());
            listView.setAdapter(fragmentAdapterWithAds);
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics dm=new DisplayMetrics();

        dm = myActivity.getResources().getDisplayMetrics();
        float dpWidth = dm.widthPixels / dm.density;

        // Runs only after some onPause has recorded a time; prefs non-null means data has been
        // bound at least once.
        if(prefs!=null && !firsttime){
            // A missing entry reads as 1 ms, which is always in the past, so it counts as long
            // ago.
            refreshDate=prefs.getLong(String.valueOf(websiteDetailModel.getWebsiteId()),1);
            nowDate = new Date();

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String todayStr = format.format(nowDate);

            if (refreshDate<nowDate.getTime())
            {

                // The difference is split into days, hours, minutes and seconds, each a remainder
                // of the larger unit; the reload is decided from the whole time away in minutes,
                // so 450000 ms (7 minutes) and 1 h 2 min both trigger a reload.
                long different = nowDate.getTime()-refreshDate;

                long secondsInMilli = 1000;
                long minutesInMilli = secondsInMilli * 60;
                long hoursInMilli = minutesInMilli * 60;
                long daysInMilli = hoursInMilli * 24;

                long elapsedDays = different / daysInMilli;
                different = different % daysInMilli;

                long elapsedHours = different / hoursInMilli;
                different = different % hoursInMilli;

                long elapsedMinutes = (nowDate.getTime() - refreshDate) / minutesInMilli;
                different = different % minutesInMilli;

                long elapsedSeconds = different / secondsInMilli;

                // Under five whole minutes nothing happens, e.g. 299999 ms gives 4; from 300000 ms
                // (5) the list is torn down and fetched again.
                if (0 <=elapsedMinutes && elapsedMinutes<5) {

                }
                else if (elapsedMinutes>=5)
                {
                    destroyNativeListAdapter();

                    listView.setAdapter(null);

                    // sendRequest clears requestCancelled, so the check below won't send the
                    // request a second time.
                    sendRequest();

                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putLong(String.valueOf(websiteDetailModel.getWebsiteId()),nowDate.getTime());

                    afterPauseFirstTime=true;
                }
            }

        }

        // A request that onStop cancelled and no reload above has replaced is sent again.
        if (requestCancelled) {
            sendRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(prefs!=null){
            // Enables the stale-data check for the next onResume.
            firsttime=false;
            nowDate = new Date();
            SharedPreferences.Editor editor=prefs.edit();
            // The key equals the file name, and commit writes it synchronously, so onResume reads
            // this pause time.
            editor.putLong(String.valueOf(websiteDetailModel.getWebsiteId()),nowDate.getTime());
            editor.commit();
        }
    }

    private void destroyNativeListAdapter() {

        // After addHeaderView, ListView.getAdapter returns a header wrapper that implements
        // WrapperListAdapter, so the ad adapter must be unwrapped before it can be destroyed.
        if (listView.getAdapter() instanceof FragmentAdapterWithAds) {
            ((FragmentAdapterWithAds) listView.getAdapter()).destroy();
        } else if (listView.getAdapter() instanceof WrapperListAdapter ) {
            ListAdapter wrappedAdapter = ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter();
            if (wrappedAdapter instanceof FragmentAdapterWithAds) {
                ((FragmentAdapterWithAds) wrappedAdapter).destroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while the list and its adapter can still be reached.
        destroyNativeListAdapter();
        if(prefs!=null){
            firsttime=false;
            nowDate = new Date();
            SharedPreferences.Editor editor=prefs.edit();
            editor.putLong(String.valueOf(websiteDetailModel.getWebsiteId()),nowDate.getTime());
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        // Display.getSize exists from HONEYCOMB_MR2; older versions use the separate width and
        // height getters. Both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }


    /**
     * Each component becomes lowercase hex padded to two digits, e.g. (30, 136, 229) gives
     * "#1e88e5"; values outside 0–255 give longer strings.
     */
    public static String colorDecToHex(int r, int g, int b) {
        String red = Integer.toHexString(r);
        String green = Integer.toHexString(g);
        String blue = Integer.toHexString(b);

        //ensuring two digits for RGB
        if( red.length()==1 )
            red="0"+red;
        if( green.length()==1 )
            green="0"+green;
        if( blue.length()==1 )
        blue="0"+blue;

        String hexCode = "#"+red+green+blue;
        return hexCode;
    }



}
