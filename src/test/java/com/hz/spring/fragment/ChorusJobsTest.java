/*
 * Exercises the recording tab through the RecordingCase helpers. Each test signs in its own
 * mobile, creates teams, members, rounds or takes on the server, and then opens the tab and reads
 * its widgets by id. Helpers such as text, click, rows and footer all read the root view saved by
 * open, so open must come first. Takes are produced by sing followed by hold on the record button,
 * and results are checked both on screen and with server queries through saved.
 */
package com.hz.spring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.hz.spring.R;
import com.hz.spring.RecordingCase;
import com.hz.spring.ui.TeamAddView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The recording tab (ChorusFragment in MainActivity): teams, rounds, members, voice parts and takes. */
@RunWith(RobolectricTestRunner.class)
public class ChorusJobsTest extends RecordingCase {

    /**
     * The root view from the latest open. It is null until open runs, and it is replaced on every
     * call.
     */
    private View root;

    /** A signed-in teacher with a team: part 1 numbers 1 张三 and 2 李四, part 2 number 3 王五. */
    private String arrange(String mobile) throws Exception {
        // Each test passes a different mobile, so accounts and teams never overlap between tests.
        signIn(mobile);
        String tid = team("春晓合唱团");
        // The arguments are team id, voice part, member number and name, so part 1 has numbers 1
        // and 2 and part 2 has number 3.
        member(tid, 1, 1, "张三");
        member(tid, 1, 2, "李四");
        member(tid, 2, 3, "王五");
        return tid;
    }

    private void open(String name) {
        root = chorus();
        // Loading is asynchronous, so this waits until the expected member name appears before any
        // assertion reads the view.
        waitFor(() -> text(R.id.tv_name).equals(name));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * The adapter count includes the averages footer, so the number of takes is getCount() - 1.
     */
    private ListAdapter rows() {
        return ((ListView) root.findViewById(R.id.lv_sp)).getAdapter();
    }

    /** The averages row at the foot of the takes. */
    private View footer() {
        ListView lv = root.findViewById(R.id.lv_sp);
        // The footer is always the last adapter position.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    /**
     * Queries the server with request code 1041 for one team, round, member number and part, and
     * returns its data array.
     */
    private static JsonArray saved(String tid, String rid, int part, int no) {
        return ask("1041", "Ftid", tid, "Ftyid", rid, "Fno", "" + no, "Fvp", "" + part).getAsJsonArray("data");
    }

    @Test
    public void showsTheCurrentRoundAndItsFirstMember() throws Exception {
        arrange("13700000001");
        open("张三");
        assertEquals("第1次全体学员录音", text(R.id.tv_record_no));
        assertEquals("学员编号: 1 号", text(R.id.tv_no));
        assertEquals("春晓合唱团(2024)", text(R.id.actw_team));
        assertEquals(Color.parseColor("#EE1014"), ((TextView) root.findViewById(R.id.tv_1)).getCurrentTextColor());
        // On round 1 there is no lower round, so the down button is hidden.
        assertEquals(View.INVISIBLE, visibility(R.id.btn_down));
        // The message is shown while the member has no takes. It is hidden after the first take.
        assertEquals(View.VISIBLE, visibility(R.id.tv_message));
    }

    @Test
    public void picksTheSavedTeamOrSaysWhatIsMissing() throws Exception {
        // no team: says so, recording is refused, and a tap on the member opens team creation
        signIn("13700000002");
        open("尚未合唱团");
        assertEquals("赶快来创建吧", text(R.id.tv_no));
        // A zero-length hold with no team is refused with a toast before any recording starts.
        hold(root.findViewById(R.id.btn_audio_record), 0);
        assertEquals("请选择录音合唱团", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_name);
        assertEquals(TeamAddView.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a team with no member yet, picked in the team list: the previous member goes, so recording asks for one
        arrange("13700000003");
        // Created after the first team, so it is the second entry, position 1, in the team popup.
        team("秋韵合唱团");
        open("张三");
        click(R.id.img_team_down);
        ListView teams = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(teams).performItemClick(1);
        waitFor(() -> text(R.id.tv_name).equals("尚无学员"));
        assertEquals("秋韵合唱团(2024)", text(R.id.actw_team));
        assertEquals("赶快添加学员吧", text(R.id.tv_no));
        hold(root.findViewById(R.id.btn_audio_record), 0);
        assertEquals("没有用户，请先添加！", ShadowToast.getTextOfLatestToast());
        // Reopening the tab shows the empty team again, which proves the picked team was saved.
        open("尚无学员");   // the picked team is saved and restored
    }

    @Test
    public void arrowsBrowseMembersAndTabsSwitchVoicePart() throws Exception {
        arrange("13700000004");
        open("张三");
        // Left steps up through the member numbers, from 1 to 2. Past the last member it shows an
        // empty slot, and right from there goes back to number 1.
        click(R.id.img_left);
        waitFor(() -> text(R.id.tv_name).equals("李四"));
        assertEquals("学员编号: 2 号", text(R.id.tv_no));
        click(R.id.img_left);
        waitFor(() -> text(R.id.tv_name).equals("没有学员"));
        assertEquals("赶快添加学员吧", text(R.id.tv_no));
        click(R.id.img_right);
        waitFor(() -> text(R.id.tv_name).equals("张三"));

        // Switching to part 2 changes the hint text, loads that part's first member (王五, number
        // 3), and moves the red highlight from tab 1 to tab 2.
        click(R.id.tv_2);
        assertEquals("同声“2”或混声“A”声部的队员，在a1 音高上唱“啊”三次,录音三次后保存记录", text(R.id.tv_message));
        waitFor(() -> text(R.id.tv_name).equals("王五"));
        assertEquals("学员编号: 3 号", text(R.id.tv_no));
        assertEquals(Color.parseColor("#EE1014"), ((TextView) root.findViewById(R.id.tv_2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) root.findViewById(R.id.tv_1)).getCurrentTextColor());
    }

    @Test
    public void threeSungTakesAreAnalysedListedAndUploaded() throws Exception {
        String tid = arrange("13700000005");
        open("张三");
        View record = root.findViewById(R.id.btn_audio_record);
        sing(110);
        hold(record, 450);
        assertEquals(1, rows().getCount() - 1);
        assertEquals(View.GONE, visibility(R.id.tv_message));
        sing(220);
        hold(record, 450);
        sing(262);
        hold(record, 450);
        assertEquals(3, rows().getCount() - 1);
        // The first row belongs to the 110 Hz take.
        assertEquals("20.0", text(rows().getView(0, null, null), R.id.tv_space));
        assertEquals("1.00", text(rows().getView(0, null, null), R.id.tv_penetration));
        // The upload toast comes only after the third take, as the part hint asks for three takes
        // before saving.
        waitFor(() -> "上传记录成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonArray saved = saved(tid, round(tid), 1, 1);
        assertEquals(3, saved.size());
        assertEquals(20, saved.get(0).getAsJsonObject().get("space").getAsDouble(), 0);
        // The first space is known to be 20. The other two are read from the server, so the
        // expected average does not depend on their exact values.
        double mean = (20 + saved.get(1).getAsJsonObject().get("space").getAsDouble()
                + saved.get(2).getAsJsonObject().get("space").getAsDouble()) / 3;
        // Locale.US keeps a dot as the decimal separator in the expected text.
        assertEquals(String.format(java.util.Locale.US, "%.1f", mean), text(footer(), R.id.tv_space));
    }

    @Test
    public void silentTakeIsRefusedAndAGraduatedTeamKeepsItsTakes() throws Exception {
        String tid = arrange("13700000006");
        String rid = round(tid);
        // Seeds three takes as space and penetration pairs: (10, 1.5), (12, 2.25) and (14, 3).
        takes(tid, rid, 1, 1, 10, 1.5, 12, 2.25, 14, 3);
        open("张三");
        View record = root.findViewById(R.id.btn_audio_record);
        // Four rows means three takes plus the footer.
        waitFor(() -> rows().getCount() == 4);

        sing(0);
        // A silent take is refused with the retry toast.
        hold(record, 450);
        assertEquals("录音失败，请重录！", ShadowToast.getTextOfLatestToast());
        hold(record, 0);
        // After a zero-length press, 录音失败！ has been shown and the latest toast still asks for a
        // retake.
        assertTrue(ShadowToast.showedToast("录音失败！"));
        assertEquals("录音失败，请重录！", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt adds a row.
        assertEquals(3, rows().getCount() - 1);

        // the team graduates meanwhile: a new take is not saved
        ask("1020", "tid", tid, "Fstatus", "2");
        sing(110);
        hold(record, 450);
        waitFor(() -> "该团已经结业".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored space is still the seeded 10, so the refused take replaced nothing.
        assertEquals(10, saved(tid, rid, 1, 1).get(0).getAsJsonObject().get("space").getAsDouble(), 0);
    }

    @Test
    public void savedTakesShowWithAveragesAndCanBeDeleted() throws Exception {
        String tid = arrange("13700000007");
        takes(tid, round(tid), 1, 1, 10, 1.5, 12, 2.25, 14, 3);
        open("张三");
        waitFor(() -> rows().getCount() == 4);
        // Averages of the seeded takes: (10 + 12 + 14) / 3 = 12.0 and (1.5 + 2.25 + 3) / 3 = 2.25.
        assertEquals("12.0", text(footer(), R.id.tv_space));
        assertEquals("2.25", text(footer(), R.id.tv_penetration));
        assertEquals(View.VISIBLE, footer().getVisibility());
        // Rows keep the seeded order, so position 2 is the take with space 14.
        assertEquals("14.0", text(rows().getView(2, null, null), R.id.tv_space));

        rows().getView(0, null, null).findViewById(R.id.img_del).performClick();
        assertEquals(2, rows().getCount() - 1);
        assertEquals("12.0", text(footer(), R.id.tv_space));
        rows().getView(0, null, null).findViewById(R.id.img_del).performClick();
        rows().getView(0, null, null).findViewById(R.id.img_del).performClick();
        // After every take is deleted, the footer hides and the hint message returns.
        assertEquals(View.GONE, footer().getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.tv_message));
    }

    @Test
    public void roundsStepUpWithConfirmationAndDown() throws Exception {
        arrange("13700000008");
        open("张三");
        // Going up to a round that does not exist yet asks for confirmation first.
        click(R.id.btn_up);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = confirm("重置录音后，旧录音记录将不被修改,确定操作吗?");
        waitFor(() -> text(R.id.tv_record_no).equals("第2次全体学员录音"));
        assertEquals(View.VISIBLE, visibility(R.id.btn_down));
        // The member shown stays the same after the round changes.
        assertEquals("张三", text(R.id.tv_name));

        click(R.id.btn_down);
        waitFor(() -> text(R.id.tv_record_no).equals("第1次全体学员录音"));
        assertEquals(View.INVISIBLE, visibility(R.id.btn_down));

        // round 2 exists now: up goes there without asking
        click(R.id.btn_up);
        waitFor(() -> text(R.id.tv_record_no).equals("第2次全体学员录音"));
        // The latest dialog is still the earlier confirmation, so no new dialog was shown.
        assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }
}
