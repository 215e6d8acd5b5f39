/*
 * Shows one newspaper image full screen with pinch zoom; the image path and title come from the
 * extras NewspaperActivity sets. The title is appended to the Google Analytics screen name, so a
 * missing title sends "/gazeteler/null". Picasso loads the image into a PhotoView and falls back
 * to a bundled drawable. Zooming out until the image's right edge lies within seven-ninths of the
 * screen width closes the activity.
 */
package com.alralix.mansetler.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.squareup.picasso.Picasso;
import com.alralix.mansetler.R;
import com.alralix.mansetler.adapter.NewspaperAdapter;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewspaperDetailActivity extends Activity {
	private WebView webView;

	String Title="";

	String FullImage="";


	private Tracker mGaTracker;

	private GoogleAnalytics mGaInstance;

	private static String TRACKING_CODE;

	NewspaperAdapter adapter;

	int width=0;

	int height=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaperdetail);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = getDisplaySize(display);
		// Pixel width of the display, used as the reference for the zoom-out threshold.
		width= size.x;
		height= size.y;

		FullImage = getIntent().getStringExtra("FullImage");
		Title = getIntent().getStringExtra("Title");



		//Analytics
		TRACKING_CODE = getResources().getString(R.string.TRACKING_CODE);

		// Get the GoogleAnalytics singleton.
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(TRACKING_CODE);

		//ScreenName
		String screenName = "/gazeteler" + "/" + Title;
		mGaTracker.send(MapBuilder.createAppView().set("&cd", screenName).build());


		PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);

		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Caps pinch zoom at six times the fitted size.
		photoView.setMaximumScale(6.0f);

		// Zooming out far enough closes the page
		photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
					@Override
					public void onMatrixChanged(final RectF rect) {
						// Multiplying before dividing keeps the integer threshold exact, e.g. 1080
						// px gives 7560 / 9 = 840. Any right edge in (0, 840] finishes the page.
						if (0 < rect.right && rect.right <= width*7/9) {
							finish();
						}
					}
				}
		);

		// An empty path is passed as null so Picasso shows the error image instead of throwing
		Picasso.with(NewspaperDetailActivity.this)
				.load(FullImage == null || FullImage.isEmpty() ? null : FullImage)
				.error(R.drawable.picture)
				.resizeDimen(R.dimen.list_detail_image_size2, R.dimen.list_detail_image_size2)
				.centerInside()
				.tag(NewspaperDetailActivity.this)
				.into(photoView);
	}

	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		// Display.getSize is missing on old platforms; the NoSuchMethodError falls back to the
		// separate width and height getters.
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}


}
