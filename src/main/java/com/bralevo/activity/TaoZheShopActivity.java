/*
 * Builds a shopping home screen whose tabs come from a server-supplied list of categories and
 * which may pop up a promotional dialog. On creation it finds its views and sends two posts. The
 * category response fills the titles and fragments lists, and only then are the tab bar and
 * ViewPager wired together. The popup response shows a text or image dialog and can also copy text
 * to the clipboard. Tab taps move the pager and pager scrolling is forwarded back to the tab bar,
 * so the two stay in step, while the header buttons open the Taobao order list or the search
 * screen.
 */
package com.bralevo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.fragment.CommonClassFragment;
import com.bralevo.fragment.TodayChoicenessFragment;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.custom.CustomDialog;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.activity.SearchActivity;
import com.bralavik.bean.PopBean;
import com.bralavik.utils.ShopAppUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TaoZheShopActivity extends FragmentActivity implements View.OnClickListener {


    private LinearLayout tao_order, tao_search;
    /**
     * Pages for the pager, built in the category callback; the page at index i belongs to the
     * title at the same index in titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    //分类List
    public static List<ClassBean> classBeans = new ArrayList<>();
    /**
     * One tab title per category, in response order; the navigator's count and the page count both
     * rely on this list having the same size as fragments.
     */
    private List<String> titles = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager viewPager;
    private ViewPagerFraAdapter pagerAdapter;
    /**
     * Holds the most recent popup so that onDestroy can dismiss it; it stays null until a popup
     * response arrives.
     */
    private CustomDialog adDialog;

    /**
     * Keeps only the last category fragment made in the loop; each page is still held by the
     * fragments list.
     */
    private CommonClassFragment commonClassFragment;

    public List<ClassBean> getClassBeans() {
        return classBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_zhe_shop);
        initViews();
        setListeners();
    }

    private void setListeners() {
        tao_order.setOnClickListener(this);
        tao_search.setOnClickListener(this);
    }

    /**
     * Views are found before initData runs because both network callbacks later use magicIndicator
     * and viewPager.
     */
    private void initViews() {
        tao_order = (LinearLayout) findViewById(R.id.tao_zhe_order);
        tao_search = (LinearLayout) findViewById(R.id.tao_zhe_search);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.tao_zhe_vp);
        initData();

    }

    /**
     * Must run only after titles and fragments are filled: the navigator reads titles when it
     * builds tabs, and the pager adapter is handed the fragments list.
     */
    private void initAdapter() {
        commonNavigator = new CommonNavigator(this);
        // With adjust mode off, the titles keep their own width in a scrollable row instead of
        // being stretched across the bar.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));

                // The dimension resource is resolved to pixels before it is passed to the title
                // view.
                float dimen = getResources().getDimension(R.dimen.text_size_16);
                clipPagerTitleView.setTextSize(dimen);
                clipPagerTitleView.setTextColor(Color.parseColor("#FF8B8B8B"));
                // The clip color is painted over the part of a title that the selection covers, so
                // the active tab turns red while the rest stay grey.
                clipPagerTitleView.setClipColor(Color.parseColor("#FFFF1E00"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping tab n always moves the pager to
                        // page n.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(5);
                indicator.setColors(Color.parseColor("#FFFF3B3B"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        pagerAdapter = new ViewPagerFraAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Every pager callback is forwarded to the indicator, so its highlight follows swipes as
        // well as taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Page 0 is always the TodayChoicenessFragment page.
        viewPager.setCurrentItem(0);
    }

    private void initData() {
        requestMainClass();
        requestPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tao_zhe_order:
                ShopAppUtil.openTaoBaoApp(this, "淘宝订单", "taobao://h5.m.taobao.com/mlapp/olist.html");
                break;
            case R.id.tao_zhe_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void requestMainClass() {
        // Posts to the category endpoint with the string resources diy4 and diy5 and no extra
        // parameters, asking for the result to be parsed into ClassBean objects.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/classv2", null, TaoZheShopActivity.this, ClassBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel obj) {
                // A result is used only when it is an HttpResultNew with what equal to 1, the
                // value this call passes as its second-to-last argument, and with errcode 200 and
                // non-null data; any other result leaves the pager without an adapter.
                if (obj instanceof HttpResultNew) {
                    HttpResultNew bean = (HttpResultNew) obj;
                    switch (bean.what) {
                        case 1:
                            if (bean.getErrcode() == 200) {
                                if (bean.getData() != null) {
                                    // The data is cast to a list of ClassBean, the type requested
                                    // above, and replaces the shared static list.
                                    classBeans = (List<ClassBean>) bean.getData();
                                    // An empty list skips all setup, so no tabs or pages appear.
                                    if (classBeans.size() != 0) {
                                        titles.clear();
                                        for (ClassBean classBean : classBeans) {
                                            titles.add(classBean.getClass_name());
                                        }
                                        fragments.clear();
                                        // The first category always gets a TodayChoicenessFragment
                                        // whatever its name; the loop starts at 1. For example, 4
                                        // categories give fragments [Today, Common(1), Common(2),
                                        // Common(3)], so the tab and page counts match.
                                        fragments.add(new TodayChoicenessFragment());
                                        for (int i = 1; i < titles.size(); i++) {
                                            commonClassFragment = new CommonClassFragment(i);
                                            // Each category fragment receives its index i and the
                                            // full category list, not just its own entry.
                                            commonClassFragment.dataTransmission(classBeans);
                                            fragments.add(commonClassFragment);
                                        }
                                        // Wires the tabs and pager only now, once both lists are
                                        // complete.
                                        initAdapter();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }, 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (classBeans != null) {
            classBeans = null;
        }
        if (adDialog != null) {
            // Dismissing the popup here keeps it from outliving the activity's window.
            adDialog.dismiss();
        }
    }

    private void requestPop() {
        // Same call shape as the category request, but against the popup endpoint, parsing into a
        // single PopBean.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/pop", null, TaoZheShopActivity.this, PopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel obj) {
                if (obj instanceof HttpResultNew) {
                    HttpResultNew bean = (HttpResultNew) obj;
                    switch (bean.what) {
                        case 1:
                            if (bean.getErrcode() == 200) {
                                if (bean.getData() != null) {
                                    final PopBean popBean = (PopBean) bean.getData();
                                    // The dialog is shown first; the clipboard is then written
                                    // only when getClipboard is neither null nor empty.
                                    adDialog(popBean);
                                    if (!TextUtils.isEmpty(popBean.getClipboard())) {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        // 将文本内容放到系统剪贴板里。
                                        cm.setText(popBean.getClipboard());
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }, 1, true);
    }

    private void adDialog(final PopBean popBean) {
        adDialog = new CustomDialog(this, R.layout.dialog_ad);

        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();
        ImageView one_ad_image = adDialog.getView(R.id.ad_image);
        LinearLayout one_ad_text = adDialog.getView(R.id.ad_text);
        LinearLayout image_layout = adDialog.getView(R.id.ad_image_layout);
        LinearLayout view = adDialog.getView(R.id.ad_root);
        adDialog.setText(R.id.ad_content, popBean.getContent());
        // A pop_mode of "0" selects a text popup with cancel and confirm buttons; any other value,
        // including null, selects the image popup.
        if ("0".equals(popBean.getPop_mode())) {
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
                    // Confirm always dismisses the dialog, but it navigates only when url is
                    // non-empty. url_mode then picks the target: "0" opens WebViewActivity, "1"
                    // uses the system VIEW action, and "2" opens the commodity list. Any other
                    // mode just closes the dialog.
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        if ("0".equals(popBean.getUrl_mode())) {
                            Intent intent = new Intent(TaoZheShopActivity.this, WebViewActivity.class);
                            intent.putExtra("url", popBean.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(popBean.getUrl_mode())) {
                            Intent intent = new Intent();
                            // The VIEW action with the parsed URI lets the system choose a handler
                            // for the link.
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(popBean.getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            // Only a click_param starting with itemlist_tag is acted on. The tag
                            // is the text after the first '#', up to the next one:
                            // itemlist_tag#shoes sends shoes, and itemlist_tag#a#b sends a. A
                            // non-empty url is still required here.
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(TaoZheShopActivity.this, CommodityListActivity.class);
                                intent.putExtra("title", popBean.getLabel());
                                intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            image_layout.setVisibility(View.VISIBLE);
            // Alpha 0 makes the image layout's background drawable fully transparent, so only the
            // loaded picture shows.
            image_layout.getBackground().setAlpha(0);
            one_ad_text.setVisibility(View.GONE);
            // Glide loads getPic into the image view after the dialog is already on screen.
            Glide.with(this).load(popBean.getPic()).into(one_ad_image);
            // In image mode, tapping the picture runs the same url_mode dispatch as confirm does
            // in text mode, while ad_close only dismisses.
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        if ("0".equals(popBean.getUrl_mode())) {
                            Intent intent = new Intent(TaoZheShopActivity.this, WebViewActivity.class);
                            intent.putExtra("url", popBean.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(popBean.getUrl_mode())) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(popBean.getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(TaoZheShopActivity.this, CommodityListActivity.class);
                                intent.putExtra("title", popBean.getLabel());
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
}
