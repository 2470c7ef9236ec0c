/*
 * Tests the "my" tab of MainActivity, profile editing in MyView, and changing the avatar by camera
 * or gallery. Profile edits are checked on the screen and then again by signing in anew and
 * reading what the server stored. The avatar tests feed MyView the camera, gallery and crop
 * results through receiveResult, as those apps would. They then wait for the new avatar URL to
 * reach the server and read back the uploaded JPEG to compare its colour with the crop.
 */
package com.hz.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.hz.spring.R;
import com.hz.spring.fragment.MyFragment;
import com.hz.spring.model.User;
import com.hz.spring.util.SharedStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The profile tab, editing the profile, changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ScreenCase {

    @Test
    public void profileTabShowsUserAndOpensItsRows() throws Exception {
        signIn("13800000011");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting a tab only takes effect once the looper runs, so the tab is idled before its
        // view is searched for.
        idle();
        View tab = null;
        // Takes the view of the MyFragment instance among the attached fragments. tab stays null
        // if none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) tab = f.getView();
        assertEquals("13800000011", text(tab, R.id.tv_name));
        // With no name set, tv_name shows the mobile and the separate mobile line is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_mobile).getVisibility());
        assertOpens(main, tab, R.id.img_set, SetView.class);
        assertOpens(main, tab, R.id.my_setting_layout, SetView.class);
        assertOpens(main, tab, R.id.img_head, MyView.class);
        assertOpens(main, tab, R.id.tv_name, MyView.class);
        assertOpens(main, tab, R.id.rl_test, MyTestView.class);
        ShadowToast.reset();
        assertOpens(main, tab, R.id.rl_my_join, MyView.class);     // no name yet: profile first, silently
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertOpens(main, tab, R.id.rl_my_create, MyView.class);
        // Creating requires a name: the row toasts 请先完善个人信息 and opens MyView instead.
        assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());

        SharedStatic.user.setFname("王五");
        // The name is set on the static user directly. Pausing and resuming makes the tab redraw
        // with it, so the mobile line appears and the join and create rows open their own screens.
        controller.pause().resume();
        assertEquals("王五", text(tab, R.id.tv_name));
        assertEquals("13800000011", text(tab, R.id.tv_mobile));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_mobile).getVisibility());
        assertOpens(main, tab, R.id.rl_my_create, MyCreateView.class);
        assertOpens(main, tab, R.id.rl_my_join, MyJoinView.class);
    }

    @Test
    public void editProfileSavesEveryField() throws Exception {
        signIn("13800000012");
        MyView my = start(MyView.class);
        type(my, R.id.edt_name, "李四");
        click(my, R.id.edt_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so updateDate(2000, 4, 6) is 6 May and shows as
        // 2000-05-06.
        date.updateDate(2000, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2000-05-06", text(my, R.id.edt_birthday));
        // Choosing girl is what makes the saved Fsex read 0.
        click(my, R.id.girl);
        type(my, R.id.edt_email, "li.si@example.com");
        type(my, R.id.edt_qq, "12345678");
        type(my, R.id.edt_school, "实验中学");

        click(my, R.id.rl_edu);
        // The intent returned by assertStarted is kept so that EduTypeView's result can be
        // delivered back to MyView as the answer to that request.
        Intent pick = assertStarted(EduTypeView.class, my);
        EduTypeView edu = start(EduTypeView.class);
        // Item 2 of the list is 本科. Picking it finishes EduTypeView with a result that carries the
        // choice.
        shadowOf((ListView) edu.findViewById(R.id.lv_message)).performItemClick(2);
        assertTrue(edu.isFinishing());
        shadowOf(my).receiveResult(pick, shadowOf(edu).getResultCode(), shadowOf(edu).getResultIntent());
        assertEquals("本科", text(my, R.id.tv_edu));

        // The three indexes pick province, city and zone in turn. These give 浙江省杭州市西湖区.
        pickArea(my, 10, 0, 2);
        assertEquals("浙江省杭州市西湖区", text(my, R.id.tv_area));
        type(my, R.id.edt_address, "文三路100号");
        // Toggling df_address also saves the address as the default, which call("1037") confirms
        // at the end.
        click(my, R.id.df_address);
        click(my, R.id.btn_other_function);
        waitToast("修改信息成功");
        assertTrue(my.isFinishing());
        assertEquals("李四", SharedStatic.user.getFname());

        // signIn returns the User as the server sends it back, so every field below comes from
        // storage, not from the screen.
        User saved = signIn("13800000012");   // read back what the server keeps
        assertEquals("李四", saved.getFname());
        assertEquals("2000-05-06", saved.getFbrithday());
        assertEquals(0, saved.getFsex());
        assertEquals("li.si@example.com", saved.getFemail());
        assertEquals("12345678", saved.getFqq());
        assertEquals("实验中学", saved.getFschool());
        assertEquals("本科", saved.getFedu());
        assertEquals("浙江省杭州市西湖区", saved.getFprovince() + saved.getFcity() + saved.getFzone());
        assertEquals("文三路100号", saved.getFaddress());
        assertTrue(call("1037").contains("文三路100号"));   // kept as the default address too
    }

    @Test
    public void editProfileChecksDefaultAddressAndEmail() throws Exception {
        signIn("13800000014");
        MyView my = start(MyView.class);
        ((ToggleButton) my.findViewById(R.id.df_address)).setChecked(true);
        // With the default-address toggle on, an area must be chosen, and the street must have at
        // least 5 characters. 长安街 has 3.
        assertEquals("请选择区域", toast(my, R.id.btn_other_function));
        pickArea(my, 0, 0, 0);
        type(my, R.id.edt_address, "长安街");
        assertEquals("详细地址不能小于5位", toast(my, R.id.btn_other_function));
        ((ToggleButton) my.findViewById(R.id.df_address)).setChecked(false);
        // The email check applies with the toggle off too: li.si@ has no domain and is refused.
        type(my, R.id.edt_email, "li.si@");
        assertEquals("请填写正确的邮箱地址", toast(my, R.id.btn_other_function));
        assertFalse(my.isFinishing());
    }

    @Test
    public void avatarFromCameraUploadsTheCroppedImage() throws Exception {
        signIn("13800000015");
        MyView my = start(MyView.class);
        // A cancelled shot must not lead to a crop request, so nothing else is started.
        shadowOf(my).receiveResult(choosePhoto(my, R.id.tv_photo), Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(my).getNextStartedActivity());   // a cancelled shot is not cropped
        Intent camera = choosePhoto(my, R.id.tv_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file URI the app supplies, so the test writes the shot to that
        // path itself.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(shot.getPath()), 800, 600);   // the camera app's part
        shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop is asked for on the shot's URI and answered with a blue square.
        assertEquals("com.android.camera.action.CROP", crop(my, shot, Color.BLUE).getAction());
        assertEquals(Color.BLUE, uploadedColour("13800000015"));   // the crop, not the red shot
    }

    @Test
    public void avatarFromGalleryUploadsEachCroppedImage() throws Exception {
        signIn("13800000016");
        MyView my = start(MyView.class);
        // Two rounds with different colours. The second upload must replace the first, and
        // uploadedColour waits for Fhead to change.
        for (int colour : new int[]{Color.BLUE, Color.GREEN}) {
            Intent gallery = choosePhoto(my, R.id.tv_sql_photo);
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            // A fixed content URI. crop checks that the crop request carries this same URI.
            Uri picked = Uri.parse("content://media/external/images/media/7");
            shadowOf(my).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
            crop(my, picked, colour);
            assertEquals(colour, uploadedColour("13800000016"));
        }
    }

    /** Waits until a new avatar is saved on the server (1040) and returns its colour, near enough after JPEG. */
    private static int uploadedColour(String mobile) throws Exception {
        String before = SharedStatic.user.getFhead();
        // Waits for Fhead to become a new /upload/ URL, so an earlier avatar cannot pass.
        waitFor(() -> SharedStatic.user.getFhead().startsWith(origin + "/upload/") && !SharedStatic.user.getFhead().equals(before));
        String url = SharedStatic.user.getFhead();
        // Then waits until a fresh login returns that URL, which shows the server stored it. This
        // assumes the account's password is 123456.
        waitFor(() -> {
            try {
                return login(mobile, "123456").contains(url);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // (100, 100) is the centre of the 200×200 square.
        int rgb = ImageIO.read(new URL(url)).getRGB(100, 100);
        // JPEG shifts channels slightly, so each channel is rounded to 0 or 255. For example, a
        // channel of 250 gives round(0.98) = 1, which becomes 255, and a channel of 3 becomes 0.
        // Color.rgb adds full alpha so the result can equal Color.BLUE.
        return Color.rgb(Math.round((rgb >> 16 & 0xff) / 255f) * 255, Math.round((rgb >> 8 & 0xff) / 255f) * 255,
                Math.round((rgb & 0xff) / 255f) * 255);
    }

    /** Under targetSdk 30 Android hands the camera the app's file:// output as it is; below, a media provider
     *  (absent from Robolectric) would swap in a content uri of that same file. */
    private static Intent choosePhoto(MyView my, int choice) {
        my.getApplicationInfo().targetSdkVersion = 30;
        // The head opens the photo sheet. The chosen entry must close the sheet before starting
        // the camera or gallery.
        click(my, R.id.img_head);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        assertFalse(sheet.isShowing());
        return shadowOf(my).getNextStartedActivity();
    }

    /** The crop the app asks for next, of the picture, answered with a 200x200 square of the colour. */
    private static Intent crop(MyView my, Uri picture, int colour) {
        Intent crop = shadowOf(my).getNextStartedActivity();
        // The crop must be of the picture just taken or picked.
        assertEquals(picture, crop.getData());
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        square.eraseColor(colour);
        // The crop result carries the bitmap under the "data" extra, which is where MyView takes
        // the image to upload.
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        return crop;
    }

    private static void writeJpeg(File file, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The shot is red, so a blue or green upload can only come from the crop.
        b.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void assertOpens(Activity host, View tab, int id, Class<?> screen) {
        // The row's click and the start it triggers run on the looper, which is idled before
        // checking which screen was started.
        tab.findViewById(id).performClick();
        idle();
        assertStarted(screen, host);
    }
}
