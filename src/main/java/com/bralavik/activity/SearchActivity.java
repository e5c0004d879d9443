/*
 * Lets the user start a goods search from a typed keyword, a hot-search tag or a past keyword.
 * Each path opens SearchResultActivity1 with the keyword in the "name" extra. onCreate binds the
 * views once, while onResume reloads the hot tags and history and re-registers the listeners each
 * time the screen returns. History is one comma-joined preference string, newest first, mirrored
 * in mHistoryKeywords, which backs the ListView adapter. save, cleanHistory and initHistoryData
 * keep the string and the list in step.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.SharePreferenceUtil;
import com.bralavik.bean.LoginBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*商品搜索界面*/
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TagFlowLayout flowLayout;
    /**
     * Hot-search tags shown in flowLayout; the tag click listener indexes into this list by
     * position. It is only assigned when a stored userInfo string exists.
     */
    private List<String> strings;
    private LinearLayout search_back;
    private ListView history_lv;
    private EditText goods_search_input;
    private TextView search_search, clear_history;
    private SharePreferenceUtil preferenceUtil;
    /**
     * In-memory copy of the saved keywords, newest first, shared by the history adapter and the
     * item click listener so that positions match the list rows.
     */
    private List<String> mHistoryKeywords;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Preference store named "history"; getHistory and setHistory read and write the whole
        // comma-joined string at once.
        preferenceUtil = new SharePreferenceUtil(this, "history");
        mHistoryKeywords = new ArrayList<String>();
        // 实例化布局文件
        initView();
    }

    /**
     * Runs after onCreate and on every return to this screen, so hot tags and history are rebuilt
     * from storage and the listeners are set again each time.
     */
    protected void onResume() {
        super.onResume();
        initData();
        setListener();
    }

    public void initView() {
        search_back = (LinearLayout) findViewById(R.id.search_back);
        search_search = (TextView) findViewById(R.id.search_search);
        flowLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
        goods_search_input = (EditText) findViewById(R.id.goods_search_input);
        history_lv = (ListView) findViewById(R.id.history_lv);
        clear_history = (TextView) findViewById(R.id.clear_history);
    }

    //设置事件监听
    private void setListener() {
        search_back.setOnClickListener(this);
        search_search.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String s = strings.get(position);
                Intent intent = new Intent(context, SearchResultActivity1.class);
                intent.putExtra("name", s);
                startActivity(intent);
                return true;
            }
        });

        goods_search_input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key's down and up; the search runs on the down alone.
                // Searches started here do not call save(), so only the search button records history.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //跳转页面传值
                    if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {
                        Intent intent = new Intent(context, SearchResultActivity1.class);
                        intent.putExtra("name", goods_search_input.getText().toString());
                        startActivity(intent);
                    } else {
                        ToastUtil.show("请输入要搜索的商品名称！");
                    }
                    return true;
                }
                return false;
            }
        });

        history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mHistoryKeywords because the adapter was built
                // over that same list.
                String s = mHistoryKeywords.get(position);
                Intent intent = new Intent(context, SearchResultActivity1.class);
                intent.putExtra("name", s);
                startActivity(intent);
            }
        });
    }

    //加载热门搜索标签和搜索历史
    public void initData() {
        // userInfo holds JSON that this class never writes; only its hot_search field is read
        // here.
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            LoginBean.AppConfigBean appConfigBean = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);
            String str = appConfigBean.getHot_search();
            // Example: "phone,shoes,bag" splits into three tags shown in that order.
            String[] split = str.split(",");
            strings = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                strings.add(split[i]);
            }
            flowLayout.setAdapter(new TagAdapter<String>(strings) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.flowlayout_textview, flowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }
        initHistoryData();
    }

    /**
     * 获取搜索历史记录
     */
    private void initHistoryData() {
        String history = preferenceUtil.getHistory();
        if (!TextUtils.isEmpty(history)) {
            //拆分逗号分隔的历史记录
            List<String> lists = new ArrayList<String>();
            // String.split drops trailing empty strings, so a stored "hat,shoe," gives ["hat",
            // "shoe"].
            String[] split = history.split(",");
            for (String s : split) {
                lists.add(s);
                // The freshly read list replaces mHistoryKeywords, so the adapter below wraps what
                // storage holds now.
                mHistoryKeywords = lists;
            }
        }
        // With no saved history, no adapter is created and the ListView keeps its layout
        // visibility.
        if (mHistoryKeywords == null || mHistoryKeywords.size() == 0) {

        } else {
            adapter = new ArrayAdapter<String>(this, R.layout.layout_search, mHistoryKeywords);

            history_lv.setVisibility(View.VISIBLE);
            history_lv.setAdapter(adapter);
        }
    }

    /**
     * 保存搜索历史记录
     */
    public void save() {
        String text = goods_search_input.getText().toString();
        String history = preferenceUtil.getHistory();
        // The duplicate check compares whole saved entries, so "shoe" after "shoes" is saved
        // and "shoes" again is not.
        if (!TextUtils.isEmpty(text) && !Arrays.asList(history.split(",")).contains(text)) {
            // The new keyword is prefixed. Saving "shoe" to an empty history stores "shoe,", and
            // saving "hat" next stores "hat,shoe,". The list gets the same keyword at index 0, so
            // rows stay in the saved order.
            history = text + "," + history;
            preferenceUtil.setHistory(history);
            mHistoryKeywords.add(0, text);

            history_lv.setVisibility(View.VISIBLE);
        }
        // adapter is null when the screen opened with no history. The row then shows only after
        // initHistoryData builds an adapter on a later onResume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空搜索历史记录
     */
    public void cleanHistory() {
        // Storage, visibility and the in-memory list are all reset, so a later save starts a new
        // history string.
        preferenceUtil.setHistory("");
        history_lv.setVisibility(View.GONE);
        mHistoryKeywords.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ToastUtil.show("清除成功！");

    }

    /**
     * Three separate checks on view identity; since the views are distinct, a click matches at
     * most one of them.
     */
    @Override
    public void onClick(View view) {
        //返回
        if (view == search_back) {
            finish();
        }
        //搜索按钮
        if (view == search_search) {
            // save runs before the result screen starts, so the keyword is already stored and
            // listed when the user comes back.
            if (!TextUtils.isEmpty(goods_search_input.getText())) {
                //保存记录
                save();
                Intent intent = new Intent(context, SearchResultActivity1.class);
                intent.putExtra("name", goods_search_input.getText().toString());
                startActivity(intent);

                View v = getWindow().peekDecorView();//隐藏输入法
                if (v != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } else {
                ToastUtil.show("请输入要搜索的商品名称！");
            }
        }
        //清空历史记录
        if (view == clear_history) {
            cleanHistory();
        }
    }
}
