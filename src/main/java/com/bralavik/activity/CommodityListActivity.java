/*
 * Shows a paged goods grid filled from the shop items API through HttpUtils.post. Pull-to-refresh
 * asks for page 1, load more asks for page + 1, and opening the screen starts a refresh. Each
 * request takes a new requestId, and only the newest answer clears loading, ends both gesture
 * animations and changes dataList, the list the grid adapter reads. A failed answer shows the
 * server's message and keeps the items already shown. Tapping a card opens
 * CommodityDetailsActivity with its item_id.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralavik.bean.NewResultBean;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Goods of a class (extra cid) or a tag (extra tag), 10 a page, under extra title.
public class CommodityListActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private CommonAdapter<NewResultBean.ItemBean> adapter;
    private final List<NewResultBean.ItemBean> dataList = new ArrayList<>();
    private int page;            // last page shown
    private boolean loading;     // a request is in flight
    private int requestId;       // answers to an older request are dropped

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        setMidTitle(titleText());
        addBackListener();
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        MyGridView gridView = (MyGridView) findView(R.id.grid_view);
        // Binds one card; the old-price view is struck through and then hidden.
        adapter = new CommonAdapter<NewResultBean.ItemBean>(this, dataList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥" + item.getOld_price());
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                helper.setText(R.id.end_price, "抵扣后：¥" + item.getEnd_price());
                TextView oldPrice = helper.getView(R.id.goods_oldprice);
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldPrice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                // item_type 0 to 3 picks a shop icon. Any other value leaves the icon view as it
                // was, which on a recycled card is the previous item's icon.
                int[] shops = {R.drawable.shop_tao, R.drawable.shop_cat, R.drawable.shop_jd, R.drawable.shop_pdd};
                if (item.getItem_type() >= 0 && item.getItem_type() < shops.length) {
                    helper.setImageResource(R.id.shop_iv, shops[item.getItem_type()]);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // position indexes dataList directly, because the adapter shows that same list.
                intent.putExtra("item_id", dataList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts again at page 1 and takes a new requestId, so the answer
                // of any older request is ignored.
                request(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The answer in flight finishes this gesture too.
                if (!loading) {
                    request(page + 1);
                }
            }
        });
        // Fires onRefresh, so the first page loads as soon as the screen opens.
        refreshLayout.autoRefresh();
    }

    protected String titleText() {
        return getIntent().getStringExtra("title");
    }

    protected String cid() {
        String cid = getIntent().getStringExtra("cid");
        // Without the extra, cid "0" is sent.
        return cid == null ? "0" : cid;
    }

    protected String tag() {
        String tag = getIntent().getStringExtra("tag");
        // Without the extra, an empty tag is sent.
        return tag == null ? "" : tag;
    }

    private void request(final int p) {
        loading = true;
        // Example: a load of page 3 takes id 4 and a refresh then takes 5; page 3's answer sees 4
        // != 5 and is dropped.
        final int id = ++requestId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", cid());
        map.put("tag", tag());
        map.put("pagesize", 10);
        map.put("page", p);
        // Credentials come from the string resources diy4 and diy5; data is parsed as
        // NewResultBean, what is 1 and no dialog is shown.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), "http://shop.example/api/items", map, this,
                NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel obj) {
                // A dropped answer leaves loading set and the animations running, for the newer
                // request to finish.
                if (id != requestId) {
                    return;
                }
                loading = false;
                refreshLayout.finishRefresh();
                // Both animations are ended, whichever gesture started the request.
                refreshLayout.finishLoadMore();
                HttpResultNew hr = (HttpResultNew) obj;
                // Any errcode other than 200 is a failure, including the -1 that HttpUtils gives
                // for network and parse errors; the items stay as they were.
                if (hr.getErrcode() != 200) {
                    ToastUtil.show(hr.getMsg());
                    return;
                }
                List<NewResultBean.ItemBean> items = ((NewResultBean) hr.getData()).getItem();
                // Page 1 replaces the list and resets page even when it comes back empty; page 0
                // then makes the next load more ask for page 1 again.
                if (p == 1) {
                    dataList.clear();
                    page = 0;
                }
                // An empty page is asked again by the next load more.
                if (items != null && !items.isEmpty()) {
                    dataList.addAll(items);
                    page = p;
                }
                // Redraws after both appending and replacing, and also when nothing changed.
                adapter.notifyDataSetChanged();
            }
        }, 1, false);
    }
}
