/*
 * Hosts a single ExchangeZoneFragment. It hands the fragment the class id from the extra classid,
 * puts it into the content container, and stores whatever refresh callback the fragment registers.
 */
package com.bralevo.activity;

import android.os.Bundle;

import com.bralevo.R;
import com.bralevo.fragment.ExchangeZoneFragment;
import com.bralevo.util.FragmentRefreshCallback;

import java.util.HashMap;
import java.util.Map;

public class ExchangeZoneActivity extends BaseActivity {

    private FragmentRefreshCallback refreshCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_zone);
        String classId = getIntent().getStringExtra("classid");
        Map<String, String> map = new HashMap<>();
        // Without the extra, classid "0" is passed.
        map.put("classid", classId == null ? "0" : classId);
        ExchangeZoneFragment fragment = new ExchangeZoneFragment();
        fragment.transmitData(map);
        // replace removes anything already in the container, and commit carries out the change
        // later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.exchange_zone_content, fragment).commit();
    }

    // The fragment registers itself here on resume.
    public void setRefreshCallback(FragmentRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
}
