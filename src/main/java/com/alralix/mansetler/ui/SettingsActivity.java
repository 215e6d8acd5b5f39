/*
 * Screen where the user reorders website logos in a drag-and-drop grid and taps them to mark or
 * unmark them as preferred. Grid setup runs on a short delay and only when a network is connected.
 * When offline, the adapter stays null and nothing can be edited. Each tap writes the preferred
 * set through the inherited prefs at once, while onPause rewrites both stored lists in the grid's
 * current order. Analytics records a screen view in onCreate and closes the tracker in onStop.
 */
package com.alralix.mansetler.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.squareup.picasso.Picasso;
import com.alralix.mansetler.CacheImages.RecyclingImageView;
import com.alralix.mansetler.R;
import com.alralix.mansetler.adapter.SettingsAdapter;
import com.alralix.mansetler.base.BaseActivity;
import com.alralix.mansetler.base.MansetlerApplication;
import com.alralix.mansetler.dynamicgrid.DynamicGridView;
import com.alralix.mansetler.model.WebsiteModel;
import com.alralix.mansetler.model.WebsitesWrapperModel;
import com.alralix.mansetler.util.CheckableButton;
import com.alralix.mansetler.util.ConnectionHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so every instance shares it. Each onCreate overwrites it from the TRACKING_CODE
     * string resource before the tracker is fetched.
     */
    private static String TRACKING_CODE;

    private static final String TAG = SettingsActivity.class.getName();

    private SettingsAdapter adapter;
    private DynamicGridView gridView;

    private MansetlerApplication applicationContext;
    private View mToolbarView;

    // GoogleAnalytics globals
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    public SettingsActivity() {
        super("SettingsActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow's android.R.id.home click is routed to onBackPressed in
        // onOptionsItemSelected, so it leaves edit mode before it leaves the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = (DynamicGridView) findViewById(R.id.gridView);
        mToolbarView = findViewById(R.id.toolbar);
        TRACKING_CODE = getResources().getString(R.string.TRACKING_CODE);
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(TRACKING_CODE);
        mGaTracker.send(MapBuilder.createAppView()
                .set(Fields.SCREEN_NAME, "/ayarlar")
                .build());

        // Kept in a final local so the delayed runnable below can cancel it 4000 ms after it is
        // shown.
        final Toast toast = Toast.makeText(getBaseContext(), getString(R.string.settings_text), Toast.LENGTH_LONG);
        toast.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 4000);

        // Grid setup is deferred by 100 ms on the main thread. Without a connection it shows a
        // toast and returns before the adapter and listeners exist, so adapter stays null and
        // onPause saves nothing.
        new android.os.Handler().postDelayed(
                new Runnable() {

                    public void run() {

                        if (!ConnectionHelper.isConnected(getApplicationContext())) {
                            Toast.makeText(getBaseContext(), R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
                            return;
                        }

                        adapter = new SettingsAdapter(SettingsActivity.this, prefs, getResources().getInteger(R.integer.column_count));

                        gridView.setAdapter(adapter);
                        // Ending edit mode on drop makes every drag a single long-press, drag and
                        // release cycle.
                        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
                            @Override
                            public void onActionDrop() {
                                gridView.stopEditMode();
                            }
                        });

                        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {


                            @Override
                            public void onDragStarted(int position) {
                                Log.d(TAG, "drag started at position " + position);
                            }

                            @Override
                            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                            }
                        });

                        // Long press enters edit mode at the pressed cell. Returning true consumes
                        // the event, so the item click listener does not also toggle that cell.
                        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                gridView.startEditMode(position);
                                return true;
                            }
                        });

                        applicationContext = (MansetlerApplication) getApplicationContext();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // The logo's tag carries the cell's selection state. The adapter
                                // must give each logo a non-null tag, because toString is called
                                // on it.
                                final RecyclingImageView logo = (RecyclingImageView) view.findViewById(R.id.imageView);
                                final CheckableButton btnCheckBox = (CheckableButton) view.findViewById(R.id.checkBox);

                                WebsiteModel website = (WebsiteModel) parent.getItemAtPosition(position);

                                // When the tag is "y", the tap adds the site, loads the "_f" logo,
                                // checks the box and sets the tag to "s". Any other tag removes
                                // the site, loads the "_e" logo and sets "y". Only the preferred
                                // list is written here; the order is saved in onPause.
                                if (logo.getTag().toString().equals("y")) {

                                    // addPreferedWebsite skips a site whose id is already stored,
                                    // so it is never duplicated.
                                    prefs.addPreferedWebsite(website);

                                    SetActivePassiveImages(website.getLogoUrl(), logo, true);
                                    btnCheckBox.setChecked(true);
                                    logo.setTag("s");
                                } else {

                                    prefs.removePreferedWebsite(website);

                                    SetActivePassiveImages(website.getLogoUrl(), logo, false);
                                    btnCheckBox.setChecked(false);
                                    logo.setTag("y");
                                }
                            }
                        });
                    }
                }, 100);
    }

    @Override
    public void onBackPressed() {
        // A back press while editing only leaves edit mode. The next one returns RESULT_OK with an
        // empty intent and finishes.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            Intent mIntent = new Intent();
            setResult(Activity.RESULT_OK, mIntent);
            super.onBackPressed();
        }
    }

    /**
     * Saves order and selection whenever the screen leaves the foreground, including when a menu
     * item opens another activity. A grid that never got its adapter (offline, or paused before
     * the setup ran) has nothing to save, so the stored lists stay.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) updatePreferedWebsites();
    }

    /**
     * Rebuilds both stored lists from the grid's on-screen order. Every grid item goes into the
     * new all-sites list. A stored preferred entry is kept only if its id matches a grid item, and
     * it is appended when that item is reached, so the preferred list takes the grid order.
     * Example: grid B, A, C with preferred stored as A, B gives all = B, A, C and preferred = B,
     * A.
     */
    private void updatePreferedWebsites() {
        int itemCount = gridView.getCount();

        List<WebsiteModel> newAllWebsites = new ArrayList<WebsiteModel>();
        List<WebsiteModel> newPreferedWebsites = new ArrayList<WebsiteModel>();

        for (int i = 0; i < itemCount; i++) {

            WebsiteModel itemAtPosition = (WebsiteModel) gridView.getItemAtPosition(i);

            // tum sitelerin yeni sıralamasını yap
            newAllWebsites.add(itemAtPosition);

            int preferedWebsitesCount = prefs.getPreferedWebsites().getWebsites().size();

            // sitepnin tercih edilen olup olmadığını kontrol et
            // tercih edilen siteleri, tercih edilen değişkenine işle.
            for (int x = 0; x < preferedWebsitesCount; x++) {

                WebsiteModel websiteModel = prefs.getPreferedWebsites().getWebsites().get(x);

                if (itemAtPosition.getId() == websiteModel.getId()) {
                    newPreferedWebsites.add(websiteModel);
                }
            }
        }

        // Both lists are replaced whole; nothing is merged with the previously stored values.
        prefs.setPreferedWebsites(new WebsitesWrapperModel(newPreferedWebsites));
        prefs.setAllWebsites(new WebsitesWrapperModel(newAllWebsites));
    }

    /**
     * Removes every ".png" from the URL and appends "_f.png" when active or "_e.png" otherwise, so
     * "logo.png" becomes "logo_f.png". The current drawable is the placeholder, so the old logo
     * stays visible while loading. A failed load shows R.drawable.picture.
     */
    private void SetActivePassiveImages(String url, RecyclingImageView image, boolean active) {
        if (active) {
            Drawable myDrawable = image.getDrawable();
            Picasso.with(this)
                    .load(url.replace(".png", "") + "_f.png")
                    .error(R.drawable.picture)
                    .placeholder(myDrawable)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(this)
                    .into(image);
        } else {
            Drawable myDrawable = image.getDrawable();
            Picasso.with(this)
                    .load(url.replace(".png", "") + "_e.png")
                    .error(R.drawable.picture)
                    .placeholder(myDrawable)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(this)
                    .into(image);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the tracker by name; mGaTracker is obtained again only in onCreate.
        mGaInstance.closeTracker(mGaTracker.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        boolean handled = true;

        // The settings and info items start other activities, which runs onPause and so saves the
        // grid first. Other items go to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.action_settings:
                goToTheAppSettingsActivity();
                break;
            case R.id.action_info:
                goToTheAboutActivity();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void goToTheAppSettingsActivity() {
        Intent intent = new Intent(this, AppSettingsActivity.class);
        startActivity(intent);
    }

    private void goToTheAboutActivity() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
}
