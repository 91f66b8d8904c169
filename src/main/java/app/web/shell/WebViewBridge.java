/*
 * Shared static state for the WebView, plus two helpers. One is a JavaScript-callable object that
 * opens a fixed page through an ACTION_VIEW intent. The other is a Chrome client that stores the
 * activity and runs every pending script whenever loading progress changes. The client must be
 * constructed before page scripts call the bridge, because the bridge starts its intent from the
 * stored activity.
 */
package app.web.shell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebViewBridge {

    public static List<String> pendingScripts = new ArrayList<>();
    public static Map<String, String> headers = new HashMap<String, String>();
    public static Activity activity;
    public static String GAME_URL = "https://mobile.store.example/apps/114748";

    /***
     * 供页面JS调用，打开游戏页面
     */
    public static class GameLauncherBridge {

        @JavascriptInterface
        @SuppressLint("WrongConstant")
        public void to7723game() {
            String appPageURL = GAME_URL;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appPageURL));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any failure, such as no app able to view the URL, is caught and only printed, so
                // the JavaScript call does not throw back into the page.
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class ScriptChromeClient extends WebChromeClient {

        public ScriptChromeClient(Activity activity) {
            WebViewBridge.activity = activity;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 每次加载进度变化时注入全部脚本
            Iterator<String> iterator = pendingScripts.iterator();
            while (iterator.hasNext()) {
                // Each script is wrapped in an immediately invoked function, so its variables stay
                // local. Scripts run again on every progress update, so each must tolerate
                // repeated runs.
                view.loadUrl("javascript:(function() { " + iterator.next() + " })()");
            }
        }
    }
}
