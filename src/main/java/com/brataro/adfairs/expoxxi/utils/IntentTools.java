/*
 * Helper that opens a URL with a view intent, letting the system pick the app that handles it.
 */
package com.brataro.adfairs.expoxxi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentTools {

    /**
     * Opens the URL in a browser.
     */
    public static void startUrlIntent(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
