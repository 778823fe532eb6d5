/*
 * Drives push settings end to end. It covers SettingsActivity's switch, PushRegistrationService,
 * the boot and update receivers and DiscountsNotificationService, checking registrations against a
 * BackendServer and the FairStatus rows in the app's database. setUp seeds the fair data, and each
 * test opens the activity through openSettings. tearDown destroys that activity and clears the
 * Play services availability property that one test sets. Switching push starts a request that
 * disables the switch, so awaitFinished waits for it to be enabled again and then drains the main
 * looper before any assertion.
 */
package com.brataro.adfairs.expoxxi.activities.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brataro.adfairs.expoxxi.Backend;
import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.brataro.adfairs.expoxxi.model.FairStatus;
import com.brataro.adfairs.expoxxi.receivers.AppUpdateReceiver;
import com.brataro.adfairs.expoxxi.receivers.BootReceiver;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.gcm.GcmClient;
import com.brataro.adfairs.expoxxi.utils.gcm.PushRegistrationService;
import com.brataro.adfairs.expoxxi.utils.notifications.DiscountsNotificationService;
import com.brataro.adfairs.expoxxi.utils.notifications.NotificationTools;
import com.brataro.adfairs.expoxxi.views.universal.BetterSwitch;
import com.galrivo.android.map.GalrivoMapTest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import com.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and push through SettingsActivity (the Menu tab's entry) and PushRegistrationService,
 * with the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private BackendServer backend;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private BetterSwitch pushSwitch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server whose getRegistrations lists show which ids the app has registered for a
        // fair.
        backend = Backend.get();
        FairData.seed(app);
    }

    @After
    public void tearDown() {
        // Cleared here so the unavailable-services setting from one test cannot reach later tests.
        System.clearProperty(GoogleApiAvailability.AVAILABILITY_PROPERTY);
        // Stays null in tests that never open settings.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openSettings() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup().visible();
        activity = controller.get();
        pushSwitch = activity.findViewById(R.id.push_switch);
    }

    private FairStatus status() {
        return FairEvent.getFairEvent(FairData.FAIR).status;
    }

    /**
     * is is the current registration and should is the wanted one. Both are saved together, so the
     * services read a consistent row.
     */
    private static void markRegistered(FairStatus status, boolean is, boolean should) {
        status.isRegisteredToPush = is;
        status.shouldBeRegisteredToPush = should;
        status.save();
    }

    /** Waits for the request in flight to end (the switch is unlocked again). */
    private void awaitFinished() throws Exception {
        // Waiting alone is not enough: idling the looper afterwards runs the UI updates that the
        // finished request posted.
        GalrivoMapTest.await(() -> pushSwitch.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theMenuOpensSettingsWithTheStoredStateOrADisabledRow() {
        markRegistered(status(), true, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainMenuFragment menu = MainMenuFragment.newInstance();
        main.get().getSupportFragmentManager().beginTransaction().add(menu, "menu").commitNow();
        // Clicking the first menu row must start SettingsActivity.
        menu.onListItemClick(menu.getListView(), null, 0, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        openSettings();
        // A row stored as registered opens with the switch on and the row enabled.
        assertTrue(pushSwitch.isChecked());
        assertTrue(activity.findViewById(R.id.push_layout).isEnabled());
        // The first activity is destroyed here because openSettings replaces controller, and
        // tearDown would only close the second one.
        controller.pause().stop().destroy();

        // When Play services report SERVICE_INVALID, the push row is disabled.
        System.setProperty(GoogleApiAvailability.AVAILABILITY_PROPERTY, String.valueOf(ConnectionResult.SERVICE_INVALID));
        openSettings();
        assertFalse(activity.findViewById(R.id.push_layout).isEnabled());
    }

    @Test
    public void turningPushOnRegistersAndSchedulesTurningItOffUndoesBoth() throws Exception {
        openSettings();
        // Clicking the row flips the switch and starts the request, which locks the switch until
        // it ends.
        activity.findViewById(R.id.push_layout).performClick();
        assertFalse(pushSwitch.isEnabled());
        awaitFinished();

        // The id is read back from GcmClient's storage, so registration must also have stored it
        // locally.
        String regId = new GcmClient(app).getRegistrationId();
        assertFalse(regId.isEmpty());
        assertTrue(backend.getRegistrations(FairData.FAIR).contains(regId));
        assertTrue(status().isRegisteredToPush && status().shouldBeRegisteredToPush);
        assertTrue(pushSwitch.isChecked());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm fires one day, 86,400,000 ms, before the fair's fromDate.
        assertEquals(FairEvent.getFairEvent(FairData.FAIR).fromDate.getTime() - 24 * 3600 * 1000L, alarm.getTriggerAtMs());
        assertEquals(DiscountsNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // setChecked goes through the switch's listener, so this runs the unregister path just as
        // a tap would.
        pushSwitch.setChecked(false);
        awaitFinished();
        assertFalse(backend.getRegistrations(FairData.FAIR).contains(regId));
        assertFalse(status().isRegisteredToPush);
        // Turning push off also cancels the scheduled alarm.
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(DiscountsNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aBackendRefusalShowsTheProblemAndPutsTheSwitchBack() throws Exception {
        // The seeded fair is renumbered to 99 and made current. The backend does not know this id,
        // so it refuses the registration.
        FairEvent unknownToBackend = FairEvent.getFairEvent(FairData.FAIR);
        unknownToBackend.fairEventID = 99;
        unknownToBackend.save();
        PreferenceTools.setFairID(app, 99);
        openSettings();

        pushSwitch.setChecked(true);
        awaitFinished();

        // A refusal shows the connection toast, unchecks the switch and leaves the row
        // unregistered with no alarm. The discounts service is still started.
        assertEquals(app.getString(R.string.connection_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(pushSwitch.isChecked());
        assertFalse(FairEvent.getFairEvent(99).status.isRegisteredToPush);
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(DiscountsNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theSwitchIsSetWithoutCallingItsListener() {
        openSettings();
        AtomicInteger calls = new AtomicInteger();
        pushSwitch.setOnCheckedChangeListener((button, checked) -> calls.incrementAndGet());

        // setCheckedProg changes the state without calling the listener, while setChecked calls it
        // once.
        pushSwitch.setCheckedProg(true);
        assertTrue(pushSwitch.isChecked());
        assertEquals(0, calls.get());
        pushSwitch.setChecked(false);
        assertEquals(1, calls.get());
    }

    @Test
    public void theLicencesAndPrivacyRowsOpenTheDialogAndTheBrowser() {
        openSettings();
        activity.findViewById(R.id.licenses).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The privacy row opens an http VIEW intent on the same host as the backend.
        activity.findViewById(R.id.settings_privacy_terms).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        assertEquals("backend.example", browser.getData().getHost());
    }

    @Test
    public void theReceiversStartTheServiceWhichRegistersAndResendsOrRetries() throws Exception {
        // Both receivers only start PushRegistrationService; the registration itself happens when
        // the service handles its intent.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PushRegistrationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        new AppUpdateReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(PushRegistrationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // no id stored: register, resend the fairs marked registered, clear the flag where that fails
        markRegistered(status(), true, true);
        // This status row belongs to fair 99, which the backend refuses, so the resend fails and
        // its flag must be cleared.
        FairStatus unknown = new FairStatus();
        unknown.fairEventId = 99;
        markRegistered(unknown, true, true);
        // handleIntent runs the service's work on the test thread, so its results can be checked
        // straight after.
        Robolectric.buildIntentService(PushRegistrationService.class, new Intent()).create().handleIntent();
        String regId = new GcmClient(app).getRegistrationId();
        assertFalse(regId.isEmpty());
        assertTrue(backend.getRegistrations(FairData.FAIR).contains(regId));
        assertFalse(statusOf(99).isRegisteredToPush);

        // an id stored: retry the fairs that should be registered and are not
        markRegistered(status(), false, true);
        // Fair 22 is neither registered nor wanted, so the retry must leave it alone.
        FairStatus unwanted = new FairStatus();
        unwanted.fairEventId = 22;
        markRegistered(unwanted, false, false);
        new GcmClient(app).sendRegistrationIdToBackend(false, regId, FairData.FAIR);
        Robolectric.buildIntentService(PushRegistrationService.class, new Intent()).create().handleIntent();
        // With an id already stored, the service keeps it rather than fetching a new one.
        assertEquals(regId, new GcmClient(app).getRegistrationId());
        assertTrue(backend.getRegistrations(FairData.FAIR).contains(regId));
        assertTrue(status().isRegisteredToPush);
        assertFalse(statusOf(22).isRegisteredToPush);
    }

    /**
     * Reads a FairStatus row by fairEventId directly, for fairs that exist only as status rows.
     */
    private static FairStatus statusOf(int fairEventId) {
        return new Select().from(FairStatus.class).where("fairEventId = ?", fairEventId).executeSingle();
    }

    @Test
    public void theDiscountsServiceNotifiesTheFairsDiscountsOnlyWhileRegistered() {
        markRegistered(status(), true, true);
        Robolectric.buildIntentService(DiscountsNotificationService.class, DiscountsNotificationService.getIntent(app, FairData.FAIR))
                .create().handleIntent();
        // While the fair is registered, the service schedules two alarms for its discounts.
        assertEquals(2, alarms().getScheduledAlarms().size());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The PendingIntent's saved intent is handed straight to the receiver, which stands in for
        // the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationTools.Receiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Bakery Nova", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());

        // push turned off: none is scheduled, and the shown one goes
        markRegistered(status(), false, false);
        // The same service run with push off schedules nothing and removes the notification shown
        // above.
        Robolectric.buildIntentService(DiscountsNotificationService.class, DiscountsNotificationService.getIntent(app, FairData.FAIR))
                .create().handleIntent();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
