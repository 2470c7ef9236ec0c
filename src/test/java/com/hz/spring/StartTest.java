/*
 * Robolectric tests of the first start of LoginView. The privacy dialog appears over the login
 * screen. Accepting it stores the first-start value and leaves the login form showing, while
 * refusing it finishes the activity and kills the process. The first test also prints the visible
 * text of the dialog and the screen before acting.
 */
package com.hz.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.spring.ui.LoginView;
import com.hz.spring.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The start: the launcher LoginView against the stand-in server, printed as it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppCase {

    @Test
    public void firstStartShowsPrivacyDialogThenLoginForm() {
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        // The latest dialog is the privacy prompt that setup opened, hence the cast to
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        System.out.println("== " + login.getClass().getSimpleName() + " (server " + origin + ")");
        System.out.println("[dialog] " + shadowOf(dialog).getTitle());
        // Printed for reading in the test output; nothing printed here is asserted.
        print(dialog.getWindow().getDecorView(), "  ");
        System.out.println("[screen]");
        print(login.findViewById(android.R.id.content), "  ");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the dismissal and the stored
        // value are in place before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After acceptance ShareUtil's getFrist is expected to return "1".
        assertEquals("1", ShareUtil.getInstance(login).getFrist());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        assertTrue(login.findViewById(R.id.edt_account) instanceof EditText);
    }

    @Test
    public void refusingThePrivacyDialogEndsTheApp() {
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so it can be checked
        // here.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty field prints its hint in parentheses instead, so an empty account box still
            // shows what it asks for.
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            // Newlines are flattened so each view prints on one line, and a view with neither text
            // nor hint prints nothing.
            if (!text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + ": " + text.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children keep the same indent, so the output is a flat list in layout order.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
