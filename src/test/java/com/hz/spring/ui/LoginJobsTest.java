/*
 * Drives the sign-in screens under Robolectric against the stub server: password login, WeChat
 * login through WXEntryActivity.onResp, registration with an SMS code read back from
 * SpringServer.lastSmsCode, password reset, and the privacy page. Every test starts signed out,
 * because signedOut clears SharedStatic.user and sets the first-run flag to "1". Tests that need
 * an existing account call register first. The logIn helper types the credentials, submits them
 * and asserts that MainActivity is the activity started. The privacy test resets the first-run
 * flag to an empty string so that the login screen shows its dialog.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hz.spring.R;
import com.hz.spring.fragment.ChorusFragment;
import com.hz.spring.fragment.MyFragment;
import com.hz.spring.util.ShareUtil;
import com.hz.spring.util.SharedStatic;
import com.hz.spring.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.SpringServer;

/** Password and WeChat sign-in, register, reset password, the privacy page. The privacy dialog is StartTest's. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ScreenCase {

    /**
     * Runs before each test. SharedStatic.user is static, so it is cleared here and no test begins
     * with another test's user. setFrist("1") marks the first run as done, and only the privacy
     * test undoes that.
     */
    @Before
    public void signedOut() {
        SharedStatic.user = null;
        ShareUtil.getInstance(RuntimeEnvironment.getApplication()).setFrist("1");
    }

    @Test
    public void passwordSignInOpensMainWithBothTabs() throws Exception {
        // register creates the account. Signing in with 123456 next depends on that being the
        // password register gives the account.
        register("13800000001");
        LoginView login = logIn("13800000001", "123456");
        // A successful login finishes the login screen. It also stores the user in two places: the
        // static SharedStatic.user and the login name that ShareUtil saves.
        assertTrue(login.isFinishing());
        assertEquals("13800000001", SharedStatic.user.getFmobile());
        assertEquals("13800000001", ShareUtil.getInstance(login).getLoginUser());

        // MainActivity is started fresh, not from the intent the login fired, so it builds itself
        // only from the signed-in state stored above.
        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("合唱", tabs.getTabAt(0).getText());
        assertEquals("我的", tabs.getTabAt(1).getText());
        // Selecting the tab does not move the ViewPager until the looper is idled. Only after that
        // can the current item be read as 1.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        List<Class<?>> shown = new ArrayList<>();
        // Collects the classes of the attached fragments. Both pages must be present: the chorus
        // page and the "my" page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) shown.add(f.getClass());
        assertTrue(shown.contains(ChorusFragment.class) && shown.contains(MyFragment.class));
    }

    @Test
    public void signInChecksAccountPasswordAndWrongPassword() throws Exception {
        register("13800000002");
        LoginView login = start(LoginView.class);
        // The checks run in a fixed order. An empty account is reported first; once an account is
        // typed, the empty password is reported. Each message comes back as a toast and no server
        // call is waited for.
        type(login, R.id.edt_account, "");
        assertEquals("请输入用户账户", toast(login, R.id.btn_login));
        type(login, R.id.edt_account, "13800000002");
        assertEquals("请输入登录密码", toast(login, R.id.btn_login));
        // A wrong password does reach the server. waitToast waits for the asynchronous refusal,
        // and afterwards the screen stays open with no user set.
        type(login, R.id.edt_login_password, "654321");
        click(login, R.id.btn_login);
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(null, SharedStatic.user);
    }

    @Test
    public void weChatSignInSignsUpAndOpensMain() {
        LoginView login = start(LoginView.class);
        // Tapping the WeChat icon finishes the login screen at once, and the sign-in carries on in
        // WXEntryActivity.
        click(login, R.id.img_wx);
        assertTrue(login.isFinishing());
        WXEntryActivity wx = start(WXEntryActivity.class);
        // Stands in for the WeChat reply. The assertions below show how the stub derives the
        // account from it: code "wxcode1" yields the openid "openid_wxcode1", and the new user's
        // name starts with 微信用户.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        wx.onResp(resp);   // what the WeChat app hands back after the user agrees
        assertStarted(MainActivity.class, wx);
        assertEquals("微信登录成功，正在注册", ShadowToast.getTextOfLatestToast());
        assertEquals("openid_wxcode1", SharedStatic.user.getFwxid());
        assertEquals("openid_wxcode1", ShareUtil.getInstance(wx).getOpenid());
        assertTrue(SharedStatic.user.getFname().startsWith("微信用户"));
        assertNotNull(SharedStatic.user.getToken());
        assertTrue(wx.isFinishing());

        // The same response object is reused with errCode changed to a user cancel. A cancelled
        // reply only finishes the entry screen.
        WXEntryActivity cancelled = start(WXEntryActivity.class);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(resp);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void registerWithSmsCodeThenSignIn() throws Exception {
        RegView reg = start(RegView.class);
        getCode(reg, R.id.edt_username, "13800000003");   // 1043 then 2000: countdown runs
        // The code is read back from the stub server for this mobile, so the value typed always
        // matches the one that was sent.
        type(reg, R.id.edt_vcode, SpringServer.lastSmsCode("13800000003"));
        type(reg, R.id.edt_pwd, "abc123");
        ((CheckBox) reg.findViewById(R.id.chkReadReg)).setChecked(true);
        // The agreement box was ticked just before this click. Without it, registration stops with
        // 请先阅读协议,并打钩!, as registerChecksInOrder shows.
        click(reg, R.id.btn_register);
        waitToast("注册成功，请登录!");
        assertTrue(reg.isFinishing());

        // Signing in with the new password proves the server stored it. logIn itself asserts that
        // MainActivity opens.
        logIn("13800000003", "abc123");
    }

    @Test
    public void registerChecksInOrder() throws Exception {
        // This mobile is registered first so that a code request for it is refused with 该手机号已注册.
        register("13800000004");
        RegView reg = start(RegView.class);
        // A valid number is not enough: register refuses until a code has been requested.
        type(reg, R.id.edt_username, "13800000005");
        assertEquals("请先获取验证码！", toast(reg, R.id.btn_register));
        // "2380000000" has ten digits and starts with 2. The code button rejects it locally.
        type(reg, R.id.edt_username, "2380000000");
        assertEquals("请输入正确的手机号码", toast(reg, R.id.tv_vcode));
        type(reg, R.id.edt_username, "13800000004");
        click(reg, R.id.tv_vcode);
        waitToast("该手机号已注册");
        // After the already-registered refusal the code button is enabled again, which shows that
        // no countdown was left running.
        assertTrue(reg.findViewById(R.id.tv_vcode).isEnabled());

        // Once a code exists, the register button checks in order: number format, code, password,
        // agreement.
        getCode(reg, R.id.edt_username, "13800000005");
        type(reg, R.id.edt_username, "1380000000");
        assertEquals("请输入正确的手机号码", toast(reg, R.id.btn_register));
        type(reg, R.id.edt_username, "13800000005");
        assertEquals("请输入验证码", toast(reg, R.id.btn_register));
        // Types a code certain to differ from the real one. If the server sent 000000, the test
        // types 111111; otherwise it types 000000. So the final click can only end in 验证码错误.
        type(reg, R.id.edt_vcode, "000000".equals(SpringServer.lastSmsCode("13800000005")) ? "111111" : "000000");
        assertEquals("请输入登录密码", toast(reg, R.id.btn_register));
        type(reg, R.id.edt_pwd, "abc123");
        assertEquals("请先阅读协议,并打钩!", toast(reg, R.id.btn_register));
        ((CheckBox) reg.findViewById(R.id.chkReadReg)).setChecked(true);
        click(reg, R.id.btn_register);
        waitToast("验证码错误");
        // The server's refusal keeps the registration screen open.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetForgottenPasswordThenSignIn() throws Exception {
        register("13800000006");
        ForgetPwdView forget = start(ForgetPwdView.class);
        // Reset follows the same order as registration: first a code must be requested, then a
        // code and a password must be typed, each reported by toast.
        assertEquals("请先获取验证码！", toast(forget, R.id.btn_config));
        getCode(forget, R.id.edt_mobile, "13800000006");
        assertEquals("请输入验证码", toast(forget, R.id.btn_config));
        type(forget, R.id.edt_vcode, SpringServer.lastSmsCode("13800000006"));
        assertEquals("请输入登录密码", toast(forget, R.id.btn_config));
        type(forget, R.id.edt_pwd, "newpass");
        click(forget, R.id.btn_config);
        waitToast("重置密码成功!");
        assertTrue(forget.isFinishing());

        // Logging in with newpass proves the reset replaced 123456 on the server.
        logIn("13800000006", "newpass");
    }

    @Test
    public void privacyPageOpensFromLoginRegisterAndSettings() throws Exception {
        // With the first-run flag empty, LoginView shows the privacy dialog as soon as it starts.
        ShareUtil.getInstance(RuntimeEnvironment.getApplication()).setFrist("");
        LoginView login = start(LoginView.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv1);
        Spanned spanned = (Spanned) text.getText();
        // The dialog text is a Spanned string. Clicking its first ClickableSpan must start
        // SysWebView from the login screen.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        assertStarted(SysWebView.class, login);
        // The login screen's own link, tv_ys, opens the same page.
        click(login, R.id.tv_ys);
        assertStarted(SysWebView.class, login);

        RegView reg = start(RegView.class);
        // One click on the agreement box both ticks it and opens the privacy page.
        click(reg, R.id.chkReadReg);
        assertTrue(((CheckBox) reg.findViewById(R.id.chkReadReg)).isChecked());
        assertStarted(SysWebView.class, reg);

        // The settings screen is opened as a signed-in user. Its rl_agree row is the third way
        // into the page.
        signIn("13800000007");
        SetView set = start(SetView.class);
        click(set, R.id.rl_agree);
        assertStarted(SysWebView.class, set);

        SysWebView web = start(SysWebView.class);
        assertEquals("隐私政策与用户协议", text(web, R.id.title));
        // The WebView shadow reports the last URL loaded. It must be the law page under the stub
        // server's origin.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(origin + "/Apk/law.html", url);
        // The page is then fetched over that URL, to check that the server really serves the
        // privacy text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("隐私政策"));
        }
    }

    /** Signs in on the login screen, which opens MainActivity. */
    private static LoginView logIn(String mobile, String password) {
        LoginView login = start(LoginView.class);
        type(login, R.id.edt_account, mobile);
        type(login, R.id.edt_login_password, password);
        click(login, R.id.btn_login);
        // Fails unless MainActivity was started. The login activity is returned so that callers
        // can still check isFinishing on it.
        assertStarted(MainActivity.class, login);
        return login;
    }
}
