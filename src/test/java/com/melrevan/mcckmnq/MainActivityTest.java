/*
 * Robolectric tests for MainActivity's WebView setup. After launch the WebView is read from
 * WebViewHolder's static field and checked to be the view in the layout. The tests then drive its
 * shadow's chrome client, web view client, JavaScript interface, history and touch listener. They
 * cover the settings and first bundled page, script injection on progress, the bridge that starts
 * a VIEW intent, link loads with headers, back handling and which touches are consumed.
 */
package com.melrevan.mcckmnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.web.shell.WebViewBridge;
import app.web.shell.WebViewHolder;

import com.melrevan.upsw.tools.mcckmnq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read only after setup, since the test expects this static field to hold the activity's
        // own WebView.
        webView = WebViewHolder.webView;
        shadowWebView = shadowOf(webView);
    }

    @Test
    public void startsAndLoadsTheBundledGamePage() throws Exception {
        assertSame(activity.findViewById(R.id.activity_main_webview), webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // File URLs may not reach other file URLs or other origins, while JavaScript and DOM
        // storage stay enabled.
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals("file:///android_asset/game/game.html", shadowWebView.getLastLoadedUrl());
        // Opening the asset shows the loaded page is really bundled; a missing file would throw
        // here.
        activity.getAssets().open("game/game.html").close();
    }

    @Test
    public void injectsPresetScriptsOnProgressChange() {
        // A progress report of 50 is enough for the chrome client to load its preset javascript:
        // URL into the page.
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 50);
        assertEquals("javascript:(function() { $(\".prefetch-imags\").remove(); })()", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void pageBridgeOpensGameUrl() {
        ((WebViewBridge.GameLauncherBridge) shadowWebView.getJavascriptInterface("seven")).to7723game();
        // The interface registered under the name seven must start a VIEW intent for GAME_URL with
        // FLAG_ACTIVITY_NEW_TASK set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WebViewBridge.GAME_URL, intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void linksLoadInTheSameWebViewWithHeaders() {
        // True means the client loaded the URL itself, so the last loaded URL and extra headers
        // come from the client's own loadUrl call.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://page.example/next"));
        assertEquals("https://page.example/next", shadowWebView.getLastLoadedUrl());
        // The shared header map is expected to hold exactly these two CORS entries.
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Headers", "Content-Type");
        assertEquals(headers, shadowWebView.getLastAdditionalHttpHeaders());
    }

    @Test
    public void backGoesBackInHistoryThenLeavesTheApp() {
        // Two history entries let the first back press step back, after which canGoBack is false
        // and the second press finishes the activity.
        shadowWebView.pushEntryToHistory("file:///android_asset/game/game.html");
        shadowWebView.pushEntryToHistory("https://page.example/next");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(webView.canGoBack());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchListenerConsumesMovesOnly() {
        View.OnTouchListener listener = shadowWebView.getOnTouchListener();
        // Only ACTION_MOVE is consumed; false for down and up lets those events still reach the
        // WebView's own touch handling.
        assertTrue(listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));
        assertFalse(listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertFalse(listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)));
    }
}
