package com.hz.spring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.hz.spring.model.User;
import com.hz.spring.response.UserResponse;
import com.hz.spring.util.MD5Tool;
import com.hz.spring.util.SharedStatic;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stub.SpringServer;

/** Shared by the screen tests: the stand-in server that spring.server points at, a signed-in user, and waiting for replies. */
public abstract class AppCase {

    protected static String origin;

    @BeforeClass
    public static void startServer() throws Exception {
        origin = SpringServer.start(0);
        System.setProperty("spring.server", origin);
    }

    @AfterClass
    public static void stopServer() {
        SpringServer.stop();
        System.clearProperty("spring.server");
        SharedStatic.user = null;
    }

    /** ShareUtil keeps the first context it is given; each test has a new application, so it starts afresh. */
    @Before
    public void freshPreferences() throws Exception {
        java.lang.reflect.Field f = com.hz.spring.util.ShareUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Calls the server directly (arranging data, not the job under test); key/value pairs, the signed-in user's token added. */
    protected static String call(String func, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("func=").append(func);
        if (SharedStatic.user != null) q.append("&token=").append(SharedStatic.user.getToken());
        for (int i = 0; i < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(origin + "/springapp/doapp?" + q).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers the mobile with password 123456 (if new) and signs it in as SharedStatic.user. */
    protected static User signIn(String mobile) throws Exception {
        SharedStatic.user = null;
        String uuid = UUID.randomUUID().toString();
        String pwd = MD5Tool.MD5("123456");
        call("2000", "tele", mobile, "uuid", uuid);
        call("1003", "loginname", mobile, "uuid", uuid, "pass", pwd, "sms", SpringServer.lastSmsCode(mobile));
        UserResponse r = new Gson().fromJson(call("1000", "Ftype", "1", "username", mobile, "pwd", pwd), UserResponse.class);
        User user = (User) r.getData().get(0);
        user.setToken(r.getMessage());
        SharedStatic.user = user;
        return user;
    }

    /** Runs the main looper until the condition holds (replies come back from worker threads). */
    protected static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }
}
