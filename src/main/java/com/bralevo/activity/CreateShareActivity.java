/*
 * Fills the share screen from a GetShareBean in the serializable extra info and loads its picture
 * with Glide. The button sends the title and text through the system chooser.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.GetShareBean;
import com.bumptech.glide.Glide;

// Shows the share info of a goods (extra info) and shares its text; returns 200 once shared.
public class CreateShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share);
        setMidTitle("分享");
        addBackListener();
        // The extra must be present; with no info, the first setText throws.
        final GetShareBean info = (GetShareBean) getIntent().getSerializableExtra("info");
        ((TextView) findView(R.id.share_title)).setText(info.title);
        ((TextView) findView(R.id.share_text)).setText(info.share_text);
        // The placeholder shows while the picture loads.
        Glide.with(this).load(info.pic).placeholder(R.drawable.home_product_default)
                .into((ImageView) findView(R.id.share_image));
        findView(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text is shared; the picture is not attached.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, info.title);
                send.putExtra(Intent.EXTRA_TEXT, info.share_text);
                // The chooser opens on top; this screen stays, and its result reaches the caller
                // only when it is closed later.
                startActivity(Intent.createChooser(send, "分享到"));
                // CommodityDetailsActivity reports the share when this screen returns 200.
                setResult(200);
            }
        });
    }
}
