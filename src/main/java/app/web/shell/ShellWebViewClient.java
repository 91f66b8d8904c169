/*
 * Makes the WebView handle page navigation itself, so each followed link is loaded through loadUrl
 * with the shared header map.
 */
package app.web.shell;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShellWebViewClient extends WebViewClient {
    // 页面内跳转在当前WebView中加载，并带上请求头
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url, WebViewBridge.headers);
        // Returning true marks the navigation as handled here, which stops the WebView's default
        // load of the same URL.
        return true;
    }
}
