/*
 * Adds code scanning to fragments: doCaptureScan starts CaptureActivity with request code 512, and
 * onActivityResult reads the "barcode" extra and passes it to showBarcode.
 */
package com.hz.spring;

import android.content.Intent;

import com.hz.spring.barcode.CaptureActivity;

/**
 * fragment使用扫码功能
 *
 */

public abstract class BaseBarcodeFragment extends BaseFragment {
    private static final int scan_result = 512;

    /**
     * 进入扫描二维码.
     */
    protected void doCaptureScan() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        startActivityForResult(intent, scan_result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == scan_result && data != null) {
            String sBarcode = data.getExtras().getString("barcode");
            // Only an empty string is filtered, so a null extra still reaches showBarcode.
            if (!"".equals(sBarcode)) {
                showBarcode(sBarcode);
            }
        }
    }

    /**
     * 显示二维码.
     */
    protected abstract void showBarcode(String sBarcode);

}
