/*
 * Static slots for the one WebView and its settings, filled in MainActivity.onCreate.
 */
package app.web.shell;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHolder {
    public static WebSettings webSettings;
    public static WebView webView;
}
