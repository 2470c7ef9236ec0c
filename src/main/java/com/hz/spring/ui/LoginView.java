/*
 * Login screen that sends an already logged-in user, held in SharedStatic.user, straight to
 * MainActivity. While the stored getFrist preference is empty, it shows a privacy dialog whose
 * policy link opens SysWebView; agreeing stores "1" so the dialog is skipped from then on. Account
 * login sends request 1 with the MD5 of the password. WeChat login sends a SendAuth request
 * through SharedStatic.api, which onCreate registers. parseNetData handles commands 1 and 2 alike:
 * it stores the first returned user, with the reply message as its token, and then opens
 * MainActivity.
 */
package com.hz.spring.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.spring.BaseActivity;
import com.hz.spring.R;
import com.hz.spring.response.UserResponse;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.MD5Tool;
import com.hz.spring.util.SharedStatic;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginView extends BaseActivity implements View.OnClickListener {
    EditText edt_account, edt_login_password;
    TextView tv_find_back_password, tv_reg, tv_ys;
    Button btn_login;
    ImageView img_wx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // Returning here skips the dialog, the views and the WeChat registration. finish keeps the
        // login screen off the back stack.
        if (SharedStatic.user != null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // An empty getFrist value means the privacy dialog has not been accepted yet.
        if (CommonUtil.isEmpty(mPreferencesUtil.getFrist())) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.activity_ys, null);

            TextView tv1 = (TextView) layout.findViewById(R.id.tv1);

            String url1 = "        我们重视用户的隐私。您在使用我们的服务时，我们可能会收集和使用您的相关信息。我们希望通过本";
            String url2 = "《隐私政策》";
            String url3 = "向您说明，在使用我们的服务时，我们如何收集、使用、储存和分享这些信息，以及我们为您提供的访问、更新、控制和保护这些信息的方式。\n        你可以阅读《隐私政策》了解详细信息。\n        如您同意，请点击接受我们的服务";
            String url = url1 + url2 + url3;

            SpannableStringBuilder style = new SpannableStringBuilder(url);
            TextViewURLSpan myURLSpan = new TextViewURLSpan();
            // The link spans exactly the url2 part, from url1.length() to (url1 + url2).length(),
            // so the later mention of the policy inside url3 stays plain text.
            style.setSpan(myURLSpan, url1.length(), (url1 + url2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.NORMAL), 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), url1.length(), (url1 + url2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), url1.length(), (url1 + url2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv1.setText(style);
            // LinkMovementMethod is what lets the ClickableSpan receive taps in the TextView.
            tv1.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("服务协议和隐私政策");
            builder.setView(layout);
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Storing "1" makes getFrist non-empty, so the dialog is not shown on later
                    // launches.
                    mPreferencesUtil.setFrist("1");
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining dismisses the dialog, sets the base class's isDestroy flag and
                    // calls onDestroy directly. The preference stays empty, so the dialog returns
                    // on the next launch.
                    dialog.dismiss();
                    isDestroy = true;
                    onDestroy();
                }
            });
            builder.show();
        }

        // initViews runs whether or not the dialog is open, so the form is ready under it.
        initViews();

        // The WeChat API object is kept in SharedStatic.api and registered here. doWxLogin uses
        // it, and it can only be clicked after onCreate has finished.
        SharedStatic.api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        SharedStatic.api.registerApp("YOUR_WX_APP_ID");
    }

    private void initViews() {
        edt_account = (EditText) findViewById(R.id.edt_account);
        edt_login_password = (EditText) findViewById(R.id.edt_login_password);
        tv_find_back_password = (TextView) findViewById(R.id.tv_find_back_password);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_ys = (TextView) findViewById(R.id.tv_ys);
        btn_login = (Button) findViewById(R.id.btn_login);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        // Prefills the account with the value doLogin saved last time.
        edt_account.setText(mPreferencesUtil.getLoginUser());
        tv_find_back_password.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        img_wx.setOnClickListener(this);
        tv_ys.setOnClickListener(this);
    }

    @Override
    protected void parseNetData(Object detail, int cmd) {
        // Only command 1 is sent in this class, but a reply tagged 2 takes the same path.
        if (cmd == 2 || cmd == 1) {
            UserResponse result = (UserResponse) detail;
            if (result.getCode() == 0) {
                // Takes the first user of getData() and sets its token from the reply's message
                // field rather than from the user record.
                SharedStatic.user = result.getData().get(0);
                SharedStatic.user.setToken(result.getMessage());
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                CommonUtil.showToast(this, result.getMessage());
            }
        }
    }

    @Override
    protected void doErrorNet(int cmd) {

    }

    @Override
    protected void doRequestNet(int cmd) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reg:
                doReg();
                break;
            case R.id.tv_find_back_password:
                doFindPwd();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.img_wx:
                doWxLogin();
                break;
            case R.id.tv_ys:
                doYs();
                break;
        }
    }

    /**
     * ClickableSpan used for the policy link. updateDrawState paints the text in colorAccent with
     * underlining turned off, and a click opens SysWebView through doYs.
     */
    class TextViewURLSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorAccent));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            doYs();
        }
    }

    private void doYs() {
        Intent intent = new Intent(this, SysWebView.class);
        startActivity(intent);
    }

    /**
     * 找回密码
     **/
    private void doFindPwd() {
        Intent intent = new Intent(this, ForgetPwdView.class);
        startActivity(intent);
    }

    /**
     * 注册页面
     **/
    private void doReg() {
        Intent intent = new Intent(this, RegView.class);
        startActivity(intent);
    }

    /**
     * 登录操作
     **/
    private void doLogin() {
        String account = edt_account.getText().toString().trim();
        String pwd = edt_login_password.getText().toString().trim();

        if (CommonUtil.isEmpty(account)) {
            CommonUtil.showToast(this, "请输入用户账户");
            return;
        }
        if (CommonUtil.isEmpty(pwd)) {
            CommonUtil.showToast(this, "请输入登录密码");
            return;
        }
        // The account is saved before the request, so it is prefilled next time even if this login
        // fails.
        mPreferencesUtil.setLoginUser(account);

        initProgress("loading");
        // Only the MD5 of the password is sent. Ftype 1 is sent together with empty WeChat profile
        // fields for an account login.
        pwd = MD5Tool.MD5(pwd);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1000");
        params.put("Ftype", "1");
        params.put("username", account);
        params.put("pwd", pwd);
        params.put("Fwxid", "");
        params.put("Fname", "");
        params.put("Fsex", "");
        params.put("Fprovince", "");
        params.put("Fcity", "");
        params.put("Fcountry", "");
        params.put("Fheadimgurl", "");
        mLoadData.commonRequest("", params, mBaseHandle, 1,
                new UserResponse());
    }

    private void doWxLogin() {
        // Hands the auth request to WeChat and then finishes this activity at once, so this screen
        // does not receive the result.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_spring_login";
        SharedStatic.api.sendReq(req);
        finish();
    }
}
