/*
 * Reads the given fair's exhibitor categories, sorted by name, and builds the gallery list. The
 * fair's title comes first, flagged false, then one entry per promoted exhibitor, flagged true.
 * Both lists go out in a single CategoriesStartLoadedEvent, so a subscriber receives them
 * together.
 */
package com.brataro.adfairs.expoxxi.activities.admarket;

import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.activities.start.Rotator;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.ExhibitorCategory;
import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CategoriesStartLoadedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fair's categories and the gallery's items (the fair, then its promoted exhibitors)
 * and posts them as CategoriesStartLoadedEvent.
 */
public class LoadCategoriesStartRunnable implements Runnable {

    private final long mFairId;

    public LoadCategoriesStartRunnable(long fairId) {
        mFairId = fairId;
    }

    @Override
    public void run() {
        List<ExhibitorCategory> categories = new Select().from(ExhibitorCategory.class)
                .where("fairID = ?", mFairId).orderBy("name").execute();
        List<Rotator> rotators = new ArrayList<>();
        FairEvent fair = FairEvent.getFairEvent(mFairId);
        // A fair that isn't stored adds no entry, so the gallery then holds only the promoted
        // exhibitors, possibly none at all.
        if (fair != null) {
            rotators.add(new Rotator(fair.title, false));
        }
        for (Exhibitor exhibitor : Exhibitor.getAllPromotedByFairId(mFairId)) {
            rotators.add(new Rotator(exhibitor.title, true));
        }
        BusProvider.getInstance().post(new CategoriesStartLoadedEvent(categories, rotators));
    }
}
