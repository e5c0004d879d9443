/*
 * Shows a two-column, paged grid of exchange items for one class id and opens a detail screen on
 * tap. In onResume it registers itself with the host ExchangeZoneActivity, which then switches the
 * class id and triggers refresh or load-more through refreshData and loadMore. initData builds the
 * adapter first and then starts an automatic refresh, which clears dataList and requests page 1.
 * Every response is appended to dataList, and isLoadMore keeps a second load-more request from
 * starting while one is pending.
 */
package com.bralevo.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.CallActivity;
import com.bralevo.activity.ExchangeDetailsActivity;
import com.bralevo.activity.ExchangeZoneActivity;
import com.bralevo.activity.adapter.ExchangeZoneFragmentAdapter;
import com.bralevo.data.bean.GetItemBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.util.FragmentRefreshCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZoneFragment extends BaseFragment implements FragmentRefreshCallback {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExchangeZoneFragmentAdapter adapter;

    /**
     * Class id sent with each request; empty until transmitData or a host callback sets it.
     */
    private String getClassId = "";
    /**
     * Backing list for the adapter; it is cleared and appended in place, never replaced.
     */
    private List<GetItemBean> dataList = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * True when no load-more request is pending; set false when one is sent and true again in its
     * response.
     */
    private boolean isLoadMore = true;
    private boolean isVisibleToUser = false;


    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public void transmitData(Map map) {
        if (map != null) {
            try {
                // A missing classid key throws on toString, which is caught and keeps the previous
                // id.
                getClassId = map.get("classid").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_exchange_zone;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.exchange_zone_refresh);
        recyclerView = (RecyclerView) findView(R.id.exchange_zone_recycler_view);
        // Two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(CallActivity.context, 2));
    }

    @Override
    public void onResume() {
        ((ExchangeZoneActivity) getActivity()).setRefreshCallback(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void initData() {
        // The adapter has to exist first, because autoRefresh in setRefresh runs onRefresh, which
        // calls adapter.notifyDataSetChanged.
        initAdapter();
        setRefresh();
    }


    private void setRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("data===", "===onRefresh========");

                pageIndex = 1;
                // The list is emptied before the request so the page-1 response, which only
                // appends, starts from nothing.
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetItem(getClassId);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Drops load-more triggers while a request is pending, so the page number advances
                // once per response.
                if (isLoadMore) {
                    Log.i("data===", "===onLoadMore========");
                    pageIndex++;
                    requestGetItem(getClassId);
                    isLoadMore = false;
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    private void initAdapter() {
        adapter = new ExchangeZoneFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ExchangeDetailsActivity.class);
                intent.putExtra("item_id",dataList.get(position).id);
                startActivity(intent);
            }
        });
    }


    public void requestGetItem(String classid) {
        Map<String, String> map = new HashMap<>();

        // The cached account name and password go with every item request.
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("classid", classid);
        map.put("page", String.valueOf(pageIndex));
        map.put("pagesize", "10");

        HttpRequest.getSingle().post("need3/getitem", map, GetItemBean.class, new HttpCallBackListener<List<GetItemBean>>() {
            @Override
            public void onBack(HttpResult<List<GetItemBean>> httpResult) {
                // Both animations are stopped on every response, since the same callback serves
                // refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                isLoadMore = true;
                // 0 means success here; on any other code the list stays as it was.
                if (httpResult.errcode == 0) {
                    if (httpResult.data != null) {
                        if (httpResult.data != null && httpResult.data.size() > 0) {
                            // An empty page adds nothing, so an empty refresh leaves the grid
                            // blank.
                            dataList.addAll(httpResult.data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void loadMore(String item_class) {
        getClassId = item_class;
        // Goes through the load-more listener, so it is ignored while isLoadMore is false.
        refreshLayout.autoLoadMore();
        Log.i("data===", "===loadMore===getClassId===" + getClassId);
        Log.i("data===", "===loadMore===pageIndex===" + pageIndex);
    }

    @Override
    public void refreshData(String item_class) {
        getClassId = item_class;
        // Goes through onRefresh, which resets to page 1 and clears the list before requesting the
        // new class.
        refreshLayout.autoRefresh();
        Log.i("data===", "===refreshData===getClassId===" + getClassId);
        Log.i("data===", "===refreshData===pageIndex===" + pageIndex);
    }


}
