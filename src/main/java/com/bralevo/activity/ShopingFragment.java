/*
 * Lists the merchants of one type and class. newInstance stores both in the arguments, and
 * initView gives the list view a ShopActivity adapter with an empty list. initData posts them with
 * the cached login to HttpRequest's need2/merchant call and hands the returned merchants to that
 * adapter. A failed answer leaves the list as it was and shows no message.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.bralevo.R;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The merchants of one merchant class (a page of BusinessListActivity).
public class ShopingFragment extends BaseFragment {

    private ShopActivity.ListViewAdapter adapter;

    /**
     * Returns a new fragment; the instance it is called on is not changed.
     */
    public Fragment newInstance(String type, String classId) {
        ShopingFragment fragment = new ShopingFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("classid", classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_shoping;
    }

    @Override
    public void initView() {
        adapter = new ShopActivity.ListViewAdapter(getActivity(), new ArrayList<Productrec>());
        ((ListView) findView(R.id.shoping_list)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        // getArguments is null unless the fragment came from newInstance, so initData depends on
        // that path.
        map.put("type", getArguments().getString("type"));
        map.put("classid", getArguments().getString("classid"));
        // Productrec.class names the element type; the listener expects data as a list of them.
        HttpRequest.getSingle().post("need2/merchant", map, Productrec.class, new HttpCallBackListener<List<Productrec>>() {
            @Override
            public void onBack(HttpResult<List<Productrec>> httpResult) {
                // errcode 0 is success here; data is replaced only when it is present.
                if (httpResult.errcode == 0 && httpResult.data != null) {
                    adapter.setList(httpResult.data);
                }
            }
        });
    }

    /**
     * Ignores the data handed to this callback.
     */
    @Override
    public void onActivityFragmentResult(String data) {
    }
}
