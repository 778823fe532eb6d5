/*
 * Confirms a deletion with the message whose string resource id newInstance stores in the
 * arguments. It reports Delete or Cancel to the host activity, which must implement
 * DeleteDialogCallback or the cast throws.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brataro.adfairs.expoxxi.R;

/**
 * Asks whether to delete; the answer goes to the activity (DeleteDialogCallback). Dismissing the
 * dialog counts as Cancel.
 */
public class DeleteDialog extends DialogFragment {

    public interface DeleteDialogCallback {
        void onDelete();

        void onCancel();
    }

    private static final String MESSAGE = "message";

    public static DeleteDialog newInstance(int messageRes) {
        Bundle args = new Bundle();
        args.putInt(MESSAGE, messageRes);
        DeleteDialog dialog = new DeleteDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lambdas call getActivity() when a button is pressed, so they reach whatever activity
        // hosts the dialog at that moment.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(MESSAGE))
                .setPositiveButton(R.string.delete, (dialog, which) -> ((DeleteDialogCallback) getActivity()).onDelete())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> ((DeleteDialogCallback) getActivity()).onCancel())
                .create();
    }

    /**
     * Back or a touch outside cancels the dialog. The Cancel button only dismisses it and never
     * reaches this method, so the host hears onCancel once either way.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((DeleteDialogCallback) getActivity()).onCancel();
    }
}
