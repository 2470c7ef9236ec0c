/*
 * Edits the signed-in user's profile. It starts from the values held in SharedStatic.user and
 * writes them back there only after the server accepts a save. initViews fills every field from
 * that shared user and wires the clicks, and onClick routes each click to the sex toggle, area
 * picker, date dialog, mobile and education screens, photo dialog or doSave. Requests go through
 * mLoadData with a numeric tag, and parseNetData branches on that tag: 6 for the profile save, 39
 * for an attachment reply that triggers doUpHead, and 40 for the reply to doUpHead. Sex and area
 * live in fields rather than widgets, so doSave and the save-success branch both read them.
 */
package com.hz.spring.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hz.spring.BaseMultiMediaActivity;
import com.hz.spring.R;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.response.AttachResponse;
import com.hz.spring.util.CitySelectUtil;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.PhotoUtils;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.util.TimeDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyView extends BaseMultiMediaActivity implements View.OnClickListener, TimeDialog.TmCallBack {
    TimeDialog timeDialog;
    RoundedImageView img_head;
    EditText edt_name, edt_email, edt_qq, edt_school, edt_address;
    TextView edt_birthday, tv_mobile, tv_edu, tv_area;

    ToggleButton df_address;
    CitySelectUtil citySelectUtil;
    /**
     * province, city and zone hold the current area choice. They start as the shared user's
     * values, which may be null, and the picker callback replaces them. doSave sends them, and a
     * successful save copies them back to the user.
     */
    String city = "";
    String province = "";
    String zone = "";
    /**
     * Current sex choice: 1 highlights the boy icon, and any other value highlights the girl icon.
     */
    int sex = 0;
    ImageView boy, girl;
    RelativeLayout rl_mobile, rl_edu, rl_area;
    /**
     * Path of the last image handed to startMainActivity.
     */
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        citySelectUtil = new CitySelectUtil(this);
        initBaseView();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Given an image file path, shows a square preview whose sides are both 72 dp converted to
     * pixels, then passes the same path to upAttach with 200 by 200. doUpHead, which sends the
     * head image to the server, is only called from the cmd 39 branch of parseNetData.
     */
    @Override
    public void startMainActivity(boolean isAllow, String filePath) {
        int dp = CommonUtil.dip2px(this, 72);
        Bitmap bp = PhotoUtils.rotaingImageViewToSize(filePath, dm, dp, dp);
        img_head.setImageBitmap(bp);
        path = filePath;
        upAttach(path, 200, 200);
    }

    private void initViews() {
        // TimeDialog gets this activity as its callback, so a picked date arrives in
        // updateDisplayDate.
        timeDialog = TimeDialog.getInstance(this, this);
        title.setText("我的信息");
        btn_other_function.setText("保存");
        btn_other_function.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        btn_other_function.setOnClickListener(this);
        img_head = (RoundedImageView) findViewById(R.id.img_head);
        // The stored head image is loaded only when its URL is non-empty; otherwise the layout's
        // own image stays.
        if (CommonUtil.isNotEmpty(SharedStatic.user.getFhead()))
            showImage(SharedStatic.user.getFhead(), img_head);
        rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setText(SharedStatic.user.getFname());
        edt_birthday = (TextView) findViewById(R.id.edt_birthday);
        edt_birthday.setText(SharedStatic.user.getFbrithday());
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_email.setText(SharedStatic.user.getFemail());
        edt_qq = (EditText) findViewById(R.id.edt_qq);
        edt_qq.setText(SharedStatic.user.getFqq());
        edt_school = (EditText) findViewById(R.id.edt_school);
        edt_school.setText(SharedStatic.user.getFschool());
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_address.setText(SharedStatic.user.getFaddress());

        boy = (ImageView) findViewById(R.id.boy);
        girl = (ImageView) findViewById(R.id.girl);
        // A stored sex of 1 highlights boy, and every other value, including 0, highlights girl.
        // The field copies the stored value in both branches, so that value is kept and sent as it
        // is unless the user taps an icon.
        if (SharedStatic.user.getFsex() == 1) {
            boy.setImageResource(R.drawable.boy_h);
            girl.setImageResource(R.drawable.girl);
            sex = SharedStatic.user.getFsex();
        } else {
            boy.setImageResource(R.drawable.boy);
            girl.setImageResource(R.drawable.girl_h);
            sex = SharedStatic.user.getFsex();
        }
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setText(SharedStatic.user.getFmobile());
        tv_edu = (TextView) findViewById(R.id.tv_edu);
        tv_edu.setText(SharedStatic.user.getFedu());
        tv_area = (TextView) findViewById(R.id.tv_area);
        // The area text is province, city and zone joined with no separator; for example, A, B and
        // C show as "ABC". It is shown only when province is non-empty, but the three fields below
        // are copied either way.
        if (CommonUtil.isNotEmpty(SharedStatic.user.getFprovince()))
            tv_area.setText(SharedStatic.user.getFprovince() + SharedStatic.user.getFcity() + SharedStatic.user.getFzone());
        province = SharedStatic.user.getFprovince();
        city = SharedStatic.user.getFcity();
        zone = SharedStatic.user.getFzone();
        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        rl_edu = (RelativeLayout) findViewById(R.id.rl_edu);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        df_address = (ToggleButton) findViewById(R.id.df_address);
        rl_edu.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        edt_birthday.setOnClickListener(this);
        rl_mobile.setOnClickListener(this);
        img_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to one action. btn_other_function is the title-bar button that
        // initViews relabels as save, and tvRight closes the screen without saving.
        switch (v.getId()) {
            case R.id.boy:
                doSex(1);
                break;
            case R.id.girl:
                doSex(0);
                break;
            case R.id.btn_other_function:
                doSave();
                break;
            case R.id.rl_edu:
                doEnterEdu();
                break;
            case R.id.rl_area:
                doSqlArea();
                break;
            case R.id.rl_mobile:
                doEnterMobile();
                break;
            case R.id.edt_birthday:
                timeDialog.onCreateDialog(TimeDialog.DATE_DIALOG_ID);
                break;
            case R.id.tvRight:
                finish();
                break;
            case R.id.img_head:
                showPhotoDialog(true);
                break;
        }
    }

    /**
     * Request code 16 sends the return from this screen to the matching branch of
     * onActivityResult.
     */
    private void doEnterMobile() {
        Intent intent = new Intent(this, ChangeMobileView.class);
        startActivityForResult(intent, 16);
    }

    private void doSqlArea() {
        // The callback parameters city and zone shadow the fields, so the fields are written
        // through MyView.this. Without that prefix, the assignments would only change the
        // parameters.
        citySelectUtil.showPickerView(new CitySelectUtil.Callback() {
            @Override
            public void onCallback(String privince, String city, String zone) {
                tv_area.setText(privince + city + zone);
                MyView.this.province = privince;
                MyView.this.city = city;
                MyView.this.zone = zone;

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 16: //修改手机号
                tv_mobile.setText(SharedStatic.user.getFmobile());
                break;
            case 18:
               if (data == null) return;
                String edu = data.getStringExtra("Edu");
                tv_edu.setText(edu);
                break;
        }
    }

    private void doEnterEdu() {
        Intent intent = new Intent(MyView.this, EduTypeView.class);
        startActivityForResult(intent, 18);
    }

    /**
     * Sets the sex field and swaps the highlighted icon; for example, doSex(0) gives boy the plain
     * image and girl the highlighted one. The value is sent only by doSave.
     */
    private void doSex(int n) {
        sex = n;
        if (sex == 1) {
            boy.setImageResource(R.drawable.boy_h);
            girl.setImageResource(R.drawable.girl);
        } else {
            boy.setImageResource(R.drawable.boy);
            girl.setImageResource(R.drawable.girl_h);
        }
    }

    /**
     * Reads trimmed widget values and validates them before sending. Area and detailed address are
     * required only when the df_address toggle is checked: province must be non-empty and the
     * address at least 5 characters, so "12345" passes and "1234" is rejected. An empty email is
     * allowed, but a non-empty one must pass CommonUtil.isEmail. Each failure shows a toast and
     * sends nothing.
     */
    private void doSave() {
        String email = edt_email.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        String birthday = edt_birthday.getText().toString().trim();
        String qq = edt_qq.getText().toString().trim();
        String school = edt_school.getText().toString().trim();
        String address = edt_address.getText().toString().trim().trim();
        String edu = tv_edu.getText().toString().trim();
        boolean isDf = df_address.isChecked();
        if (isDf) {
            if (CommonUtil.isEmpty(province)) {
                CommonUtil.showToast(this, "请选择区域");
                return;
            }
            if (CommonUtil.isEmpty(address) || address.length() < 5) {
                CommonUtil.showToast(this, "详细地址不能小于5位");
                edt_address.requestFocus();
                return;
            }
        }
        if (CommonUtil.isNotEmpty(email)) {
            if (!CommonUtil.isEmail(email)) {
                CommonUtil.showToast(this, "请填写正确的邮箱地址");
                edt_email.requestFocus();
                return;
            }
        }
        // LinkedHashMap keeps the parameters in insertion order. Null area fields, which occur
        // when the user never had an area and never used the picker, are sent as empty strings.
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "1021");
        param.put("token", SharedStatic.user.getToken());
        param.put("name", name);
        param.put("birthday", birthday);
        param.put("sex", sex + "");
        param.put("email", email);
        param.put("qq", qq);
        param.put("edu", edu);
        param.put("school", school);
        param.put("proince", province == null ? "" : province);
        param.put("city", city == null ? "" : city);
        param.put("zone", zone == null ? "" : zone);
        param.put("address", address);
        param.put("isDefaut", isDf ? "1" : "0");
        // Tagged 6, so the reply lands in the cmd 6 branch of parseNetData. The shared user is not
        // changed here.
        mLoadData.commonRequest("", param, mBaseHandle, 6, new JsonResponseData());

    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        // cmd 40 is the reply to doUpHead, and only a failure is reported.
        if (cmd == 40) {
            JsonResponseData jsonResponseData = (JsonResponseData) detail;
            if (jsonResponseData.getCode() != 0) {
                CommonUtil.showToast(mContext, "头像更新失败！");
            }
        } else if (cmd == 39) {
            // cmd 39 carries an AttachResponse, whose state is upper-cased before comparing with
            // SUCCESS, so "success" also passes. On success the URL is stored on the shared user
            // first, then sent with doUpHead and shown.
            AttachResponse attachResponse = (AttachResponse) detail;
            if (attachResponse == null) return;
            if (attachResponse.getData().getState().toUpperCase().equals("SUCCESS")) {
                SharedStatic.user.setFhead(attachResponse.getData().getUrl());
                doUpHead(attachResponse.getData().getUrl());
                showImage(SharedStatic.user.getFhead(), img_head);

            } else {
                CommonUtil.showToast(mContext, "头像上传失败！");
            }
        } else if (cmd == 6) {
            // cmd 6 is the save reply. Only on code 0 are the widget values and the sex and area
            // fields copied into SharedStatic.user and the screen closed. Otherwise the server
            // message is shown and the shared user keeps its old values.
            JsonResponseData jsonResponseData = (JsonResponseData) detail;
            if (jsonResponseData.getCode() == 0) {
                String email = edt_email.getText().toString();
                String name = edt_name.getText().toString();
                String birthday = edt_birthday.getText().toString();
                String qq = edt_qq.getText().toString();
                String school = edt_school.getText().toString();
                String address = edt_address.getText().toString().trim();
                String edu = tv_edu.getText().toString();
                SharedStatic.user.setFsex(sex);
                SharedStatic.user.setFbrithday(birthday);
                SharedStatic.user.setFaddress(address);
                SharedStatic.user.setFcity(city);
                SharedStatic.user.setFedu(edu);
                SharedStatic.user.setFemail(email);
                SharedStatic.user.setFname(name);
                SharedStatic.user.setFprovince(province);
                SharedStatic.user.setFzone(zone);
                SharedStatic.user.setFqq(qq);
                SharedStatic.user.setFschool(school);
                CommonUtil.showToast(this, "修改信息成功");
                finish();
            } else {
                CommonUtil.showToast(this, jsonResponseData.getMessage());
            }
        }
    }

    /**
     * Sends the uploaded image URL as path, tagged 40 so the reply reaches the cmd 40 branch.
     */
    private void doUpHead(String path) {
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("func", "1040");
        param.put("token", SharedStatic.user.getToken());
        param.put("path", path);
        mLoadData.commonRequest("", param, mBaseHandle, 40, new JsonResponseData());

    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }

    /**
     * Time picks are ignored, since this screen opens only the date dialog.
     */
    @Override
    public void updateDisplayTime(String tm) {

    }

    /**
     * TimeDialog's date callback; the text placed in edt_birthday is what doSave sends as
     * birthday.
     */
    @Override
    public void updateDisplayDate(String dt) {
        edt_birthday.setText(dt);
    }
}
