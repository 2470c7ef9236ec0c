/*
 * Robolectric tests that drive the LoadData singleton against the local test server and collect
 * what it posts to a main-looper Handler. On success a request comes back with its command number
 * as Message.what and the parsed response object as obj. With no response object, obj is the raw
 * body as a String. An unparseable reply arrives as 4098 and a missing network as 4097, both with
 * the command number in obj. Each test waits for one reply before sending the next request.
 */
package com.hz.spring.core.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hz.spring.AppCase;
import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.User;
import com.hz.spring.model.WxInfo;
import com.hz.spring.response.AttachResponse;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.response.UserResponse;
import com.hz.spring.util.MD5Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.SpringServer;

/** LoadData as the screens call it, against the stand-in server that spring.server points at. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataTest extends AppCase {

    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // once handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };
    private LoadData loadData;

    @Before
    public void setUp() {
        // Fetched in each test, since each Robolectric test runs with a new application instance.
        loadData = LoadData.getInstance(RuntimeEnvironment.getApplication());
    }

    private Message reply() {
        // Pumps the main looper through AppCase.waitFor until the handler has stored a reply, and
        // fails after ten seconds.
        waitFor(() -> !replies.isEmpty());
        // Takes the oldest reply first, so replies are checked in the order the handler got them.
        return replies.remove(0);
    }

    private static Map<String, String> params(String... kv) {
        // LinkedHashMap keeps the pairs in the given order; a repeated key keeps its first
        // position and takes the last value.
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    @Test
    public void registerThenSignInParsesTheUserAndToken() throws Exception {
        String mobile = "13800000001", uuid = UUID.randomUUID().toString();
        // Command 2000 issues the SMS code that SpringServer.lastSmsCode reads back for the 1003
        // registration below.
        loadData.commonRequest("http://203.0.113.10:8080/springapp/hdsms",
                params("func", "2000", "tele", mobile, "uuid", uuid, "limittime", "5%u5206%u949F"), handler, 32, new JsonResponseData());
        // The registration steps check only for code 0; nothing else in these replies is
        // inspected.
        assertEquals(0, ((JsonResponseData) reply().obj).getCode());
        loadData.commonRequest("http://203.0.113.10:8080/springapp/doapp", params("func", "1003", "uid", "1", "loginname", mobile,
                "uuid", uuid, "pass", MD5Tool.MD5("123456"), "sms", SpringServer.lastSmsCode(mobile)), handler, 3, new UserResponse());
        assertEquals(0, ((UserResponse) reply().obj).getCode());

        // With an empty URL the sign-in still gets a reply for command 1, which is what the
        // asserts below check.
        loadData.commonRequest("", params("func", "1000", "Ftype", "1", "username", mobile,
                "pwd", MD5Tool.MD5("123456")), handler, 1, new UserResponse());
        Message msg = reply();
        assertEquals(1, msg.what);
        UserResponse response = (UserResponse) msg.obj;
        assertEquals(0, response.getCode());
        // The message carries the token, as AppCase.signIn also uses it, and it is expected to be
        // 32 characters long.
        assertEquals(32, response.getMessage().length());
        assertEquals(mobile, ((User) response.getData().get(0)).getFmobile());
    }

    @Test
    public void weChatSignInUrlGoesToTheServer() throws Exception {
        // Sent without a parameter map; the openid comes back as openid_c0de, which carries the
        // code from the URL.
        loadData.commonRequest("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
                + "&secret=YOUR_WX_APP_SECRET&code=c0de&grant_type=authorization_code", handler, 25, new WxInfo());
        WxInfo info = (WxInfo) reply().obj;
        assertEquals("openid_c0de", info.getOpenid());
        assertFalse(info.getAccess_token().isEmpty());
    }

    @Test
    public void nonJsonReplyArrivesAs4098WithTheCmd() throws Exception {
        String page = "http://203.0.113.10/Apk/law.html";
        // With a null response object, the HTML body arrives as a String in obj.
        loadData.commonRequest(page, handler, 25, null);
        assertTrue(((String) reply().obj).contains("隐私政策"));

        // The same page with a JSON response object cannot be parsed, so the handler gets
        // what=4098 and obj=25, the command.
        loadData.commonRequest(page, handler, 25, new JsonResponseData());
        Message msg = reply();
        assertEquals(4098, msg.what);
        assertEquals(25, msg.obj);
    }

    @Test
    public void withoutNetworkArrivesAs4097WithoutRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is the only change from an ordinary request, and it is
        // enough to get the 4097 reply.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadData.commonRequest("", params("func", "1013", "token", "t", "status", "1"), handler, 7, new TeamResponse());
        Message msg = reply();
        assertEquals(4097, msg.what);
        assertEquals(7, msg.obj);
    }

    @Test
    public void uploadedImageComesBackByUrl() throws Exception {
        File image = File.createTempFile("head", ".png");
        // The PNG signature followed by four bytes; the exact bytes are compared after the
        // download below.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3};
        Files.write(image.toPath(), bytes);
        loadData.commomUpImage(image.getPath(), handler, 39, new AttachResponse());
        AttachResponse response = (AttachResponse) reply().obj;
        assertEquals("SUCCESS", response.getData().getState());
        // The URL points back at the test server's origin, so the file can be fetched directly
        // below.
        assertTrue(response.getData().getUrl().startsWith(origin + "/"));
        try (InputStream in = new URL(response.getData().getUrl()).openStream()) {
            // Round trip: the downloaded bytes must match the uploaded ones exactly.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
