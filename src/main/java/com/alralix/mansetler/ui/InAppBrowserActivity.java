/*
 * Shows one news article in a WebView inside the app, with a toolbar tinted from a color code,
 * share and close buttons, and AATKit ad placements. onCreate reads the title, index, color code
 * and URL from the launching intent, reports a screen view, builds the WebView and starts loading.
 * The WebView client intercepts share links on the page and rebuilds them around the article URL.
 * onResume and onPause start and stop ad auto-reload and attach or detach the banner in matching
 * pairs, and the first onResume after creation shows a fullscreen ad once.
 */
package com.alralix.mansetler.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.intentsoftware.addapptr.AATKit;
import com.alralix.mansetler.R;
import com.alralix.mansetler.base.MansetlerApplication;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Arrays;
import java.util.List;

public class InAppBrowserActivity extends Activity {

	private WebView webView;
	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	String title="";
	String newsUrL="";
	int width = 0;
	int height = 0;
	/**
	 * Titles whose banner is hidden; the list is empty, so every title gets a banner.
	 */
	private static final List<String> PROVIDERS_WITH_DISABLED_BANNER = Arrays.asList();

	/**
	 * Hex string such as 0xFF336699, read from the intent and parsed by SetToolBarColor.
	 */
	private String colorCode;
	private Toolbar mHeaderView;
	private static String TRACKING_CODE;
	private SmoothProgressBar progressBar;
	private Handler handler;
	RelativeLayout lnrWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inappbrowser);

		TRACKING_CODE = this.getResources().getString(R.string.TRACKING_CODE);
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(TRACKING_CODE);
		
		progressBar = (SmoothProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);

		mHeaderView = (Toolbar) findViewById(R.id.toolbar);
		ImageView close = (ImageView) findViewById(R.id.close);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				onBackPressed();
				
			}
		});
		
		ImageView share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				shareNews();
				
			}
		});
		
		// Set here and cleared on the first onResume, so the interstitial shows once per created
		// activity, not on every return.
		shouldDisplayInterstitial = true;
		title = getIntent().getStringExtra("title");
		String index = getIntent().getStringExtra("index");
		colorCode = (String) getIntent().getSerializableExtra("colorCode");
		newsUrL = getIntent().getStringExtra("url");
		
		// The screen name joins title and index; for example, title Foo and index 3 send /Foo/3.
		mGaTracker.send(MapBuilder.createAppView().set("&cd", "/" + title + "/" + index).build()); 

		Display mDisplay = getWindowManager().getDefaultDisplay();
		Point size = getDisplaySize(mDisplay);
		width = size.x;
		height = size.y;

		// An empty color code falls back to opaque black, which SetToolBarColor parses as 000000.
		if (colorCode.equals(""))
			colorCode = "0xFF000000";

		SetToolBarColor();
		
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);

		// Built in code and added to lnrWebView so that it fills it.
		webView = new WebView(this.getBaseContext());
		RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(mParam);
		lnrWebView = (RelativeLayout) findViewById(R.id.lnrWebView);
		lnrWebView.addView(webView);
		

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>");
		
		// KitKat and later render the WebView with a hardware layer, and Honeycomb up to KitKat
		// with a software layer. Earlier versions keep the default, since setLayerType does not
		// exist there.
		final int sdk = android.os.Build.VERSION.SDK_INT;
		if(sdk >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		}

		webView.setWebViewClient(new WebViewClient() {

			// Share links are redirected to the matching installed app with the article URL
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the share link; false lets every
				// other URL load normally.
				boolean ret = false; 
				if (url != null && url.startsWith("whatsapp://")) {

				    // The page's own share parameters are dropped and the article URL is
				    // percent-encoded, so a/b?c=1 becomes a%2Fb%3Fc%3D1.
				    String myUrl = "whatsapp://send?text="+ Uri.encode(newsUrL);
					// The share link opens in the matching app only if its package is installed;
					// otherwise a long toast is shown and the link is still consumed.
					boolean installed =appInstalledOrNot("com.whatsapp");
				    
				    if (installed) {
				    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
				    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	view.getContext().startActivity(myIntent);
				    } else {
				    	Toast.makeText(view.getContext(), "Cihazınızda Whatsapp kurulu değil", Toast.LENGTH_LONG).show();
				    }
				    
				    ret = true;
				} if (url != null && url.startsWith("https://www.facebook.com/sharer/sharer.php?u=")) {

				    String myUrl = "https://www.facebook.com/sharer/sharer.php?u="+ Uri.encode(newsUrL);
				    boolean installed =appInstalledOrNot("com.facebook.katana");
				    
				    if (installed) {
				    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
				    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	view.getContext().startActivity(myIntent);
				    } else {
				    	Toast.makeText(view.getContext(), "Cihazınızda Facebook kurulu değil", Toast.LENGTH_LONG).show();
				    }
				    
				    ret = true;
				} else if (url != null && url.startsWith("http://twitter.com/intent/tweet?text=")) {

				    String myUrl = "http://twitter.com/intent/tweet?text="+ Uri.encode(newsUrL);
				    boolean installed =appInstalledOrNot("com.twitter.android");
				    
				    if (installed) {
					    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
					    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    view.getContext().startActivity(myIntent);
				    } else {
					    Toast.makeText(view.getContext(), "Cihazınızda Twitter kurulu değil", Toast.LENGTH_LONG).show();
				    }
				    
				    ret = true;
				} else if (url != null && url.startsWith("https://plus.google.com/share?url=")) {

				    String myUrl = "https://plus.google.com/share?url="+ Uri.encode(newsUrL);
				    boolean installed =appInstalledOrNot("com.google.android.apps.plus");
				    
				    if (installed) {
					    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
					    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    view.getContext().startActivity(myIntent); 
				    }  else {
					    Toast.makeText(view.getContext(), "Cihazınızda Google Plus kurulu değil", Toast.LENGTH_LONG).show();
				    }
				    
				    ret = true;
				}
				return ret;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {

				// Hides the progress bar made visible in onCreate once the page has loaded.
				progressBar.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
			}
		});
		
		webView.loadUrl(newsUrL);

	}

	/**
	 * Uses Display.getSize from Honeycomb MR2 on, and the older width and height getters before
	 * that.
	 */
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Checks by package name: a lookup that throws NameNotFoundException means the app is not
	 * installed.
	 */
	private boolean appInstalledOrNot(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    
	    return app_installed;
	}
	
	/**
	 * Offers the article URL as plain text to any app that accepts a send intent, through a
	 * chooser titled with the share string.
	 */
	public void shareNews() {
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, newsUrL);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Finishes explicitly and plays the reverse slide animation instead of the default
		// transition.
		this.finish();
		this.overridePendingTransition(R.anim.return_sliding_up, R.anim.return_sliding_down); 
	}
	
	private void SetToolBarColor() {
		// Strips 0xFF and parses the rest as hex: 0xFF336699 becomes 0x336699, giving r 51, g 102
		// and b 153. The same opaque color tints both the toolbar and the progress bar.
		int rgb = (int) Long.parseLong(colorCode.replace("0xFF", ""), 16);
	    int r = (rgb >> 16) & 0xFF;
	    int g = (rgb >> 8) & 0xFF;
	    int b = (rgb >> 0) & 0xFF;
		mHeaderView.setBackgroundColor(Color.rgb(r, g, b));
		progressBar.setSmoothProgressDrawableColor(Color.rgb(r, g, b));
	}

	private boolean shouldDisplayInterstitial;

	/**
	 * Shows the fullscreen placement whose id the application holds; it is called once from
	 * onResume.
	 */
	public void displayInterstitial() {
		int id = ((MansetlerApplication) getApplication()).getFullscreenPlacementId();
    	AATKit.showPlacement(id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed a second later through its own message queue, and any exception
		// from that call is ignored.
		webView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					webView.destroy();
				} catch (Exception e) {
					
				}
			}
		}, 1000);

		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the tracker obtained in onCreate.
		mGaInstance.closeTracker(mGaTracker.getName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// AATKit is told of the resume before any placement is started.
		AATKit.onActivityResume(this);
		
		int id = ((MansetlerApplication) getApplication()).getFullscreenPlacementId();
		AATKit.startPlacementAutoReload(id);
		
		if (!PROVIDERS_WITH_DISABLED_BANNER.contains(title)) {
			int bannerId = ((MansetlerApplication) getApplication()).getBannerPlacementId();
			AATKit.startPlacementAutoReload(bannerId);
			// The banner view is attached to bannerFrame here and detached in onPause, so each
			// resume adds it to a frame it is not already in.
			addPlacementView(bannerId);
		}
		else {
			findViewById(R.id.bannerFrame).setVisibility(View.GONE);
		}
		
		if (shouldDisplayInterstitial) {
			shouldDisplayInterstitial = false;
			displayInterstitial();
		}

	}
	
	@Override
	protected void onPause() {
		int id = ((MansetlerApplication) getApplication()).getFullscreenPlacementId();
		AATKit.stopPlacementAutoReload(id);
		
		if (!PROVIDERS_WITH_DISABLED_BANNER.contains(title)) {
			int bannerId = ((MansetlerApplication) getApplication()).getBannerPlacementId();
			AATKit.stopPlacementAutoReload(bannerId);
			// Detaching is needed because a view can have only one parent; adding it again on the
			// next resume would otherwise fail.
			removePlacementView(bannerId);
		}
		
		// AATKit's pause comes after all placements are stopped, mirroring the order in onResume.
		AATKit.onActivityPause(this);
		super.onPause();
	}

	private void addPlacementView(int placementId) {
		FrameLayout bannerFrame = (FrameLayout) findViewById(R.id.bannerFrame);
		View placementView = AATKit.getPlacementView(placementId);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bannerFrame.addView(placementView, params);
	}

	/**
	 * Removes the placement view from whatever parent holds it; nothing happens if it is already
	 * detached.
	 */
	private void removePlacementView(int placementId) {
		View placementView = AATKit.getPlacementView(placementId);
		if (placementView.getParent() != null) {
			ViewGroup parent = (ViewGroup)placementView.getParent();
			parent.removeView(placementView);
		}
	}

}
