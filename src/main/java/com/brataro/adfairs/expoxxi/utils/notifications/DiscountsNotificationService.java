/*
 * An IntentService worker: it takes the fair id from its intent and requests one page of that
 * fair's discounts. It reads the fair's stored push status before the request. For each discount
 * returned, it then either schedules a DISCOUNT notification that opens MainActivity on the fair,
 * or cancels that notification. A RetrofitError is logged, and that request ends with no
 * notifications changed.
 */
package com.brataro.adfairs.expoxxi.utils.notifications;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.brataro.adfairs.expoxxi.utils.api.ApiClient;
import com.brataro.adfairs.expoxxi.utils.api.DiscountsResponse;

import java.util.Date;
import java.util.Locale;

import retrofit.RetrofitError;
import timber.log.Timber;

/**
 * Fetches a fair's discounts from the backend and shows a notification for each while the fair
 * is registered to push; otherwise it cancels theirs.
 */
public class DiscountsNotificationService extends IntentService {

    private static final String FAIR_ID = "fair_id";
    private static final int PAGE_SIZE = 50;

    public DiscountsNotificationService() {
        super("DiscountsNotificationService");
    }

    /**
     * Builds the intent that starts this service, with the fair id as a long extra.
     */
    public static Intent getIntent(Context context, long fairId) {
        return new Intent(context, DiscountsNotificationService.class).putExtra(FAIR_ID, fairId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 when the intent has no fair id extra.
        long fairId = intent.getLongExtra(FAIR_ID, -1);
        // Read before the network call, so the push status at the start of the request decides,
        // for every discount, whether it is shown or cancelled.
        boolean registered = FairEvent.getFairEvent(fairId).status.isRegisteredToPush;
        try {
            // onHandleIntent runs on the IntentService's worker thread, so this blocking call
            // stays off the main thread.
            DiscountsResponse response = ApiClient.getRetroClient().getDiscounts(fairId, 0, Locale.getDefault().getLanguage(), PAGE_SIZE);
            // The fair id, cast to int, is the request code, so each fair gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent open = PendingIntent.getActivity(this, (int) fairId,
                    new Intent(this, MainActivity.class).putExtra(MainActivity.FAIR_ID, fairId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A response without a discount list changes nothing.
            if (response.discounts != null) {
                for (DiscountsResponse.Discount discount : response.discounts) {
                    if (registered) {
                        // Keyed by discount id and the DISCOUNT type, so a repeated fetch replaces
                        // the same notification instead of adding a second.
                        NotificationTools.setNotification(this, discount.title, discount.description, R.drawable.icon_push_ring_notification,
                                open, discount.id, new Date(), NotificationTools.NotificationType.DISCOUNT);
                    } else {
                        NotificationTools.cancelNotification(this, discount.id, NotificationTools.NotificationType.DISCOUNT);
                    }
                }
            }
        } catch (RetrofitError e) {
            Timber.e(e, "Discounts of fair %d not fetched", fairId);
        }
    }
}
