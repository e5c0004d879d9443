// Stand-in for the JD Kepler SDK library: records the start-up and reports page openings by status; the JD app itself is not rebuilt.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static boolean initialised;
    private static final WebViewService webViewService = new WebViewService();

    public static void asyncInitSdk(Application app, String appKey, String appSecret, AsyncInitListener listener) {
        initialised = true;
        listener.onSuccess();
    }

    public static WebViewService getWebViewService() {
        return webViewService;
    }

    public static class WebViewService {
        /** Status 3: the page is handed back to the caller to open; -1100: no url; 0: the SDK was not started. */
        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
            if (TextUtils.isEmpty(url)) {
                action.onStatus(-1100, url);
            } else {
                action.onStatus(initialised ? 3 : 0, url);
            }
        }
    }
}
