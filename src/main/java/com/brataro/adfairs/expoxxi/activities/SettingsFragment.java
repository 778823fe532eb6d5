/*
 * Shows the settings screen, whose main job is turning push notifications for the current fair on
 * and off. onActivityCreated loads the stored fair. onResume registers on the event bus, attaches
 * the switch listener and sets the switch from stored status and device support. Flipping the
 * switch asks GcmClient to register or unregister, and the outcome arrives as a
 * GcmStateChangedEvent. That event updates and saves the fair's push status, schedules or cancels
 * the fair-start notification and starts the discounts notification service. The licenses text
 * opens a dialog and the privacy link opens a URL.
 */
package com.brataro.adfairs.expoxxi.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.brataro.adfairs.expoxxi.utils.AppUtils;
import com.brataro.adfairs.expoxxi.utils.IntentTools;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.TrackerUtils;
import com.brataro.adfairs.expoxxi.utils.api.ApiClient;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.GcmStateChangedEvent;
import com.brataro.adfairs.expoxxi.utils.gcm.GcmClient;
import com.brataro.adfairs.expoxxi.utils.notifications.DiscountsNotificationService;
import com.brataro.adfairs.expoxxi.utils.notifications.NotificationTools;
import com.brataro.adfairs.expoxxi.views.universal.BetterSwitch;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class SettingsFragment extends Fragment implements View.OnClickListener {



    @InjectView(R.id.push_switch)
    protected BetterSwitch mPushSwitch;

    @InjectView(R.id.push_layout)
    protected LinearLayout mSwitchLayout;


    @InjectView(R.id.licenses)
    protected TextView mLicenses;

    private GcmClient mGcmClient;
    /**
     * Fair whose push status this screen edits; its status object is changed and saved after each
     * GCM result.
     */
    private FairEvent mFairEvent;


    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.settings_fragment, null);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGcmClient = new GcmClient(getActivity());

        long fairId = PreferenceTools.getFairID(getActivity());
        mFairEvent = FairEvent.getFairEvent(fairId);


        mSwitchLayout.setOnClickListener(this);
        mLicenses.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed, so GCM results posted while the fragment is paused are
        // not delivered here.
        BusProvider.getInstance().register(this);


        mPushSwitch.setOnCheckedChangeListener(new OnPushSwitchListener());
        setInitialPushSwitchState();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        final Context context = getActivity();
        if (context != null) {
            if (v == mLicenses) {
                AppUtils.showLicensesDialog(context);
            } else if (v == mSwitchLayout) {
                // Tapping the row flips the switch; setChecked notifies the OnPushSwitchListener
                // when the state changes, which starts registration or unregistration.
                mPushSwitch.setChecked(!mPushSwitch.isChecked());
            }
        }
    }

    /**
     * Picks the starting switch state. With no client, or with push and Play Services both
     * available, it uses the stored isRegisteredToPush. With push supported but Play Services
     * missing, it unchecks the switch. With push unsupported, it disables the row and leaves the
     * switch as is.
     */
    private void setInitialPushSwitchState() {
        if (mGcmClient == null) {
            mPushSwitch.setCheckedProg(mFairEvent.status.isRegisteredToPush);
        } else if (mGcmClient.isPushSupported()) {
            if (mGcmClient.isPlayServicesAvailable()) {
                mPushSwitch.setCheckedProg(mFairEvent.status.isRegisteredToPush);
            } else {
                mPushSwitch.setCheckedProg(false);
            }
        } else {
            mSwitchLayout.setEnabled(false);
        }
    }

    @Subscribe public void onGcmStateChanged(GcmStateChangedEvent event) {
        // mConsumed keeps one event from being handled twice; it is set at the end even for states
        // not matched below.
        if (event.mConsumed)
            return;

        switch (event.mCurrentState) {
            case SENDING_MESSAGE:
                // The switch stays disabled while a request is in flight; handleGcmFinished
                // re-enables it.
                mPushSwitch.setEnabled(false);
                break;
            case REGISTRATION_FINISHED:
                handleGcmFinished(true, event.mSuccess);
                break;
            case UNREGISTRATION_FINISHED:
                handleGcmFinished(false, event.mSuccess);
                break;
        }

        event.mConsumed = true;
    }

    /**
     * register says which request finished. On success both status flags take that value; on
     * failure a toast shows and the switch reverts to the stored isRegisteredToPush. Either way
     * the status is saved, the switch re-enabled and the discounts notification service started
     * for this fair.
     */
    private void handleGcmFinished(boolean register, boolean success) {
        if (success) {
            mFairEvent.status.isRegisteredToPush = register;
            mFairEvent.status.shouldBeRegisteredToPush = register;

            mPushSwitch.setCheckedProg(register);

            if (register) {
                final Intent showIntent = new Intent(getActivity(), MainActivity.class);
                showIntent.putExtra(MainActivity.FAIR_ID, (long) mFairEvent.fairEventID);

                final String contentText = String.format(getString(R.string.notification_fair_tomorrow), mFairEvent.title);
                // Each fair has its own request code, so FLAG_UPDATE_CURRENT updates only this
                // fair's PendingIntent.
                final PendingIntent showPendingIntent = PendingIntent.getActivity(getActivity(), mFairEvent.fairEventID, showIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Passes the fair ID, its fromDate and type FAIR_START, the same ID and type that
                // cancelNotification receives in the unregister branch.
                NotificationTools.setNotification(getActivity(), getString(R.string.app_name), contentText, R.drawable.icon_push_ring_notification,
                        showPendingIntent, mFairEvent.fairEventID, mFairEvent.fromDate, NotificationTools.NotificationType.FAIR_START);
            }
            else {
                NotificationTools.cancelNotification(getActivity(), mFairEvent.fairEventID, NotificationTools.NotificationType.FAIR_START);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.connection_problem), Toast.LENGTH_SHORT).show();
            mPushSwitch.setCheckedProg(mFairEvent.status.isRegisteredToPush);
        }
        mFairEvent.status.save();
        mPushSwitch.setEnabled(true);
        final Context context = getActivity();
        if (context != null) {
            context.startService(DiscountsNotificationService.getIntent(context, mFairEvent.fairEventID));
        }
    }

    private void registerForPush(boolean showError) {
        // checkPlayServices(showError) decides whether to go on; without Play Services the switch
        // is turned back off.
        if (mGcmClient.checkPlayServices(showError)) {

            final String regId = mGcmClient.getRegistrationId();

            // An empty stored ID means no registration yet, so a new one is requested; otherwise
            // the existing ID is sent with true to register it for this fair.
            if (regId.isEmpty()) {
                Timber.i("Launching registration in background");
                mGcmClient.registerInBackground(mFairEvent.fairEventID);
            } else {
                mGcmClient.sendRegistrationIdToBackendAsync(true, regId, mFairEvent.fairEventID);
                Timber.i("Sending registration to backend in background");
            }
        } else {
            Timber.i("No valid Google Play Services APK found.");
            mPushSwitch.setCheckedProg(false);
        }
    }

    private void unregisterFromPush() {
        Timber.i("unregisterFromPush");

        final String regId = mGcmClient.getRegistrationId();
        // Unregistering reuses the stored registration ID, sending it with false.
        mGcmClient.sendRegistrationIdToBackendAsync(false, regId, mFairEvent.fairEventID);
    }


    @OnClick(R.id.settings_privacy_terms)
    public void showTermsOfService() {
        IntentTools.startUrlIntent(getActivity(), ApiClient.getPrivacyPolicyURL());
    }


    /**
     * Each change this listener receives is first tracked with the fair ID and checked value, then
     * becomes a register or unregister request.
     */
    private class OnPushSwitchListener implements CompoundButton.OnCheckedChangeListener {
        OnPushSwitchListener() {}

        @Override
        public void onCheckedChanged(CompoundButton pushSwitch, boolean isChecked) {
            Timber.i("Push onCheckedChanged; isChecked: %s", isChecked);
            TrackerUtils.postFairPushSettings(PreferenceTools.getFairID(getContext()), isChecked);
            if (isChecked) {
                registerForPush(true);
            } else {
                unregisterFromPush();
            }
        }
    }
}
