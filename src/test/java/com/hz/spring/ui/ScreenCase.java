package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.spring.AppCase;
import com.hz.spring.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** Screen helpers shared by the screen job tests. */
abstract class ScreenCase extends AppCase {

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Starts the screen with one extra. */
    static <T extends Activity> T open(Class<T> c, String key, Serializable value) {
        return Robolectric.buildActivity(c, new Intent().putExtra(key, value)).setup().get();
    }

    /** Starts the screen with the server out of reach and waits for its failure message (tv_message). */
    static <T extends Activity> T openOffline(Class<T> c, String key, Serializable value) {
        return offline(() -> {
            T a = open(c, key, value);
            waitFor(() -> a.findViewById(R.id.tv_message).isShown());
            return a;
        });
    }

    /** Starts the screen that `from` starts next, checking that it is c. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        return Robolectric.buildActivity(c, assertStarted(c, from)).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String texts(Activity a, String sep, int... ids) {
        return texts(a.getWindow().getDecorView(), sep, ids);
    }

    /** The texts of the views, joined by sep. */
    static String texts(View v, String sep, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? sep : "").append(text(v, id));
        return sb.toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view and returns the latest toast. */
    static String toast(Activity a, int id) {
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen that `from` starts and returns its intent. */
    static Intent assertStarted(Class<?> screen, Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Asks for an SMS code for the mobile typed in field, and waits for the countdown to start. */
    static void getCode(Activity a, int field, String mobile) {
        type(a, field, mobile);
        click(a, R.id.tv_vcode);
        waitFor(() -> !a.findViewById(R.id.tv_vcode).isEnabled());
    }

    /** Opens the area picker and picks province, city and zone. */
    static void pickArea(Activity a, int... choice) {
        click(a, R.id.rl_area);
        for (int which : choice) {
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
            idle();
        }
    }

    /** The list (lv_message) of the screen's i-th tab. */
    static ListView tabList(FragmentActivity a, int i) {
        idle();
        return a.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.lv_message);
    }

    /** A seat of a seating row, bound by the row's own adapter (which wires its clicks). */
    static View seat(Activity a, int row, int pos) {
        RecyclerView rv = a.findViewById(row);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, pos);
        return h.itemView;
    }
}
