/*
 * Tests the team member screens against the stub server. These cover listing, dialling and adding
 * members, editing a member who has no mobile from the chorus tab, the local field checks and the
 * server refusal when adding, and a member's score history with age. They also cover retrying
 * failed loads, removing a member from each screen that opens the detail, the profile-and-teams
 * detail screen, and a list screen and a grid screen. Before each test, teamWithOneMember signs in
 * a new teacher, creates a team with member No. 1 in part 1, and re-reads team so it carries that
 * member. The helpers bindStudent, members and removeFrom all use the teacher and team fields, so
 * they only work after that setup.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hz.spring.R;
import com.hz.spring.model.Team;
import com.hz.spring.model.TeamUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A team's members, their record history and removal, their details, and the two unstarted member screens. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends ScreenCase {

    /**
     * The counter is static because JUnit builds a new instance for each test, and an instance
     * field would restart at 0. Each test therefore gets a mobile that no earlier test used.
     */
    private static int mobiles = 0;
    private String teacher;
    private Team team;

    @Before
    public void teamWithOneMember() throws Exception {
        // Example: for the first test, mobiles becomes 1, so teacher is "1360000" + "0001" =
        // "13600000001". Padding to four digits keeps the number at 11 digits.
        teacher = "1360000" + String.format("%04d", ++mobiles);
        signIn(teacher);
        team = newTeam("春晖", "一期");
        // Adds 学员1 with mobile 13900000001 as No. 1 in part 1. The later rows show this as [1号]学员1
        // 一声部.
        member("" + team.getFid(), 1, 1, "学员1", "13900000001");
        // team is read again after the member is added, so the object passed as an extra reflects
        // the server's current state.
        team = teams("1").get(0);
    }

    @Test
    public void membersAreListedDialledAndAddedFromTheTeam() throws Exception {
        TeamView view = open(TeamView.class, "team", team);
        view.findViewById(R.id.rl_user_info).performClick();
        // The detail list is built from the intent that TeamView fired. The controller is kept so
        // the screen can be paused and resumed later, which makes it reload.
        ActivityController<TeamUserDelView> c = Robolectric.buildActivity(TeamUserDelView.class,
                shadowOf(view).getNextStartedActivity()).setup();
        TeamUserDelView del = c.get();
        ListView lv = del.findViewById(R.id.lv_message);
        // Loading is asynchronous, so waitFor polls until the one member is listed before any row
        // is inflated.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        // A row reads [No号]name, then the part, then the mobile, joined here with spaces.
        assertEquals("[1号]学员1 一声部 13900000001", texts(row, " ", R.id.tv_name, R.id.tv_info, R.id.tv_mobile));
        row.findViewById(R.id.tv_mobile).performClick();
        Intent dial = shadowOf(del).getNextStartedActivity();
        // Tapping the mobile must start ACTION_DIAL with a tel: URI of that number, not place a
        // call directly.
        assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getData());

        del.findViewById(R.id.img_add).performClick();
        TeamUserAddView add = next(del, TeamUserAddView.class);
        add.findViewById(R.id.tv_2).performClick();   // numbers run through the whole team
        waitFor(() -> text(add, R.id.edt_no).equals("2"));
        type(add, R.id.edt_name, "新学员");
        type(add, R.id.edt_mobile, "13900000002");
        // rl_girl marks the new member as female. The girl_h drawable checked at the end comes
        // from this choice.
        add.findViewById(R.id.rl_girl).performClick();
        add.findViewById(R.id.butSet).performClick();
        waitToast("新增团员成功！");
        assertTrue(add.isFinishing());
        // Only after pause and resume does TeamUserDelView reload. That is when the list grows
        // from one row to two.
        c.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View added = lv.getAdapter().getView(1, null, lv);
        assertEquals("[2号]新学员", text(added, R.id.tv_name));
        // getCreatedFromResId identifies which drawable resource the sex icon was inflated from.
        assertEquals(R.drawable.girl_h, shadowOf(((ImageView) added.findViewById(R.id.img_sex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void memberWithoutMobileIsEditedFromTheChorusTab() throws Exception {
        // Rewrites member 1 through a raw server call with an empty Fmobile, the case this test is
        // about.
        call("1005", "Ftid", "" + team.getFid(), "Fvp", "1", "Fno", "1", "Fname", "学员1", "Fmobile", "", "Fisadd", "0");
        MainActivity main = start(MainActivity.class);
        // The chorus tab loads asynchronously, so the test waits for the number text before
        // tapping the head.
        waitFor(() -> text(main, R.id.tv_no).equals("学员编号: 1 号"));
        main.findViewById(R.id.img_head).performClick();
        TeamUserAddView edit = next(main, TeamUserAddView.class);
        // When editing, the number is fixed: edt_no is disabled, and tv_1 (part 1) is drawn in the
        // highlight colour #EE1014.
        assertFalse(edit.findViewById(R.id.edt_no).isEnabled());
        assertEquals("1", text(edit, R.id.edt_no));
        assertEquals(Color.parseColor("#EE1014"), ((TextView) edit.findViewById(R.id.tv_1)).getCurrentTextColor());
        type(edit, R.id.edt_name, "改名学员");
        type(edit, R.id.edt_mobile, "13900000009");
        edit.findViewById(R.id.butSet).performClick();
        // Editing shows the same success toast as adding. The member count staying at 1 proves
        // that the record was updated, not duplicated.
        waitToast("新增团员成功！");
        JsonObject m = members().get(0).getAsJsonObject();
        assertEquals("改名学员 13900000009 1", m.get("Fname").getAsString() + " " + m.get("Fmobile").getAsString()
                + " " + members().size());
    }

    @Test
    public void addMemberChecksEachFieldAndShowsTheServerRefusal() throws Exception {
        TeamUserAddView add = open(TeamUserAddView.class, "team", team);
        // Each empty or bad field gives its own toast, in this order: part, number, name, mobile
        // presence, mobile format.
        assertEquals("请选择声部", toast(add, R.id.butSet));
        add.findViewById(R.id.tv_2).performClick();
        waitFor(() -> text(add, R.id.edt_no).equals("2"));
        // Choosing a part fills in the next number, 2. It is cleared here to reach the
        // empty-number check.
        type(add, R.id.edt_no, "");
        assertEquals("学号不能为空", toast(add, R.id.butSet));
        type(add, R.id.edt_no, "1");
        assertEquals("姓名不能为空", toast(add, R.id.butSet));
        type(add, R.id.edt_name, "重复");
        assertEquals("手机号码不能为空", toast(add, R.id.butSet));
        type(add, R.id.edt_mobile, "1390000");
        assertEquals("手机号码格式错误", toast(add, R.id.butSet));
        // "1390000" has only seven digits and fails the format check. With 13900000003 every local
        // check passes, so only the server can refuse number 1.
        type(add, R.id.edt_mobile, "13900000003");
        add.findViewById(R.id.butSet).performClick();
        waitToast("该团已有1号学员");   // part 1 holds No. 1
        assertFalse(add.isFinishing());
    }

    @Test
    public void memberHistoryShowsAgeAndRoundsThenRemovesTheMember() throws Exception {
        // Gives member 1 a birthday, which the detail screen needs to show an age.
        bindStudent("2010-01-01");
        String tid = "" + team.getFid();
        // Records one round for member 1 of part 1 with the two values 6.5 and 7.5. The history
        // row shows them in that order.
        score(tid, round(tid), 1, 1, "6.5", "7.5");
        TeamUserDelView del = open(TeamUserDelView.class, "team", team);
        ListView lv = del.findViewById(R.id.lv_message);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        TeamUserInfoView info = next(del, TeamUserInfoView.class);
        ListView history = info.findViewById(R.id.lv_message);
        waitFor(() -> history.getAdapter().getCount() == 1);
        // The expected age is counted the way the assertion needs it: whole years from the
        // birthday to today. So it stays correct on any run date.
        int age = java.time.Period.between(java.time.LocalDate.parse("2010-01-01"), java.time.LocalDate.now()).getYears();
        assertEquals("学员1  " + age + "岁", text(info, R.id.tv_user));
        assertEquals("学号：1", text(info, R.id.tv_no));
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("6.5 7.5", texts(row, " ", R.id.tv_space, R.id.tv_penetration));
        // After removal confirms, the server's member list for the team is empty.
        removeFrom(info);
        assertEquals(0, members().size());
    }

    @Test
    public void memberHistoryRetriesAFailedLoad() throws Exception {
        // Builds the "user" extra from the server's own JSON for member 1. That is the same shape
        // the screens receive.
        TeamUser user = new Gson().fromJson(members().get(0), TeamUser.class);
        TeamUserInfoView info = openOffline(TeamUserInfoView.class, "user", user);
        // The first load has failed and tv_message is shown. Tapping it reloads, and the list then
        // replaces the message.
        info.findViewById(R.id.tv_message).performClick();
        waitFor(() -> info.findViewById(R.id.lv_message).isShown());
        assertFalse(info.findViewById(R.id.tv_message).isShown());
    }

    @Test
    public void memberIsRemovedFromEveryScreenThatOpensIt() throws Exception {
        String tid = "" + team.getFid();
        member(tid, 1, 2, "学员2", "13900000002");
        member(tid, 1, 3, "学员3", "13900000003");
        // Scores members 1 to 3 of part 1 with 10 - no as the first value: 9, 8 and 7.
        for (int no = 1; no <= 3; no++) score(tid, round(tid), 1, no, "" + (10 - no), "5");
        // Re-read so that TeamView receives a team that includes the two new members.
        team = teams("1").get(0);
        MainActivity main = start(MainActivity.class);
        // The chorus tab shows 学员1, and its head leads to that member's detail, where the first
        // removal happens.
        waitFor(() -> text(main, R.id.tv_name).equals("学员1"));
        main.findViewById(R.id.img_head).performClick();
        removeFrom(next(main, TeamUserInfoView.class));

        main.findViewById(R.id.img_znpd).performClick();
        ZnpdView znpd = next(main, ZnpdView.class);
        // After one removal, row 1 of ZnpdView holds two seats. The head in seat 0 opens the next
        // member to remove.
        waitFor(() -> count(znpd, R.id.rv_row_1) == 2);
        seat(znpd, R.id.rv_row_1, 0).findViewById(R.id.img_head).performClick();
        removeFrom(next(znpd, TeamUserInfoView.class));

        TeamView view = open(TeamView.class, "team", team);
        // After the second removal TeamView shows one seat in row 1, and removing it leaves no
        // members.
        waitFor(() -> count(view, R.id.rv_row_1) == 1);
        seat(view, R.id.rv_row_1, 0).findViewById(R.id.img_head).performClick();
        removeFrom(next(view, TeamUserInfoView.class));
        assertEquals(0, members().size());
    }

    @Test
    public void memberDetailsShowProfileAndTeams() throws Exception {
        // Fills member 1's profile with the values the detail screen is checked for below.
        bindStudent("2010-01-01");
        TeamUser user = new Gson().fromJson(members().get(0), TeamUser.class);
        TeamUserInfoView info = open(TeamUserInfoView.class, "user", user);
        // rl_img opens HisFamilyView. Its list holds the teams the member belongs to, here only
        // 春晖.
        info.findViewById(R.id.rl_img).performClick();
        HisFamilyView his = next(info, HisFamilyView.class);
        ListView teams = his.findViewById(R.id.lv_message);
        waitFor(() -> teams.getAdapter().getCount() == 1);
        assertEquals("春晖", text(teams.getAdapter().getView(0, null, teams), R.id.tv_name));
        int age = java.time.Period.between(java.time.LocalDate.parse("2010-01-01"), java.time.LocalDate.now()).getYears();
        // The header joins name, number, age and birthday. The age is worked out as in the history
        // test.
        assertEquals("学员1  1号 " + age + "岁 生日:2010-01-01", text(his, R.id.tv_user));
        // texts joins the listed fields with spaces. The address field shows province, city, zone
        // and street run together.
        assertEquals("13900000001 a@b.cn 12345 小明 实验小学 小学 浙江省杭州市西湖区湖滨路1号", texts(his, " ", R.id.tv_mobile,
                R.id.tv_email, R.id.tv_qq, R.id.tv_wx, R.id.tv_school, R.id.tv_address));
        his.findViewById(R.id.tv_mobile).performClick();
        assertEquals("tel:13900000001", shadowOf(his).getNextStartedActivity().getData().toString());
    }

    @Test
    public void memberDetailsHideAMissingAddressAndRetryAFailedLoad() throws Exception {
        TeamUser user = new Gson().fromJson(members().get(0), TeamUser.class);
        HisFamilyView his = openOffline(HisFamilyView.class, "user", user);
        // This member never had a profile filled in, so the address row is GONE rather than empty.
        assertEquals(View.GONE, his.findViewById(R.id.rl_address).getVisibility());
        // Same retry path as the history screen: the failure message is tappable and reloads the
        // list.
        his.findViewById(R.id.tv_message).performClick();
        waitFor(() -> his.findViewById(R.id.lv_message).isShown());
        assertFalse(his.findViewById(R.id.tv_message).isShown());
    }

    @Test
    public void unstartedMemberScreensOpenWithTheirExtras() throws Exception {
        bindStudent("2010-01-01");
        String tid = "" + team.getFid();
        score(tid, round(tid), 1, 1, "6.5", "7.5");
        // TeamUserView lists members with their scores under the title 我的团员.
        TeamUserView list = open(TeamUserView.class, "team", team);
        assertEquals("我的团员", text(list, R.id.title));
        ListView lv = list.findViewById(R.id.lv_message);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        // The row fields are name, number, mobile, and the two score values from the recorded
        // round.
        assertEquals("学员1 1 13900000001 6.5 7.5", texts(row, " ", R.id.tv_name, R.id.tv_no, R.id.tv_mobile, R.id.tv_space,
                R.id.tv_penetration));

        TeamGridUserView grid = open(TeamGridUserView.class, "team", team);
        GridView gv = grid.findViewById(R.id.rv_user);
        // The grid's adapter is set only after loading, hence the null check. Three cells means
        // two action cells and member 1.
        waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 3);
        View[] cells = new View[3];
        for (int i = 0; i < 3; i++) cells[i] = gv.getAdapter().getView(i, null, gv);
        // The member cell comes last, at index 2, after the two action cells.
        assertEquals("1号 学员1", text(cells[2], R.id.tv_user_info));
        // Cells 0 and 1 open the add and delete screens with a "team" extra, and cell 2 opens the
        // member detail with a "user" extra.
        Class<?>[] opens = {TeamUserAddView.class, TeamUserDelView.class, TeamUserInfoView.class};
        for (int i = 0; i < 3; i++) {
            cells[i].findViewById(R.id.img_head).performClick();
            Intent it = shadowOf(grid).getNextStartedActivity();
            assertEquals(opens[i].getName(), it.getComponent().getClassName());
            // Reads the first extra key of the started intent. It must match the key the opened
            // screen expects.
            assertEquals(i == 2 ? "user" : "team", it.getExtras().keySet().iterator().next());
        }
    }

    private void removeFrom(TeamUserInfoView info) {
        // Opens the removal confirmation.
        info.findViewById(R.id.btn_other_function).performClick();
        // Toasts are reset first so that an earlier 删除成功 cannot satisfy waitToast before this
        // removal succeeds.
        ShadowToast.reset();
        confirm("确定要删除该学员吗？");
        waitToast("删除成功");
        assertTrue(info.isFinishing());
    }

    /** A student signs up with a profile, joins as member 1, and the teacher signs back in. */
    private void bindStudent(String birthday) throws Exception {
        // The student shares the teacher's counter value under a different prefix. For example,
        // teacher 13600000001 pairs with student 13700000001. The counter is not advanced here.
        signIn("1370000" + String.format("%04d", mobiles));
        call("1021", "name", "小明", "birthday", birthday, "email", "a@b.cn", "qq", "12345", "edu", "小学", "school", "实验小学",
                "proince", "浙江省", "city", "杭州市", "zone", "西湖区", "address", "湖滨路1号");
        call("1032", "Ftid", "" + team.getFid(), "Fcode", "1");
        // The teacher signs back in because every later step of the tests acts as the teacher.
        signIn(teacher);
    }

    private JsonArray members() {
        // The data array holds one JSON object per member, with fields such as Fname and Fmobile.
        return ask("1015", "Ftid", "" + team.getFid()).getAsJsonArray("data");
    }

    private static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView that is not shown counts as 0, so waitFor keeps polling until the seats
        // appear.
        return rv.isShown() ? rv.getAdapter().getItemCount() : 0;
    }
}
