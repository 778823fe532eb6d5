package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.model.CheckinImage;
import com.brataro.adfairs.expoxxi.model.CheckinNote;
import com.brataro.adfairs.expoxxi.utils.bus.AttachmentsLoadedEvent;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;

import java.util.List;

/**
 * Reads the stored photos, notes and contacts of one check-in, or of every check-in of the fair,
 * and posts them as AttachmentsLoadedEvent.
 */
public class LoadCheckinAttachmentsRunnable implements Runnable {

    private final long mFairId;
    private final Long mCheckinDbId;

    public LoadCheckinAttachmentsRunnable(long fairId) {
        this(fairId, null);
    }

    /**
     * @param checkinDbId the check-in's row Id
     */
    public LoadCheckinAttachmentsRunnable(long fairId, Long checkinDbId) {
        mFairId = fairId;
        mCheckinDbId = checkinDbId;
    }

    @Override
    public void run() {
        BusProvider.getInstance().post(new AttachmentsLoadedEvent(load(CheckinImage.class), load(CheckinNote.class), load(CheckinContact.class)));
    }

    private <T extends Model> List<T> load(Class<T> kind) {
        return mCheckinDbId != null
                ? new Select().from(kind).where("checkin = ?", mCheckinDbId).orderBy("Id").execute()
                : new Select().from(kind).where("fairID = ?", mFairId).orderBy("Id").execute();
    }
}
