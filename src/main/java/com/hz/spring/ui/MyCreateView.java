/*
 * Shows two pages of MyCreateFragment, told apart only by a "type" argument of "1" or "2", in a
 * ViewPager driven by a TabLayout whose tabs use custom title views. initViews builds the
 * fragments, the adapter and the tabs, then highlights the first tab by hand. Later tab changes go
 * through changeTabSelect and changeTabNormal: they recolour the titles, and the selected title's
 * text picks the page. The right-hand title-bar view closes the screen.
 */
package com.hz.spring.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.fragment.MyCreateFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCreateView extends BaseActivity implements View.OnClickListener {
    ViewPager main_page;
    TabLayout tablayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout supplies the pager (vp) and the tab strip (tablayout) that initViews
        // looks up.
        setContentView(R.layout.activity_common_page);
        // initViews uses the inherited title and tvRight fields, so initBaseView has to run first.
        initBaseView();
        initViews();
    }

    private void initViews() {
        title.setText("我创建的");
        tvRight.setOnClickListener(this);
        // Each fragment gets its own Bundle, so putting "2" for the second page leaves the first
        // page's "1" unchanged.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        MyCreateFragment f1 = new MyCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        f1.setArguments(bundle);
        fragmentList.add(f1);
        MyCreateFragment f2 = new MyCreateFragment();
        bundle = new Bundle();
        bundle.putString("type", "2");
        f2.setArguments(bundle);
        fragmentList.add(f2);
        main_page = (ViewPager) findViewById(R.id.vp);
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentList, this);
        main_page.setAdapter(adapter);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        // setupWithViewPager builds the tabs from getPageTitle, so the custom views have to be
        // attached after this call; any set earlier would be replaced along with the tabs.
        tablayout.setupWithViewPager(main_page);
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        //初始化显示第一个页面
        main_page.setCurrentItem(0);
        // The tab listener is only registered below, so the first tab's selected state and
        // highlight colour are set by hand here.
        tablayout.getTabAt(0).getCustomView().setSelected(true);
        TextView textView = (TextView) tablayout.getTabAt(0).getCustomView().findViewById(R.id.news_title);
        textView.setTextColor(getResources().getColor(R.color.background_color));
        // On a switch, the old tab's title turns gray through onTabUnselected and the new one is
        // coloured through onTabSelected; reselecting does nothing.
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
        // The page is found from the title text, not the tab position: "已结业" moves the pager to 1.
        // Text that matches neither title leaves the page where it is.
        if (txt_title.getText().toString().equals("进行中")) {
            main_page.setCurrentItem(0);
        } else if (txt_title.getText().toString().equals("已结业")) {
            main_page.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                finish();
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
     * Pairs the fixed titles with the fragments in the order passed in. getCount counts titles, so
     * the list must hold at least two fragments or getItem fails.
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
            // Each call inflates a new common_tab view with no parent, so every tab owns its own
            // view whose news_title shows the title at that position.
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
}
