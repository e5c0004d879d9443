/*
 * Shows one category picked by index from a category list handed in from outside: a grid of its
 * subcategories, a horizontal hot-recommendation strip and a paged product grid. dataTransmission
 * must run before initView, because initView reads the list at index tag to pick classBean and its
 * children. initData then sends two POST requests with the category's cid; pull-to-refresh and
 * load-more re-request only the product list, driven by the shared pageIndex. A progress dialog
 * shown in onCreate is cancelled by the first handled response of either request.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.TaoZheShopActivity;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.data.bean.SmallClassBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommonClassFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Context context;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyGridView gridView;
    private MyGridView classGrid;
    private FrameLayout segmentation;
    private CommonAdapter<SmallClassBean> classAdapter;
    private RecommendListAdapterTwo recommendAdapter;
    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;
    private CustomProgressDialog progressDialog;

    /**
     * Index of this fragment's category in getClassBeans; 1 unless the tag constructor sets it.
     */
    private int tag = 1;
    /**
     * Subcategories of the chosen category; when empty the segmentation block is hidden.
     */
    private List<SmallClassBean> classBeans = new ArrayList<>();
    private List<ClassBean> getClassBeans = new ArrayList<>();
    private List<ItemsBean> recommendList = new ArrayList<>();
    /**
     * Same list object the product adapter is built on; responses mutate it in place so adapter
     * positions stay in step with it.
     */
    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();
    private ClassBean classBean;

    private static final String TAG = CommonClassFragment.class.getName();
    /**
     * Product page number, starting at 1; refresh resets it and load-more increments it, and
     * requestHotData also sends its current value.
     */
    private int pageIndex = 1;

    public CommonClassFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Shown before any request starts; if classBean ends up null no request is sent, so it
        // stays up until onDestroy.
        progressDialog=CustomProgressDialog.createDialog(context);
        progressDialog.show();

    }

    /**
     * Chooses which entry of the passed category list this instance displays.
     */
    @SuppressLint("ValidFragment")
    public CommonClassFragment(int tag) {
        this.tag = tag;
    }

    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_common_class_layout;
    }

    @Override
    public void dataTransmission(Object object) {
        super.dataTransmission(object);
        // A null object leaves the previous list in place; anything else is cast unchecked and
        // replaces the list reference.
        if (object != null) {
            getClassBeans.clear();
            getClassBeans = (List<ClassBean>) object;
        }

    }

    @Override
    public void initView() {

        initRefresh();

        /*分段显示*/
        segmentation = (FrameLayout) findView(R.id.segmentation);
        classGrid = (MyGridView) findView(R.id.items_view);

        // An out-of-range tag is caught here, leaving classBean null and classBeans empty, which
        // hides the subcategory block and makes initData send nothing.
        try {
            classBean = getClassBeans.get(tag);
            classBeans = classBean.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (classBeans.size() == 0) {
            segmentation.setVisibility(View.GONE);
        } else {
            segmentation.setVisibility(View.VISIBLE);
        }


        // The adapter keeps the classBeans list object current at this point, so the grid shows
        // that list.
        classAdapter = new CommonAdapter<SmallClassBean>(context, classBeans, R.layout.common_class_item_layout) {
            @Override
            public void convert(ViewHolder helper, SmallClassBean item) {
                helper.setText(R.id.class_name, item.getClass_name());
                helper.setImageResource(R.id.class_icon, item.getImg());
            }
        };
        classGrid.setAdapter(classAdapter);
        classGrid.setOnItemClickListener(this);

        /*热卖推荐*/
        recyclerView = (RecyclerView) findView(R.id.recommend_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Keeps the nested list from taking focus.
        recyclerView.setFocusable(false);
        recommendAdapter = new RecommendListAdapterTwo(context, recommendList);
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // position indexes recommendList, which requestHotData fills in place, so it
                // matches the row the adapter drew.
                intent.putExtra("item_id", recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(recommendAdapter);

        /*商品列表*/
        gridView = (MyGridView) findView(R.id.grid_view);
        gridView.setFocusable(false);
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(context, itemsList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥" + item.getOld_price());
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                helper.setText(R.id.end_price, "抵扣后：¥"+item.getEnd_price());
                // Strike-through paint flags are kept together with anti-aliasing, then the view
                // is hidden, so the old-price line does not show.
                TextView oldprice=(TextView) helper.getView(R.id.goods_oldprice);
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量"+item.getSales());
                helper.setText(R.id.goods_coupons, "¥"+item.getCoupon_price());
                // Item types 0 to 3 each pick a platform badge; any other value sets no badge in
                // this method.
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

                    default:
                        break;
                }
            }
        };
        gridView.setAdapter(itemsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // Reads from itemsList at the clicked position, the list the product adapter
                // displays.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        // Enables the footer that triggers onLoadMore.
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the response clear itemsList before adding, so a
                // refresh replaces the products instead of appending.
                pageIndex = 1;
                if(classBean!=null&&!TextUtils.isEmpty(classBean.getCid())){
                    requestLikeData(classBean.getCid());
                }
                // The refresh animation ends 1.5 seconds later whether or not the response has
                // arrived, and a missing cid skips the request entirely.
                refreshlayout.finishRefresh(1500);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances even when no request is sent, and finishLoadMore runs at once
                // instead of waiting for the response.
                pageIndex++;
                if(classBean!=null&&!TextUtils.isEmpty(classBean.getCid())){
                    requestLikeData(classBean.getCid());
                }
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initData() {
        // Both requests need a chosen category; without one the screen stays empty.
        if(classBean!=null){
            requestLikeData(classBean.getCid());
            requestHotData(classBean.getCid());
        }
    }


    /*猜你喜欢*/
    private void requestLikeData(String cid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", cid);
        // Page size is sent as an integer while page goes as a string, which the Object-valued map
        // allows.
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", "");

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/items", map, getActivity(), NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // Only responses with what equal to 1 are handled; any other value
                            // changes nothing, including the progress dialog.
                            switch (httpResultNew.what) {
                                case 1:
                                    // 200 is the success code; any other code shows the server's
                                    // msg as a toast.
                                    if (httpResultNew.getErrcode() == 200) {

                                        if (httpResultNew.getData() != null) {
                                            NewResultBean newShopBean = (NewResultBean) httpResultNew.getData();
                                            // pageIndex is read when the response arrives, not
                                            // when the request was sent. Example: refresh gives
                                            // page 1, clear, then 10 items; one load-more gives
                                            // page 2 and appends, for 20.
                                            if (pageIndex == 1) {
                                                itemsList.clear();
                                            }
                                            // A page with no item list still notifies the adapter,
                                            // so a cleared page 1 shows as empty.
                                            if (newShopBean.getItem() != null) {
                                                itemsList.addAll(newShopBean.getItem());
                                            }
                                            itemsAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    // Whichever of the two requests is handled first closes the
                                    // dialog; the second finds it already hidden.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }



    /*热卖推荐*/
    private void requestHotData(String cid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", cid);
        map.put("pagesize", 10);
        // From initData this is page 1; the hot list is not re-requested on refresh or load-more.
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", "");

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/classhot", map, getActivity(), ItemsBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {

                                        if (httpResultNew.getData() != null) {
                                            // The response data is cast straight to a list of
                                            // ItemsBean for the horizontal strip.
                                            List<ItemsBean> itemsBeans = (List<ItemsBean>) httpResultNew.getData();
                                            // A non-empty result replaces recommendList and shows
                                            // the strip; an empty one hides the strip and leaves
                                            // the old entries in the list.
                                            if(itemsBeans.size()!=0&&itemsBeans!=null){
                                                recyclerView.setVisibility(View.VISIBLE);
                                                recommendList.clear();
                                                recommendList.addAll(itemsBeans);
                                            }else{

                                                recyclerView.setVisibility(View.GONE);
                                            }
                                            recommendAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }


                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference held since onCreate.
        if (context != null) {
            context = null;
        }
        // Cancels a dialog still showing, such as when no response has arrived yet.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Opens the category module screen for the tapped subcategory, sending the category title, the
     * tapped position, tag and the whole classBean.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.i("data===","999");
        Intent intent = new Intent(getActivity(), TaoShopModuleActivity.class);
        // The title comes from the host activity's own category list at tag, so the host must be a
        // TaoZheShopActivity or the cast throws.
        intent.putExtra("title",((TaoZheShopActivity)getActivity()).getClassBeans().get(tag).getClass_name());
        intent.putExtra("position", position);
        intent.putExtra("index", tag);
        Bundle bundle = new Bundle();
        bundle.putParcelable("class_bean", classBean);
        // Names and cids are built in the same order as classBeans, so the sent position indexes
        // both lists.
        ArrayList<String> list = new ArrayList<>();
        for (SmallClassBean bean : classBeans) {
            list.add(bean.getClass_name());
        }
        bundle.putStringArrayList("list",list);

        ArrayList<String> lists = new ArrayList<>();
        for (SmallClassBean bean : classBeans) {
            Log.i("data===","===bean.getCid()==="+bean.getCid());
            lists.add(bean.getCid());
        }
        // Index position comes from the grid bound to classBeans, so it lies within that list.
        Log.i("data===","===classBeans.get(position).getCid()==="+classBeans.get(position).getCid());
        bundle.putStringArrayList("lists",lists);
        Log.d(TAG, "classBeans.size ()=== "+ classBeans.size());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
