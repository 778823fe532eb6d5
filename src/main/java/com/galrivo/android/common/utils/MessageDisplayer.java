/*
 * Shows error dialogs and short toasts for a Context, always by posting to a Handler so callers on
 * other threads can ask for them. One static instance is kept and rebuilt whenever getInstance
 * gets a different Context object. The instance owns a single AlertDialog whose text is replaced
 * on every call, and its Handler is bound to the looper of the thread that built it, so displays
 * run on that thread.
 */
package com.galrivo.android.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.galrivo.android.common.R;

public class MessageDisplayer {
    private static MessageDisplayer sInstance = null;

    private Context mContext;
    private Handler mHandler;
    private AlertDialog mErrorDialog;

    /**
     * The instance is made again for a Context other than the one it holds, so it never shows
     * through a finished activity.
     */
    public static MessageDisplayer getInstance(Context context) {
        // Compared by identity, not equals, so any other Context object builds a new instance with
        // a new dialog.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new MessageDisplayer(context);
        }
        return sInstance;
    }

    private MessageDisplayer(Context context) {
        mContext = context;
        // The no-argument Handler uses the calling thread's Looper; that thread runs every posted
        // display.
        mHandler = new Handler();
        // One dialog serves every message, so a later message replaces the text of an earlier one.
        mErrorDialog = new AlertDialog.Builder(context).create();
        mErrorDialog.setTitle(context.getString(R.string.error_title));
        mErrorDialog.setIcon(android.R.drawable.ic_dialog_alert);
        mErrorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mErrorDialog.cancel();
                    }
                });
    }

    public void showAlertDialogWithMessage(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The text is set inside the runnable, so each post shows the message it was
                // given.
                mErrorDialog.setMessage(message);
                mErrorDialog.show();
            }
        });
    }

    public void showToastWithMessage(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
