package com.hz.spring.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.fragment.ChorusFragment;
import com.hz.spring.fragment.MyFragment;
import com.hz.spring.widget.ListenerConstans;
import com.hz.spring.widget.ViewPagerListener;

/**
 * 主界面：登录后进入，两个页签，合唱（ChorusFragment）与我的（MyFragment）。
 */
public class MainActivity extends BaseActivity implements ViewPagerListener {
    ViewPager main_page;
    private String tabTitles[] = new String[]{"合唱", "我的"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_page = (ViewPager) findViewById(R.id.vp);
        main_page.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? ChorusFragment.newInstance() : MyFragment.newInstance();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(main_page);
        ListenerConstans.mQunZuPager = this;
    }

    @Override
    public void setCurrentItem(int position) {
        main_page.setCurrentItem(position);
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
}
