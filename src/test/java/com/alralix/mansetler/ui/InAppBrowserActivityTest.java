/*
 * Starts InAppBrowserActivity with an article URL, a title, index "1" and an empty colour code.
 * The tests then call the WebViewClient that the activity gave its WebView directly. Each of the
 * four share prefixes must be intercepted, so shouldOverrideUrlLoading returns true. With the
 * target package installed, an ACTION_VIEW intent starts from the application context carrying the
 * prefix plus the encoded article URL. Without the package, a toast names the app and nothing
 * starts. Any other link returns false, so the WebView loads it itself.
 */
package com.alralix.mansetler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alralix.mansetler.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * InAppBrowserActivity's share links (a page's WhatsApp, Facebook, Twitter and Google+ links open
 * the installed app with the article's URL, else a toast), its share button, and its colour code
 * fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBrowserActivityTest {

    /**
     * The article URL every test starts the browser with and expects in shared output.
     */
    private static final String ARTICLE = "http://rss.news-service.example/haber/5/1.html";
    /** Link prefix the page carries, app package, app name in the toast. */
    private static final String[][] SHARE_LINKS = {
            {"whatsapp://send?text=", "com.whatsapp", "Whatsapp"},
            {"https://www.facebook.com/sharer/sharer.php?u=", "com.facebook.katana", "Facebook"},
            {"http://twitter.com/intent/tweet?text=", "com.twitter.android", "Twitter"},
            {"https://plus.google.com/share?url=", "com.google.android.apps.plus", "Google Plus"},
    };

    private InAppBrowserActivity browser;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppBrowserActivity.class)
                .putExtra("url", ARTICLE).putExtra("title", "Milliyet").putExtra("index", "1")
                .putExtra("colorCode", "");
        browser = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
        ViewGroup frame = (ViewGroup) browser.findViewById(R.id.lnrWebView);
        // The WebView is the first child of the lnrWebView frame. Its client is read through
        // Robolectric's shadow, which keeps the one the activity set.
        webView = (WebView) frame.getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void runPendingPosts() {
        // Runs posts left on the main looper so none carry into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyColourCodePaintsTheToolbarBlack() {
        // An empty colour code must give the toolbar an opaque black ColorDrawable.
        assertEquals(Color.rgb(0, 0, 0), ReaderJobsTest.colorOf(browser.findViewById(R.id.toolbar)));
    }

    @Test
    public void shareLinkOpensTheInstalledAppWithTheArticleUrl() {
        for (String[] link : SHARE_LINKS) {
            PackageInfo app = new PackageInfo();
            app.packageName = link[1];
            // Packages are installed one per round and never removed, so later rounds run with the
            // earlier apps also present. Each round checks only its own link.
            shadowOf(browser.getPackageManager()).installPackage(app);

            // The link's own payload ("page-text") is dropped. The intent below carries the prefix
            // followed by the encoded article URL, so the article is what gets shared.
            assertTrue(link[2], client.shouldOverrideUrlLoading(webView, link[0] + "page-text"));

            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[0] + Uri.encode(ARTICLE), opened.getDataString());
            // The intent is read from the application's shadow and carries FLAG_ACTIVITY_NEW_TASK,
            // which Android requires when starting an activity from a non-activity context.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void shareLinkForAMissingAppToastsAndLoadsNothing() {
        for (String[] link : SHARE_LINKS) {
            assertTrue(link[2], client.shouldOverrideUrlLoading(webView, link[0] + "page-text"));

            assertEquals("Cihazınızda " + link[2] + " kurulu değil", ShadowToast.getTextOfLatestToast());
            // A null here means the handler only showed the toast and started nothing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void otherLinksLoadInPlace() {
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.milliyet.com.tr/spor/"));
        // A false return hands the URL back to the WebView, and no intent is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareButtonOffersTheArticleUrlAsText() {
        browser.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the article URL travels
        // there as plain text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(ARTICLE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
