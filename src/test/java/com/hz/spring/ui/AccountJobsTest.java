/*
 * Tests account screens through ScreenCase helpers: MyView and SetView as entry points,
 * ChangeMobileView, ChangePwdView, and removing the account or exiting the app. Robolectric only
 * records the activities a screen starts, so each test checks the recorded intent with
 * assertStarted and then builds the target screen itself with start. Success paths are confirmed
 * afterwards against the server by signing in or logging in with the new mobile or password.
 * Failure paths check the order of the local input checks and then the server's refusal toast.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.hz.spring.R;
import com.hz.spring.model.User;
import com.hz.spring.response.UserResponse;
import com.hz.spring.util.ShareUtil;
import com.hz.spring.util.SharedStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.SpringServer;

/** Change mobile, change password, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenCase {

    @Test
    public void changeMobileFromProfileThenSignInWithIt() throws Exception {
        signIn("13800000021");
        MyView my = start(MyView.class);
        // assertStarted returns the opening intent, which is used later to hand the result back to
        // MyView.
        click(my, R.id.rl_mobile);
        Intent open = assertStarted(ChangeMobileView.class, my);
        ChangeMobileView change = start(ChangeMobileView.class);
        assertEquals("13800000021", text(change, R.id.tv_curr_mobile));
        // getCode asks the server for an SMS code for this mobile, and lastSmsCode reads back the
        // code the server issued.
        getCode(change, R.id.edt_mobile, "13800000022");
        type(change, R.id.edt_vcode, SpringServer.lastSmsCode("13800000022"));
        click(change, R.id.btn_config);
        waitToast("更改手机号码成功");
        assertTrue(change.isFinishing());
        // Result code 1 is what MyView receives below. Delivering it with the opening intent makes
        // MyView refresh the mobile it shows.
        assertEquals(1, shadowOf(change).getResultCode());
        // Both the in-memory user and the stored login name now carry the new mobile.
        assertEquals("13800000022", SharedStatic.user.getFmobile());
        assertEquals("13800000022", ShareUtil.getInstance(my).getLoginUser());
        shadowOf(my).receiveResult(open, 1, null);
        assertEquals("13800000022", text(my, R.id.tv_mobile));
        assertTrue(signIn("13800000022").getFid() > 0);   // the new mobile signs in
    }

    @Test
    public void changeMobileChecks() throws Exception {
        // Registering this mobile first makes it already taken when the other account tries to
        // switch to it.
        register("13800000023");
        signIn("13800000024");
        ChangeMobileView change = start(ChangeMobileView.class);
        assertEquals("请先获取验证码！", toast(change, R.id.btn_config));
        // Ten digits, one short, so the code request is refused locally.
        type(change, R.id.edt_mobile, "1380000002");
        assertEquals("请输入正确的手机号码", toast(change, R.id.tv_vcode));
        getCode(change, R.id.edt_mobile, "13800000023");
        assertEquals("请输入验证码", toast(change, R.id.btn_config));
        type(change, R.id.edt_vcode, SpringServer.lastSmsCode("13800000023"));
        click(change, R.id.btn_config);
        waitToast("该手机号已被使用");
        assertFalse(change.isFinishing());
        // The server refused the change, so the screen stays open and the signed-in user keeps the
        // old mobile.
        assertEquals("13800000024", SharedStatic.user.getFmobile());
    }

    @Test
    public void changePasswordFromSettingsThenSignInWithIt() throws Exception {
        signIn("13800000025");
        SetView set = start(SetView.class);
        click(set, R.id.rl_change_pwd);
        assertStarted(ChangePwdView.class, set);
        ChangePwdView change = start(ChangePwdView.class);
        type(change, R.id.txt_old_pwd, "123456");
        type(change, R.id.txt_pwd, "abcdef");   // six characters are enough
        type(change, R.id.txt_pwdconfig, "abcdef");
        click(change, R.id.btn_config);
        waitToast("密码修改成功");
        assertTrue(change.isFinishing());
        // login returns the raw response text, and Code 0 in it marks success.
        assertTrue(login("13800000025", "abcdef").contains("\"Code\":0"));
    }

    @Test
    public void changePasswordChecks() throws Exception {
        signIn("13800000026");
        ChangePwdView change = start(ChangePwdView.class);
        assertEquals("旧密码不能为空!", toast(change, R.id.btn_config));
        // Not the account's password, so every local check below passes and only the server
        // refuses it at the end.
        type(change, R.id.txt_old_pwd, "654321");
        assertEquals("密码不能为空!", toast(change, R.id.btn_config));
        // Five characters are refused here.
        type(change, R.id.txt_pwd, "abcde");
        assertEquals("密码长度必须大于6位!", toast(change, R.id.btn_config));
        type(change, R.id.txt_pwd, "abcdef");
        type(change, R.id.txt_pwdconfig, "abcdeg");
        assertEquals("密码与密码确认不一致!", toast(change, R.id.btn_config));
        type(change, R.id.txt_pwdconfig, "abcdef");
        click(change, R.id.btn_config);
        waitToast("原密码错误");
        assertFalse(change.isFinishing());
    }

    @Test
    public void settingsShowVersionMobileAndWeChatAndOpenMobileChange() throws Exception {
        signIn("13800000027");
        SetView set = start(SetView.class);
        // The version label shown on the settings screen.
        assertEquals("V1.2.2", text(set, R.id.tv_version));
        assertEquals("13800000027", text(set, R.id.tv_mobile));
        assertEquals("未绑定", text(set, R.id.tv_wechat));
        click(set, R.id.rl_mobile);
        assertStarted(ChangeMobileView.class, set);
        click(set, R.id.tv_mobile);
        assertStarted(ChangeMobileView.class, set);

        // Builds a user from request 1000 with Ftype 2 and a Fwxid value, so that SetView shows
        // the WeChat field as bound.
        SharedStatic.user = null;
        UserResponse wx = new Gson().fromJson(call("1000", "Ftype", "2", "Fwxid", "openid_set"), UserResponse.class);
        SharedStatic.user = (User) wx.getData().get(0);
        set = start(SetView.class);
        assertEquals("已绑定", text(set, R.id.tv_wechat));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        signIn("13800000028");
        SetView set = start(SetView.class);
        // The file sits in a subfolder, so the check also covers nested content in the cache
        // folder.
        File cached = new File(set.getCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(set, R.id.rl_clear_cache);
        confirm("确定要清除缓存");
        assertFalse(cached.exists());
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAccountDeletesItAndEndsTheApp() throws Exception {
        signIn("13800000029");
        // The controller is kept so destroy can run. The process kill is checked only after that.
        ActivityController<SetView> controller = Robolectric.buildActivity(SetView.class).setup();
        SetView set = controller.get();
        click(set, R.id.rl_user_logout);
        confirm("注销账户，将无法恢复数据，确定操作吗？");
        waitFor(set::isFinishing);
        controller.destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        SharedStatic.user = null;
        // After removal, the default password no longer signs in this mobile.
        assertTrue(login("13800000029", "123456").contains("用户名或密码错误"));
    }

    @Test
    public void exitEndsTheApp() throws Exception {
        signIn("13800000030");
        ActivityController<SetView> controller = Robolectric.buildActivity(SetView.class).setup();
        click(controller.get(), R.id.btn_exit);
        // Exit finishes the screen at once, without a confirmation dialog.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
