/*
 * Shows a home screen with a header (image banner, scrolling bulletin and a grid of module
 * shortcuts) above a two-column, paged list of shop items. Pull-to-refresh asks UserDataCache to
 * refresh, clears the list and requests page 1; two seconds later a Handler message fills the
 * header from the cached user info. Loading more increments pageIndex and posts for the next page,
 * and each response appends to dataList, which FindAdapter displays directly. Grid taps are
 * dispatched on each module's moduleselect string to other screens, web pages, the dialer or a
 * share chooser.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnero.adapter.FindAdapter;
import com.galnero.bean.ItemBean;
import com.galnero.bean.ItemsBean;
import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.push.PushMsg;
import com.bralevo.push.PushMsgListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.zbar.lib.ZbarManager;
import com.zbar.zxing.QrCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout scan_layout;
    private EditText find_search;
    private RelativeLayout msg_layout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View headerView;
    private MyViewPagerBanners banners;
    private MyText ledView;
    private MyGridView myGridView;
    private View unReadImg;
    private FindAdapter adapter;
    /**
     * Backing list shared with FindAdapter and read by the item click listener. It is changed in
     * place (cleared on refresh, appended by each response), and the adapter is notified after
     * each change.
     */
    private List<ItemBean> dataList = new ArrayList<ItemBean>();
    /**
     * One-based page number sent as the "page" parameter. It is reset to 1 on refresh and
     * incremented before each load-more request, so after two load-mores the request asks for page
     * 3.
     */
    private int pageIndex = 1;
    /**
     * Blocks overlapping load-more requests: it is cleared when a page request starts and set back
     * to true in the response callback.
     */
    private boolean isLoadMore = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Views must exist before listeners are attached and before initData builds the adapter
        // around headerView.
        initView();
        setListener();
        initData();
    }



    private void initView(){
        scan_layout=(LinearLayout)findView(R.id.find_scan_layout);
        find_search=(EditText)findView(R.id.find_search);
        msg_layout=(RelativeLayout)findView(R.id.find_msg_layout);
        unReadImg=findView(R.id.unread);
        refreshLayout=(RefreshLayout)findView(R.id.find_refresh_layout);
        recyclerView=(RecyclerView)findView(R.id.find_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        // The header is inflated with recyclerView only as the source of layout params and is not
        // attached. It joins the list through addHeaderView in initAdapter, which is why its
        // children are looked up with findView(headerView, ...) and not in the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_find, recyclerView, false);
        banners=(MyViewPagerBanners)findView(headerView,R.id.find_banner);
        // The banner is sized to the full screen width and one third of the screen height; a 1080
        // by 1920 screen gives 1080 by 640.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(banners.getLayoutParams());
        layoutParams.width= GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height=GlobalData.getInstance().screenData.getScreenHeight()/3;
        banners.setLayoutParams(layoutParams);
        ledView=(MyText)findView(headerView,R.id.find_led);
        myGridView = (MyGridView) findView(headerView, R.id.find_grid_view);
    }

    private void setListener(){
        scan_layout.setOnClickListener(this);
        msg_layout.setOnClickListener(this);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the cached module list directly. That same list is what
                // setGridViewData hands to SimpleGridViewAdapter, so grid positions and module
                // indices line up.
                com.bralevo.data.bean.Module md=UserDataCache.getSingle().getUserInfo().module.get(position);
                String moduleselect=md.moduleselect;
                // The encoded account is computed on every tap but is only used by the cdr and
                // feedescribe branches.
                String sUserName = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
                // moduleselect is matched case-insensitively; a value that matches no branch makes
                // the tap do nothing.
                if ("url".equalsIgnoreCase(moduleselect)) {
                    Intent webIntent = new Intent(context,WebViewActivity.class);
                    webIntent.putExtra("title", md.name);
                    webIntent.putExtra("url", md.url);
                    startActivity(webIntent);
                } else if ("voucher".equalsIgnoreCase(moduleselect)) {
                    Intent rechargeIntent = new Intent(context, RechargeActivity.class);
                    startActivity(rechargeIntent);
                } else if ("voucherweb".equalsIgnoreCase(moduleselect)) {
                    Intent webIntent = new Intent(context,WebViewActivity.class);
                    webIntent.putExtra("title", md.name);
                    String url = UserDataCache.getSingle().getUserInfo().app.client_pay_url;
                    webIntent.putExtra("url", url);
                    startActivity(webIntent);
                } else if ("balance".equalsIgnoreCase(moduleselect)) {
                    CallActivity.showBalance(context);
                } else if ("lottery".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context,LotteryActivity.class);
                    startActivity(intent);
                } else if ("shoponline".equalsIgnoreCase(moduleselect)) {
                    Intent webIntent = new Intent(context,WebViewActivity.class);
                    webIntent.putExtra("title", md.name);
                    String shopUrl = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
                    // The shop page prefers client_shop_url from the app settings and falls back
                    // to the module's own url when that is null or empty.
                    if(TextUtils.isEmpty(shopUrl)){
                        shopUrl = md.url;
                    }
                    webIntent.putExtra("url", shopUrl);
                    startActivity(webIntent);
                } else if ("hotcall".equalsIgnoreCase(moduleselect)) {
                    Intent Dial = new Intent();
                    // ACTION_DIAL opens the dialer with the hotline number filled in; it does not
                    // place the call itself.
                    Dial.setAction(Intent.ACTION_DIAL);
                    Uri uiTel = Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall);
                    Dial.setData(uiTel);
                    startActivity(Dial);
                } else if ("brilliantrec".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, FindMoreActivity.class);
                    startActivity(intent);
                } else if ("adminlogin".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, ManagerStoreLoginActivity.class);
                    startActivity(intent);
                } else if ("cdr".equalsIgnoreCase(moduleselect)) {
                    Intent webIntent = new Intent(context,WebViewActivity.class);
                    // The sign is the MD5 of the encoded user name, the device's unique sign and
                    // the manager key, joined by commas. The same user name and unique sign also
                    // appear as path segments of the URL, together with the app id and the sign.
                    String key = sUserName + ","+ GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key();
                    String sign = EncryptionUtil.md5Encode(key);
                    String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/"+GlobalData.getInstance().deviceData.getUniqueSign()+"/username/"+sUserName+"/aid/"+GlobalData.getInstance().appInfoUtil.getAppId()+"/sign/"+sign;
                    webIntent.putExtra("title", md.name);
                    webIntent.putExtra("url", url);
                    startActivity(webIntent);
                } else if ("openvip".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context,VipActivity.class);
                    startActivity(intent);
                } else if ("friendrecommend".equalsIgnoreCase(moduleselect)) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");    //主题
                    sendIntent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg);   //文本内容
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chooser lets the user pick the app that receives the recommendation text
                    // on each share.
                    startActivity(Intent.createChooser(sendIntent, "推荐好友"));
                } else if ("feedescribe".equalsIgnoreCase(moduleselect)) {
                    Intent webIntent = new Intent(context,WebViewActivity.class);
                    // Same signing scheme as the cdr branch, but with the app key in place of the
                    // manager key and no app id segment in the URL.
                    String key = sUserName + ","+ GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getAppKey();
                    String sign = EncryptionUtil.md5Encode(key);
                    String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/"+GlobalData.getInstance().deviceData.getUniqueSign()+"/u/"+sUserName + "/sign/"+ sign;
                    webIntent.putExtra("title", md.name);
                    webIntent.putExtra("url", url);
                    startActivity(webIntent);
                } else if ("feedback".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, FeedBackActivity.class);
                    startActivity(intent);
                } else if ("setwhere".equalsIgnoreCase(moduleselect)) {
                    SettingsTabActivity.showUpdateAreaCode(context);
                } else if ("mzacctnear".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, BusinessListActivity.class);
                    // Both this branch and the recommend branch open BusinessListActivity;
                    // KEY_TYPE "0" here and "1" there select the list shown.
                    intent.putExtra(BusinessListActivity.KEY_TYPE, "0");
                    startActivity(intent);
                } else if ("dynamic".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, BusinessDynamicActivity.class);
                    startActivity(intent);
                } else if ("recommend".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, BusinessListActivity.class);
                    intent.putExtra(BusinessListActivity.KEY_TYPE, "1");
                    startActivity(intent);
                } else if ("coupon".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(context, ReceiveCouponActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; both checks run, but a view can match at most one of
        // them.
        if(v==scan_layout){
            Intent intent=new Intent(context,QrCodeActivity.class);
            startActivity(intent);
        }
        if(v==msg_layout){
            Intent intent=new Intent(context,PushMsgListActivity.class);
            startActivity(intent);
        }
    }

    private void initData(){
        // The scanner manager gets its context here, before the scan button can open
        // QrCodeActivity.
        ZbarManager.initContext(this);
        initAdapter();
        setRefresh();
    }

    private void setRefresh(){
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The cache refresh is started and the header is filled by message 1 after 2000
                // ms, whether or not the refresh has finished. The header therefore shows whatever
                // the cache holds at that moment.
                UserDataCache.getSingle().refreshData(context);
                mHandler.sendEmptyMessageDelayed(1, 2000);
                // Resets to page 1 and empties the list, then notifies the adapter, so old items
                // disappear before the first page is appended.
                pageIndex=1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestLikeData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While a page request is outstanding this does nothing. The load-more indicator
                // then stays until that request's callback finishes it.
                if(isLoadMore){
                    pageIndex++;
                    isLoadMore=false;
                    requestLikeData();
                }
            }
        });
    }

    private void initAdapter(){
        adapter=new FindAdapter(dataList);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(context,CommodityDetailsActivity.class);
                // Passes the tapped item's id as "item_id" to the detail screen.
                intent.putExtra("item_id",dataList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Created as a field during activity construction, so it uses the main thread's looper and may
     * touch views. Only what == 1 is handled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Exceptions, for example from missing user info, are caught and printed. The
                // header steps after a failing one are skipped and the screen does not crash.
                try {

                    find_search.setText(UserDataCache.getSingle().getUserInfo().app.appname);
                    setBannerData(UserDataCache.getSingle().getUserInfo().banner);
                    setLedData(UserDataCache.getSingle().getUserInfo().app.bulletin);
                    setGridViewData(UserDataCache.getSingle().getUserInfo().module);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setLedData(String ledString) {
        ledView.setText(ledString);
        Log.i("data===","===led2==="+UserDataCache.getSingle().getUserInfo().app.bulletin);
        // The scrolling view is initialised with the window manager before startScroll is called.
        ledView.init(context.getWindowManager());
        ledView.startScroll();
    }



    /**
     * Banner image URLs come from each banner's ico, kept in list order. The click handler looks
     * up the url at the same position in the banner list that the cache holds at click time.
     */
    private void setBannerData(List<Banner> list) {
        List<String> mImageUrlList = new ArrayList<String>();
        for (Banner b : list) {
            mImageUrlList.add(b.ico);
        }
        banners.setImageResources(mImageUrlList, new MyViewPagerBanners.PagerBannersListener() {

            @Override
            public void onImageClick(int position, View imageView) {
                Intent webIntent = new Intent(context,WebViewActivity.class);
                webIntent.putExtra("title", "商家推荐");
                webIntent.putExtra("url", UserDataCache.getSingle().getUserInfo().banner.get(position).url);
                startActivity(webIntent);
            }
        });
        banners.startImageCycle();
    }

    private void setGridViewData(List<com.bralevo.data.bean.Module> list) {
        // A new adapter is built each time the header is refreshed from the cache.
        SimpleGridViewAdapter moreSettingGridViewAdapter = new SimpleGridViewAdapter(this, list);
        myGridView.setAdapter(moreSettingGridViewAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Banner cycling restarts on every resume; onStop calls pushImageCycle as its counterpart.
        banners.startImageCycle();
        // The unread badge is hidden when the unread count is below 1 and shown otherwise.
        if (PushMsg.getSingle().getUnread() < 1) {
            unReadImg.setVisibility(View.GONE);
        } else {
            unReadImg.setVisibility(View.VISIBLE);
        }
        // An ad is requested on every resume, including returns from the screens opened here.
        AdHelper.showAd(this);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity, so it stays
        // in the back stack. The default back handling runs only when no home activity resolves.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        banners.pushImageCycle();
    }


    /**
     * Binds Productrec entries into list_productrec_item rows, inflating a row only when no
     * recycled view is passed in.
     */
    public static class ListViewAdapter extends BaseAdapter<Productrec> {

        public ListViewAdapter(Context context, List<Productrec> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            if (converView == null) {
                converView = LayoutInflater.from(context).inflate(R.layout.list_productrec_item, null);
            }
            ImageView pro_img = (ImageView) ViewHolder.getViewID(converView, R.id.iv_productrec);
            TextView pro_title = (TextView) ViewHolder.getViewID(converView, R.id.tv_productrec_title);
            TextView pro_dec = (TextView) ViewHolder.getViewID(converView, R.id.tv_productrec_des);
            TextView pro_takeMoney = (TextView) ViewHolder.getViewID(converView, R.id.tv_productrec_money);
            TextView pro_location = (TextView) ViewHolder.getViewID(converView, R.id.tv_productrec_location);
            TextView pro_price=(TextView)ViewHolder.getViewID(converView,R.id.tv_price);
            // Each product thumbnail is loaded with the application's default rounded display
            // options.
            ImageLoader.getInstance().displayImage(list.get(position).product_thumb, pro_img, BaseApplication.defaultRoundedOptions);
            pro_title.setText(list.get(position).name);
            pro_dec.setText(list.get(position).dec);
            pro_takeMoney.setText(list.get(position).price);
            // The distance label shows a present distance with 千米 (kilometres) appended, for
            // example "3.2" as "3.2千米", and is emptied when there is none.
            if (!TextUtils.isEmpty(list.get(position).distance)) {
                pro_location.setText(String.format("%s千米", list.get(position).distance));
            } else {
                pro_location.setText("");
            }
            return converView;
        }
    }

    private void requestLikeData(){
        // The search text, sort field, sort direction and tag are sent empty, with cid "0".
        // pagesize is sent as the integer 10, while page is sent as a String.
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("q","");
        map.put("sort_field","");
        map.put("sort_direction","");
        map.put("cid","0");
        map.put("pagesize",10);
        map.put("page",String.valueOf(pageIndex));
        map.put("tag","");
        HttpUtils.post(JmApp.mContext.getString(R.string.diy4), JmApp.mContext.getString(R.string.diy5), "http://api.shop.example/api/items", map, context, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // Every result, success or error, ends both the refresh and load-more indicators
                // and re-arms load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                isLoadMore=true;
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew resultNew = (HttpResultNew) iBaseModel;
                    // Only results whose what is 1 are processed; any other value is ignored after
                    // the indicators are reset.
                    switch (resultNew.what) {
                        case 1:
                            // An errcode of 200 means success; any other code shows the server's
                            // message as a toast and leaves the list unchanged.
                            if(resultNew.getErrcode()==200){
                                if (resultNew.getData() != null) {
                                    ItemsBean bean=(ItemsBean)resultNew.getData();
                                    // A null or empty item list appends nothing, but the adapter
                                    // is still notified. pageIndex stays advanced, so the next
                                    // load-more asks for the page after it.
                                    if(bean.getItem()!=null&&bean.getItem().size()>0){

                                        dataList.addAll(bean.getItem());

                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                String msg=resultNew.getMsg();
                                ToastUtil.show(msg);
                            }
                            break;

                        default:
                            break;
                    }

                }
            }
        },1,true);
    }


}
