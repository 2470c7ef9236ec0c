/*
 * Walks the teacher's team screens end to end with Robolectric against the test server: creating a
 * team, checking the add and detail forms, listing teams by status, viewing a team's seating rows,
 * editing, deleting and reading the join code. Screens are chained with next, which takes the
 * intent the previous screen queued; results that Robolectric does not deliver on its own are
 * passed back by hand with receiveResult. Most tests build their data with direct server calls,
 * then check what the screens show and, where it matters, read the server again to confirm what
 * was saved.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hz.spring.R;
import com.hz.spring.model.Team;
import com.hz.spring.util.SharedStatic;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create, list, show, edit and delete a team, and show its join code. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest extends ScreenCase {

    /**
     * Increments before every test so each sign-in uses its own mobile; the first gives "1380000"
     * + "0001" = 13800000001.
     */
    private static int mobiles = 0;

    @Before
    public void signInTeacher() throws Exception {
        signIn("1380000" + String.format("%04d", ++mobiles));
        // A static outlives any single screen, so it is cleared here before each test starts its
        // screens.
        SharedStatic.address = null;
    }

    @Test
    public void createTeamFromChorusTabReloadsTheLists() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Started before the team exists so the test checks that its list reloads after creation.
        MyCreateView created = start(MyCreateView.class);
        waitFor(() -> text(main, R.id.tv_name).equals("尚未合唱团"));
        main.findViewById(R.id.btnadd).performClick();
        TeamAddView add = next(main, TeamAddView.class);
        add.findViewById(R.id.rl_type).performClick();
        TeamTypeView types = next(add, TeamTypeView.class);
        shadowOf((ListView) types.findViewById(R.id.lv_message)).performItemClick(0);
        // The picker's result has to be passed back to the add screen by hand, pairing the intent
        // add started with the code and data types set.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // The first province, city and zone give the 北京市市辖区东城区 area checked at the end.
        pickArea(add, 0, 0, 0);
        type(add, R.id.edt_name, "春晖合唱团");
        type(add, R.id.edt_period, "第一期");
        type(add, R.id.edt_address, "文化路12号礼堂");
        // Clicked before saving so the typed address is also stored; the request-1037 reply
        // checked at the end must contain it.
        add.findViewById(R.id.df_address).performClick();
        add.findViewById(R.id.btn_config).performClick();
        waitToast("创建合唱团成功！");
        assertTrue(add.isFinishing());
        waitFor(() -> text(main, R.id.actw_team).equals("春晖合唱团(第一期)"));
        ListView list = tabList(created, 0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Item 0 of the type list is the 童声合唱团 shown in this row.
        assertEquals("春晖合唱团 第一期 童声合唱团 进行中", row(list, 0));
        assertEquals("北京市市辖区东城区", text(add, R.id.tv_area));
        assertTrue(call("1037").contains("文化路12号礼堂"));
    }

    @Test
    public void teamAddChecksEachFieldAndPrefillsTheDefaultAddress() throws Exception {
        TeamAddView add = start(TeamAddView.class);
        type(add, R.id.edt_address, "1234");
        // Each click reports only the first failing field, so filling them one by one proves the
        // order: name, type, period, then an address of at least five characters ("1234" has
        // four).
        assertEquals("团名称不能为空！", toast(add, R.id.btn_config));
        type(add, R.id.edt_name, "春晖合唱团");
        assertEquals("请选择类别！", toast(add, R.id.btn_config));
        // Typing into tv_type stands in for a pick from the type screen.
        type(add, R.id.tv_type, "混声合唱团");
        assertEquals("期别不能为空！", toast(add, R.id.btn_config));
        type(add, R.id.edt_period, "第一期");
        assertEquals("详细地址不能少于5位！", toast(add, R.id.btn_config));
        // None of the refused saves created a team.
        assertEquals("[]", new Gson().fromJson(call("1013", "status", "-1"), JsonObject.class).get("data").toString());

        call("1008", "Fname", "A", "Fperiod", "1", "Fproince", "浙江省", "Fcity", "杭州市", "Fcountry", "西湖区",
                "address", "湖滨路1号", "isDefaut", "1");
        TeamAddView again = start(TeamAddView.class);
        // The address stored with isDefaut 1 prefills a new add screen; the area joins province,
        // city and zone.
        waitFor(() -> text(again, R.id.edt_address).equals("湖滨路1号"));
        assertEquals("浙江省杭州市西湖区", text(again, R.id.tv_area));
    }

    @Test
    public void createdTeamsByTabOpenTheTeamWithItsRows() throws Exception {
        Team team = teamWithFiveSingers("2");
        Team old = newTeam("老团", "一期");
        // Gives the second team status "2", which moves it to the graduated tab as 已结业.
        call("1020", "tid", "" + old.getFid(), "Fstatus", "2");
        MyCreateView created = start(MyCreateView.class);
        ListView ongoing = tabList(created, 0), graduated = tabList(created, 1);
        // Each tab lists exactly one team, so the status call split them.
        waitFor(() -> ongoing.getAdapter().getCount() == 1 && graduated.getAdapter().getCount() == 1);
        assertEquals("老团 一期 混声合唱团 已结业", row(graduated, 0));
        ((TabLayout) created.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(1, ((android.support.v4.view.ViewPager) created.findViewById(R.id.vp)).getCurrentItem());

        shadowOf(ongoing).performItemClick(0);
        TeamView view = next(created, TeamView.class);
        assertEquals("春晖", text(view, R.id.title));
        waitFor(() -> text(view, R.id.tv_num).equals("5/5人"));
        assertEquals("1 2", seats(view, R.id.rv_row_1));
        // Five singers in two rows: 5 / 2 = 2 in order in row 1, and the remaining 3 reversed in
        // row 2.
        assertEquals("5 4 3", seats(view, R.id.rv_row_2));
        assertFalse(view.findViewById(R.id.rv_row_3).isShown());
    }

    @Test
    public void teamViewShowsEmptyPartsFailuresAndOneOrThreeRows() throws Exception {
        Team team = teamWithFiveSingers("3");
        TeamView view = open(TeamView.class, "team", team);
        // In three rows 5 / 3 = 1 each for rows 1 and 2; row 3 takes numbers 3-5, including the
        // two left over.
        waitFor(() -> seats(view, R.id.rv_row_3).equals("3 4 5"));
        assertEquals("1", seats(view, R.id.rv_row_1));
        assertEquals("2", seats(view, R.id.rv_row_2));
        view.findViewById(R.id.tv_2).performClick();
        waitFor(() -> text(view, R.id.tv_message).equals("该声部没有录音记录，换个声部试试"));
        assertFalse(view.findViewById(R.id.rv_row_1).isShown());
        // The team is re-seated in one row on the server while the screen still shows part 2, so
        // the new layout only appears once part 1 loads again.
        call("1028", "Ftid", "" + team.getFid(), "Ftlyid", round("" + team.getFid()), "sp", "1", "row", "1");
        offline(() -> {
            view.findViewById(R.id.tv_1).performClick();
            waitFor(() -> text(view, R.id.tv_message).equals("出错了，请点击刷新试试"));
            return view;
        });
        // Clicking the error message retries the load, now online, and shows all five in row 1.
        view.findViewById(R.id.tv_message).performClick();
        waitFor(() -> seats(view, R.id.rv_row_1).equals("1 2 3 4 5"));
        assertFalse(view.findViewById(R.id.rv_row_2).isShown());
    }

    @Test
    public void editTeamFromTeamViewSendsTeacherAndStatus() throws Exception {
        Team team = newTeam("春晖", "一期");
        TeamView view = open(TeamView.class, "team", team);
        view.findViewById(R.id.rl_detail).performClick();
        TeamDetailView detail = next(view, TeamDetailView.class);
        assertEquals("湖滨路1号", text(detail, R.id.edt_address));
        type(detail, R.id.edt_name, "春晖少儿合唱团");
        type(detail, R.id.edt_teacher, "王老师");
        type(detail, R.id.edt_teacher_mobile, "13912345678");
        // Toggles the status, which is why the saved team is then found in the list fetched with
        // "2".
        detail.findViewById(R.id.tb_status).performClick();
        detail.findViewById(R.id.btn_config).performClick();
        waitToast("更新成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail screen's result is delivered back by hand; the team screen finishes on it.
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(view.isFinishing());
        Team saved = teams("2").get(0);
        assertEquals("春晖少儿合唱团 王老师 13912345678",
                saved.getFname() + " " + saved.getFteacher() + " " + saved.getFmobile());
    }

    @Test
    public void teamDetailChecksEachFieldInOrder() throws Exception {
        Team team = newTeam("春晖", "一期");
        TeamDetailView detail = open(TeamDetailView.class, "team", team);
        int[] fields = {R.id.edt_name, R.id.edt_period, R.id.edt_address, R.id.edt_teacher, R.id.edt_teacher_mobile};
        String[] good = {"春晖", "一期", "湖滨路1号", "王老师", "13912345678"};
        String[] bad = {"", "", "1234", "", ""};
        String[] msgs = {"团名称不能为空！", "期别不能为空！", "详细地址不能少于5位！", "老师姓名不能为空！", "老师电话不能为空！"};
        // All five fields start bad, so each click below fails on the next field in turn.
        for (int i = 0; i < fields.length; i++) type(detail, fields[i], bad[i]);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(msgs[i], toast(detail, R.id.btn_config));
            type(detail, fields[i], good[i]);
        }
        // A seven-digit number is rejected, and the form stays open.
        type(detail, R.id.edt_teacher_mobile, "1391234");
        assertEquals("请输入正确的手机号码！", toast(detail, R.id.btn_config));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void deleteTeamAfterConfirming() throws Exception {
        Team team = newTeam("春晖", "一期");
        TeamDetailView detail = open(TeamDetailView.class, "team", team);
        detail.findViewById(R.id.btn_other_function).performClick();
        confirm("删除团将无法恢复，确定删除吗？");
        waitToast("删除成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(SharedStatic.is_refresh);
        assertEquals("[]", new Gson().fromJson(call("1013", "status", "-1"), JsonObject.class).get("data").toString());
    }

    @Test
    public void teamJoinCodeIsAQrCodeOfTheTeamId() throws Exception {
        Team team = newTeam("春晖", "一期");
        TeamView view = open(TeamView.class, "team", team);
        view.findViewById(R.id.rl_barcode).performClick();
        TeamBarcodeView code = next(view, TeamBarcodeView.class);
        Bitmap b = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_barcde)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The bitmap's pixels are fed to ZXing, which decodes the QR code to its text.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("" + team.getFid(), new QRCodeReader().decode(bits).getText());
    }

    /** A team "春晖" with singers 1-5 in part 1 (best space first), taken in one round, seated in the given number of rows. */
    private static Team teamWithFiveSingers(String rows) throws Exception {
        Team team = newTeam("春晖", "一期");
        String tid = "" + team.getFid(), rid = round(tid);
        for (int no = 1; no <= 5; no++) {
            member(tid, 1, no, "学员" + no, "1390000000" + no);
            // Scores of 10 - no rank number 1 highest (9) and number 5 lowest (5).
            score(tid, rid, 1, no, "" + (10 - no), "5");
        }
        call("1028", "Ftid", tid, "Ftlyid", rid, "sp", "1", "row", rows);
        // Returns the team as fetched again from the server after seating, not the object newTeam
        // returned.
        return teams("1").get(0);
    }

    private static String row(ListView lv, int i) {
        // Name, period, type and status of list row i, joined by spaces.
        return texts(lv.getAdapter().getView(i, null, lv), " ", R.id.tv_name, R.id.tv_period, R.id.tv_type, R.id.tv_status);
    }

    /** The numbers shown in one seating row, in order. */
    private static String seats(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(i > 0 ? " " : "").append(text(seat(a, id, i), R.id.tv_user_no));
        }
        // A hidden row yields an empty string, so waits on a row's text only pass once it is
        // shown.
        return rv.isShown() ? sb.toString() : "";
    }
}
