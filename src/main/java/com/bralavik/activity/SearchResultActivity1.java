/*
 * Shows paged search results for a keyword, an optional tag and a chosen sort order, posting each
 * page request through HttpUtils and appending the items to a grid. The keyword arrives in the
 * "name" extra and can be replaced by a new search here, which also broadcasts it. A refresh
 * resets to page 1 and clears the list, while load-more increments the page. isLoadMore lets only
 * one load-more request run until a response arrives. The three sort checkboxes act as a group
 * where checking one unchecks the others, rewriting the sort field and direction and triggering a
 * refresh.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.bean.NewResultBean;
import com.bralavik.utils.BroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity1 extends FragmentActivity implements View.OnClickListener {


    private ImageView back;
    private TextView searchBtn;
    private EditText goods_search_input;
    private SmartRefreshLayout refreshLayout;
    private CheckBox zheKouBtn, jiaGeBtn, xiaoLiangBtn;
    private MyGridView gridView;
    /**
     * Category sent as cid; it stays "0" because nothing in this class changes it.
     */
    private String getCid = "0";
    /**
     * Tag filter taken from the "tag" extra; empty when none is given.
     */
    private String getTag = "";
    /**
     * Sort field and direction are sent with every request and rewritten by the three checkboxes.
     * The defaults are the discount field, ascending.
     */
    private String getSortField = "discunt";
    private String getSortDirection = "asc";
    /**
     * Current keyword, set from the "name" extra or by a new search here, and read on every
     * refresh and load-more.
     */
    private String getQ = "";
    private CommonAdapter<NewResultBean.ItemBean> commonAdapter;
    /**
     * Backing list of the grid adapter. Refreshes and sort changes clear it, and each successful
     * page is appended to it.
     */
    private List<NewResultBean.ItemBean> dataList = new ArrayList<>();
    /**
     * 1-based page number sent as "page". It is reset to 1 on refresh and sort change and
     * incremented on load-more.
     */
    private int indexInt = 1;
    /**
     * Blocks a second load-more while one request is pending; it is set back to true when a
     * response with what == 1 arrives.
     */
    private boolean isLoadMore = true;
    /**
     * True for refreshes and false for load-more, so the total-count toast shows only for a first
     * page.
     */
    private boolean isShowToast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result1);
        initView();
        initData();
        setListener();
    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        searchBtn = (TextView) findViewById(R.id.search_btn);
        goods_search_input = (EditText) findViewById(R.id.goods_search_input);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        zheKouBtn = (CheckBox) findViewById(R.id.zhekou);
        jiaGeBtn = (CheckBox) findViewById(R.id.jiage);
        xiaoLiangBtn = (CheckBox) findViewById(R.id.xiaoliang);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        gridView.requestFocus();
    }

    private void setListener() {
        back.setOnClickListener(this);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {
                    // getQ must be set before autoRefresh, because the refresh callback builds its
                    // request from it.
                    getQ = goods_search_input.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("q", getQ);
                    // The keyword goes out with action "fragment_home_left" through
                    // BroadCastManager, so any receiver registered for that action gets the new
                    // search term.
                    intent.setAction("fragment_home_left");
                    BroadCastManager.getInstance().sendBroadCast(SearchResultActivity1.this, intent);
                    refreshLayout.autoRefresh();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else {
                    ToastUtil.show("请输入要搜索的商品名称！");
                }
            }
        });


        goods_search_input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key's down and up, and the search runs on the down
                // alone. This path refreshes before broadcasting the keyword.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //刷新搜索结果并广播关键词
                    if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {
                        getQ = goods_search_input.getText().toString();
                        refreshLayout.autoRefresh();
                        Intent intent = new Intent();
                        intent.putExtra("q", getQ);
                        intent.setAction("fragment_home_left");
                        BroadCastManager.getInstance().sendBroadCast(SearchResultActivity1.this, intent);
                    } else {
                        ToastUtil.show("请输入要搜索的商品名称！");

                    }
                    return true;
                }
                return false;
            }
        });

        //折扣监听,选中desc降序,未选中asc升序
        zheKouBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every sort change clears the shown results and restarts at page 1 before
                // refreshing.
                dataList.clear();
                commonAdapter.notifyDataSetChanged();
                indexInt = 1;
                // Checking this box unchecks the others before its field and direction are set.
                // Their listeners fire only if they were checked, and anything they write is then
                // overwritten here.
                if (isChecked) {
                    jiaGeBtn.setChecked(false);
                    xiaoLiangBtn.setChecked(false);
                }
                getSortField = "discunt";
                zheKouBtn.setTextColor(getResources().getColor(R.color.red));
                jiaGeBtn.setTextColor(getResources().getColor(R.color.black));
                xiaoLiangBtn.setTextColor(getResources().getColor(R.color.black));

                if (isChecked) {
                    // Example: the first check sends discunt/desc; unchecking the box again sends
                    // discunt/asc.
                    getSortDirection = "desc";
                } else {
                    getSortDirection = "asc";
                }
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }

            }
        });
        //价格,选中desc降序,未选中asc升序
        jiaGeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataList.clear();
                commonAdapter.notifyDataSetChanged();
                indexInt = 1;
                // If price is checked while discount was checked, the discount listener runs first
                // with isChecked false and requests a refresh with discunt/asc. This listener then
                // sets price/desc and requests another refresh.
                if (isChecked) {
                    zheKouBtn.setChecked(false);
                    xiaoLiangBtn.setChecked(false);
                }
                getSortField = "price";
                // Colours mark the active field: whichever listener runs last leaves its own box
                // red and the other two black.
                zheKouBtn.setTextColor(getResources().getColor(R.color.black));
                jiaGeBtn.setTextColor(getResources().getColor(R.color.red));
                xiaoLiangBtn.setTextColor(getResources().getColor(R.color.black));
                if (isChecked) {
                    getSortDirection = "desc";
                } else {
                    getSortDirection = "asc";
                }
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });
        //销量,选中desc降序,未选中asc升序
        xiaoLiangBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataList.clear();
                commonAdapter.notifyDataSetChanged();
                indexInt = 1;
                if (isChecked) {
                    zheKouBtn.setChecked(false);
                    jiaGeBtn.setChecked(false);
                }
                // The value "sales" is sent as sort_field.
                getSortField = "sales";
                zheKouBtn.setTextColor(getResources().getColor(R.color.black));
                jiaGeBtn.setTextColor(getResources().getColor(R.color.black));
                xiaoLiangBtn.setTextColor(getResources().getColor(R.color.red));
                if (isChecked) {
                    getSortDirection = "desc";
                } else {
                    getSortDirection = "asc";
                }
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }

            }
        });
    }

    private void setRefresh() {
        // autoRefresh is called before the listeners below are registered. onRefresh uses
        // commonAdapter, which initAdapter creates right after this method returns.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always reloads page 1 with the current keyword, tag and sort, after
                // emptying the list.
                indexInt = 1;
                dataList.clear();
                commonAdapter.notifyDataSetChanged();
                isShowToast = true;
                initResultData(getQ, getCid, getTag, indexInt, getSortField, getSortDirection);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isShowToast = false;
                if (isLoadMore) {
                    // Example: after page 1, the first load-more asks for page 2. Further
                    // load-more gestures do nothing until that response resets isLoadMore.
                    indexInt++;
                    isLoadMore = false;
                    initResultData(getQ, getCid, getTag, indexInt, getSortField, getSortDirection);
                }
            }
        });
    }

    private void initData() {
        // Only non-empty extras override the defaults, so a missing "name" keeps getQ as "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            getQ = getIntent().getStringExtra("name");
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
            getTag = getIntent().getStringExtra("tag");
        }
        if (getQ != null) {
            goods_search_input.setText(getQ);
        }
        setRefresh();
        initAdapter();
    }

    private void initAdapter() {
        // Rows bind from dataList by position, and the notifyDataSetChanged calls elsewhere redraw
        // the grid after the list changes.
        commonAdapter = new CommonAdapter<NewResultBean.ItemBean>(this, dataList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥" + item.getOld_price());
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                helper.setText(R.id.end_price, "抵扣后：¥" + item.getEnd_price());
                ((TextView) helper.getView(R.id.goods_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                (helper.getView(R.id.goods_oldprice)).setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());

                // item_type picks the shop icon for values 0 to 3; any other value sets no icon in
                // this call.
                switch (item.getItem_type()) {
                    case 0:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_tao);
                        break;
                    case 1:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_cat);
                        break;
                    case 2:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_jd);
                        break;
                    case 3:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_pdd);
                        break;
                }

            }
        };
        gridView.setAdapter(commonAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList, the same list the adapter shows.
                NewResultBean.ItemBean itemBean = dataList.get(position);
                String item_id = itemBean.getItem_id();
                Intent intent = new Intent(SearchResultActivity1.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id", item_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            finish();
        }
    }

    /**
     * Posts one page request. Results are appended in the callback and never replace existing
     * rows, so callers clear dataList first when starting over.
     */
    public void initResultData(String q, String cid, String tag, int page, String sort_field, String sort_direction) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", cid);
        // Every request asks for 10 items per page.
        map.put("pagesize", 10);
        map.put("page", page);
        map.put("tag", tag);

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items", map, this, NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel response) {
                if (response instanceof HttpResultNew) {
                    HttpResultNew hr = (HttpResultNew) response;
                    // Only responses with what == 1 are handled. Others leave the refresh and
                    // load-more indicators and isLoadMore as they were.
                    switch (hr.what) {
                        case 1:
                            // Both indicators are finished and load-more is unlocked before the
                            // error code is checked, so a failed page still ends the spinner and
                            // allows another load-more.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            isLoadMore = true;
                            if (hr.getErrcode() == 200) {
                                if (hr.getData() != null) {
                                    NewResultBean newShopBean = (NewResultBean) hr.getData();
                                    String record_total = newShopBean.getRecord_total();//总条数
                                    if (isShowToast) {
                                        ToastUtil.show("总共" + record_total + "个商品");
                                    }
                                    // Items are copied into a new list and added only when it is
                                    // non-empty, so an empty page leaves dataList unchanged and
                                    // the grid is simply redrawn.
                                    List<NewResultBean.ItemBean> item = new ArrayList<NewResultBean.ItemBean>();
                                    item.clear();
                                    item.addAll(newShopBean.getItem());
                                    if (item.size() > 0) {
                                        dataList.addAll(item);
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Codes other than 200 show the server's message as a toast and
                                // add no rows.
                                Toast.makeText(SearchResultActivity1.this, hr.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }, 1, true);

    }


}
