/*
 * Singleton helper that asks the Kepler SDK to open a product URL and may then show that URL in
 * the in-app WebViewActivity. initJDSdk starts the SDK asynchronously from the Application and
 * only logs whether it succeeded. initData stores the context, title and URL in the shared
 * instance and immediately asks the SDK's web view service to open the URL. The SDK reports a
 * status to mOpenAppAction, which posts it to mHandler; only status 3 leads to OpenWebView, which
 * rewrites four app schemes to https before starting the activity.
 */
package com.bralavik.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bralevo.activity.WebViewActivity;
import com.bralevo.lib.util.Log;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class JingDongUtil {
    /**
     * Created on the first getInstance call, so every caller shares the same context, title and
     * URL fields.
     */
    private static JingDongUtil instance;
    public Context mContext;
    private String getTitle;
    private String getUrl;
    public KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    public static JingDongUtil getInstance() {
        if (instance == null) {
            instance = new JingDongUtil();
        }
        return instance;
    }
    /**
     * Overwrites the shared fields before opening, so a status callback still pending from an
     * earlier call will read the newer title and URL.
     */
    public void initData(Context mContext,String getTitle,String getUrl) {
        this. mContext = mContext;
        this.getTitle=getTitle;
        this.getUrl=getUrl;
        // 打开原生详情
        openAppWebViewPage();
    }

    // 京东sdk初始化
    public void initJDSdk(Application app){
        KeplerApiManager.asyncInitSdk(app, "YOUR_JD_APP_KEY",
                "YOUR_JD_APP_SECRET", new AsyncInitListener() {

                    @Override
                    public void onSuccess() {
                        Log.i("data===", "===onSuccess===");
                    }

                    @Override
                    public void onFailure() {
                        Log.i("data===", "===onFailure===");
                    }

                });
    }



    /**
     * Bound to the looper of the thread that creates the singleton, so status handling runs on
     * that thread.
     */
    Handler mHandler = new Handler();

    private void openAppWebViewPage() {

        // Every request reuses the same mKeplerAttachParameter object.
        KeplerApiManager.getWebViewService().openAppWebViewPage(mContext,
                getUrl,
                mKeplerAttachParameter,
                mOpenAppAction);
    }




    OpenAppAction mOpenAppAction = new    OpenAppAction() {
        @Override
        public void onStatus(final int status,String url) {//status:回调状态
            //的唯一标识  url：
            //如果传入 openType 且打开方式为 OpenType.Auto 且不支持协议，
            // 将回调的唯一标识url，int status: 点击链接事件的回调
            //status=0 或者不回调status。 标识只用 OpenType.H5 方式打开页面
            //status=-1100 标识只用 OpenType.App 方式打开页面
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ( status== 1) {
                        //网络错误，提示用户当前网络不可用，并检查网络连接
                    }

                    // Only status 3 opens WebViewActivity; the other branches hold comments but do
                    // nothing.
                    if (status== 3) {
                        //成功唤醒xx,提示用户成功跳转APP and START APP xx
                        OpenWebView(mContext,getTitle,getUrl);
                    } else if ( status== 4) {
                        //成功降级H5，提示用户跳转H5页面升级到最新版本，即可体验原生APP
                    } else if ( status== 2) {
                        //唤醒失败，仍以H5的方式加载并且展示，且请确保相关 URL 都在后台正确配置.
                        // 建议展示分享、收藏功能，在没有唤醒跳转的情况下，让用户也能保留对商品的印象
                    } else if ( status== 0) {
                        //不支持唤醒，提示用户该 URL 不支持在APP端唤醒，如果需要在 APP
                        //中唤醒请联系商务，在商务后台进行配置.仍以H5的方式加载并且展示，且
                        //请确保相关 URL 都在后台正确配置.
                    } else if ( status== -1100) {
                        //无有效 url，仍以H5的方式加载不管是否配置了相关 URL.
                    }
                }
            });

        }
    };
    private void OpenWebView(Context activity,String getTitle,String getUrl){
        String url="";
        url=getUrl;
        if(url.startsWith("taobao://")){
            url=url.replaceFirst("taobao://","https://");

        }
        if(url.startsWith("tbopen://")){
            url=url.replaceFirst("tbopen://","https://");
        }
        if(url.startsWith("pinduoduo://")){
            url=url.replaceFirst("pinduoduo://","https://");

        }
        if(url.startsWith("yangkeduo://")){
            url=url.replaceFirst("yangkeduo://","https://");
        }

        // Title and rewritten URL travel as extras named "title" and "url".
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title",getTitle);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }
}
