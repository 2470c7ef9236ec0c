/*
 * Receives the WeChat login result and chains three network steps, each tagged with a command
 * number. onResp trades the auth code for an access token (25), the token fetches the user profile
 * (26), and the profile is posted to the app's own backend (27). Every response comes back through
 * parseNetData, which starts the next step. The token result is kept in wxinfo so that a failed
 * step 26 can be retried.
 */
package com.hz.spring.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hz.spring.BaseActivity;
import com.hz.spring.model.WXUserInfo;
import com.hz.spring.model.WxInfo;
import com.hz.spring.response.UserResponse;
import com.hz.spring.ui.MainActivity;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.SharedStatic;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信登录结果接收页面
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the WeChat intent to this activity's onReq or onResp.
        SharedStatic.api.handleIntent(getIntent(), this);
    }

    /**
     * Set only when a step-25 response arrives. The step-26 retries in doErrorNet and doRequestNet
     * read it, so they assume step 25 already succeeded.
     */
    WxInfo wxinfo;//授权凭证

    @Override
    protected void parseNetData(Object detail, int cmd) {
        if (cmd == 25) {
            wxinfo = ((WxInfo) detail);
            // The token and openid are saved to preferences before the profile request starts.
            mPreferencesUtil.setAccessToken(wxinfo.getAccess_token());//保存授权凭证
            mPreferencesUtil.setOpenid(wxinfo.getOpenid());//保存openid
            getUserInfo(wxinfo.getAccess_token(), wxinfo.getOpenid()); // 获取用户信息
        } else if (cmd == 26) {
            WXUserInfo wxuserinfo = ((WXUserInfo) detail);
            postWxlogin(wxuserinfo); //请求自己业务后台获取用户信息
        } else if (cmd == 27) {
            UserResponse userResponse = (UserResponse) detail;
            if (userResponse.getCode() == 0) { //注册成功
                // The first entry of the data list becomes the logged-in user. The response
                // message is stored as its token.
                SharedStatic.user = userResponse.getData().get(0);     //设置用户信息
                SharedStatic.user.setToken(userResponse.getMessage());  //设置token
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A non-zero code shows the backend message and closes the page without logging
                // in.
                CommonUtil.showToast(this, userResponse.getMessage());
                finish();
            }
        }
    }

    private void postWxlogin(WXUserInfo wxuserinfo) {
        CommonUtil.showToast(this, "微信登录成功，正在注册");
        initProgress("Loading");
        // LinkedHashMap keeps the parameters in insertion order. Empty or missing optional profile
        // fields are sent as "", so no value is null. Sex is turned into text by concatenation.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("func", "1000");
        params.put("Ftype", "2");
        params.put("Fusername", "");
        params.put("Fpwd", "");
        params.put("Fwxid", wxuserinfo.getOpenid());
        params.put("Fname", CommonUtil.isEmpty(wxuserinfo.getNickname()) ? "" : wxuserinfo.getNickname());
        params.put("Fsex", wxuserinfo.getSex() + "");
        params.put("Fprovince", CommonUtil.isEmpty(wxuserinfo.getProvince()) ? "" : wxuserinfo.getProvince());
        params.put("Fcity", CommonUtil.isEmpty(wxuserinfo.getCity()) ? "" : wxuserinfo.getCity());
        params.put("Fcountry", CommonUtil.isEmpty(wxuserinfo.getCountry()) ? "" : wxuserinfo.getCountry());
        params.put("Fheadimgurl", CommonUtil.isEmpty(wxuserinfo.getHeadimgurl()) ? "" : wxuserinfo.getHeadimgurl());
        mLoadData.commonRequest("", params, mBaseHandle, 27, new UserResponse());
    }

    @Override
    protected void doErrorNet(int cmd) {
        if (cmd == 26) {
            getUserInfo(wxinfo.getAccess_token(), wxinfo.getOpenid());
        }
    }

    @Override
    protected void doRequestNet(int cmd) {
        if (cmd == 26) {
            getUserInfo(wxinfo.getAccess_token(), wxinfo.getOpenid());
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，resp是BaseResp的子类SendAuth.Resp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK continues the login. Every other code closes the page.
        switch (baseResp.errCode) {

            //授权成功
            case BaseResp.ErrCode.ERR_OK:
                //拿到了微信返回的code,立马再去请求access_token
                String code = ((SendAuth.Resp) baseResp).code;
                getAccessToken(code); //获取授权凭证
                break;

            //用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;

            //授权被拒绝、不支持：关闭本页
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                finish();
                break;

            default:
                Log.i("WXTest", "onResp default errCode " + baseResp.errCode);
                finish();
                break;
        }
    }

    /**
     * 通过code获取access_token
     *
     * @param code
     */
    private void getAccessToken(String code) {
        // OAuth2 authorization_code exchange. The code is appended without URL encoding. The
        // WxInfo result comes back as cmd 25.
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=" + "YOUR_WX_APP_ID" +
                "&secret=" + "YOUR_WX_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        mLoadData.commonRequest(path, mBaseHandle, 25, new WxInfo());
    }

    /**
     * 获取用户个人信息
     *
     * @param access_token
     * @param openid
     */
    //第三步返回 用户的基本信息
    private void getUserInfo(final String access_token, final String openid) {
        // Profile lookup for the given token and openid. The WXUserInfo result comes back as cmd
        // 26.
        String path = "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + access_token +
                "&openid=" + openid;
        mLoadData.commonRequest(path, mBaseHandle, 26, new WXUserInfo());

    }
}
