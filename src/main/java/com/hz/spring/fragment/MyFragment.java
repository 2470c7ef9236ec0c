/*
 * Shows the signed-in user's profile header and routes taps on its rows to the settings, profile,
 * test, created-teams and joined-teams screens. The layout is inflated once and cached. onResume
 * rebinds the views and reads the name, mobile and avatar from SharedStatic.user each time the
 * fragment comes back to the front, so edits made on other screens show up. The created-teams and
 * joined-teams screens open only when the user has both a name and a mobile; otherwise the profile
 * screen opens instead. No requests are sent here, so the three network callbacks are empty.
 */
package com.hz.spring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.spring.BaseFragment;
import com.hz.spring.R;
import com.hz.spring.ui.MyCreateView;
import com.hz.spring.ui.MyJoinView;
import com.hz.spring.ui.MyTestView;
import com.hz.spring.ui.MyView;
import com.hz.spring.ui.SetView;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    View view;
    ImageView img_set;
    RoundedImageView img_head;
    TextView tv_name;
    TextView tv_mobile;
    RelativeLayout rl_test;
    LinearLayout my_setting_layout;
    RelativeLayout rl_my_join;
    RelativeLayout rl_my_create;

    TextView tv_my_join;
    TextView tv_my_create;


    public static MyFragment newInstance() {

        MyFragment f = new MyFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only once; later calls reuse the view and only detach it from any old parent
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_my, null);
        }
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once at creation, so the header reflects profile
        // changes made while another screen was in front.
        initView();
    }

    @Override
    protected void doErrorInfo(int commandId, int errcode) {

    }

    @Override
    protected void doNetInfo(int commandId, String detail) {

    }

    @Override
    protected void parseNetData(Object detail, int commandId) {

    }

    private void initView() {
        img_set = (ImageView) view.findViewById(R.id.img_set);
        img_head = (RoundedImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_my_join = (TextView) view.findViewById(R.id.tv_my_join);
        tv_my_create = (TextView) view.findViewById(R.id.tv_my_create);
        // The avatar is loaded only when a head value is present; otherwise img_head keeps
        // whatever it showed before.
        if (CommonUtil.isNotEmpty(SharedStatic.user.getFhead())) {
            showImage(SharedStatic.user.getFhead(), img_head);
        }
        // For example, name "A" with mobile "B" shows A with B below it; an empty name with mobile
        // "B" shows B in the name slot and hides the mobile line; both empty clears the name. With
        // a name but no mobile, tv_mobile's visibility is left unchanged.
        if (CommonUtil.isNotEmpty(SharedStatic.user.getFname())) {
            tv_name.setText(SharedStatic.user.getFname());
            if (CommonUtil.isNotEmpty(SharedStatic.user.getFmobile())) {
                tv_mobile.setText(SharedStatic.user.getFmobile());
                tv_mobile.setVisibility(View.VISIBLE);
            }
        } else if (CommonUtil.isNotEmpty(SharedStatic.user.getFmobile())) {
            tv_name.setText(SharedStatic.user.getFmobile());
            tv_mobile.setVisibility(View.GONE);
        } else {
            tv_name.setText("");
            tv_mobile.setVisibility(View.GONE);
        }

        my_setting_layout = (LinearLayout) view.findViewById(R.id.my_setting_layout);

        rl_test = (RelativeLayout) view.findViewById(R.id.rl_test);
        rl_my_create = (RelativeLayout) view.findViewById(R.id.rl_my_create);
        rl_my_join = (RelativeLayout) view.findViewById(R.id.rl_my_join);
        // Listeners are set again on every resume, but each set replaces the previous one, so a
        // click is handled once.
        img_set.setOnClickListener(this);
        img_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        rl_test.setOnClickListener(this);
        rl_my_create.setOnClickListener(this);
        rl_my_join.setOnClickListener(this);
        my_setting_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Two pairs of views share a handler: the settings icon with the settings row, and the
        // avatar with the name.
        switch (id) {
            case R.id.img_set:
            case R.id.my_setting_layout:
                doEnterSet();
                break;
            case R.id.img_head:
            case R.id.tv_name:
                doEnterUserInfo();
                break;
            case R.id.rl_test:
                doTest();
                break;
            case R.id.rl_my_create:
                doMyCreate();
                break;
            case R.id.rl_my_join:
                doJoin();
                break;
        }
    }

    private void doJoin() {
        // A missing name or mobile sends the user to the profile screen instead, without the toast
        // that doMyCreate shows.
        if(CommonUtil.isEmpty(SharedStatic.user.getFname())||CommonUtil.isEmpty(SharedStatic.user.getFmobile())){
            doEnterUserInfo();
        }else{
            Intent i = new Intent(activity, MyJoinView.class);
            startActivity(i);
        }
    }

    private void doMyCreate() {
        // Same check as doJoin, but a toast first asks the user to complete their personal
        // information.
        if(CommonUtil.isEmpty(SharedStatic.user.getFname())||CommonUtil.isEmpty(SharedStatic.user.getFmobile())){
            CommonUtil.showToast(activity,"请先完善个人信息");
            doEnterUserInfo();
        }else{
            Intent i = new Intent(activity, MyCreateView.class);
            startActivity(i);
        }
    }

    private void doTest() {
        Intent i = new Intent(activity, MyTestView.class);
        startActivity(i);
    }

    private void doEnterUserInfo() {
        Intent i = new Intent(activity, MyView.class);
        startActivity(i);
    }

    private void doEnterSet() {
        Intent i = new Intent(activity, SetView.class);
        startActivity(i);
    }
}
