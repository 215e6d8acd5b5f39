/*
 * Runs the main news screen: it fetches the website list over Volley, keeps the full and preferred
 * lists in prefs, and shows one ViewPager page per preferred site under a SlidingTabLayout.
 * onCreate builds the tabs from the saved prefs, onStart sends the request when there is no stored
 * error, and onResponse merges the result into prefs and rebuilds the tabs when needed. The header
 * bar is tinted from each site's hex colour code and slides in or out with list scrolling. The
 * hidden state is pushed to the pages that are not visible so they stay in step. Static fields
 * share the header view, pager and site list with the static colour method and with other classes.
 */
package com.alralix.mansetler.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.intentsoftware.addapptr.AATKit;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.alralix.mansetler.R;
import com.alralix.mansetler.adapter.SectionsPagerAdapter;
import com.alralix.mansetler.base.BaseActivity;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.manager.NewsManager;
import com.alralix.mansetler.model.ColorScheme;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.service.WebsitesWrapperModelRequest;
import com.alralix.mansetler.util.AlphaForegroundColorSpan;
import com.alralix.mansetler.util.ConnectionHelper;
import com.alralix.mansetler.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own retry-button listener, Volley result listener and scroll callback for the pages'
 * ObservableListViews, so all of these route back into this activity's shared state.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener
        , Response.ErrorListener
        , Response.Listener<WebsitesWrapperModel>
        , ObservableScrollViewCallbacks {

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;
    private static String TRACKING_CODE;
    /**
     * Request code passed to startActivityForResult for the settings screen; onActivityResult
     * reacts only to this code with RESULT_OK.
     */
    public static int SETTINGS_REQUEST_CODE = 1234;

    /**
     * Static so the static SetToolBarColor and outside code can reach the current pager; it is
     * reassigned on every initTabs call.
     */
    public static ViewPager mViewPager;
    private SectionsPagerAdapter mPagerAdapter;

    private View progressPane;
    private View errorPane;
    private TextView errorText;
    private Button retryButton;
    private ArrayList<ColorScheme> colorList;

    private boolean firstLoad = true;
    /**
     * Static because SetToolBarColor is static and tints mHeaderView directly; both are only set
     * in onCreate.
     */
    public static View mToolbarView;
    public static View mHeaderView;

    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private SpannableString mSpannableString;

    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;

    //fields related to the sliding tab layout
    public static SlidingTabLayout slidingTabLayout;

    private int lastIndex = 0;
    private boolean mScrolled;
    private int mSlop;
    private int mBaseTranslationY;
    private int mFlexibleSpaceHeight;
    private View mOverlayView;
    private TextView mTitleView;
    private View mImageView;
    private View toolbar;
    private FrameLayout frmLayout;
    private int mTabHeight;
    private int dragStartPosition;
    private int dragEndPosition;
    /**
     * Holds the last request error message; null means no error. It survives recreation via
     * onSaveInstanceState and suppresses the automatic request in onStart.
     */
    private String lastError;
    public static int item = 0;
    public static int f = 0;
    private boolean isScroll = false;
    private int temp_offset = 0;
    private boolean isOnce = true;
    private int prev_index = 0;
    /**
     * Set on each page selection: true when the new position is lower than the previous one, so it
     * records the direction of the last page change.
     */
    public static boolean geri = false;
    private boolean isZero = true;
    /**
     * Mirrors the last showToolbar/hideToolbar call, unlike toolbarIsHidden(), which reads the
     * header's actual translation.
     */
    public static boolean toolbarIsHidden = false;
    MainActivity activityInstance;

    private SharedPreferences prefPopup;
    /**
     * Read from prefs in onCreate and drives the one-time delayed popup sequence.
     */
    int popup_count = 0;
    private int temp_page = 0;
    /**
     * Guards the extra analytics view for the first site; see the page-selected handler.
     */
    int sayi = 0;

    public MainActivity() {
        super("MainActivity");
    }

    /**
     * Returns a new object on each call, not the running activity, so it shares none of the
     * instance state set up in onCreate.
     */
    public static MainActivity getInstance() {
        return new MainActivity();
    }

    FrameLayout mainLayout;
    NewsManager manage;
    /**
     * The same map is handed to NewsManager, so views stored by either side are visible to both.
     */
    HashMap<Integer, View> convertViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activityInstance = this;

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);

        convertViews = new HashMap<>();
        manage = NewsManager.getInstance();

        // Must run before any page builds its list so NewsManager already holds this map.
        manage.setConvertViews(convertViews);


        prefPopup = getSharedPreferences(getString(R.string.popup_share), Context.MODE_PRIVATE);
        // Counter steps 0 to 1 on the first launch and 1 to 2 on the second; once it is 2 neither
        // branch runs, so the popup opens exactly once.
        popup_count = prefPopup.getInt(getString(R.string.popup_share), 0);

        if (popup_count ==1) {
            SharedPreferences.Editor editor_ppup = prefPopup.edit();
            editor_ppup.putInt(getString(R.string.popup_share), 2);
            editor_ppup.commit();


            // The popup starts 3000 ms after onCreate on the launch where the stored count was 1;
            // the count is committed first, so a quick restart does not show it again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intentPopup = new Intent(MainActivity.this, PopupActivity.class);
                    startActivity(intentPopup);
                }
            }, 3000);

        } else if(popup_count == 0) {
            SharedPreferences.Editor editor = prefPopup.edit();
            editor.putInt(getString(R.string.popup_share), 1);
            editor.commit();

        }


        TRACKING_CODE = getResources().getString(R.string.TRACKING_CODE);
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(TRACKING_CODE);

        colorList = new ArrayList<ColorScheme>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Restoring lastError here, before syncUi, lets a recreated activity show the error pane
        // again instead of silently refetching.
        if (savedInstanceState != null) {
            lastError = savedInstanceState.getString("lastError");
        }

        progressPane = findViewById(R.id.progressPane);
        errorPane = findViewById(R.id.errorPane);
        errorText = (TextView) findViewById(R.id.errorText);
        retryButton = (Button) findViewById(R.id.retryButton);
        retryButton.setOnClickListener(this);

        mToolbarView = findViewById(R.id.toolbar);
        mHeaderView = findViewById(R.id.header);
        // Elevation goes on the header container, not on the toolbar alone, because the header is
        // the view that slides.
        ViewCompat.setElevation(findViewById(R.id.header), getResources().getDimension(R.dimen.toolbar_elevation));

        syncUi();
        initTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the preferred list held before the settings screen with the one now in prefs.
        // Sites are matched by id in order, so a reorder also counts as a change. If either list
        // is null, nothing is rebuilt.
        if (requestCode == SETTINGS_REQUEST_CODE && resultCode == RESULT_OK) {
            //do not do nothing if the user has not changed the prefered websites
            boolean isChanged = false;
            WebsitesWrapperModel prefsWebsiteUpdated = prefs.getPreferedWebsites();
            if (preferedWebsites != null
                    && preferedWebsites.getWebsites() != null
                    && prefsWebsiteUpdated != null
                    && prefsWebsiteUpdated.getWebsites() != null) {
                if (preferedWebsites.getWebsites().size() == prefsWebsiteUpdated.getWebsites().size()) {
                    for (int i = 0; i < preferedWebsites.getWebsites().size(); i++) {
                        if (preferedWebsites.getWebsites().get(i).getId() != prefsWebsiteUpdated.getWebsites().get(i).getId()) {
                            isChanged = true;
                            break;
                        }
                    }
                } else {
                    isChanged = true;
                }
            }
            if (isChanged) {
                // Rebuilding replaces the adapter and lands on page 0, so the header colour is
                // reset to the first site's colour.
                initTabs();
                SetToolBarColor(0);
            }
        }
    }

    /**
     * Static copy of the preferred sites used by the static colour method; it is refreshed from
     * prefs at the start of every initTabs.
     */
    static WebsitesWrapperModel preferedWebsites;

    private void initTabs() {
        // Reads prefs again, so calling initTabs after prefs change is how new site choices reach
        // the pager.
        preferedWebsites = prefs.getPreferedWebsites();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Old page views are removed and a fresh adapter is created, so no fragment from the
        // previous site list is reused.
        mViewPager.removeAllViews();
        mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), preferedWebsites);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.invalidate();
        mViewPager.getAdapter().notifyDataSetChanged();
        // Spacing between pages
        float dp = 6;
        // Example: 6 dp on a 2.0-density screen gives 12 px of margin between pages.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        mViewPager.setPageMargin((int) px);

        // Bind the tabs to the ViewPager
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        slidingTabLayout.setDistributeEvenly(true);
        // Assign the ViewPager to the SlidingTabLayout, so that they can cooperate each other
        slidingTabLayout.setViewPager(mViewPager);

        //implement here the onPageSelectedFunctionality rather than using the ViewPagerListener

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change the current hidden/shown state is first pushed to the other
                // pages, then the header takes the new site's colour. selectedIndex is stored so a
                // rotation can reapply it.
                propagateToolbarState(toolbarIsShown());
                SetToolBarColor(position);
                selectedIndex = position;

                View paddingview = LayoutInflater.from(MainActivity.this).inflate(R.layout.padding, null);

                Fragment fragment = getCurrentFragment();

                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        showToolbar();
                        ObservableListView listView = (ObservableListView) view.findViewById(R.id.listView);
                        // Compares with the last selected position to record whether the user
                        // moved back (lower index) or forward.
                        if (prev_index > position) {
                            geri = true;
                        } else {
                            geri = false;
                        }
                        prev_index = position;

                        if (preferedWebsites == null) {
                            prefWebsites = prefs.getAllWebsites();
                        } else {
                            prefWebsites = preferedWebsites;
                        }

                        // Sends one extra app-view hit for the first site's title while sayi is 0,
                        // then latches. Selecting position 1 clears the latch, so the next
                        // selection sends it again. Example: select 2 (extra hit, sayi=1), select
                        // 1 (sayi reset to 0), select 0 (extra hit again).
                        if (sayi == 0 && preferedWebsites.getWebsites().size() != 0) {
                            mGaTracker.send(MapBuilder
                                    .createAppView()
                                    .set("&cd", "/" + preferedWebsites.getWebsites().get(0).getTitle())
                                    .build());
                            sayi = 1;
                        } if (position == 1) {
                            sayi = 0;
                        }

                        // Each selection records a screen view named "/" plus the site title at
                        // that position; this requires preferedWebsites to be non-null and to hold
                        // that index.
                        mGaTracker.send(MapBuilder
                                .createAppView()
                                .set("&cd", "/" + preferedWebsites.getWebsites().get(position).getTitle())
                                .build());

                        Log.d("LOGGGG","LOGGGG");

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies the header's current state to the new pages right after the pager is rebuilt.
        propagateToolbarState(toolbarIsShown());
    }

    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setPivotXToTitle() {
        Configuration config = getResources().getConfiguration();
        // In right-to-left layouts the title scales from the right edge (content width); otherwise
        // it scales from x = 0.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ViewHelper.setPivotX(mTitleView, findViewById(android.R.id.content).getWidth());
        } else {
            ViewHelper.setPivotX(mTitleView, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastError", lastError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only fetches when no error is pending; after an error the user must press retry, which
        // clears lastError first.
        if (lastError == null) {
            if (ConnectionHelper.isConnected(getApplicationContext())) {
                sendRequest();
            } else {
                // Offline the saved site list is still used to tint the header for page 0 before
                // the toast is shown.
                SetToolBarColor(0);
                Toast.makeText(getBaseContext(), R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
            }

        }
    }

    private void sendRequest() {
        // The activity is passed as both success and error listener, so the result arrives in
        // onResponse or onErrorResponse.
        send(new WebsitesWrapperModelRequest(getMansetlerApplication().getGson(), this, this));
    }

    private void syncUi() {
        syncErrorPane();
    }

    private void syncProgressPane() {
        // The progress pane is visible only while no preferred sites are saved yet.
        progressPane.setVisibility(prefs.getPreferedWebsites() == null ? View.VISIBLE : View.GONE);
    }

    private void syncErrorPane() {
                // A non-null lastError shows the pane with a fixed message instead of the error
                // text itself.
                if (lastError != null) {
                    errorPane.setVisibility(View.VISIBLE);
                    errorText.setText("Haberler yüklenemedi");
                    errorText.setTextColor(getResources().getColor(R.color.white));
                    retryButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    errorPane.setVisibility(View.GONE);
                }
            }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the two handled menu items report the click as consumed; any other
        // item defers to the superclass result.
        boolean superResult = true;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            goToTheSettingsActivity();
        } else if (id == R.id.action_newspapers) {
            goToTheNewspaperActivity();
        } else {
            superResult = super.onOptionsItemSelected(item);
        }

        return superResult;
    }

    private void goToTheSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Started for a result so that onActivityResult can rebuild the tabs if the preferred
        // sites were changed.
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    private void goToTheNewspaperActivity() {
        Intent intent = new Intent(this, NewspaperActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            // Clearing the error before syncUi hides the error pane, and a new request is sent.
            lastError = null;
            syncUi();
            SetToolBarColor(0);
            sendRequest();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        lastError = error.getLocalizedMessage();
        // getLocalizedMessage can be null, so a fixed fallback string keeps lastError non-null and
        // the error pane visible.
        lastError = null == lastError ? "Bir Hata Oluştu." : lastError;
        syncUi();
    }

    @Override
    public void onResponse(WebsitesWrapperModel response) {
        // The first response seeds both saved lists; tabs are rebuilt only when the preferred list
        // was empty.
        if (prefs.getAllWebsites() == null) {
            prefs.setAllWebsites(response);
        }
        if (prefs.getPreferedWebsites() == null) {
            prefs.setPreferedWebsites(response);
            initTabs();
        }
        // Compares only counts: if the server list differs in length from the saved full list, the
        // saved lists are merged and the tabs rebuilt. Same-length lists with different sites are
        // left as they are.
        if (prefs.getAllWebsites() != null && prefs.getAllWebsites().getWebsites().size() != response.getWebsites().size()) {
            addNewWebsiteToAllAndPreferedWebsites(response);
            initTabs();
        }

        SetColorScheme();

        syncUi();

        // The header is tinted for page 0 only on the first response this activity receives.
        if (firstLoad) {
            SetToolBarColor(0);
            firstLoad = false;
        }
    }

    /**
     * Merges the server's site list into the saved full and preferred lists, then writes both back
     * to prefs as new wrappers.
     */
    private void addNewWebsiteToAllAndPreferedWebsites(WebsitesWrapperModel response) {
        List<WebsiteModel> prefAllWebsites = prefs.getAllWebsites().getWebsites();
        List<WebsiteModel> prefPreferedWebsites = prefs.getPreferedWebsites().getWebsites();
        List<WebsiteModel> currentAllWebsites = prefAllWebsites;
        // Whenever the sizes differ, both working lists are pointed at the response's own list.
        // Called from onResponse (which requires a size difference), both saved lists therefore
        // end up as the server list.
        if (response.getWebsites().size() < prefAllWebsites.size()) {
            prefAllWebsites = response.getWebsites();
            prefPreferedWebsites = response.getWebsites();
            currentAllWebsites = prefAllWebsites;
        }
        if (response.getWebsites().size() > prefAllWebsites.size()) {
            prefAllWebsites = response.getWebsites();
            prefPreferedWebsites = response.getWebsites();
            currentAllWebsites = prefAllWebsites;
        }
        for (WebsiteModel newsiteModel : response.getWebsites()) {
            // now compare newsiteModel with all current saved websites
            boolean toBeAdd = true;
            // toBeAdd turns false on the first id match and stays false for the rest of the inner
            // loop. Entries are only added when they are not already contained.
            for (WebsiteModel websiteModel : prefAllWebsites) {
                if (newsiteModel.getId() == websiteModel.getId()) {
                    toBeAdd = false;
                }
                if (toBeAdd) {
                    if (!currentAllWebsites.contains(newsiteModel)) {
                        currentAllWebsites.add(newsiteModel);
                    }
                    if (!prefPreferedWebsites.contains(newsiteModel)) {
                        prefPreferedWebsites.add(newsiteModel);
                    }
                }
            }
        }
        // An empty merged list falls back to the response list so prefs never store an empty full
        // list from here.
        if (currentAllWebsites.size() == 0) {
            currentAllWebsites = response.getWebsites();
        }

        prefs.setAllWebsites(new WebsitesWrapperModel(currentAllWebsites));
        prefs.setPreferedWebsites(new WebsitesWrapperModel(prefPreferedWebsites));
    }

    public int getToolBarHeight() {
        return mHeaderView.getHeight();
    }

    int selectedIndex = 0;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        if (dragging) {
            // While dragging, the header moves with the finger but is clamped between fully hidden
            // (-toolbarHeight) and fully shown (0).
            int toolbarHeight = mToolbarView.getHeight();
            float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
            if (firstScroll) {
                // The drag origin is recorded only if the header is not already fully hidden, so a
                // hidden header stays hidden until the list scrolls back past that origin.
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            // Example: toolbar height 56, base 0. scrollY 30 gives translation -30; scrollY 80
            // gives -80, clamped to -56.
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            // Any running show/hide animation is cancelled so it does not fight the finger-driven
            // position.
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
            SetColorScheme();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDownMotionEvent() {

    }


    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Resetting the base makes the next drag measure from its own first scroll event.
        mBaseTranslationY = 0;

        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }

        // ObservableXxxViews have same API
        // but currently they don't have any common interfaces.
        int toolbarHeight = mToolbarView.getHeight();
        ObservableListView listView = (ObservableListView) view.findViewById(R.id.listView);
        if (listView == null) {
            return;
        }
        int scrollY = listView.getCurrentScrollY();
        // Scrolling down always brings the toolbar back. Scrolling up hides it only once the list
        // has scrolled at least a toolbar height, so a short list never loses its header.
        if (scrollState == ScrollState.DOWN) {
                showToolbar();

        } else if (scrollState == ScrollState.UP) {
            if (toolbarHeight <= scrollY) {
                hideToolbar();
            } else {
                showToolbar();
                myScrollY = scrollY;
            }
        } else {
            // Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
            if (!toolbarIsShown() && !toolbarIsHidden()) {
                // Toolbar is moving but doesn't know which to move:
                // you can change this to hideToolbar()
                showToolbar();
            } else {
                propagateToolbarState(toolbarIsShown());
            }
        }
    }

    private Fragment getCurrentFragment() {
        // Relies on the adapter tracking created fragments; it returns null for pages not yet
        // built, which callers check.
        return mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
    }

    /**
     * Keeps every page's list aligned with the header, so swiping to another page does not reveal
     * a gap or cover content.
     */
    private void propagateToolbarState(boolean isShown) {
        int toolbarHeight = mToolbarView.getHeight();

        // Set scrollY for the fragments that are not created yet
        mPagerAdapter.setScrollY(isShown ? 0 : toolbarHeight);

        // Set scrollY for the active fragments
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // The visible page is skipped because its own scroll position is what drove the
            // change.
            if (i == mViewPager.getCurrentItem()) {
                // Skip current item
                continue;
            }

            Fragment f = mPagerAdapter.getItemAt(i);
            if (f != null) {
                // ObservableXxxViews have same API
                // but currently they don't have any common interfaces.
                ObservableListView listView = (ObservableListView) f.getView().findViewById(R.id.listView);

                // Shown: lists scrolled at all are reset to row 0. Hidden: lists scrolled less
                // than a toolbar height jump to row 1 so the padding row at the top is scrolled
                // away.
                if (isShown) {
                    // Scroll up
                    if (0 < listView.getCurrentScrollY()) {
                        listView.setSelection(0);
                    }
                } else {
                    // Scroll down (to hide padding)
                    if (listView.getCurrentScrollY() < toolbarHeight) {
                        listView.setSelection(1);
                    }
                }
            }
        }
    }

    public static int myScrollY = 0;
    /**
     * Exact float comparison: only a header at translation 0 counts as shown, and mid-animation
     * values are neither shown nor hidden.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    public static float myHeaderTranslationY = 0;
    private void showToolbar() {
        toolbarIsHidden = false;

        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        // Records the header translation from before the animation in a static field for use
        // outside this class.
        myHeaderTranslationY = headerTranslationY;
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            // Animates back to 0 over 200 ms only if not already there, then syncs the other pages
            // to the shown state.
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
        }
        propagateToolbarState(true);
    }

    private void hideToolbar() {
        toolbarIsHidden = true;

        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        myHeaderTranslationY = headerTranslationY;

        // Slides the header up by exactly the toolbar height over 200 ms, leaving any tab strip in
        // the header in view.
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200).start();
        }
        propagateToolbarState(false);
    }

    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        // Reads the theme's actionBarSize attribute; getDimensionPixelSize returns -1 if the theme
        // does not define it.
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    public static WebsitesWrapperModel prefWebsites = null;


    private void SetColorScheme()
    {

        WebsitesWrapperModel newPreferedWebsites;
        // Falls back to the full saved list when no preferred list is loaded yet.
        if(preferedWebsites == null)
        {
            newPreferedWebsites = prefs.getAllWebsites();
        }
        else
        {
            newPreferedWebsites = preferedWebsites;
        }


        // Appends one ColorScheme per site on every call; nothing here clears colorList.
        for(int x=0; x<newPreferedWebsites.getWebsites().size(); x++)
        {
            ColorScheme c = new ColorScheme();
            c.setNewspaper(newPreferedWebsites.getWebsites().get(x).getTitle());
            String colorCode = "";
            if (newPreferedWebsites.getWebsites().get(x).getColorCode().equals("")) {
                // An empty code falls back to a string that parses to 0 after the prefix is
                // removed, which gives black.
                colorCode = "0xFF0000000";
            } else {
                colorCode = newPreferedWebsites.getWebsites().get(x).getColorCode();
            }
            // The literal "0xFF" prefix is stripped and the rest is parsed as hex, then split into
            // 8-bit channels. Example: "0xFF1E88E5" leaves "1E88E5", giving r=30, g=136, b=229.
            int color = (int) Long.parseLong(colorCode.replace("0xFF", ""), 16);
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color >> 0) & 0xFF;

            c.setColorR(r);
            c.setColorG(g);
            c.setColorB(b);


            colorList.add(c);
        }
    }

    /**
     * Static so it can be called without an instance; it reads the static site lists and the
     * static header view. Index i must be a valid position in the chosen list.
     */
    public static void SetToolBarColor(int i)
    {
        if(preferedWebsites == null)
        {
            prefWebsites = prefs.getAllWebsites();
        }
        else
        {
            prefWebsites = preferedWebsites;
        }

        int r = 0;
        int g = 0;
        int b = 0;

        // With no saved sites at all the header colour is left unchanged; an empty list paints it
        // black.
        if(prefWebsites != null)
        {
            if(prefWebsites.getWebsites().size() > 0)
            {
                String colorCode = "";
                if (prefWebsites.getWebsites().get(i).getColorCode().equals("")) {
                    colorCode = "0xFF000000";
                } else {
                    colorCode = prefWebsites.getWebsites().get(i).getColorCode();
                }
                int color = (int) Long.parseLong(colorCode.replace("0xFF", ""), 16);
                r = (color >> 16) & 0xFF;
                g = (color >> 8) & 0xFF;
                b = (color >> 0) & 0xFF;
                // Color.rgb adds full alpha, so the header is always opaque whatever the code's
                // alpha part was.
                mHeaderView.setBackgroundColor(Color.rgb(r, g, b));
            }
            else
            {
                int color = (int) Long.parseLong("0xFF000000".replace("0xFF", ""), 16);
                r = (color >> 16) & 0xFF;
                g = (color >> 8) & 0xFF;
                b = (color >> 0) & 0xFF;
                mHeaderView.setBackgroundColor(Color.rgb(r, g, b));
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A rotation to landscape reapplies the colour of the last selected page.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            SetToolBarColor(selectedIndex);
            Log.e("On Config Change", "LANDSCAPE");

        } else {

            Log.e("On Config Change", "PORTRAIT");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad SDK is told about the resume first, then automatic reloading of the full-screen
        // placement starts. onPause undoes this in reverse order.
        AATKit.onActivityResume(this);
        int fullscreenPlacementId = ((MansetlerApplication)getApplication()).getFullscreenPlacementId();
        AATKit.startPlacementAutoReload(fullscreenPlacementId);
    }

    @Override protected void onPause() {
        int fullscreenPlacementId = ((MansetlerApplication)getApplication()).getFullscreenPlacementId();
        // Auto reload is stopped before the SDK is told about the pause, and both happen before
        // super.onPause.
        AATKit.stopPlacementAutoReload(fullscreenPlacementId);
        AATKit.onActivityPause(this);
        super.onPause();
    }

}
