/*
 * Lets subclasses get one image from the camera, from the gallery or through a crop step, and
 * passes the final local file path to the subclass through startMainActivity. showPhotoDialog
 * stores in isZoom whether cropping is wanted, then starts a camera or gallery request.
 * onActivityResult matches the request code, resolves or writes a local file, and calls
 * startMainActivity. The path field is shared by these steps and is saved and restored across
 * activity recreation. upAttach is separate: it stores a copy of a file and starts an upload of
 * that copy.
 */
package com.hz.spring;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.hz.spring.response.AttachResponse;
import com.hz.spring.util.BitmapTools;
import com.hz.spring.util.CommonUtil;
import com.hz.spring.util.DateTool;
import com.hz.spring.util.IDGenerater;
import com.hz.spring.util.PhotoUtils;
import com.hz.spring.util.SharedStatic;

import java.io.File;
import java.io.IOException;

public abstract class BaseMultiMediaActivity extends BaseActivity {
    private String path; // 拍照或选择图片所在路径
    /**
     * Only showPhotoDialog sets this, so calling goCamera or goLocal directly reuses whatever
     * value was set last.
     */
    private boolean isZoom = false;    //返回图片是否是裁剪过的
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each
     * request type needs its own distinct value.
     */
    public final static int PIC_LOCAL = 0xff;
    public final static int PIC_CUPTURE = 0x100;
    public final static int PIC_ZOOM = 0x101;
    /**
     * File URI that goCamera gives the camera as EXTRA_OUTPUT; the PIC_ZOOM branch reassigns it to
     * the file the cropped bitmap is saved to.
     */
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Substring matched against Build.MODEL in cameraCmd; on matching models the captured path is
     * passed on without checking that the file exists.
     */
    private static final String CUR_MODE = "SCH";

    /**
     * Returns a new name built as timestamp, underscore, the user's Fid and the source extension,
     * so photo.jpg gives <timestamp>_<fid>.jpg. The file actually uploaded is the copy
     * PhotoUtils.storeInSD writes from dm, maxW and maxH. A name with no dot makes lastIndexOf
     * return -1, so the whole name becomes the extension. An empty path returns "" and uploads
     * nothing. The upload reply goes to mBaseHandle with code 39 and an AttachResponse.
     */
    public String upAttach(String filePath, int maxW, int maxH) {
        if (CommonUtil.isEmpty(filePath)) return "";
        File f = new File(filePath);
        String fileName = f.getName();
        String ex = fileName.substring(fileName.lastIndexOf(".") + 1);
        fileName = DateTool.getTimestamp() + "_" + SharedStatic.user.getFid() + "." + ex;
        String newpath = PhotoUtils.storeInSD(filePath, f.getName(), dm, maxW, maxH);
        mLoadData.commomUpImage(newpath, this.mBaseHandle, 39, new AttachResponse());
        return fileName;
    }

    /**
     * Receives the final local image path from every successful branch of onActivityResult; every
     * call in this class passes true for isCamera, gallery picks included.
     */
    public abstract void startMainActivity(boolean isCamera, String filePath);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //从图库取照片返回图片路径
    protected void goLocal() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick returns under PIC_LOCAL with the chosen item's URI in data.
        startActivityForResult(i, PIC_LOCAL);
    }

    //从相机数据返回图片路径
    protected void goCamera() {
        String fileName = IDGenerater.get36UUID() + ".jpg";
        imageUri = Uri.fromFile(new File(CommonUtil.getWritePathIgnoreError(fileName)));
        // path is set before the camera starts because the camera writes to imageUri and returns
        // no path. onActivityResult reads path back; the UUID name gives each capture a new file.
        path = imageUri.getPath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, PIC_CUPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be recreated while the camera is open, and the field would be lost
        // before onActivityResult reads it.
        outState.putString("filePath", path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path already set is kept; only an empty one is replaced by the saved value.
        if (CommonUtil.isEmpty(path)) {
            path = savedInstanceState.getString("filePath");
        }
    }

    protected void showPhotoDialog(boolean zoom) {
        isZoom = zoom;
        final Dialog mDialog = new Dialog(mContext, R.style.ShareDialog);
        mDialog.setContentView(R.layout.common_photo_dialog);
        Window window = mDialog.getWindow();
        // Full screen width, content height and bottom gravity make the dialog sit along the
        // bottom edge.
        window.setLayout(SharedStatic.mScreenWidth, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        TextView tv_photo = (TextView) mDialog.findViewById(R.id.tv_photo);
        TextView tv_sql_photo = (TextView) mDialog.findViewById(R.id.tv_sql_photo);
        TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each choice starts its request and then dismisses the dialog; cancel only
                // dismisses.
                switch (v.getId()) {
                    case R.id.tv_photo:
                        goCamera();
                        mDialog.dismiss();
                        break;
                    case R.id.tv_sql_photo:
                        goLocal();
                        mDialog.dismiss();
                        break;
                    case R.id.tv_cancel:
                        mDialog.dismiss();
                        break;
                }
            }
        };

        tv_photo.setOnClickListener(onClickListener);
        tv_sql_photo.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

        mDialog.show();
    }

    private void cameraCmd() {
        // An empty path means no capture path was set or restored in this instance, so a toast is
        // shown instead.
        if (CommonUtil.isEmpty(path)) {
            CommonUtil.showToast(BaseMultiMediaActivity.this, "拍照出错了！");
            return;
        }

        // On other models the path goes on only if the file exists, and a missing file does
        // nothing, so a cancelled capture ends silently.
        if (android.os.Build.MODEL.indexOf(CUR_MODE) != -1) {
            startMainActivity(true, path);
        } else {
            try {
                File f = new File(path);
                if (f.exists()) {
                    startMainActivity(true, path);
                }
            } catch (Exception e) {
                CommonUtil.showToast(this, "图片太大了!");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is read only for cropping: a cancelled capture is not cropped. Without
        // cropping it still reaches cameraCmd, where the file check decides whether anything
        // happens.
        switch (requestCode) {
            case BaseMultiMediaActivity.PIC_CUPTURE:
                // When cropping, the captured file goes to the cropper and its result returns as
                // PIC_ZOOM; the capture itself never reaches startMainActivity.
                if (this.isZoom) {
                    File temp = new File(path);
                    if (resultCode == RESULT_OK) this.startPhotoZoom(Uri.fromFile(temp), BaseMultiMediaActivity.PIC_ZOOM);
                    return;
                }

                cameraCmd();
                break;
            case BaseMultiMediaActivity.PIC_LOCAL:
                // A cancelled pick gives null data and ends here.
                if (data == null) {
                    return;
                }
                if (this.isZoom) {
                    this.startPhotoZoom(data.getData(), BaseMultiMediaActivity.PIC_ZOOM);
                    return;
                }
                Uri uri = data.getData();
                Bundle extraBundle = data.getExtras();
                // A result can carry a URI, or only extras holding a bitmap; with neither there is
                // nothing to use.
                if (uri == null && extraBundle == null) return;
                if (uri != null) {
                    path = uri.getPath();
                    if (path == null) return;
                    // Only paths ending in these extensions or starting with /external/images are
                    // accepted. endsWith is case-sensitive, so photo.JPG falls through to the
                    // non-image toast.
                    if (path.endsWith(".jpg") || path.endsWith(".jpeg")
                            || path.endsWith(".png") || path.endsWith(".bmp")
                            || path.endsWith(".gif")
                            || path.startsWith("/external/images")) {
                        if (path.startsWith("/external/images")) {
                            Cursor cursor = null;
                            try {
                                // The DATA column of the first row gives the file path. If the
                                // query throws or has no rows, path stays the URI path and is
                                // still passed on; a null cursor ends without calling
                                // startMainActivity.
                                cursor = getContentResolver().query(uri, null, null, null, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    }
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        startMainActivity(true, path);
                    } else {
                        CommonUtil.showToast(this, "非图片格式");
                    }
                } else {
                    if (extraBundle != null) {
                        Object dataExtra = extraBundle.get("data");
                        if (dataExtra != null && dataExtra instanceof Bitmap) {
                            bitmap = (Bitmap) dataExtra;
                            // The bitmap is kept in the field and written to a fresh file.
                            path = CommonUtil.getWritePath("image_" + System.currentTimeMillis() + ".jpg");
                            // If getWritePath gives an empty path, the bitmap is dropped with no
                            // message.
                            if (CommonUtil.isNotEmpty(path)) {
                                try {
                                    BitmapTools.saveBitmap(path, bitmap);
                                    this.startMainActivity(true, path);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    CommonUtil.showToast(this, "图片保存失败！");
                                }
                            }
                        }
                    }
                }
                break;
            case BaseMultiMediaActivity.PIC_ZOOM:
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    try {
                        // startPhotoZoom sets return-data, so the cropper returns a bitmap in the
                        // data extra. That bitmap is saved under a new UUID name, and that file is
                        // what gets passed on.
                        Bitmap photo = extras.getParcelable("data");
                        String fileName = IDGenerater.get36UUID() + ".jpg";
                        imageUri = Uri.fromFile(new File(CommonUtil.getWritePathIgnoreError(fileName)));
                        path = imageUri.getPath();
                        BitmapTools.saveBitmap(path, photo);
                        startMainActivity(true, path);
                    } catch (IOException e) {
                        // A failed save is logged and shown, and startMainActivity is skipped.
                        e.printStackTrace();
                        CommonUtil.showToast(this, "图片保存失败！");
                    }
                }
                break;
            // Unknown request codes are ignored after the superclass call.
            default:
                return;
        }
    }

    /**
     * Requests a square crop (aspect 100:100) scaled to 200 by 200 pixels and returned as a bitmap
     * in the result extras, so onActivityResult reads it from data. num is the request code the
     * result comes back under; this class always passes PIC_ZOOM.
     */
    public void startPhotoZoom(Uri uri, int num) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, num);
    }
}
