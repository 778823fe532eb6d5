package com.brataro.adfairs.expoxxi.utils.bus;

import com.brataro.adfairs.expoxxi.activities.start.Rotator;
import com.brataro.adfairs.expoxxi.model.ExhibitorCategory;

import java.util.List;

/**
 * The Description tab's data: the fair's categories and the gallery's items.
 */
public class CategoriesStartLoadedEvent {
    public final List<ExhibitorCategory> categories;
    public final List<Rotator> rotators;

    public CategoriesStartLoadedEvent(List<ExhibitorCategory> categories, List<Rotator> rotators) {
        this.categories = categories;
        this.rotators = rotators;
    }
}
