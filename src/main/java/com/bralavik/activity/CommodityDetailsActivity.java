/*
 * Shows one product's detail screen. On creation it reads the item id from the launching intent
 * and sends two requests, one for the item's details and one for recent buyer activity. Their
 * replies fill the square banner, the price and coupon texts, the recommended grid, the scrolling
 * activity flipper and an embedded web view. The exchange, coupon, share and look buttons all read
 * fields set by the detail reply: commodityBean, configmsg, isBuy and getTtemType. Those buttons
 * act as designed only after that reply has arrived. The exchange and share flows can pass through
 * a confirm dialog whose buttons call back into onCancel and onAffirm. A successful poster screen
 * reports back through onActivityResult.
 */
package com.bralavik.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.CreateShareActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.GetShareBean;
import com.bralevo.data.bean.ShareMsgBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralavik.bean.CommodityBean;
import com.bralavik.bean.DuihuanBean;
import com.bralavik.bean.DynamicMsgBean;
import com.bralavik.bean.ImagesBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.PopBean;
import com.bralavik.bean.RecommendListBean;
import com.bralavik.utils.JingDongUtil;
import com.bralavik.utils.ShopAppUtil;
import com.bralavik.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every tappable header and footer view, and as the
 * OnDialogCallResult target, so both confirm dialogs route their buttons back here.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {
    private ImageView left_back;
    private TextView center_text;
    private ImageView commodity_details_contact;
    private TextView commenty_title, recommend_msg, taobao_price, xiaoliang, dikou;
    private LinearLayout exchange_layout, feed_back, goods_share, coupon_layout;
    private CustomProgressDialog dialog;
    /**
     * getItemId is the intent's item id, reused by the exchange, share and share-reward requests.
     * configmsg is the confirm text from the detail reply and stays null until that reply arrives,
     * which keeps the coupon and exchange buttons inert.
     */
    private String getItemId = "", configmsg;
    private MyGridView gridView;
    private List<RecommendListBean> itemsList = new ArrayList<>();
    private CommonAdapter<RecommendListBean> itemsAdapter;
    private com.bralevo.activity.view.CustomDialog customDialog, shareDialog;
    /**
     * onClick sets isShare to false before each exchange; the exchange callback opens the shop
     * link only while it is false.
     */
    private boolean isShare = false;
    /**
     * Starts at 2, so unless the detail reply says 1, an exchange tap first shows the confirm
     * dialog instead of calling the exchange endpoint directly.
     */
    private int isBuy = 2;//是否支持超级兑换（1支持，2不支持）
    private TextView app_name, app_price, exchange_price;
    private MyViewPagerBanners banners;
    private TextView look_layout, user_shuomin_tv;
    /**
     * screenWidth sizes the contact dialog; count records how many activity rows were added to the
     * flipper.
     */
    private int screenWidth, count;
    private List<String> bannerList = new ArrayList<>();
    /**
     * Appended to by every successful activity reply and then turned into flipper rows.
     */
    private List<DynamicMsgBean> testList = new ArrayList<>();
    private ViewFlipper flipper;
    private WebView webView;
    private TextView detail_coupon;
    private TextView detail_coupon_time;
    /**
     * Holds the last successful exchange reply.
     */
    private DuihuanBean data;
    /**
     * Tracks the web view toggle for item types other than "2"; starting false means the first tap
     * on look_layout shows the view.
     */
    private boolean isShowWebView = false;
    /**
     * Item type as a string from the detail reply, "0" to "3"; empty until that reply arrives, and
     * compared by string equality in onClick and in the exchange callback.
     */
    private String getTtemType = "";
    private CommodityBean commodityBean;
    private CustomDialog adDialog;

    /**
     * The progress dialog is shown before any request starts and is dismissed only in the detail
     * callback's handled branch, on success or failure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        // initView must run before initData because the request callbacks write into the views it
        // looks up, and before setListener, which attaches listeners to those same views.
        initView();
        initData();
        setListener();
    }

    /**
     * Starts banner cycling each time the screen returns to the foreground; onStop pauses it
     * again, so the banner does not scroll while hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //为了滚动广告
        banners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
//为了滚动广告
        banners.pushImageCycle();
    }

    /**
     * Measures the screen width for later dialog sizing, finds each view, makes the banner square,
     * and wires the recommended-item grid to its adapter and click handler.
     */
    private void initView() {    //屏幕的尺寸
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        left_back = (ImageView) findView(R.id.left_back);
        center_text = (TextView) findView(R.id.center_text);
        commodity_details_contact = (ImageView) findView(R.id.commodity_details_contact);
        commodity_details_contact.setVisibility(View.GONE);
        commenty_title = (TextView) findView(R.id.commenty_title);
        recommend_msg = (TextView) findView(R.id.recommend_msg);
        taobao_price = (TextView) findView(R.id.taobao_price);
        xiaoliang = (TextView) findView(R.id.xiaoliang);
        dikou = (TextView) findView(R.id.dikou);
        exchange_layout = (LinearLayout) findView(R.id.commodity_detail_exchange_layout);
        feed_back = (LinearLayout) findView(R.id.commodity_detail_feed_back);
        goods_share = (LinearLayout) findView(R.id.commodity_detail_goods_share);
        exchange_price = (TextView) findView(R.id.commodity_detail_exchange_price);
        look_layout = (TextView) findView(R.id.goods_detail_look_layout);
        user_shuomin_tv = (TextView) findView(R.id.user_shuomin_tv);
        coupon_layout = (LinearLayout) findView(R.id.commodity_detail_coupon_layout);
        detail_coupon = (TextView) findView(R.id.commodity_detail_coupon);
        detail_coupon_time = (TextView) findView(R.id.commodity_detail_coupon_time);
        banners = (MyViewPagerBanners) findView(R.id.commodity_detail_banner);
        // Copies the banner's current params into FrameLayout params so that width and height can
        // be replaced; both are set to the global screen width, so a 1080 px wide screen gives a
        // 1080 by 1080 banner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(banners.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth();
        banners.setLayoutParams(layoutParams);
        flipper = (ViewFlipper) findView(R.id.flipper);
        // Alpha is on a 0 to 255 scale, so 100 leaves the flipper background about 39 percent
        // opaque.
        flipper.getBackground().setAlpha(100);

        gridView = (MyGridView) findView(R.id.commodity_detail_like);
        // The grid is made unfocusable so it does not take focus.
        gridView.setFocusable(false);
        // The adapter is bound to itemsList, the same list object the detail callback clears and
        // refills before calling notifyDataSetChanged, so the list must be changed in place and
        // never reassigned.
        itemsAdapter = new CommonAdapter<RecommendListBean>(this, itemsList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, RecommendListBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                // Both price labels take getOld_price. The struck-through one is hidden a few
                // lines below, so each cell shows the old price plus the end_price after
                // deduction.
                helper.setText(R.id.goods_newprice, "¥" + item.getOld_price());
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                helper.setText(R.id.end_price, "抵扣后：¥" + item.getEnd_price());
                TextView oldprice = (TextView) helper.getView(R.id.goods_oldprice);
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线，抗锯齿
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                // Here item_type is an int, unlike the string type on CommodityBean. Codes 0 to 3
                // pick the shop icon, and any other value sets no icon.
                switch (item.getItem_type()) {
                    case 0://淘宝
                         helper.setImageResource(R.id.shop_iv,R.drawable.shop_tao);
                        break;
                    case 1://天猫
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_cat);
                        break;
                    case 2://京东
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_jd);
                        break;
                    case 3://拼多多
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_pdd);
                        break;

                }
            }
        };
        gridView.setAdapter(itemsAdapter);
        // Tapping a recommended item starts another instance of this same activity with that
        // item's id, stacking a new detail screen on top of this one.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        webView = (WebView) findView(R.id.goods_detail_web_view);
        app_name = (TextView) findView(R.id.commodity_detail_app_name);
        app_price = (TextView) findView(R.id.commodity_detail_app_price);
        exchange_price = (TextView) findView(R.id.commodity_detail_exchange_price);
    }

    /**
     * Every listener is this activity; onClick tells the views apart by identity.
     */
    private void setListener() {
        left_back.setOnClickListener(this);
        commodity_details_contact.setOnClickListener(this);
        look_layout.setOnClickListener(this);
        exchange_layout.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        goods_share.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
    }

    /**
     * Both requests start at once and neither depends on the other, so their replies may arrive in
     * either order.
     */
    private void initData() {
        center_text.setText("商品详情");
        Intent intent = getIntent();
        // The item id is passed on as read; if the extra is missing it is null.
        getItemId = intent.getStringExtra("item_id");
        initListData(getItemId);
        requestDynamicMsg(getItemId);
    }


    //详情加强版
    private void initListData(String item_id) {
        // Sends the item id to the detail endpoint and parses the reply as CommodityBean. The
        // callback acts only when the reply's what equals 1, the same value passed after the
        // listener.
        Map paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/detailv2", paramsMap, this, CommodityBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    int what = ((HttpResultNew) iBaseModel).what;
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    switch (what) {
                        case 1:
                            // errcode 200 marks success; any other code shows the server message
                            // as a toast, and the progress dialog is still dismissed below.
                            if (httpResultNew.getErrcode() == 200) {
                                if (httpResultNew.getData() != null) {
                                    commodityBean = (CommodityBean) httpResultNew.getData();
                                    if (commodityBean != null) {
                                        //轮播图
                                        bannerList.clear();
                                        // The banner is updated only when the reply has at least
                                        // one image. For three images, the loop collects the three
                                        // img URLs in order into bannerList.
                                        if (commodityBean.getImages() != null && commodityBean.getImages().size() > 0) {
                                            List<String> dataList = new ArrayList<>();
                                            dataList.clear();
                                            for (int i = 0; i < commodityBean.getImages().size(); i++) {
                                                dataList.add(commodityBean.getImages().get(i).getImg());
                                            }
                                            bannerList.addAll(dataList);
                                            setBannerData(bannerList);
                                        }
                                        // configmsg and isBuy are stored for onClick; a non-null
                                        // configmsg is what enables the coupon and exchange
                                        // buttons.
                                        configmsg = commodityBean.getConfigmsg();
                                        // 1支持，2不支持
                                        isBuy = commodityBean.getIs_buy();
                                        commenty_title.setText(commodityBean.getTitle());//标题
                                        recommend_msg.setText(commodityBean.getRecommend_msg());//推荐语
                                        taobao_price.setText("¥ " + commodityBean.getOld_price());
                                        xiaoliang.setText("销量：" + commodityBean.getSales());
                                        detail_coupon.setText(commodityBean.getCoupon_price() + "元抵用券");
                                        // Shows the coupon begin and end values as sent, joined by
                                        // a dash, with no date formatting.
                                        detail_coupon_time.setText("有效期：" + commodityBean.getCoupon_begin() + "-" + commodityBean.getCoupon_end());
                                        // The remark line is shown only when the reply has
                                        // non-empty remark text; otherwise it is hidden.
                                        if (!TextUtils.isEmpty(commodityBean.getDetail_remark())) {
                                            user_shuomin_tv.setVisibility(View.VISIBLE);
                                            user_shuomin_tv.setText(commodityBean.getDetail_remark());
                                        } else {
                                            user_shuomin_tv.setVisibility(View.GONE);
                                        }

                                        // The recommendation list is always cleared; it is
                                        // refilled and the adapter notified only when the reply
                                        // contains recommendations.
                                        itemsList.clear();
                                        if ((commodityBean.getRecommend_list() != null) && commodityBean.getRecommend_list().size() > 0) {
                                            itemsList.addAll(commodityBean.getRecommend_list());
                                            itemsAdapter.notifyDataSetChanged();
                                        }
                                        // The type string is saved before the web view loads the
                                        // detail URL and before the price labels are built,
                                        // because later clicks branch on it.
                                        getTtemType = commodityBean.getItem_type();
                                        initWebView(commodityBean.getDetail_url());
                                        //处理价格布局信息
                                        try {
                                            // 0=》淘宝，1=》天猫，2=》京东，3=》拼多多
                                            String appName = "";
                                            // Maps type codes "0" to "3" to a shop name for the
                                            // buy label; any other code leaves the name empty, so
                                            // the label reads just "去购买".
                                            if ("0".equals(getTtemType)) {
                                                appName = "淘宝";
                                            } else if ("1".equals(getTtemType)) {
                                                appName = "天猫";
                                            } else if ("2".equals(getTtemType)) {
                                                appName = "京东";
                                            } else if ("3".equals(getTtemType)) {
                                                appName = "拼多多";
                                            }
                                            app_name.setText("去" + appName + "购买");
                                            app_price.setText("￥" + commodityBean.getOld_price());
                                            exchange_price.setText("￥" + commodityBean.getEnd_price());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } else {
                                Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed for both success and error replies, closing the dialog
                            // opened in onCreate.
                            dialog.dismiss();
                            break;
                    }
                }

            }
        }, 1, true);
    }

    //设置轮播图数据
    private void setBannerData(List<String> bannerList) {
        // Replaces the banner images; the click callback is empty, so tapping a banner image does
        // nothing.
        banners.setImageResources(bannerList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
            }
        });
    }

    //用户动态
    private void requestDynamicMsg(String item_id) {
        // Fetches recent buyer activity for the item; on success, each entry becomes one child
        // view of the flipper.
        Map paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/dynamicmsg", paramsMap, this, DynamicMsgBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    int what = ((HttpResultNew) iBaseModel).what;
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    switch (what) {
                        case 1:
                            if (httpResultNew.getErrcode() == 200) {
                                if (httpResultNew.getData() != null) {
                                    // The reply data is cast to a list of DynamicMsgBean and
                                    // appended, so testList grows if this callback runs more than
                                    // once.
                                    testList.addAll((List<DynamicMsgBean>) httpResultNew.getData());
                                    List<String> dataList = new ArrayList<>();
                                    //动态消息滚动
                                    if ((testList != null) && testList.size() > 0) {
                                        flipper.setVisibility(View.VISIBLE);
                                        dataList.clear();
                                        for (int i = 0; i < testList.size(); i++) {
                                            // Each row reads "用户：" plus the username, two spaces,
                                            // TimeUtil.times of the created value, and "购买了此商品". A
                                            // user named abc gives "用户：abc  <formatted
                                            // time>购买了此商品".
                                            String s = "用户：" + testList.get(i).getUsername() + "  " + TimeUtil.times(testList.get(i).getCreated()) + "购买了此商品";
                                            dataList.add(i, s);
                                        }
                                        // count equals the number of entries, and each entry gets
                                        // its own inflated row. The flipper is shown only when
                                        // there is at least one entry.
                                        count = testList.size();
                                        for (int i = 0; i < count; i++) {
                                            View ll_content = View.inflate(context, R.layout.item_flipper, null);
                                            TextView tv_content = (TextView) ll_content.findViewById(R.id.tv_content);
                                            tv_content.setText(dataList.get(i));
                                            flipper.addView(ll_content);
                                        }
                                    } else {
                                        // With no entries the flipper is hidden entirely.
                                        flipper.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        }, 1, true);
    }


    /**
     * Fetches popup settings without parameters. On success it builds the ad dialog and, if the
     * reply carries clipboard text, writes that text to the system clipboard without the toast
     * that copy() shows.
     */
    private void requestPop() {
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/pop", null, this, PopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    int what = ((HttpResultNew) iBaseModel).what;
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    switch (what) {
                        case 1:
                            if (httpResultNew.getErrcode() == 200) {
                                if (httpResultNew.getData() != null) {
                                    PopBean popBean = (PopBean) httpResultNew.getData();
                                    adDialog(popBean);
                                    if (!TextUtils.isEmpty(popBean.getClipboard())) {

                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 将文本内容放到系统剪贴板里。
                                        cm.setText(popBean.getClipboard());
                                    }
                                }

                            }
                            break;
                    }
                }

            }
        }, 1, true);
    }


    /**
     * Builds and shows the popup from a PopBean. pop_mode "0" gives a text popup with cancel and
     * confirm buttons; any other value gives an image popup with a close button. Confirm, or a tap
     * on the image, dismisses the popup and then routes by url_mode, but only when url is
     * non-empty.
     */
    private void adDialog(final PopBean popBean) {
        adDialog = new CustomDialog(context, R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();
        ImageView one_ad_image = (ImageView) adDialog.getView(R.id.ad_image);
        LinearLayout one_ad_text = (LinearLayout) adDialog.getView(R.id.ad_text);
        LinearLayout image_layout = (LinearLayout) adDialog.getView(R.id.ad_image_layout);
        LinearLayout view = (LinearLayout) adDialog.getView(R.id.ad_root);

        adDialog.setText(R.id.ad_content, popBean.getContent());
        if ("0".equals(popBean.getPop_mode())){
            image_layout.setVisibility(View.GONE);
            one_ad_text.setVisibility(View.VISIBLE);
            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        // url_mode "0" opens the URL in WebViewActivity, "1" in the system
                        // browser, and "2" opens the product list only when click_param starts
                        // with "itemlist_tag". Any other mode only closes the popup.
                        if ("0".equals(popBean.getUrl_mode())) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", popBean.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(popBean.getUrl_mode())) {
                            ShopAppUtil.openSystemWeb(context, popBean.getUrl());
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                // Takes the part after the first "#" as both title and tag;
                                // "itemlist_tag#abc" splits into itemlist_tag and abc, so both
                                // extras become abc.
                                intent.putExtra("title", popBean.getClick_param().split("#")[1]);
                                intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            image_layout.setVisibility(View.VISIBLE);
            // Alpha 0 makes the image layout's background fully transparent, leaving only the
            // loaded picture visible.
            image_layout.getBackground().setAlpha(0);
            one_ad_text.setVisibility(View.GONE);
            // Glide loads the pic URL asynchronously into the popup image after the dialog is
            // already showing.
            Glide.with(context).load(popBean.getPic()).into(one_ad_image);
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        // Same url_mode routing as the text popup's confirm button.
                        if ("0".equals(popBean.getUrl_mode())) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", popBean.getUrl());
                            startActivity(intent);


                        } else if ("1".equals(popBean.getUrl_mode())) {
                            ShopAppUtil.openSystemWeb(context, popBean.getUrl());

                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                intent.putExtra("title", popBean.getClick_param().split("#")[1]);
                                intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }

                }
            });
            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
        }
    }


    /**
     * Each branch is a separate if, but only the branch for the tapped view matches.
     */
    @Override
    public void onClick(View view) {
        if (view == left_back) {
            finish();
        }
        if (view == commodity_details_contact) {

            contactDialog();
        }
        // For type "2", look_layout opens the detail URL through JingDongUtil; for every other
        // type it toggles the embedded web view between shown and hidden.
        if (view == look_layout) {
            if ("2".equals(getTtemType)) {
                try {
                    String url = commodityBean.getDetail_url();
                    if (!TextUtils.isEmpty(url)) {
                        JingDongUtil.getInstance().initData(context, "商品详情", url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (isShowWebView) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
                isShowWebView = !isShowWebView;
            }
        }
        // The coupon and exchange buttons share one flow, which does nothing until configmsg
        // arrives. isBuy 1 calls the exchange endpoint at once; any other value shows the confirm
        // dialog, whose affirm button calls initDuiHuan through onAffirm.
        if (view == coupon_layout || view == exchange_layout) {
            if (configmsg != null) {
                isShare = false;
                if (isBuy == 1) {
                    initDuiHuan(getItemId);
                } else {
                    //确认超级兑换弹框
                    duihuanDailog(configmsg);
                }
            }

        }
        // Opens the item's detail URL outside this screen: type "2" through JingDongUtil, "3" in
        // the system browser, and any other type through openTaoBaoApp. Nothing happens when the
        // URL is empty.
        if (view == goods_share) {
            // 0=》淘宝，1=》天猫，2=》京东，3=》拼多多
            try {
                String url = commodityBean.getDetail_url();
                if (!TextUtils.isEmpty(url)) {
                    if ("2".equals(getTtemType)) {
                        JingDongUtil.getInstance().initData(context, "商品详情", url);
                    } else if ("3".equals(getTtemType)) {
                        ShopAppUtil.openSystemWeb(context, url);
                    } else {
                        ShopAppUtil.openTaoBaoApp(context, "商品详情", url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Requests share data; a successful reply opens the poster screen for a result.
        if (view == feed_back) {
            //获取邀请分享
            requestGetShare(getItemId);
        }
    }

    /**
     * 去兑换弹框
     */
    private void duihuanDailog(String configmsg) {
        // The confirm dialog shows configmsg; setCallResult(this) sends its buttons to onCancel
        // and onAffirm, which tell it apart from shareDialog by checking which one is showing.
        customDialog = new com.bralevo.activity.view.CustomDialog(this, R.style.DefaultDialog);
        customDialog.setMessage(configmsg);
        customDialog.setCallResult(this);
        customDialog.show();
    }


    //超级兑换
    private void initDuiHuan(String item_id) {
        // Reopens the progress dialog; the callback dismisses it after success or failure.
        dialog.show();
        Map paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/exchange", paramsMap, this, DuihuanBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    int what = ((HttpResultNew) iBaseModel).what;
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    switch (what) {

                        case 1:
                            if (httpResultNew.getErrcode() == 200) {
                                // The server message is toasted on success before the data is
                                // checked.
                                String msg = httpResultNew.getMsg();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                if (httpResultNew.getData() != null) {
                                    data = (DuihuanBean) httpResultNew.getData();
                                    if (!isShare) {
                                        if (data != null) {
                                            // The clipboard text is copied, with a "复制成功！" toast,
                                            // before the coupon link is opened.
                                            if (data.getClipboard() != null) {
                                                copy(data.getClipboard());
                                            }
                                            try {
                                                // coupon_url2 is opened by the same type routing as
                                                // the share button, with the title "兑换商品".
                                                String url = data.getCoupon_url2();
                                                if ("2".equals(getTtemType)) {
                                                    JingDongUtil.getInstance().initData(context, "兑换商品", url);
                                                } else if ("3".equals(getTtemType)) {
                                                    ShopAppUtil.openSystemWeb(context, url);
                                                } else {
                                                    ShopAppUtil.openTaoBaoApp(context, "兑换商品", url);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                }
                            } else {
                                Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                            break;
                    }
                }

            }
        }, 1, true);
    }


    /**
     * Builds the contact dialog, fills the service WeChat, QQ and phone values, and makes each row
     * copy its value and close the dialog.
     */
    private void contactDialog() {
        //填充对话框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_contact, null);
        //初始化控件
        final TextView contact_wx_text = (TextView) view.findViewById(R.id.contact_wx_text);
        final TextView contact_qq_text = (TextView) view.findViewById(R.id.contact_qq_text);
        final TextView contact_phone_text = (TextView) view.findViewById(R.id.contact_phone_text);

        LinearLayout contact_wx_layout = (LinearLayout) view.findViewById(R.id.contact_wx_layout);
        LinearLayout contact_qq_layout = (LinearLayout) view.findViewById(R.id.contact_qq_layout);
        LinearLayout contact_phone_layout = (LinearLayout) view.findViewById(R.id.contact_phone_layout);


        // The stored "userInfo" JSON is parsed as LoginBean.AppConfigBean. When the preference is
        // empty, the three texts keep whatever the layout sets.
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            LoginBean.AppConfigBean appConfigBean = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);
            String service_wx = appConfigBean.getService_wx();
            contact_wx_text.setText(service_wx);
            String service_qq = appConfigBean.getService_qq();
            contact_qq_text.setText(service_qq);
            String service_phone = appConfigBean.getService_phone();
            contact_phone_text.setText(service_phone);
        }

        //自定义布局，添加事件
        final Dialog loadingDialog = createLoadingDialog(this, view);
        // Back cannot cancel this dialog because createLoadingDialog disables that, but a tap
        // outside it still closes it.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();


        contact_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the row shows at tap time, then closes the dialog.
                copy(contact_wx_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_qq_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_phone_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Puts text on the system clipboard and always confirms with a toast, whatever the text is.
     */
    private void copy(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(text);
        Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
    }


    /**
     * 自定义等待对话框
     */
    public Dialog createLoadingDialog(Context context, View view) {

        LayoutInflater inflater = LayoutInflater.from(context);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(view);// 设置布局
        //获得dialog的window窗口
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 61.8 percent of the screen width, truncated to an int; 1080 px gives
        // 667.44, which becomes 667. Height wraps its content.
        lp.width = (int) (screenWidth * 0.618f);
        //设置window属性
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return loadingDialog;
    }


    /**
     * Both dialogs can exist at once, so whichever is showing is cancelled.
     */
    @Override
    public void onCancel() {
        if ((customDialog != null) && customDialog.isShowing()) {
            customDialog.cancel();
        }
        if ((shareDialog != null) && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
    }

    @Override
    public void onAffirm() {
        // The action starts while the dialog is still showing and the dialog is cancelled
        // afterwards; the isShowing check decides which action belongs to which dialog. Exchange
        // confirm leads to initDuiHuan, share confirm to requestGetShare.
        if ((customDialog != null) && customDialog.isShowing()) {
            initDuiHuan(getItemId);
            customDialog.cancel();
        }
        if ((shareDialog != null) && shareDialog.isShowing()) {
            requestGetShare(getItemId);
            shareDialog.cancel();
        }
    }

    //获取分享信息
    private void requestGetShare(String item_id) {
        // Sends the item id with an empty tburl; a successful reply carries GetShareBean data for
        // the poster screen.
        Map paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
        paramsMap.put("tburl", "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/getsharev2", paramsMap, this, GetShareBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    int what = ((HttpResultNew) iBaseModel).what;
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    switch (what) {

                        case 1:
                            if (httpResultNew.getErrcode() == 200) {
                                //获取这个信息之后跳转到创建海报页面
                                if (httpResultNew.getData() != null) {
                                    GetShareBean bean = (GetShareBean) httpResultNew.getData();
                                    Intent intent = new Intent(context, CreateShareActivity.class);
                                    intent.putExtra("info", bean);
                                    // Request code 100 is the one onActivityResult checks.
                                    startActivityForResult(intent, 100);
                                }
                            } else {
                                Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        }, 1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the poster screen returns result code 200, which is its own value and not
        // RESULT_OK (-1). In that case it reports the share for the current item.
        if (requestCode == 100 && resultCode == 200) {
            //刷新余额
            getJinBi(getItemId);
        }
    }

    //获取金币
    private void getJinBi(String item_id) {
        // Posts the saved account, password and item id to the share-success path. Unlike
        // HttpUtils replies, success here is errcode 0, and the success branch is empty, so
        // nothing on screen changes.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        HttpRequest.getSingle().post("need3/sharesucces", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                if (httpResult.errcode == 0) {
                }
            }
        });
    }


    //分享内容
    private void getShareMsg() {
        // Fetches share text with the saved credentials and, on errcode 0, shows it in
        // shareDialog, whose affirm button calls requestGetShare through onAffirm. Other codes
        // show errmsg.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need4/sharepoint", map, ShareMsgBean.class, new HttpCallBackListener<ShareMsgBean>() {
            @Override
            public void onBack(HttpResult<ShareMsgBean> httpResult) {
                if (httpResult.errcode == 0) {
                    ShareMsgBean msgBean = httpResult.data;
                    shareDialog = new com.bralevo.activity.view.CustomDialog(context, R.style.DefaultDialog);
                    shareDialog.setMessage(msgBean.share_msg);
                    shareDialog.setCallResult(CommodityDetailsActivity.this);
                    shareDialog.show();
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * Starts loading the detail URL and sets up the web view: JavaScript on, no cache, DOM storage
     * and database on, file access allowed, and zoom controls shown.
     */
    private void initWebView(String url) {
        Log.i("data===", "===initWebView===" + url);
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        //与js交互,让网页支持javaScript
        settings.setJavaScriptEnabled(true);
        //设置字符编码
        settings.setDefaultTextEncodingName("UTF-8");
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);


        // 重写一个WebViewClient实例，这样网页中的链接不会跳到默认浏览器当中
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("data===", "===shouldOverrideUrlLoading===" + url);

                if (!(url.startsWith("baidubox")
                        //拼多多
                        || url.startsWith("pinduoduo://")
                        || url.startsWith("taobao://")
                        || url.startsWith("tbopen://")
                        || url.startsWith("openapp.jdmobile://")
                        || url.startsWith("tmall://")
                        || url.startsWith("bilibili://video")
                        || url.startsWith("imeituan://")
                        || url.startsWith("intent://home"))) {
                    if (url.startsWith("alipays://")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        // Both callbacks only delegate to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress 1-100 之间的整数
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

        });
    }


}
