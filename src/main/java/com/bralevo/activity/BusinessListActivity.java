/*
 * Shows a titled screen of merchants split into category tabs and, when opened from the main
 * entry, a grid of account modules under it. onCreate reads the "type" and "from" extras to choose
 * the title, the back button and whether the grid is visible. It then calls requestTopData, which
 * posts the cached credentials to "need2/class" and builds one ShopingFragment tab per returned
 * category. It also calls setTabData, which lays out the cached acctmodule list two cells per row.
 * Each cell's title colour and click target come from its module's type string, "1" to "5".
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.Acctmodule;
import com.bralevo.data.bean.ShopingBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ScreenUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralavik.adapter.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessListActivity extends FragmentActivity {

	private CustomProgressDialog showProgressDialog;
	private TabLayout tabLayout;
	private ViewPager viewpager;
	private ImageView left_button;
	private TextView base_title;
	private TableLayout tableLayout;
	
	/**
	 * Intent extra key read in onCreate; only the value "1" takes the recommended branch, and any
	 * other non-empty value takes the nearby-merchants branch.
	 */
	public static String KEY_TYPE = "type";//1：推荐商家  2：附近的商家
	//1:推荐商家&&main页面、2：推荐商家&&商家页面、或附近商家
	private String getType = "1";
	/**
	 * Only the pair type "1" and from "main" shows the module grid and hides the back button.
	 */
	private String getFrom = "main";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_list);
		
		showProgressDialog = CustomProgressDialog.createDialog(this);
		tabLayout = (TabLayout)findViewById(R.id.tab);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		left_button = (ImageView)findViewById(R.id.left_button);
		base_title = (TextView)findViewById(R.id.base_title);
		tableLayout = (TableLayout)findViewById(R.id.tl_recommend);
		
		// A missing or empty extra keeps the default, so an intent with no extras shows
		// recommended merchants with the grid.
		if(!TextUtils.isEmpty(getIntent().getStringExtra(KEY_TYPE))){
			getType = getIntent().getStringExtra(KEY_TYPE);
		}
		if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
			getFrom = getIntent().getStringExtra("from");
		}
		
		// Example: type "1" with from "buss", as sent by a type "3" module click, hides the grid
		// and shows a back button that finishes this screen.
		if("1".equals(getType)){
			base_title.setText("推荐商家");
			left_button.setVisibility(View.GONE);
			if("main".equals(getFrom)){
				tableLayout.setVisibility(View.VISIBLE);
			}else{
				tableLayout.setVisibility(View.GONE);
				left_button.setVisibility(View.VISIBLE);
				left_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						
					}
				});
			}
		}else{
			base_title.setText("附近商家");
			left_button.setVisibility(View.VISIBLE);
			left_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			tableLayout.setVisibility(View.GONE);
		}
		
		// Both calls run on every launch, so the grid is filled even when the table is GONE.
		requestTopData();
		setTabData();
	}
	

	/**
	 * 获取数据
	 */
	private void requestTopData() {
		// The dialog is dismissed first in the callback, whatever errcode the result carries.
		showProgressDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", UserDataCache.getSingle().getAccount());
		map.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need2/class", map, ShopingBean.class, new HttpCallBackListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onBack(HttpResult httpResult) {
				showProgressDialog.dismiss();
				// Only errcode 0 builds tabs; any other result leaves the pager without an
				// adapter.
				if (httpResult.errcode == 0) {
					List<Fragment> fragments = new ArrayList<Fragment>();
					// The cast relies on ShopingBean.class having been passed to post as the parse
					// type.
					ArrayList<ShopingBean> data = (ArrayList<ShopingBean>) httpResult.data;
					// Titles and fragments are filled in the same loop, so the title at index i
					// labels fragment i; three categories give three tabs.
					String[] array = new String[data.size()];
					for (int i = 0; i < data.size(); i++) {
						array[i] = data.get(i).getName();
						String id = data.get(i).getId();
						fragments.add(new ShopingFragment().newInstance(getType,id));
					}
					if(array.length > 5){
					}
					TitleFragmentPagerAdapter  adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(),fragments,array);
					viewpager.setAdapter(adapter);
					// Runs after setAdapter so the tabs take their labels from the adapter's
					// titles.
					tabLayout.setupWithViewPager(viewpager);
				}
			}
		});
	}
	
	/**
	 * 工具栏的数据展示
	 */
	private void setTabData() {
		//先清空table的数据
		tableLayout.removeAllViews();
	    
		// The same cached list is read again by bindData by index, so positions here and there
		// must match.
		List<Acctmodule> acctmoduleList = UserDataCache.getSingle().getUserInfo().acctmodule;
		
		TableRow tr = null;
		// 每行的布局参数
		android.widget.TableRow.LayoutParams tableRowLp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		tableRowLp.weight = 1;
		//第一项跳过不展示
		for (int i = 0; i < acctmoduleList.size(); i++) {
			if(i != 0){
				// Worked trace: i=1 gives remainder 1 and starts a row, i=2 gives 0 and joins it,
				// and i=3 starts the next row. Six modules therefore give the rows {1,2}, {3,4}
				// and {5}.
				int tempModeNum = i % 2 ;
				// 余数大于0时新建一行,否则添加到当前行的第二列:即每行固定两列展示
				if (tempModeNum > 0) {
					//新建一行
					tr = new TableRow(this);
					tr.setLayoutParams(tableRowLp);
					addTableRow(tr,i);
					tableLayout.addView(tr);
				} else {
					// An even index always comes after an odd one that created tr, so the row
					// exists when the second cell is added.
					if (tr != null) {
						addTableRow(tr,i);
					}
				}
			}
		}
	}
	
	/**
	 * Inflates one grid cell and appends it to the given row, then fills it. A weight of 1 makes
	 * the two cells share the row width equally. The 1-pixel right and bottom margins leave a thin
	 * gap between neighbouring cells.
	 */
	private void addTableRow(TableRow tr,int moduleIndex){
        View inflate = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
 
        TableRow.LayoutParams rowLp = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        rowLp.weight = 1;
        rowLp.setMargins(0, 0, 1, 1);
        inflate.setLayoutParams(rowLp);
        tr.addView(inflate, rowLp);
        bindData( inflate, moduleIndex);
    }
    
	/**
	 * Looks up the module by its index in the cached list and fills the cell's title, image and
	 * description. The click listener is given that same module, so the cell's click target
	 * follows its type.
	 */
	private void bindData(final View view,int position){
		Acctmodule acctmodule = UserDataCache.getSingle().getUserInfo().acctmodule.get(position);
		TextView textViewTitle = (TextView)view.findViewById(R.id.shop_recommend_title);
		ImageView imageView = (ImageView)view.findViewById(R.id.shop_recommend_img);
		TextView textViewDes = (TextView)view.findViewById(R.id.shop_recommend_des);
		
		// The module at index 0 gets a 160 by 72 dp image; the params copy the image's current
		// ones and then override the size.
		if(position == 0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageView.getLayoutParams());
			params.height = ScreenUtility.getInstance().dip2px(72);
			params.width = ScreenUtility.getInstance().dip2px(160);
			imageView.setLayoutParams(params);
		}
		
		bindColor(textViewTitle, acctmodule.type);
		textViewTitle.setText(acctmodule.title);
		ImageLoader.getInstance().displayImage(acctmodule.img, imageView);
		textViewDes.setText(acctmodule.keywords);
		
		view.setOnClickListener(new AcctmoduleOnClickListener(acctmodule));
	}
	
	/**
	 * Types "1" to "5" each get a fixed, fully opaque ARGB title colour; any other type keeps the
	 * colour set by the layout.
	 */
	private void bindColor(TextView textView,String type){
		if("1".equals(type)){
			textView.setTextColor(0xfffe525d);
		}else if("2".equals(type)){
			textView.setTextColor(0xffff6c00);
		}else if("3".equals(type)){
			textView.setTextColor(0xfff88092);
		}else if("4".equals(type)){
			textView.setTextColor(0xff6bbd00);
		}else if("5".equals(type)){
			textView.setTextColor(0xff1ec18e);
		}
	}
	
	/**
	 * Routes a cell click by module type. Type "1" opens the business home page with the user's
	 * platform as businessId. Type "3" reopens this activity with type "1" from "buss". Types "2",
	 * "4" and "5" open their own screens, and any other type does nothing.
	 */
	private class AcctmoduleOnClickListener implements View.OnClickListener{
		private Acctmodule acctmodule;
		
		AcctmoduleOnClickListener(Acctmodule acctmodule){
			this.acctmodule = acctmodule;
		}
		@Override
		public void onClick(View v) {
			if("1".equals(acctmodule.type)){
				Intent intent = new Intent(BusinessListActivity.this,BusinessHomePageActivity.class);
				intent.putExtra("businessId", UserDataCache.getSingle().getUserInfo().platform);
				startActivity(intent);
			}else if("2".equals(acctmodule.type)){
				Intent intent = new Intent(BusinessListActivity.this,BusinessDynamicActivity.class);
				startActivity(intent);
			}else if("3".equals(acctmodule.type)){
				Intent intent = new Intent(BusinessListActivity.this,BusinessListActivity.class);
				intent.putExtra(BusinessListActivity.KEY_TYPE, "1");
				intent.putExtra("from", "buss");
				startActivity(intent);
			}else if("4".equals(acctmodule.type)){
				startActivity(new Intent(BusinessListActivity.this,ReceiveCouponActivity.class));
			}else if("5".equals(acctmodule.type)){
				startActivity(new Intent(BusinessListActivity.this,LotteryActivity.class));
			}
		}
		
	}

}
