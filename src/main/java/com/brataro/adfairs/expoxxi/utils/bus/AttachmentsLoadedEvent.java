/*
 * Carries loaded check-in attachments as three typed lists plus one combined list.
 */
package com.brataro.adfairs.expoxxi.utils.bus;

import com.brataro.adfairs.expoxxi.model.CheckinAttachment;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.model.CheckinImage;
import com.brataro.adfairs.expoxxi.model.CheckinNote;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored attachments of a check-in or of a fair, all of them and by kind.
 */
public class AttachmentsLoadedEvent {
    /**
     * Filled in the constructor in the order images, notes, contacts. The typed fields hold the
     * lists passed in, so later changes to those lists don't show up in this one. None of the
     * three may be null, since addAll on null throws.
     */
    public final List<CheckinAttachment> all = new ArrayList<>();
    public final List<CheckinImage> images;
    public final List<CheckinNote> notes;
    public final List<CheckinContact> contacts;

    public AttachmentsLoadedEvent(List<CheckinImage> images, List<CheckinNote> notes, List<CheckinContact> contacts) {
        this.images = images;
        this.notes = notes;
        this.contacts = contacts;
        all.addAll(images);
        all.addAll(notes);
        all.addAll(contacts);
    }
}
