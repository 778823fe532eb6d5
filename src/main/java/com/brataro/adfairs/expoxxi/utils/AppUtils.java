package com.brataro.adfairs.expoxxi.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.brataro.adfairs.expoxxi.R;

public class AppUtils {

    /**
     * Shows the libraries that the app uses, with their licences.
     */
    public static void showLicensesDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.licenses)
                .setItems(R.array.licenses, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
