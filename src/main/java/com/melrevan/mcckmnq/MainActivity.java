/*
 * A full-screen activity that sets up one WebView, stores it and its settings in WebViewHolder,
 * and loads a local game page from the app assets. onCreate requests window features and flags,
 * sets JavaScript and storage options, and queues the preset scripts for the Chrome client to
 * inject. It then exposes the JavaScript bridge, loads the page and adds the floating button. Back
 * presses walk the WebView history first and reach the fallback handler only when no history is
 * left.
 */
package com.melrevan.mcckmnq;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.web.shell.MoveTouchListener;
import app.web.shell.PresetScripts;
import app.web.shell.ShellWebViewClient;
import app.web.shell.WebViewBridge;
import app.web.shell.WebViewHolder;
import app.web.shell.floating.FloatingButton;

import com.melrevan.upsw.tools.mcckmnq.R;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Relies on onCreate having stored the WebView in the holder.
        final WebView vWebView = WebViewHolder.webView;

        //如果可以返回就回退
        if (vWebView.canGoBack()) {
            vWebView.goBack();
            return;
        }

        // Reached only when the WebView cannot go back.
        BackPressFallback.handle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏

        final Window vWindow = getWindow();
        vWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Cutout mode exists only from API 28. Short-edges lets the content extend into a cutout
        // on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = vWindow.getAttributes();

            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            vWindow.setAttributes(lp);
        }

        // Hides the navigation bar. With the sticky immersive flag, a swipe shows the bars only
        // briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_main);

        // The same view is stored in the shared holder and kept in a local variable.
        WebView PgWebView = WebViewHolder.webView = findViewById(R.id.activity_main_webview);

        final Window window = getWindow();
//清除半透明状态栏和导航栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#000000"));
        WebViewBridge.headers.put("Access-Control-Allow-Origin", "*");
        WebViewBridge.headers.put("Access-Control-Allow-Headers", "Content-Type");
        WebViewHolder.webSettings = PgWebView.getSettings();
        WebViewHolder.webSettings.setDomStorageEnabled(true);//local storage
        WebViewHolder.webSettings.setTextZoom(100);//字体大小
        WebViewHolder.webSettings.setJavaScriptEnabled(true);//android平台允许执行JavaScript，默认为false
        WebViewHolder.webSettings.setMediaPlaybackRequiresUserGesture(true);//用户手势才能播放媒体
        WebViewHolder.webSettings.setAllowContentAccess(true);//在WebView中可否访问内容URL，默认为true
        WebViewHolder.webSettings.setAllowFileAccess(true);//在WebView中可使用File协议，默认为true；可以为file://xx设置相对路径；可通过android_asset或res目录访问文件。
        WebViewHolder.webSettings.setAllowFileAccessFromFileURLs(false);//不允许file协议的页面访问其他文件内容，默认为false
        WebViewHolder.webSettings.setAllowUniversalAccessFromFileURLs(false);//不允许file协议的页面访问任意来源
        WebViewHolder.webSettings.setAppCacheEnabled(true);//启用应用缓存（默认为false）
        WebViewHolder.webSettings.setUseWideViewPort(true); //使用宽视口
        WebViewHolder.webSettings.setLoadWithOverviewMode(true); //以概览模式加载页面，缩放至适合屏幕宽度
        WebViewHolder.webSettings.setBlockNetworkImage(false); //不阻止加载网络图片
        WebViewHolder.webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片，此值默认为 true。
        WebViewHolder.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排序示比例，自动排版
        WebViewHolder.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持在JS中打开新的窗口
        WebViewHolder.webSettings.setPluginState(WebSettings.PluginState.ON);

        WebViewHolder.webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置WebView缓存方式
        WebViewHolder.webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//在WebView中接受含有https和http混搭的内容，允许 https 主机加载 http 内容
        /*WebSettings.LOAD_DEFAULT 根据缓存的过期日期和缓存的方式决定是否从网络上获取资源。
        WebSettings.LOAD_NORMAL 正常情况下所有缓存，启用其它功能.
        WebSettings.LOAD_CACHE_ELSE_NETWORK 本地缓存可用时，使用本地缓存，否则重新请求网络资源.
        WebSettings.LOAD_NO_CACHE 不允许加载本地缓存，所有返回都从网络获取.
        WebSettings.LOAD_CACHE_ONLY 只允许本地缓存，如果没有通过网络获取*/

        WebView.setWebContentsDebuggingEnabled(true);

        // Queued before the page loads, so the first progress callbacks already inject the
        // scripts. addAll copies the entries into the shared list.
        WebViewBridge.pendingScripts.addAll(PresetScripts.DEFAULT_SCRIPTS);

        // The client's constructor stores this activity, which the bridge later uses to start
        // intents.
        PgWebView.setWebChromeClient(new WebViewBridge.ScriptChromeClient(this));

        PgWebView.setWebViewClient(new ShellWebViewClient());

        // Only methods marked @JavascriptInterface on this object can be called from page scripts.
        PgWebView.addJavascriptInterface(new WebViewBridge.GameLauncherBridge(), "seven"); // 为JS添加桥接，以便JS能够调用Android

        // Move events are consumed before the WebView sees them, so dragging cannot scroll the
        // page, while down and up still reach it.
        PgWebView.setOnTouchListener(new MoveTouchListener());

        // Loaded last, so the settings, clients, scripts and bridge already apply to the first
        // load.
        PgWebView.loadUrl("file:///android_asset/game/game.html");
        // The instance is not kept anywhere. Constructing it adds it to the window, and it holds
        // this activity for its intents.
        new FloatingButton(this);
    }
}
