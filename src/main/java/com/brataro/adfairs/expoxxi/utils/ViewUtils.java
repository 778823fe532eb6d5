/*
 * Static helpers for screens: they switch the visibility of views and menu items, show short
 * toasts through the application context, and tint drawables with a colour resource.
 * changeMenuItemsColors passes each menu icon through changeColor. showDebugToast reads the app's
 * debuggable flag before it shows anything.
 */
package com.brataro.adfairs.expoxxi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.Application;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.views.universal.CircleLogoView;

/**
 * Small view helpers shared by the screens.
 */
public class ViewUtils {

    public static void showView(View view, boolean show) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void showToast(int textRes) {
        // Uses the application context, so it needs no Activity; textRes must be a string resource
        // id.
        Toast.makeText(Application.getContext(), textRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text only in a debuggable build.
     */
    public static void showDebugToast(String text) {
        Context context = Application.getContext();
        // Tests the debuggable bit of the app's ApplicationInfo flags; when that bit is clear, the
        // call does nothing.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tints the menu's icons in the toolbar's text colour.
     */
    public static void changeMenuItemsColors(Context context, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            // Items without an icon are skipped, because changeColor would dereference a null
            // drawable.
            if (icon != null) {
                changeColor(context, R.color.toolbar_text, icon);
            }
        }
    }

    public static void changeColor(Context context, int colorRes, Drawable drawable) {
        // mutate() gives this drawable its own state, so the filter doesn't tint other drawables
        // loaded from the same resource; SRC_IN keeps the icon's shape and replaces its colour.
        drawable.mutate().setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
    }

    public static void showHideMenuItem(Menu menu, int itemId, boolean show) {
        // A null menu or an unknown item id is ignored instead of throwing.
        if (menu != null) {
            MenuItem item = menu.findItem(itemId);
            if (item != null) {
                item.setVisible(show);
            }
        }
    }

    /**
     * Shows the exhibitor's logo; exhibitors have none stored, so this is the placeholder.
     */
    public static void manageLogo(Exhibitor exhibitor, CircleLogoView logoView) {
        logoView.setImageResource(R.drawable.exhibitor_logo);
    }
}
