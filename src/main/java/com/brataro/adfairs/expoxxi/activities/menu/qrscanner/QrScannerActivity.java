package com.brataro.adfairs.expoxxi.activities.menu.qrscanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.map.MapFragment;

/**
 * Reads a QR code that names an exhibitor by its id. The camera work is handed to a scanner app;
 * the scanned text comes back and, when it is a number, is returned as the long extra
 * MapFragment.EXHIBITOR_ID (-1 for none).
 */
public class QrScannerActivity extends Activity {

    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private static final int SCAN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE"), SCAN_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.qr_scanner_missing, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST) {
            long exhibitorId = parseExhibitorId(resultCode == RESULT_OK && data != null ? data.getStringExtra(SCAN_RESULT) : null);
            setResult(RESULT_OK, new Intent().putExtra(MapFragment.EXHIBITOR_ID, exhibitorId));
            finish();
        }
    }

    /**
     * @return the exhibitor id the text names, or -1 when it names none
     */
    static long parseExhibitorId(String scanned) {
        try {
            return scanned == null ? -1 : Long.parseLong(scanned.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
