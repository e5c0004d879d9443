/*
 * Drives a shopping home screen that fills a rotating banner, a product grid and a horizontal
 * recommendation list from one main request, and shows the last recommended product in a separate
 * card with a countdown to midnight. Pull-to-refresh reloads everything through requestGetMain,
 * and load-more appends further grid pages through requestLikeData, with pageIndex carrying the
 * page number between those two callbacks. The adapters are bound to the recommendList and
 * itemsList fields, so the callbacks change those lists in place and then notify the adapters.
 * Clicks on banners, rows, shortcut images and the countdown card start list, detail, web or
 * system-view activities through intent extras. The fourth group image posts a sign-in request
 * instead and shows its message in a SignDialog.
 */
package com.bralevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.activity.view.SignDialog;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.DiyBtnGroupBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日精选
 *
 */
public class TodayChoicenessFragment extends BaseFragment implements View.OnClickListener, OnDialogCallResult {

    private static final String TAG = TodayChoicenessFragment.class.getName();

    private MyText textView;
    private MyViewPagerBanners banners;
    private Context context;
    private ImageView tao_1, tao_2, tao_3, tao_4, limit_shop_icon, tao, tian, jing, pin;
    private List<ItemsBean> recommendList = new ArrayList<>();// 限时抢购和为你推荐的对象集合
    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();// 精选好货的对象集合
    private List<DiyBtnGroupBean> groupList = new ArrayList<>();
    /**
     * Cleared and refilled on each main response. The banner click callback uses the clicked
     * position as an index into this list, so it must stay in the same order as the image URLs
     * given to the banner.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    private RecommendListAdapterTwo recommendAdapter; // 限时抢购和为你推荐的适配器
    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;// 精选好货的适配器
    private MyGridView mGoodView;
    private RecyclerView mRecommendView;
    private SmartRefreshLayout refreshLayout;
    private CountdownView count_down_view;
    private LinearLayout limit;
    private ImageView limit_master_img;
    private TextView limit_title, limit_recommend_msg, limit_old_price, limit_sales, limit_goods_coupons, limit_end_price;
    /**
     * Set to the last element of recommendList in requestGetMain. The countdown card's click
     * handler reads that last element from recommendList directly rather than from this field.
     */
    private ItemsBean limitGoods;//倒计时最后一个商品

    /**
     * Refresh sets this to 1, and each load-more increments it before requesting. For example:
     * refresh gives 1, the first load-more sends page 2, the next sends page 3. The starting value
     * of 2 only matters if load-more fires before any refresh.
     */
    private int pageIndex = 2;
    /**
     * Holds the last visibility hint. Its only use is to decide whether the update-count toast
     * appears, so a page that is not visible loads without the toast.
     */
    private boolean isShowToast = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShowToast = isVisibleToUser;
    }

    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_today_choiceness_layout;
    }

    @Override
    public void initView() {
        // Cached activity context, used by the intents, Glide, preferences and the dialog.
        context = getActivity();

        // Starts the automatic refresh, whose listener resets pageIndex and calls requestGetMain.
        initRefresh();
        // 滚动公告
        textView = (MyText) findView(R.id.led_text);
        String led;
        // A non-empty stored "led" preference wins. Otherwise the bulletin comes from the cached
        // user info, which must already be present because that chain is dereferenced without
        // checks.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(context,"led",""))){
            led=PreferenceUtils.getPrefString(context,"led","");
        }
        else {
            led = UserDataCache.getSingle().getUserInfo().app.bulletin;
        }
        textView.setText(led);
        // The text is set and init is called with the window manager before scrolling starts.
        textView.init(getActivity().getWindowManager());
        textView.startScroll();

        // 轮播广告
        banners = (MyViewPagerBanners) findView(R.id.ad_view);
        // Sizes the banner at full screen width and half that height, a 2:1 box. For example, a
        // 1080-pixel-wide screen gives 1080 x 540.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(banners.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        banners.setLayoutParams(layoutParams);

        // 限时抢购和为你推荐的列表
        mRecommendView = (RecyclerView) findView(R.id.recommend_list);
        mRecommendView.setLayoutManager(new LinearLayoutManager(context,LinearLayout.HORIZONTAL,false));
        // The nested list and the grid below are made non-focusable so they do not take focus
        // inside the scrolling page.
        mRecommendView.setFocusable(false);

        //精选好货
        mGoodView = (MyGridView)findView(R.id.like_list);
        mGoodView.setFocusable(false);

        tao_1 = (ImageView) findView(R.id.tao_shop_group_one);
        tao_2 = (ImageView) findView(R.id.tao_shop_group_two);
        tao_3 = (ImageView) findView(R.id.tao_shop_group_three);
        tao_4 = (ImageView) findView(R.id.tao_shop_group_four);

        //限时抢购
        //顶部
        limit_shop_icon = (ImageView) findView(R.id.limit_shop_icon);
        count_down_view = (CountdownView) findView(R.id.count_down_view);
        //商品
        limit_master_img = (ImageView) findView(R.id.limit_master_img);
        limit_title = (TextView) findView(R.id.limit_title);
        limit_recommend_msg = (TextView) findView(R.id.limit_recommend_msg);
        limit_old_price = (TextView) findView(R.id.limit_old_price);
        limit_sales = (TextView) findView(R.id.limit_sales);
        limit_goods_coupons = (TextView) findView(R.id.limit_goods_coupons);
        limit_end_price = (TextView) findView(R.id.limit_end_price);

        limit = (LinearLayout) findView(R.id.limit);

        // The adapter is built on the recommendList instance itself. Later updates call clear and
        // addAll on that same list, so assigning a new list to the field would cut it off from the
        // adapter.
        recommendAdapter = new RecommendListAdapterTwo(context,recommendList);// 限时抢购和为你推荐的适配器
        mRecommendView.setAdapter(recommendAdapter);

        // Bound to the itemsList instance the same way, so refresh and load-more edit that list
        // and then call notifyDataSetChanged.
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(getActivity(), itemsList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {
                helper.setImageResource(R.id.goods_image,item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥"+item.getOld_price());
                helper.setText(R.id.goods_oldprice, "¥"+item.getOld_price());
                helper.setText(R.id.end_price, "抵扣后：¥"+item.getEnd_price());
                // The old-price view gets strike-through and anti-alias paint flags and is then
                // set to GONE, so it does not show in the row.
                TextView oldprice = (TextView) helper.getView(R.id.goods_oldprice);
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());

                // Item types 0 to 3 each pick a store badge drawable. Any other value sets
                // nothing, so a reused row keeps whatever badge it showed before.
                switch (item.getItem_type()){
                    case 0:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_tao);
                        break;
                    case 1:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_cat);
                        break;
                    case 2:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_jd);
                        break;
                    case 3:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_pdd);
                        break;
                }
            }
        };
        mGoodView.setAdapter(itemsAdapter);
        tao = (ImageView) findView(R.id.image_taobao);
        tian = (ImageView) findView(R.id.image_tianmao);
        jing = (ImageView) findView(R.id.image_jingdong);
        pin = (ImageView) findView(R.id.image_pinduoduo);
        // Must run after recommendAdapter is created, because setListener calls
        // recommendAdapter.setListener.
        setListener();

    }

    private void initRefresh() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        // A refresh reloads all sections from the main request, which also replaces the grid with
        // the main response's items. finishRefresh(1500) closes the header after a fixed delay,
        // not when the response arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                requestGetMain();
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is incremented first, so the request sends the new page number.
                pageIndex++;
                requestLikeData();
                // The footer is closed after a fixed delay, whether or not the page has arrived.
                refreshLayout.finishLoadMore(1500);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the banner cycle each time the fragment resumes; onStop below calls
        // pushImageCycle to match.
        banners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        banners.pushImageCycle();
    }

    /**
     * The shortcut images and the countdown card go through this fragment's onClick. Grid and
     * recycler items get their own listeners.
     */
    private void setListener() {
        tao_1.setOnClickListener(this);
        tao_2.setOnClickListener(this);
        tao_3.setOnClickListener(this);
        tao_4.setOnClickListener(this);
        limit.setOnClickListener(this);

        mGoodView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The clicked position indexes itemsList directly, which works because the grid
                // adapter is backed by that same list.
                intent.putExtra("item_id",itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // The recycler position indexes recommendList, the list the recommend adapter was
                // built with.
                intent.putExtra("item_id",recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });


        tao.setOnClickListener(this);
        tian.setOnClickListener(this);
        jing.setOnClickListener(this);
        pin.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void requestGetMain() {
        // Posts to the main endpoint with no parameters and asks for a GetMainBean. The trailing 1
        // is the request code that comes back as httpResultnew.what and is matched by case 1
        // below.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/getmain", null, context, GetMainBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {// 用来判断返回的对象的类型
                    HttpResultNew httpResultnew = (HttpResultNew) result;
                    switch (httpResultnew.what){
                        case 1:// 区分不同的请求
                            // An error code of 200 means success. Any other code shows the
                            // server's message as a toast and leaves all lists as they were.
                            if (httpResultnew.getErrcode() == 200) {// 网络请求成功和返回的数据成功
                                if (httpResultnew.getData() != null) {
                                    GetMainBean resultBean = (GetMainBean) httpResultnew.getData();
                                    // The toast shows the response's record total only while the
                                    // fragment is visible.
                                    if (isShowToast){
                                        Toast.makeText(getActivity(), "今日更新"+resultBean.getRecord_total()+"商品", Toast.LENGTH_SHORT).show();
                                    }

                                    //banner
                                    bannerList.clear();
                                    // getBanner() must return a non-null list, since addAll is
                                    // called on it without a check.
                                    bannerList.addAll(resultBean.getBanner());
                                    List<String> mImageUrlList = new ArrayList<>();
                                    if (bannerList != null && bannerList.size() > 0){
                                        // Builds the URL list in bannerList order, so the position
                                        // in the banner's click callback matches the bannerList
                                        // index.
                                        for (BannerBean banner : bannerList) {
                                            mImageUrlList.add(banner.getPic());
                                        }
                                    }
                                    if (mImageUrlList.size() != 0 && mImageUrlList != null){
                                        // With no banner pictures this call is skipped, and the
                                        // banner keeps its earlier images and click listener.
                                        banners.setImageResources(mImageUrlList, new MyViewPagerBanners.PagerBannersListener() {
                                            @Override
                                            public void onImageClick(int position, View imageView) {
                                                String click_class = bannerList.get(position).getClick_class();
                                                String click_param = bannerList.get(position).getClick_param();

                                                Log.i("data===","===click_class==="+click_class);
                                                Log.i("data===","===click_param==="+click_param);

                                                // "view" params have the form prefix#value, and
                                                // split("#")[1] takes the text after the first '#'.
                                                // For example, "itemdetail#123" opens the detail
                                                // page with item_id "123". A param that starts with
                                                // one of these prefixes but has no '#' throws
                                                // ArrayIndexOutOfBoundsException. A prefix that is
                                                // not listed does nothing.
                                                if (click_class.equals("view")){
                                                    if (click_param.startsWith("itemlist_class")){
                                                        Intent intent = new Intent(context, CommodityListActivity.class);
                                                        intent.putExtra("title", "产品列表");
                                                        intent.putExtra("cid",click_param.split("#")[1]);
                                                        startActivity(intent);
                                                    }else if (click_param.startsWith("itemdetail")){
                                                        Intent intent = new Intent(context, CommodityDetailsActivity.class);
                                                        intent.putExtra("item_id",click_param.split("#")[1]);
                                                        startActivity(intent);
                                                    }else if (click_param.startsWith("itemlist_tag")){
                                                        Intent intent = new Intent(context, CommodityListActivity.class);
                                                        // For tag links the same value is used as both the
                                                        // screen title and the tag filter.
                                                        intent.putExtra("title", click_param.split("#")[1]);
                                                        intent.putExtra("tag",click_param.split("#")[1]);
                                                        startActivity(intent);
                                                    }
                                                }
                                                else if (click_class.equals("url") || (click_class.equals("webview"))){
                                                    Intent intent = new Intent(context, WebViewActivity.class);
                                                    intent.putExtra("url",click_param);
                                                    startActivity(intent);
                                                }
                                                else if (click_class.equals("systemurl")){
                                                    // "systemurl" passes the parsed URI to an
                                                    // ACTION_VIEW intent so the system picks the app.
                                                    // startActivity throws ActivityNotFoundException if
                                                    // no app can handle it.
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri content_url = Uri.parse(click_param);
                                                    intent.setData(content_url);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }


                                    //精选好货
                                    itemsList.clear();
                                    if (resultBean.getItems() != null && resultBean.getItems().size() > 0){
                                        itemsList.addAll(resultBean.getItems());
                                    }
                                    itemsAdapter.notifyDataSetChanged();

                                    //限时抢购和为你推荐
                                    recommendList.clear();
                                    // When recommend items arrive, the last one becomes the
                                    // countdown card's product; with a single item, the list and
                                    // the card show the same product. An empty or null list leaves
                                    // limitGoods and the card unchanged, although the horizontal
                                    // list is emptied.
                                    if (resultBean.getRecommend_items() != null && resultBean.getRecommend_items().size() > 0){
                                        recommendList.addAll(resultBean.getRecommend_items());
                                        limitGoods = recommendList.get(recommendList.size()-1);
                                        refreshLimitGoods();
                                    }
                                    recommendAdapter.notifyDataSetChanged();


                                }
                            } else {
                                String msg = httpResultnew.getMsg();
                                ToastUtil.show(msg);
                            }
                            break;
                    }
                }
            }
        },1,true);
    }

    /**
     * Requests one grid page with fixed empty filters, cid "0" and a page size of 10. The page is
     * sent as a string, so after a refresh and one load-more, page is "2".
     */
    private void requestLikeData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("q","");
        map.put("sort_field","");
        map.put("sort_direction","");
        map.put("cid","0");
        map.put("pagesize",10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag","");

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items", map, getActivity(), NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {// 用来判断返回的对象的类型
                    HttpResultNew httpResultnew = (HttpResultNew) result;
                    switch (httpResultnew.what){
                        // This request code also matches the trailing 1 passed to HttpUtils.post.
                        case 1:// 区分不同的请求
                            if (httpResultnew.getErrcode() == 200) {// 网络请求成功和返回的数据成功
                                if (httpResultnew.getData() != null) {
                                    NewResultBean resultBean = (NewResultBean) httpResultnew.getData();
                                    if (resultBean.getItem() != null){
                                        // Adds the new page to the end of the existing grid items;
                                        // only requestGetMain clears that list.
                                        itemsList.addAll(resultBean.getItem());
                                    }
                                    itemsAdapter.notifyDataSetChanged();

                                }
                            } else {
                                String msg = httpResultnew.getMsg();
                                ToastUtil.show(msg);
                            }
                            break;
                    }
                }
            }
        },1,true);
    }


    //更新限时抢购最后一个商品
    private void refreshLimitGoods() {
        //设置倒计时
        count_down_view.start(getCountDownNum());
        // The countdown restarts on every main load, with the milliseconds left until the next
        // local midnight, before the null check on the product.
        if (limitGoods != null){
            // Shows a placeholder drawable until the product image loads.
            Glide.with(context).load(limitGoods.getMaster_image()).placeholder(R.drawable.home_product_default).into(limit_master_img);
            // Uses the same type-to-badge mapping as the grid rows; other types leave the icon
            // unchanged.
            switch (limitGoods.getItem_type()){
                case 0:
                    limit_shop_icon.setImageResource(R.drawable.shop_tao);
                    break;
                case 1:
                    limit_shop_icon.setImageResource(R.drawable.shop_cat);
                    break;
                case 2:
                    limit_shop_icon.setImageResource(R.drawable.shop_jd);
                    break;
                case 3:
                    limit_shop_icon.setImageResource(R.drawable.shop_pdd);
                    break;
            }
            limit_title.setText(limitGoods.getTitle());
            limit_recommend_msg.setText(limitGoods.getRecommend_msg());
            limit_old_price.setText("¥"+limitGoods.getOld_price());
            limit_sales.setText("月销 "+limitGoods.getSales());
            limit_goods_coupons.setText("¥"+limitGoods.getCoupon_price());
            limit_end_price.setText("抵扣后：¥"+limitGoods.getEnd_price());
        }
    }


    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by reference, and at most one of them matches any
        // given view.
        if (view == tao_1) {
            setGroupListener(0);
        }
        if (view==tao_2){
            setGroupListener(1);
        }
        if (view == tao_3){
            setGroupListener(2);
        }
        if (view == tao_4){
            setGroupListener(3);
        }
        // Opens the last recommended item, which is the product shown in the countdown card after
        // a load. The isEmpty check keeps the size()-1 index from becoming -1.
        if (view ==limit && !recommendList.isEmpty()){
            Intent intent = new Intent(context, CommodityDetailsActivity.class);
            intent.putExtra("item_id",recommendList.get(recommendList.size()-1).getItem_id());
            startActivity(intent);
        }
        // These shortcuts open the product list filtered by a tag, or by a cid for the last two,
        // each with a fixed title.
        if (view == tao){
            Intent intent = new Intent(context, CommodityListActivity.class);
            intent.putExtra("tag","taobao" );
            intent.putExtra("title", "淘宝");
            startActivity(intent);
        }
        if (view == tian){
            Intent intent = new Intent(context, CommodityListActivity.class);
            intent.putExtra("tag","tmall" );
            intent.putExtra("title", "天猫");
            startActivity(intent);
        }
        if (view == jing){
            Intent intent = new Intent(context, CommodityListActivity.class);
            intent.putExtra("cid","99" );
            intent.putExtra("title", "京东");
            startActivity(intent);
        }
        if (view == pin){
            Intent intent = new Intent(context, CommodityListActivity.class);
            intent.putExtra("cid","100" );
            intent.putExtra("title", "拼多多");
            startActivity(intent);
        }
    }

    /**
     * Positions 0 to 2 open tag-filtered product lists. Position 3 sends the sign-in request
     * instead of opening a screen.
     */
    private void setGroupListener(int position) {
        switch (position) {
            case 0:
                Intent intent1 = new Intent(context, CommodityListActivity.class);
                intent1.putExtra("tag", "9k9");
                intent1.putExtra("title", "9.9包邮");
                startActivity(intent1);
                break;
            case 1:
                Intent intent2 = new Intent(context, CommodityListActivity.class);
                intent2.putExtra("tag", "chosen");
                intent2.putExtra("title", "聚划算");
                startActivity(intent2);
                break;
            case 2:
                Intent intent3 = new Intent(context, CommodityListActivity.class);
                intent3.putExtra("tag", "popular");
                intent3.putExtra("title", "排行榜");
                startActivity(intent3);
                break;
            case 3:

                requestSignDay();
                break;
        }
    }

    /**
     * Posts the cached account and password to the sign-day endpoint. The callback shows errmsg in
     * a dialog without checking the result, so success and failure messages are shown the same
     * way.
     */
    public void requestSignDay() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/signday", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                showSignDialog(httpResult.errmsg);
            }
        });
    }

    /**
     * Holds the most recent sign dialog. Each showSignDialog call creates a new one and replaces
     * this reference.
     */
    private SignDialog dialog;

    private void showSignDialog(String errmsg) {
        dialog = new SignDialog(context, R.style.DefaultDialog);
        dialog.setMessage(errmsg);
        // The fragment receives the dialog's onCancel and onAffirm callbacks.
        dialog.setCallResult(this);
        dialog.show();
    }

    /**
     * 获取今天剩余时间（ms）
     */
    public long getCountDownNum() {
        // Moves the calendar to the same time tomorrow, then zeroes the hour, minute, second and
        // millisecond to get the next local midnight. Adding to DAY_OF_YEAR also rolls the year,
        // so Dec 31 becomes Jan 1. For example, at 22:30:00.000 the result is 5,400,000 ms.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Long seconds = (cal.getTimeInMillis() - System.currentTimeMillis());
        return seconds;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window does not outlive the fragment's
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAffirm() {
        // Closes the dialog that showSignDialog stored in the field; the dialog can only call back
        // after being created and shown there.
        dialog.cancel();
    }
}
