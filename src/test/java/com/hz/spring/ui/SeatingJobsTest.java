/*
 * Drives the seating screen (ZnpdView) and its history screen through Robolectric against the test
 * server. open builds the fixture every test needs: a team and round with seven recorded part-1
 * members and one part-2 member, then reaches ZnpdView from the recording tab's seating icon. The
 * text and seated helpers read only that screen, so open must run first. saved and sections query
 * the server directly, so the tests check what was stored and not only what is shown.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hz.spring.R;
import com.hz.spring.RecordingCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** 智能排队 (ZnpdView, from the recording tab) and its 历史记录 (TeamHistoryView). */
@RunWith(RobolectricTestRunner.class)
public class SeatingJobsTest extends RecordingCase {

    /**
     * Set by open and reused by saved, sections and the direct requests in the history test.
     */
    private String tid, rid;
    private ZnpdView znpd;

    /** A team whose part 1 (numbers 1..7, strongest first) and part 2 (number 8) have sung this round; seating opened on part 1. */
    private void open(String mobile) throws Exception {
        signIn(mobile);
        tid = team("夏荷合唱团");
        rid = round(tid);
        for (int no = 1; no <= 7; no++) {
            member(tid, 1, no, "甲" + no);
            // The repeated value 100 - no falls as the number rises, from 99 for number 1 down to
            // 93 for number 7, so number 1 ranks strongest.
            takes(tid, rid, 1, no, 100 - no, 2, 100 - no, 2, 100 - no, 2);
        }
        member(tid, 2, 8, "乙8");
        takes(tid, rid, 2, 8, 50, 2, 50, 2, 50, 2);
        View chorus = chorus();
        // Waiting for 甲1 makes sure the takes have loaded before the seating icon is clicked.
        waitFor(() -> text(chorus, R.id.tv_name).equals("甲1"));
        chorus.findViewById(R.id.img_znpd).performClick();
        // Robolectric only records the started intent; building an activity from it is what
        // actually opens ZnpdView.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        znpd = Robolectric.buildActivity(ZnpdView.class, started).setup().get();
        // Seven part-1 singers against all eight members; part 3 later shows 0/8人.
        waitFor(() -> text(R.id.tv_num).equals("7/8人"));
    }

    private String text(int id) {
        return ((TextView) znpd.findViewById(id)).getText().toString();
    }

    private int seated(int row) {
        // Any row other than 1 or 2 maps to the third row's list.
        int id = row == 1 ? R.id.rv_row_1 : row == 2 ? R.id.rv_row_2 : R.id.rv_row_3;
        RecyclerView rv = znpd.findViewById(id);
        // A hidden row counts as empty even if its adapter still holds items, which is how a
        // switch to fewer rows is seen.
        return rv.getVisibility() == View.VISIBLE ? rv.getAdapter().getItemCount() : 0;
    }

    /** The part-1 formation saved on the server: "rows: row.seat of number 1, of number 2, ...". */
    private String saved() {
        JsonObject reply = ask("1030", "tid", tid, "sp", "1", "Ftlyid", rid);
        // Example: a reply with message "2" and two members gives "2: 1.1 1.2".
        StringBuilder s = new StringBuilder(reply.get("message").getAsString()).append(':');
        for (JsonElement m : reply.getAsJsonArray("data")) {
            s.append(' ').append(m.getAsJsonObject().get("Frow").getAsInt()).append('.').append(m.getAsJsonObject().get("Fnum").getAsInt());
        }
        return s.toString();
    }

    @Test
    public void aRecordedPartIsSeatedInOneTwoOrThreeRowsAndSaved() throws Exception {
        open("13500000001");
        // one row from both ends inwards: 1,7,2,6,3,5,4
        waitFor(() -> saved().equals("1: 1.1 1.3 1.5 1.7 1.6 1.4 1.2"));
        assertEquals(7, seated(1));
        assertEquals(0, seated(2));

        // two rows: the first half in order, the rest reversed behind
        znpd.findViewById(R.id.tv_row2).performClick();
        // 7 / 2 = 3 in row 1 (numbers 1-3); row 2 takes the other 4, with number 4 at seat 4 and
        // number 7 at seat 1.
        waitFor(() -> saved().equals("2: 1.1 1.2 1.3 2.4 2.3 2.2 2.1"));
        assertEquals(3, seated(1));
        assertEquals(4, seated(2));
        assertEquals(0, seated(3));

        // three rows: thirds, the middle one reversed, the remainder of one in row 3
        znpd.findViewById(R.id.tv_row3).performClick();
        // 7 / 3 = 2 per row: numbers 3-4 sit reversed in row 2, and row 3 takes numbers 5-7.
        waitFor(() -> saved().equals("3: 1.1 1.2 2.2 2.1 3.1 3.2 3.3"));
        assertEquals(3, seated(3));
    }

    @Test
    public void thePartIsRecordedInItsFormation() throws Exception {
        open("13500000002");
        // The toast must carry space 20.0 and penetration 1.0, the values the analysis gives a
        // steady 110 Hz take.
        sing(110);
        hold(znpd.findViewById(R.id.btn_audio_record), 450);
        assertEquals("空间感：20.0;穿透力:1.0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.tv_row));
        assertEquals("7", text(R.id.tv_tnum));
        assertEquals("20.0", text(R.id.tv_space));
        assertEquals("1.0", text(R.id.tv_ct));
        waitFor(() -> sections("1") == 1);

        // silence is refused and not sent
        sing(0);
        hold(znpd.findViewById(R.id.btn_audio_record), 450);
        assertEquals("录音失败，请重录！", ShadowToast.getTextOfLatestToast());

        // a part nobody sang in
        znpd.findViewById(R.id.tv_3).performClick();
        // Part 3 has no takes, so it shows the empty message and a count of zero.
        waitFor(() -> text(R.id.tv_message).equals("该声部没有录音记录"));
        assertEquals("0/8人", text(R.id.tv_num));
        hold(znpd.findViewById(R.id.btn_audio_record), 0);
        assertEquals("该声部没有用户！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sections("-1"));
    }

    private int sections(String part) {
        return ask("1035", "Ftid", tid, "Fvoicepart", part).getAsJsonArray("data").size();
    }

    @Test
    public void historyListsTheFormationRecordingsOfAllPartsAndPerPart() throws Exception {
        open("13500000003");
        // Stores one record per part directly; the part-1 values reappear in the row checked
        // below.
        ask("1034", "tid", tid, "sp", "1", "Frow", "2", "Fnum", "7", "Fspace", "20.0", "Fpermeability", "1.0", "Fpath", "", "Ftyid", rid);
        ask("1034", "tid", tid, "sp", "2", "Frow", "1", "Fnum", "1", "Fspace", "42.0", "Fpermeability", "2.0", "Fpath", "", "Ftyid", rid);
        znpd.findViewById(R.id.btn_other_function).performClick();
        TeamHistoryView history = Robolectric.buildActivity(TeamHistoryView.class, shadowOf(znpd).getNextStartedActivity()).setup().get();
        ListView lv = history.findViewById(R.id.lv_message);
        waitFor(() -> lv.getAdapter().getCount() == 2);

        history.findViewById(R.id.tv_1).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // The row view is built by the adapter without a recycled view so its fields can be read.
        View row = lv.getAdapter().getView(0, null, lv);
        String[] shown = new String[6];
        int[] ids = {R.id.tv_date, R.id.tv_soundpart, R.id.tv_row, R.id.tv_num, R.id.tv_penetration, R.id.tv_space};
        for (int i = 0; i < 6; i++) shown[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        // The row shows penetration before space, the reverse of the order the values were sent
        // in.
        assertEquals(LocalDate.now() + " 一声部 2 7 1.0 20.0", String.join(" ", shown));

        history.findViewById(R.id.tv_3).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }
}
