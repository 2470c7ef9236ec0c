package com.hz.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hz.spring.model.Team;
import com.hz.spring.model.User;
import com.hz.spring.response.TeamResponse;
import com.hz.spring.response.UserResponse;
import com.hz.spring.util.MD5Tool;
import com.hz.spring.util.SharedStatic;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stub.SpringServer;

/** Shared by the screen tests: the stand-in server that spring.server points at, a signed-in user, teams arranged on it, and waiting for replies. */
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

    /** call(...) for use in lambdas: the reply as JSON. */
    protected static JsonObject ask(String func, String... kv) {
        try {
            return JsonParser.parseString(call(func, kv)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the mobile with password 123456 (if new); no one is signed in after. */
    protected static void register(String mobile) throws Exception {
        SharedStatic.user = null;
        String uuid = UUID.randomUUID().toString();
        call("2000", "tele", mobile, "uuid", uuid);
        call("1003", "loginname", mobile, "uuid", uuid, "pass", MD5Tool.MD5("123456"), "sms", SpringServer.lastSmsCode(mobile));
    }

    /** The server's reply to signing the mobile in with the password (1000). */
    protected static String login(String mobile, String password) throws Exception {
        return call("1000", "Ftype", "1", "username", mobile, "pwd", MD5Tool.MD5(password));
    }

    /** Registers the mobile with password 123456 (if new) and signs it in as SharedStatic.user. */
    protected static User signIn(String mobile) throws Exception {
        register(mobile);
        UserResponse r = new Gson().fromJson(login(mobile, "123456"), UserResponse.class);
        User user = (User) r.getData().get(0);
        user.setToken(r.getMessage());
        SharedStatic.user = user;
        return user;
    }

    /** Creates a team of the signed-in user, a 混声合唱团 at 浙江省杭州市西湖区湖滨路1号. */
    protected static Team newTeam(String name, String period) {
        return new Gson().fromJson(ask("1008", "Fname", name, "Ftype", "混声合唱团", "Fperiod", period, "Fproince", "浙江省",
                "Fcity", "杭州市", "Fcountry", "西湖区", "address", "湖滨路1号"), TeamResponse.class).getData().get(0);
    }

    /** The signed-in user's teams of the status (1013). */
    protected static List<Team> teams(String status) {
        return new Gson().fromJson(ask("1013", "status", status), TeamResponse.class).getData();
    }

    protected static void member(String tid, int part, int no, String name, String mobile) {
        ask("1005", "Ftid", tid, "Fvp", "" + part, "Fno", "" + no, "Fname", name, "Fmobile", mobile, "Fsex", "1", "Fisadd", "1");
    }

    /** The id of the team's current recording round (made by the server on first asking). */
    protected static String round(String tid) {
        return ask("1018", "Ftid", tid).get("message").getAsString().split("\\|")[0];
    }

    /** Saves a member's score in a round, as one take. */
    protected static void score(String tid, String rid, int part, int no, String space, String permeability) {
        ask("1026", "Ftid", tid, "Ftyid", rid, "Fvoicepart", "" + part, "Fno", "" + no, "Fspace", space, "Fpermeability", permeability);
    }

    /** Runs a step with the server out of reach (a closed local port), as when the network is down. */
    protected static <T> T offline(Supplier<T> step) {
        String server = System.getProperty("spring.server");
        System.setProperty("spring.server", "http://127.0.0.1:1");
        try {
            return step.get();
        } finally {
            System.setProperty("spring.server", server);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Checks the message of the alert shown last and presses its OK button. */
    protected static AlertDialog confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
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
