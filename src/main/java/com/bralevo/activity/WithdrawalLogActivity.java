/*
 * Lists the user's withdrawal records in a pull-to-refresh list, fetched from /share/withdrawlog
 * in pages of 14. A request with 0 replaces the list. Load-more instead passes the id of the last
 * shown record, so the next page continues after it. After each response, load-more is enabled
 * only if the page came back full, and the list's loading state is ended even when the server
 * reports an error.
 */
package com.bralevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.WithdrawallogInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalLogActivity extends BaseActivity {

    private int miniId;
    private XListView xListView;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawallog);
        setMidTitle("提现记录");
        addBackListener();

        xListView = (XListView) findViewById(R.id.listFx);
        xListView.setXListViewListener(new XListViewListenner(xListView));
        adapter = new ListViewAdapter(context);
        xListView.setAdapter(adapter);

        // 0 fetches the first page, and the callback replaces rather than appends for it.
        requestData(0);
    }

    private void requestData(final int maxId) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("pagesize", String.valueOf(14));
        // The parameter named maxId is sent under the key minid.
        map.put("minid", "" + maxId);
        HttpRequest.getSingle().post("/share/withdrawlog", map, WithdrawallogInfo.class, new HttpCallBackListener<ArrayList<WithdrawallogInfo>>() {
            @Override
            public void onBack(HttpResult<ArrayList<WithdrawallogInfo>> httpResult) {
                if (httpResult.errcode == 0) {
                    List<WithdrawallogInfo> list = httpResult.data;
                    // maxId 0 marks a fresh load or a refresh, so it replaces the rows; any other
                    // value appends a following page.
                    if (maxId == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.addList(list);
                    }
                    // A full page of 14 rows means more may exist, so load-more stays on; a page
                    // of 9 rows is the last one and turns it off.
                    xListView.setPullLoadEnable(list.size() == 14);
                }
                // Runs whatever the errcode, so the refresh or load-more indicator stops even
                // after a failed request.
                xListView.onLoadComplete();
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<WithdrawallogInfo> {

        /**
         * Shows only the date of each record, not the time.
         */
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is given; recycled rows are rebound
                // with the current record's values.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawallog, null);
            }
            TextView tvTime = ViewHolder.getViewID(convertView, R.id.tvTime);
            TextView tvMoney = ViewHolder.getViewID(convertView, R.id.tvMoney);
            TextView tvStatus = ViewHolder.getViewID(convertView, R.id.tvStatus);
            WithdrawallogInfo info = list.get(position);
            // created is parsed as seconds and multiplied by 1000 to give the milliseconds
            // TimeUtil receives.
            String time = TimeUtil.getTime(Long.valueOf(info.created) * 1000, FORMAT);
            tvTime.setText(time);
            tvMoney.setText(info.withdraw_money);
            tvStatus.setText(info.apply_status);
            return convertView;
        }
    }

    private class XListViewListenner implements XListView.IXListViewListener {
        private XListView listView;

        XListViewListenner(XListView xlistView) {
            this.listView = xlistView;
        }

        @Override
        public void onRefresh() {
            // Refresh starts again from 0, which replaces the whole list.
            requestData(0);
        }

        @Override
        public void onLoadMore() {
            // Takes the last item the list's adapter reports and sends its id as the next minid,
            // so the new page continues after the bottom record.
            WithdrawallogInfo info = (WithdrawallogInfo) listView.getAdapter().getItem(listView.getAdapter().getCount() - 1);
            requestData(info.id);
        }
    }
}
