/*
 * Reads an image file downsampled by powers of two toward a target box, turns it upright from its
 * EXIF orientation, then scales it to fit the box while keeping its aspect ratio. storeInSD saves
 * the result through BitmapTools as a small_ file under the app's writable path and returns the
 * source path when decoding or writing fails. rotaingImageViewToSize returns the bitmap itself, or
 * null.
 */
package com.hz.spring.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * 图片缩放：按EXIF方向摆正后缩小
 */
public class PhotoUtils {

    /**
     * 把srcPath的图片摆正、缩小到maxW×maxH以内，以JPEG存到应用目录下，返回新文件的路径；
     * 读不出图片时返回srcPath
     */
    public static String storeInSD(String srcPath, String name, DisplayMetrics dm, int maxW, int maxH) {
        Bitmap bitmap = decode(srcPath, maxW, maxH);
        if (bitmap == null) return srcPath;
        // Fit factor: a 1600×1200 image in an 800×800 box gives min(0.5, 0.667) = 0.5, which makes
        // it 800×600.
        float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        // Only shrinks here, so an image already inside the box is saved at its decoded size.
        if (scale < 1) {
            bitmap = scale(bitmap, scale);
        }
        String path = CommonUtil.getWritePathIgnoreError("small_" + name);
        try {
            BitmapTools.saveBitmap(path, bitmap);
        } catch (IOException e) {
            // A write failure is logged and the caller gets the original path back.
            CommonUtil.writeExceptionToLog(e.toString());
            return srcPath;
        }
        return path;
    }

    /**
     * 读出path的图片，按EXIF方向摆正，缩放到w×h以内（保持比例）；读不出时返回null
     */
    public static Bitmap rotaingImageViewToSize(String path, DisplayMetrics dm, int w, int h) {
        Bitmap bitmap = decode(path, w, h);
        if (bitmap == null) return null;
        // Unlike storeInSD, this also enlarges: a 200×100 image in a 400×400 box becomes 400×200.
        return scale(bitmap, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
    }

    /**
     * 按2的幂缩小读入（不小于w×h），再按EXIF方向旋转
     */
    private static Bitmap decode(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved image would still be at least w×h: a 4000×3000 file
        // with a 1000×1000 target stops at 2 (2000×1500), because 4 would give 1000×750.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded, and both callers pass that on.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        int degree = readDegree(path);
        if (degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotation comes after decoding, so for 90 and 270 degrees the width and height are
        // already swapped when the callers compute their fit factor.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; a mirrored orientation or a missing tag
            // gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // EXIF data that cannot be read is treated as upright.
            return 0;
        }
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        // Rounds and keeps each side at least 1 pixel, since createScaledBitmap rejects a zero
        // size: a 3×1000 bitmap at 0.1 becomes 1×100.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
