/*
 * Opens links in an external app through ACTION_VIEW and falls back to the in-app WebViewActivity
 * when no app can take the link.
 */
package com.bralavik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralevo.activity.WebViewActivity;

public class ShopAppUtil {

    // Opens the url in an installed app that takes it (the Taobao app), else in WebViewActivity.
    public static void openTaoBaoApp(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // null means no installed activity handles this scheme.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            return;
        }
        if (url.startsWith("taobao://")) {
            url = url.replaceFirst("taobao://", "https://");
        } else if (url.startsWith("tbopen://")) {
            url = url.replaceFirst("tbopen://", "https://");
        }
        Intent web = new Intent(context, WebViewActivity.class);
        web.putExtra("title", title);
        web.putExtra("url", url);
        context.startActivity(web);
    }

    public static void openSystemWeb(Context context, String url) {
        // There is no fallback here; if no app takes the url, startActivity throws.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
