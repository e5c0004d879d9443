package com.bralevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    // The root view is made once and kept, so a ViewPager that detaches and re-attaches the
    // fragment gets the same views back without running initView/initData again.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getResouceLayoutId(), container, false);
            initView();
            initData();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    // Data handed over by the hosting activity.
    public void dataTransmission(Object object) {
    }

    public void transmitData(Map map) {
    }

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void onActivityFragmentResult(String data);
}
