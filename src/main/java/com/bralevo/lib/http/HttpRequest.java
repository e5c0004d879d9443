/*
 * Singleton that posts form requests to the API domain from resources and wraps each answer into
 * an HttpResult for the listener.
 */
package com.bralevo.lib.http;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

import java.util.Map;

import baselibrary.karision.com.baselibrary.http.HttpUtils;

/** Account API calls; onBack always runs later on the main thread. */
public class HttpRequest {
    private static final HttpRequest single = new HttpRequest();

    public static HttpRequest getSingle() {
        return single;
    }

    public String getApiDomain() {
        return BaseApplication.appContext.getString(R.string.api_domain);
    }

    public <T> void post(String path, Map<String, String> params, Class<?> cls, final HttpCallBackListener<T> listener) {
        // Slashes are trimmed at the join, so a domain ending in "/" and the path "/api/items"
        // give exactly one slash between them.
        String url = getApiDomain().replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
        HttpUtils.postForm(url, params, cls, "errmsg", new HttpUtils.Answer() {
            @SuppressWarnings("unchecked")
            @Override
            public void onAnswer(int errcode, String msg, Object data) {
                HttpResult<T> result = new HttpResult<>();
                result.errcode = errcode;
                result.errmsg = msg;
                // The cast is unchecked, so T must match what cls produces; otherwise the
                // listener's use of data throws ClassCastException.
                result.data = (T) data;
                listener.onBack(result);
            }
        });
    }
}
