/*
 * Tests MyTestView, the personal voice test, using RecordingCase's sing and hold to produce takes.
 * It covers the three-permission request on start, the 请先授权！ toast while unauthorised, and the
 * list of takes with an averages footer that updates as takes are deleted. It also covers the
 * settings round trip after a refusal, which either lets recording go ahead or closes the screen.
 * answer reports a permission result to the screen, granting the permissions in the shadow
 * application first, so that the real permission state matches what is reported.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hz.spring.R;
import com.hz.spring.RecordingCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人测试: a personal voice test, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class MyTestViewTest extends RecordingCase {

    /**
     * The screen must request exactly these three, in this order, as the array assertion at start
     * checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static void answer(MyTestView view, int result) {
        // Grants in the shadow application only for a granted result, so any later check of the
        // actual permissions agrees with the answer.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Reports the same result for all three permissions under request code 16.
        view.onRequestPermissionsResult(16, PERMISSIONS, new int[]{result, result, result});
    }

    @Test
    public void takesAreListedWithTheirAverageAndRemovable() throws Exception {
        signIn("13600000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_test).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MyTestView view = Robolectric.buildActivity(MyTestView.class, started).setup().get();
        // Starting the screen requests all three permissions at once.
        assertArrayEquals(PERMISSIONS, shadowOf(view).getLastRequestedPermission().requestedPermissions);
        View record = view.findViewById(R.id.btn_audio_record);
        // Holding the record button before any answer gives the 请先授权！ toast instead of a take.
        hold(record, 0);
        assertEquals("请先授权！", ShadowToast.getTextOfLatestToast());

        answer(view, PackageManager.PERMISSION_GRANTED);
        sing(110);
        hold(record, 450);
        sing(220);
        hold(record, 450);
        // The third take, sung at 0, is not listed: three holds produce only two rows besides the
        // footer.
        sing(0);
        hold(record, 450);
        ListView lv = view.findViewById(R.id.lv_message);
        ListAdapter rows = lv.getAdapter();
        // The adapter counts the footer as a row, hence the minus one.
        assertEquals(2, rows.getCount() - 1);
        View footer = rows.getView(2, null, lv);
        double second = Double.parseDouble(text(rows.getView(1, null, lv), R.id.tv_space));
        // The footer shows the mean of the two takes to one decimal, formatted with Locale.US so
        // the separator is a dot. The expected value assumes the other take reads 20. For example,
        // if the second reads 30.0, the footer must read "25.0".
        assertEquals(String.format(java.util.Locale.US, "%.1f", (20 + second) / 2), text(footer, R.id.tv_space));

        rows.getView(0, null, lv).findViewById(R.id.img_del).performClick();
        // With one take left, the footer's average is simply that take.
        assertEquals(1, rows.getCount() - 1);
        assertEquals(String.format(java.util.Locale.US, "%.1f", second), text(footer, R.id.tv_space));
        rows.getView(0, null, lv).findViewById(R.id.img_del).performClick();
        assertEquals(View.GONE, footer.getVisibility());
        // Deleting the last take hides both the footer and the whole list.
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void permissionsGrantedInTheSettingsLetTheTakeBeRecorded() throws Exception {
        MyTestView view = Robolectric.buildActivity(MyTestView.class).setup().get();
        View record = view.findViewById(R.id.btn_audio_record);
        view.onRequestPermissionsResult(16, new String[0], new int[0]);   // an interrupted request
        hold(record, 0);
        assertEquals("请先授权！", ShadowToast.getTextOfLatestToast());
        // A denial shows the 权限不可用 dialog. Its positive button sends the user to the app's
        // settings for a result.
        answer(view, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up is posted, so the main looper is idled before reading the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(view).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The permissions are granted before the settings screen returns. Even with
        // RESULT_CANCELED, the screen then finds them and stays usable.
        shadowOf(view).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        sing(110);
        hold(record, 450);
        // No toast after the hold means the take was recorded. The list holds that take plus the
        // averages row.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) view.findViewById(R.id.lv_message)).getAdapter().getCount());   // the take and the averages
    }

    @Test
    public void refusedPermissionOffersTheSettingsOrCloses() {
        MyTestView view = Robolectric.buildActivity(MyTestView.class).setup().get();
        // The permission request is taken off the queue first, so the next intent read is the
        // settings one.
        shadowOf(view).getNextStartedActivityForResult(); // the permission request
        answer(view, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限不可用", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's details page, addressed by its package.
        assertEquals("package:com.hz.spring", settings.getDataString());
        // back from the settings still without the permissions: the screen closes
        shadowOf(view).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(view.isFinishing());

        MyTestView other = Robolectric.buildActivity(MyTestView.class).setup().get();
        answer(other, PackageManager.PERMISSION_DENIED);
        // The negative button closes the screen instead of opening the settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
