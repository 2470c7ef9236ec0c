/*
 * Lists the groups the user has joined on two MyJoinFragment pages, with "type" "1" or "2", under
 * custom-view tabs, and adds a scan entry. initViews wires the pager, adapter and tabs and
 * highlights the first tab; the tab listener then recolours titles and moves the pager by title
 * text. Tapping the scan entry starts CaptureActivity for a result. onActivityResult reads the
 * returned "barcode" extra and passes it as "tid" to ScanAddTeamView.
 */
package com.hz.spring.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.barcode.CaptureActivity;
import com.hz.spring.fragment.MyJoinFragment;

import java.util.ArrayList;
import java.util.List;

public class MyJoinView extends BaseActivity implements View.OnClickListener{
	ViewPager main_page;
	TabLayout tablayout;
	/**
	 * Request code for the scanner; onActivityResult only acts on results carrying this code.
	 */
	private static final int scan_result = 512;
	LinearLayout ll_scan;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_page);
		// The inherited title and tvRight used in initViews are read after initBaseView has run.
		initBaseView();
		initViews();
	}
	private void initViews(){
		title.setText("我加入的");
		tvRight.setOnClickListener(this);
		ll_scan= (LinearLayout) findViewById(R.id.ll_scan);
		// The shared layout's scan entry is made visible and sent to onClick here; MyCreateView
		// leaves it untouched.
		ll_scan.setVisibility(View.VISIBLE);
		ll_scan.setOnClickListener(this);
		List<Fragment> fragmentList=new ArrayList<Fragment>();
		MyJoinFragment f1=new MyJoinFragment();
		// A new Bundle for each page keeps the arguments apart: page 0 has type "1" and page 1 has
		// type "2".
		Bundle bundle=new Bundle();
		bundle.putString("type","1");
		f1.setArguments(bundle);
		fragmentList.add(f1);
		MyJoinFragment f2=new MyJoinFragment();
		bundle=new Bundle();
		bundle.putString("type","2");
		f2.setArguments(bundle);
		fragmentList.add(f2);
		main_page=(ViewPager)findViewById(R.id.vp );
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),fragmentList,this);
		main_page.setAdapter(adapter);

		tablayout = (TabLayout)findViewById(R.id.tablayout);
		// This call regenerates the tabs from the adapter's titles, which is why the loop below
		// swaps in the custom views only afterwards.
		tablayout.setupWithViewPager(main_page);
		for (int i = 0; i < tablayout.getTabCount(); i ++){
			TabLayout.Tab tab = tablayout.getTabAt(i);
			if (tab != null){
				tab.setCustomView(adapter.getTabView(i));
			}
		}

		//初始化显示第一个页面
		main_page.setCurrentItem(0);
		// No tab listener exists yet, so the first tab's selected look and colour must be applied
		// directly.
		tablayout.getTabAt(0).getCustomView().setSelected(true);
		TextView textView = (TextView) tablayout.getTabAt(0).getCustomView().findViewById(R.id.news_title);
		textView.setTextColor(getResources().getColor(R.color.background_color));
		tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				changeTabSelect(tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				changeTabNormal(tab);

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	private void changeTabNormal(TabLayout.Tab tab) {

		TextView txt_title = (TextView) tab.getCustomView().findViewById(R.id.news_title);
		txt_title.setTextColor(getResources().getColor(R.color.common_color_66_gray));

	}

	private void changeTabSelect(TabLayout.Tab tab) {
		TextView txt_title = (TextView) tab.getCustomView().findViewById(R.id.news_title);
		txt_title.setTextColor(getResources().getColor(R.color.background_color));
		// Title text picks the page: "进行中" is 0 and "已结业" is 1. Any other text changes only the
		// colour.
		if (txt_title.getText().toString().equals("进行中")) {
			main_page.setCurrentItem(0);
		} else if (txt_title.getText().toString().equals("已结业")) {
			main_page.setCurrentItem(1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tvRight:
				this.finish();
				break;
			// The scan row goes through the same listener as the close button.
			case R.id.ll_scan:
				doCaptureScan();
				break;
		}
	}

	@Override
	protected void parseNetData(Object detail, int cmd) {

	}

	@Override
	protected void doErrorNet(int cmd) {

	}

	@Override
	protected void doRequestNet(int cmd) {

	}

	/**
	 * getCount returns the number of titles (2), and getItem indexes the fragment list with the
	 * same positions, so the list needs a fragment for each title.
	 */
	public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		final int PAGE_COUNT = 2;
		private List<Fragment> fragmentList = null;
		private Context ctx;
		private String tabTitles[] = new String[]{"进行中", "已结业"};

		public TabPageIndicatorAdapter(FragmentManager fm, List<Fragment> fragmentList, Context ctx) {
			super(fm);
			this.fragmentList = fragmentList;
			this.ctx = ctx;
		}

		public View getTabView(int position) {
			// Inflated fresh for each position with no parent; the returned view becomes that
			// tab's custom view.
			View v = LayoutInflater.from(ctx).inflate(R.layout.common_tab, null);
			TextView tv = (TextView) v.findViewById(R.id.news_title);
			tv.setText(tabTitles[position]);
			return v;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
	/**
	 * 二维码
	 */
	protected void doCaptureScan() {
		Intent intent = new Intent(MyJoinView.this, CaptureActivity.class);
		// The scanner's answer comes back through onActivityResult under scan_result.
		startActivityForResult(intent, scan_result);
	}
	/**
	 * 扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored, as is any result for another request code.
		if (requestCode == scan_result&&data!=null) {
			String sBarcode = data.getExtras().getString("barcode");
			// An empty barcode opens nothing; any other value is forwarded as the team id.
			if(!"".equals(sBarcode)){
				showBarcode(sBarcode);
			}
		}
	}

	private void showBarcode(String barcode) {
		Intent i= new Intent(this,ScanAddTeamView.class);
		i.putExtra("tid",barcode);
		startActivity(i);
	}
}
