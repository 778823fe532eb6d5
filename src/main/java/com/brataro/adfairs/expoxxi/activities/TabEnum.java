/*
 * Lists the main screen's tabs, each with a title string and an icon resource;
 * SectionsPagerAdapter turns a page position into a tab by declaration order.
 */
package com.brataro.adfairs.expoxxi.activities;

import com.brataro.adfairs.expoxxi.R;

/**
 * Module: TabEnum
 * Description: simplification of passing tab's content via SectionsPagerAdapter
 */
public enum TabEnum {
    /**
     * Declaration order sets page order and the page count.
     */
    DESCRIPTION(R.string.main_page_fairs, R.drawable.toolbar_home),
    AGENDA(R.string.main_page_agenda, R.drawable.toolbar_agenda),
    MAP(R.string.main_page_map, R.drawable.toolbar_map),
    MENU(R.string.main_page_menu, R.drawable.ic_action_navigation_menu);

    public  final int tabTitleResId;
    public final int tabIcoResId;

    TabEnum(int tabTitleResId, int tabIcoResId) {
        this.tabTitleResId = tabTitleResId;
        this.tabIcoResId = tabIcoResId;
    }
}
