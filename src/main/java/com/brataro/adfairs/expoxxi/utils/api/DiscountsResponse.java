package com.brataro.adfairs.expoxxi.utils.api;

import java.util.List;

/**
 * A page of a fair's discounts.
 */
public class DiscountsResponse {

    public List<Discount> discounts;

    public static class Discount {
        public long id;
        public String title;
        public String description;
    }
}
