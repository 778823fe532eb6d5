package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;

/**
 * A category of a fair's exhibitors.
 */
public class ExhibitorCategory extends Model {

    public long fairID;
    public String name;
}
