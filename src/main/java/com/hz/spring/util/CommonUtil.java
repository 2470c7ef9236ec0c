package com.hz.spring.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hz.spring.ApplicationEx;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 公共工具方法
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";
    /**
     * 可用空间少于此值时getWritePath不给路径
     */
    private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;

    /**
     * 显示短提示，文字为空时不显示
     */
    public static void showToast(Context context, String text) {
        if (isEmpty(text)) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 保留一位小数，小数点总是'.'
     */
    public static String getDecimalFormat(double value) {
        return getDecimalFormat(value, 1);
    }

    public static String getDecimalFormat(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static void writeExceptionToLog(String text) {
        Log.e(TAG, text);
    }

    /**
     * 由生日（yyyy-MM-dd）算周岁
     */
    public static int getAge(String birthday) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        birth.setTime(format.parse(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 与JavaScript的escape()相同：字母数字和@*_+-./不变，其余Latin-1字符为%XX，更大的为%uXXXX
     */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || "@*_+-./".indexOf(c) >= 0) {
                sb.append(c);
            } else if (c < 256) {
                sb.append(String.format(Locale.US, "%%%02X", (int) c));
            } else {
                sb.append(String.format(Locale.US, "%%u%04X", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 打开拨号界面
     */
    public static void callMobile(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用自己的存储目录下的文件路径；空间不足时返回""
     */
    public static String getWritePath(String fileName) {
        MultiCardFilePath path = getFilePath(fileName);
        return path.getCode() == MultiCardFilePath.RET_OK ? path.getFilePath() : "";
    }

    /**
     * 同getWritePath，但不管空间是否不足
     */
    public static String getWritePathIgnoreError(String fileName) {
        return getFilePath(fileName).getFilePath();
    }

    private static MultiCardFilePath getFilePath(String fileName) {
        Context context = ApplicationEx.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        MultiCardFilePath path = new MultiCardFilePath();
        path.setFilePath(new File(dir, fileName).getAbsolutePath());
        path.setCode(dir.getUsableSpace() < MIN_FREE_SPACE
                ? MultiCardFilePath.RET_LIMIT_SPACE_WARNNING : MultiCardFilePath.RET_OK);
        return path;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 生成二维码图片，失败时返回null
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            writeExceptionToLog(e.toString());
            return null;
        }
    }
}
