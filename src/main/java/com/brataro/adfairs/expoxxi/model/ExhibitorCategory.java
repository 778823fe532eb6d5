package com.brataro.adfairs.expoxxi.model;

import com.activeandroid.Model;

/**
 * A category of exhibitors.
 */
public class ExhibitorCategory extends Model {

    public String name;
}
