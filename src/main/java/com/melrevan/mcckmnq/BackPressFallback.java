/*
 * Finishes the activity stored in WebViewBridge's static field, which must be set before handle is
 * called.
 */
package com.melrevan.mcckmnq;

import app.web.shell.WebViewBridge;

public class BackPressFallback {
    // WebView无法回退时退出应用
    public static void handle() {
        WebViewBridge.activity.finish();
    }
}
