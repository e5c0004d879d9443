/*
 * Sends form-encoded POSTs on a small worker pool and delivers the parsed JSON answers on the main
 * thread. post copies the caller's params, adds the appkey and appsecret credentials, may show a
 * progress dialog, and wraps the answer into an HttpResultNew for the listener. postForm runs send
 * and parseData on a worker, turns network and parse failures into errcode -1, then posts the
 * callback through a main-looper Handler. The static executor and Gson are the only state, and all
 * calls share them.
 */
package baselibrary.karision.com.baselibrary.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.activity.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

/** Shop API calls; postForm is shared with com.bralevo.lib.http.HttpRequest. */
public class HttpUtils {
    /**
     * Three worker threads; further concurrent requests wait in the pool's queue until a thread is
     * free.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Gson GSON = new Gson();

    /** Gets errcode, the message and the parsed data of an answer, on the main thread. */
    public interface Answer {
        void onAnswer(int errcode, String msg, Object data);
    }

    public static void post(String appKey, String appSecret, String url, Map<String, Object> params, Context context,
                            Class<?> cls, final INetListenner listener, final int what, boolean showDialog) {
        // Works on a copy so the caller's map gains no credentials; null params give a map with
        // only the two credential keys.
        Map<String, Object> ps = new HashMap<>();
        if (params != null) {
            ps.putAll(params);
        }
        ps.put("appkey", appKey);
        ps.put("appsecret", appSecret);
        // A dialog needs an Activity, so with any other Context, or with showDialog false, the
        // call runs without one.
        final Dialog dialog = showDialog && context instanceof Activity ? CustomProgressDialog.createDialog(context) : null;
        if (dialog != null) {
            dialog.show();
        }
        // "msg" is this API's message key. The dialog is closed before the listener sees the
        // result, and listener is called without a null check, so it must be set.
        postForm(url, ps, cls, "msg", new Answer() {
            @Override
            public void onAnswer(int errcode, String msg, Object data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onResult(new HttpResultNew(what, errcode, msg, data));
            }
        });
    }

    /**
     * Form-POSTs params (UTF-8) to url on a background thread and reads the JSON {errcode, msgKey, data};
     * answer runs on the main thread, with errcode -1 and the reason when the call or the JSON fails.
     */
    public static void postForm(final String url, final Map<String, ?> params, final Class<?> cls,
                                final String msgKey, final Answer answer) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int errcode;
                String msg;
                Object data = null;
                try {
                    // send blocks this worker. Non-JSON text or a non-object answer throws a
                    // RuntimeException, which is caught below as a parse failure.
                    JsonObject json = JsonParser.parseString(send(url, params)).getAsJsonObject();
                    // A missing errcode counts as -1; a non-numeric one throws and ends in the
                    // parse-failure branch.
                    errcode = json.has("errcode") ? json.get("errcode").getAsInt() : -1;
                    msg = json.has(msgKey) && !json.get(msgKey).isJsonNull() ? json.get(msgKey).getAsString() : "";
                    // If parsing data throws, the catch sets errcode to -1 and data stays null, so
                    // a server errcode never comes with partial data.
                    data = parseData(json.get("data"), cls);
                } catch (IOException e) {
                    errcode = -1;
                    msg = "网络请求失败: " + e.getMessage();
                } catch (RuntimeException e) {
                    errcode = -1;
                    msg = "数据解析失败: " + e.getMessage();
                }
                final int code = errcode;
                final String message = msg;
                final Object result = data;
                // The callback runs on the main thread, so answer may update views and show
                // dialogs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(code, message, result);
                    }
                });
            }
        });
    }

    private static String send(String url, Map<String, ?> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Example: {a=1, b="x y"} gives "a=1&b=x+y". A null value becomes "null", and the pairs
        // come in the map's iteration order.
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 15 seconds for the connect and for each read; a timeout throws an
            // IOException, which is reported as a network failure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The whole body is written and closed before the response code is read.
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A refused call may still carry its JSON answer in the error body.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can be null when the error has no body; the status then becomes the
            // failure reason, e.g. "HTTP 502".
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads to the end of the stream in 4 KB chunks and decodes the bytes only once all
            // have arrived, so a multi-byte character split across two chunks stays intact.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** data as cls, an ArrayList of cls for an array, the raw text for String or a JSON primitive. */
    private static Object parseData(JsonElement data, Class<?> cls) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A primitive comes back as its text whatever cls is, e.g. data 5 gives "5"; with
        // String.class an object or array gives its raw JSON.
        if (cls == String.class || data.isJsonPrimitive()) {
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        if (data.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                list.add(GSON.fromJson(e, cls));
            }
            return list;
        }
        return GSON.fromJson(data, cls);
    }
}
