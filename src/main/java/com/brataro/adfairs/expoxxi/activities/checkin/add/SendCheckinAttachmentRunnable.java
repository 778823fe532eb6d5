/*
 * Uploads one attachment of a check-in, either a contact or a note, chosen by which constructor
 * built the runnable. run only starts the request, and Retrofit calls back later. On success,
 * store saves a matching CheckinContact or CheckinNote row with the backend's attachment id before
 * the saved event is posted, so a subscriber that closes its screen in response finds the row
 * already stored. A failed request is logged and posts nothing, so a waiting screen stays open.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.add;

import com.brataro.adfairs.expoxxi.activities.Application;
import com.brataro.adfairs.expoxxi.model.Checkin;
import com.brataro.adfairs.expoxxi.model.CheckinAttachment;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.model.CheckinNote;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.api.ApiClient;
import com.brataro.adfairs.expoxxi.utils.api.CheckinAttachmentResponse;
import com.brataro.adfairs.expoxxi.utils.api.CheckinContactParams;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CheckinAttachmentSavedEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Sends a contact or a note to the backend as an attachment of the check-in, stores it with the
 * backend's id and posts CheckinAttachmentSavedEvent. When the backend refuses, nothing is stored.
 */
public class SendCheckinAttachmentRunnable implements Runnable {

    public static final String KIND_CONTACT = "contact";
    public static final String KIND_NOTE = "note";

    private final Checkin mCheckin;
    private final String mKind;
    private final String mText;
    /**
     * Exactly one of mText and mContact is set: the contact constructor leaves mText null and the
     * note constructor leaves mContact null. store picks the row kind from mContact alone.
     */
    private final CheckinContactParams mContact;

    public SendCheckinAttachmentRunnable(Checkin checkin, String name, String email, String phone, String www) {
        mCheckin = checkin;
        mKind = KIND_CONTACT;
        mText = null;
        mContact = new CheckinContactParams(name, email, phone, www);
    }

    public SendCheckinAttachmentRunnable(Checkin checkin, String noteText) {
        mCheckin = checkin;
        mKind = KIND_NOTE;
        mText = noteText;
        mContact = null;
    }

    @Override
    public void run() {
        // The visitor token is read through the app-wide context because the runnable holds no
        // context of its own.
        ApiClient.getRetroClient().sendAttachment(mCheckin.getCheckinId(), PreferenceTools.getVisitorToken(Application.getContext()),
                mKind, null, mText, mContact, new Callback<CheckinAttachmentResponse>() {
                    @Override
                    public void success(CheckinAttachmentResponse response, Response raw) {
                        store(response.id);
                        BusProvider.getInstance().post(new CheckinAttachmentSavedEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error, "Attachment of check-in %d not sent", mCheckin.getCheckinId());
                    }
                });
    }

    /**
     * Copies the fair id from the check-in so the row can be found by fair as well as by check-in.
     * The backend id kept in attachmentID is what a later delete request sends.
     */
    private void store(long attachmentId) {
        CheckinAttachment attachment;
        if (mContact != null) {
            CheckinContact contact = new CheckinContact();
            contact.name = mContact.name;
            contact.email = mContact.email;
            contact.phone = mContact.phone;
            contact.www = mContact.www;
            attachment = contact;
        } else {
            CheckinNote note = new CheckinNote();
            note.text = mText;
            attachment = note;
        }
        attachment.checkin = mCheckin;
        attachment.fairID = mCheckin.fairID;
        attachment.attachmentID = attachmentId;
        attachment.save();
    }
}
