/*
 * Tests joining a team by scanning its QR code, and a student's view of a joined team. Before each
 * test, a teacher creates team 春晖 with member 3 of part 2, and then a student with a matching
 * mobile signs in and is granted the camera. The scan path feeds a generated NV21 frame into
 * CaptureActivity's camera preview callback and hands the capture result back to MyJoinView by
 * hand. Other tests set up joins, seats and scores through direct server calls, then check
 * TeamMyInfoView and the error and retry states of the joined list.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hz.spring.R;
import com.hz.spring.barcode.CaptureActivity;
import com.hz.spring.model.Team;
import com.hz.spring.util.SharedStatic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Join a team by scanning its code, and my place in a joined team. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest extends ScreenCase {

    /**
     * Static so the count survives JUnit creating a new instance for each test. Each test gets
     * fresh teacher and student mobiles, for example 13500000001 and 13400000001 for the first
     * one.
     */
    private static int mobiles = 0;
    private String student;
    private Team team;

    /** A teacher's team "春晖" with member 3 of part 2 (小明), and a student signed in. */
    @Before
    public void teamAndStudent() throws Exception {
        signIn("1350000" + String.format("%04d", ++mobiles));
        team = newTeam("春晖", "一期");
        // The arguments are team id, part 2, number 3, name and the member's mobile. The scan
        // tests join with number 3.
        member("" + team.getFid(), 2, 3, "小明", "13900000003");
        student = "1340000" + String.format("%04d", mobiles);
        signIn(student);
        // Granted so that CaptureActivity can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void joinByScanningTheTeamCode() throws Exception {
        MyJoinView join = start(MyJoinView.class);
        ListView joined = tabList(join, 0);
        join.findViewById(R.id.ll_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(join).getNextStartedActivityForResult();
        // The request code MyJoinView uses for the scan.
        assertEquals(512, scan.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The QR code carries the team id. A readable frame makes the capture screen finish with a
        // result.
        shadowOf(camera(capture)).invokePreviewCallback(frame("" + team.getFid()));
        assertTrue(capture.isFinishing());
        // Robolectric does not deliver results by itself, so the capture's result code and intent
        // are passed back to MyJoinView here.
        shadowOf(join).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        ScanAddTeamView add = next(join, ScanAddTeamView.class);
        waitFor(() -> text(add, R.id.tv_name).equals("春晖"));
        // texts joins the named fields with the given separator.
        assertEquals("混声合唱团 一期 浙江省杭州市西湖区湖滨路1号", texts(add, " ", R.id.tv_type, R.id.tv_qbie, R.id.tv_address));
        // Number 3 is the member created in setup.
        type(add, R.id.edt_code, "3");
        add.findViewById(R.id.btn_config).performClick();
        waitToast("加入合唱团成功！");
        assertTrue(add.isFinishing());
        // After the join, the joined list refreshes to show the new team.
        waitFor(() -> joined.getAdapter().getCount() == 1);
        assertEquals("春晖", text(joined.getAdapter().getView(0, null, joined), R.id.tv_name));
    }

    @Test
    public void scanChecksTheFrameTheTeamAndTheNumber() throws Exception {
        MyJoinView join = start(MyJoinView.class);
        join.findViewById(R.id.ll_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(join).getNextStartedActivityForResult();
        shadowOf(join).clearNextStartedActivities();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // A blank frame holds no code, so capture keeps running until back is pressed.
        shadowOf(camera(capture)).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(capture.isFinishing());
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        shadowOf(join).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Cancelling the scan starts no further screen.
        assertNull(shadowOf(join).getNextStartedActivity());

        // An unknown team id closes the join screen with a toast.
        ScanAddTeamView unknown = open(ScanAddTeamView.class, "tid", "99999");
        waitFor(unknown::isFinishing);
        assertEquals("未找到该合唱团", ShadowToast.getTextOfLatestToast());

        ScanAddTeamView add = open(ScanAddTeamView.class, "tid", "" + team.getFid());
        waitFor(() -> text(add, R.id.tv_name).equals("春晖"));
        assertEquals("请询问合唱团老师获取学号", toast(add, R.id.btn_config));
        // No member with number 4 exists, so the join is refused and the screen stays open.
        type(add, R.id.edt_code, "4");
        add.findViewById(R.id.btn_config).performClick();
        waitToast("学号不存在或已被绑定");
        assertFalse(add.isFinishing());
    }

    @Test
    public void myPlaceInAJoinedTeam() throws Exception {
        String tid = "" + team.getFid();
        // The student joins as number 3 directly through the server.
        call("1032", "Ftid", tid, "Fcode", "3");
        signIn(teacher());
        call("1020", "tid", tid, "Fteacher", "王老师");
        String rid = round(tid);
        score(tid, rid, 2, 3, "6.5", "7.5");
        // Seats the member with Uid 3 in row 1 at position 2, which shows below as 一排 第2个.
        call("1029", "Ftid", tid, "Ftlyid", rid, "sp", "2", "data", "[{\"Row\":1,\"Data\":[{\"Uid\":\"3\",\"Num\":2}]}]");
        signIn(student);

        MyJoinView join = start(MyJoinView.class);
        ListView joined = tabList(join, 0);
        waitFor(() -> joined.getAdapter().getCount() == 1);
        shadowOf(joined).performItemClick(0);
        TeamMyInfoView my = next(join, TeamMyInfoView.class);
        assertEquals("春晖", text(my, R.id.title));
        ListView lv = my.findViewById(R.id.lv_message);
        // Two rows: the header plus one member row.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View head = lv.getAdapter().getView(0, null, lv);
        assertEquals("混声合唱团|一期|王老师|二声部3号  一排   第2个|空间感   6.5|参透力   7.5", texts(head, "|", R.id.tv_type, R.id.tv_no,
                R.id.tv_teacher, R.id.tv_my_info, R.id.tv_test_score_1, R.id.tv_test_score_2));
        assertEquals("小明|3|13900000003|二声部|0", texts(lv.getAdapter().getView(1, null, lv), "|", R.id.tv_name, R.id.tv_no,
                R.id.tv_mobile, R.id.tv_sp, R.id.tv_age));
    }

    @Test
    public void myPlaceWaitsForASeatAndShowsTheTeacherMobile() throws Exception {
        call("1032", "Ftid", "" + team.getFid(), "Fcode", "3");
        TeamMyInfoView my = open(TeamMyInfoView.class, "team", team);
        ListView lv = my.findViewById(R.id.lv_message);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View head = lv.getAdapter().getView(0, null, lv);
        // With no teacher name set, the teacher field shows the team's mobile after three spaces.
        // With no seat yet, the member is marked as waiting for one.
        assertEquals("   " + team.getFmobile() + "|二声部3号  待排位", texts(head, "|", R.id.tv_teacher, R.id.tv_my_info));

        TeamMyInfoView failed = openOffline(TeamMyInfoView.class, "team", team);
        assertEquals("请求失败，请点击重试", text(failed, R.id.tv_message));
    }

    @Test
    public void joinedListShowsErrorsAndRetries() throws Exception {
        // The list is built while offline, so its first load fails and shows the retry message.
        MyJoinView join = offline(() -> {
            MyJoinView a = start(MyJoinView.class);
            waitFor(() -> message(a).getText().toString().equals("出错了，点击重试！"));
            return a;
        });
        TextView msg = message(join);
        call("1032", "Ftid", "" + team.getFid(), "Fcode", "3");
        // Tapping the message reloads the list, and this time the join is found.
        msg.performClick();
        ListView joined = tabList(join, 0);
        waitFor(() -> joined.getAdapter().getCount() == 1);

        // With a stale token, the reload triggered by the broadcast fails. The message changes,
        // but the one row already loaded stays in the adapter.
        SharedStatic.user.setToken("stale");
        join.sendBroadcast(new Intent(SharedStatic.ACTION_ADD_TEAM));
        waitFor(() -> msg.getText().toString().equals("没有任何数据，赶快来加团吧！"));
        assertEquals(1, joined.getAdapter().getCount());
    }

    private static TextView message(MyJoinView join) {
        // The message view is a sibling of the first tab's list, so it is found through the list's
        // parent.
        return ((View) tabList(join, 0).getParent()).findViewById(R.id.tv_message);
    }

    private String teacher() {
        return "1350000" + String.format("%04d", mobiles);
    }

    private static Camera camera(CaptureActivity capture) throws Exception {
        // Reads the private camera field so the test can drive its preview callback.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(capture);
    }

    /** A 640x480 NV21 preview frame whose luminance plane holds the QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        // Encodes the text as a 400x400 QR code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // The size is 640 × 480 × 3 / 2 = 460,800 bytes. The first 307,200 bytes form the
        // luminance plane, and the chroma bytes stay zero.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The offsets center the code: (640 − 400) / 2 = 120 and (480 − 400) / 2 = 40.
                int qx = x - 120, qy = y - 40;
                boolean dark = qx >= 0 && qy >= 0 && qx < 400 && qy < 400 && m.get(qx, qy);
                // Dark modules are written as luminance 0 and everything else as 255.
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
