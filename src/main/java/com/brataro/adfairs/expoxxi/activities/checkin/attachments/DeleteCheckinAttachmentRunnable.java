/*
 * Removes one attachment, first on the backend and then locally. The request names the check-in by
 * its backend id and the attachment by the attachmentID stored when it was sent. Only a successful
 * response deletes the row and posts CheckinAttachmentDeletedEvent. A failure is logged and posts
 * nothing, so lists built from stored rows keep showing the attachment.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import com.brataro.adfairs.expoxxi.activities.Application;
import com.brataro.adfairs.expoxxi.model.CheckinAttachment;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.api.ApiClient;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CheckinAttachmentDeletedEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Deletes the attachment on the backend, then the stored one, and posts
 * CheckinAttachmentDeletedEvent. When the backend refuses, the attachment stays.
 */
public class DeleteCheckinAttachmentRunnable implements Runnable {

    private final CheckinAttachment mAttachment;

    public DeleteCheckinAttachmentRunnable(CheckinAttachment attachment) {
        mAttachment = attachment;
    }

    @Override
    public void run() {
        ApiClient.getRetroClient().deleteAttachment(mAttachment.checkin.getCheckinId(), mAttachment.attachmentID,
                PreferenceTools.getVisitorToken(Application.getContext()), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response raw) {
                        // Deleting before posting means subscribers that reload from storage no
                        // longer find the row.
                        mAttachment.delete();
                        BusProvider.getInstance().post(new CheckinAttachmentDeletedEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error, "Attachment %d not deleted", mAttachment.attachmentID);
                    }
                });
    }
}
