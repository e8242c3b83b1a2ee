/*
 * Drives the society contact screen, the developer contact screen with its rate dialog, and push
 * notifications through Robolectric against the local test backend. Most tests log in through the
 * inherited helpers and open a screen from the dashboard. They then wait until the backend's
 * details are rendered before tapping. Permissions are granted on the shadow application and the
 * results are delivered by hand. Each intent a tap starts is read back and consumed from the
 * shadow activity. The shared backend is held or swapped for a failing server only inside
 * try/finally or whileBackendFails, so later tests see it as normal again.
 */
package liveon.does.com.pashupatinathsakhcustomer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import liveon.does.com.pashupatinathsakhcustomer.Activity.ContactUsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DoesContactActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.NotificationActivity;
import liveon.does.com.pashupatinathsakhcustomer.Custom.AppPreferences;
import liveon.does.com.pashupatinathsakhcustomer.Custom.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 to 23: contact us with its map, developer contact with the rate dialog, push notifications. */
public class ContactAndPushTest extends AppTestBase {
    /**
     * Society name the backend returns, used both to know the details have loaded and as the map
     * marker's title.
     */
    static final String SOCIETY = "Nagrik Sakh Sahkari Sanstha Maryadit";

    @Test
    public void contactUsShowsTheSocietyOnTheMapAndStartsItsLinks() {
        // The number is sent to the backend at login, and the OTP it records for that number is
        // typed in.
        DashboardActivity dashboard = loginMember("9826012345");
        ContactUsActivity contact = open(dashboard, "Contact Us", ContactUsActivity.class);
        View screen = contact.findViewById(android.R.id.content);
        // Waits on the society name alone because all the detail fields arrive in the same backend
        // answer.
        waitUntil("the details", () -> texts(screen).contains(SOCIETY));
        assertTrue(texts(screen).containsAll(asList("12, Temple Road, near Bus Stand", "Mandsaur", "Madhya Pradesh",
                "Suresh Chandra Jain (Manager)", "10:00 AM to 5:00 PM, Monday to Saturday", "info@nagriksakh.example")));

        // The screen asks for location on its own after start, so the test waits until the shadow
        // records that request.
        waitUntil("the location request", () -> shadowOf(contact).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        assertEquals(ContactUsActivity.REQUEST_ID_ACCESS_COURSE_FINE_LOCATION, asked.requestCode);
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Grants on the shadow application before calling back, so any permission check the
        // activity makes inside onRequestPermissionsResult passes.
        shadowOf(contact.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        // A GPS fix is simulated before the callback so a location listener registered there has a
        // position to receive.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.05);
        fix.setLongitude(75.08);
        shadowOf((LocationManager) contact.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        contact.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted!", ShadowToast.getTextOfLatestToast());
        View map = contact.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        // The map fragment's view tree should show only the marker's info text: the society name
        // plus a second line of four dots.
        assertEquals(asList(SOCIETY + "\n...."), texts(map));

        // With no permission granted yet, the tap asks for permissions under code 101 and places
        // no call.
        contact.findViewById(R.id.enquiryno_Tv).performClick();
        assertEquals(101, shadowOf(contact).getLastRequestedPermission().requestCode);
        assertNoCall(contact);
        // Granting storage alone is not enough: a second tap must still place no call.
        shadowOf(contact.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        contact.findViewById(R.id.enquiryno_Tv).performClick();
        assertNoCall(contact);
        // Only once CALL_PHONE is granted do the taps start dial intents carrying the backend's
        // numbers.
        shadowOf(contact.getApplication()).grantPermissions(CALL_PHONE);
        assertEquals("tel:07422240123", tapAndStart(contact, R.id.enquiryno_Tv).getDataString());
        assertEquals("tel:9425011223", tapAndStart(contact, R.id.lay_personcall).getDataString());
        assertEquals("http://www.nagriksakh.example", tapAndStart(contact, R.id.website_Tv).getDataString());
        assertEquals("https://facebook.example/nagriksakh", tapAndStart(contact, R.id.facebook_Iv).getDataString());
        assertEquals("https://instagram.example/nagriksakh", tapAndStart(contact, R.id.insta_Iv).getDataString());
        assertEquals("https://twitter.example/nagriksakh", tapAndStart(contact, R.id.twitter_Iv).getDataString());
        // The email tap starts a chooser, and the mail intent with the address sits inside it
        // under EXTRA_INTENT.
        Intent mail = tapAndStart(contact, R.id.email_Tv).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"info@nagriksakh.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Recreating destroys the first instance, and the idle runs the main-looper work that
        // follows.
        contact.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed activity must no longer be registered as a location-update listener.
        assertFalse(shadowOf((LocationManager) contact.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(contact));
    }

    @Test
    public void theSocietyIsMarkedWithoutAFixOfTheDevice() {
        // Built directly, without a login, and no fix is ever simulated, so the marker must come
        // from the backend's details alone.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        waitUntil("the location request", () -> shadowOf(contact).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        shadowOf(contact.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        contact.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        View map = contact.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        assertEquals(asList(SOCIETY + "\n...."), texts(map));
    }

    @Test
    public void contactPagesTellWhenTheBackendFails() throws Exception {
        // whileBackendFails points the app at a server that answers 503, so each screen's first
        // load fails, and failureShown then waits for the error toast and the hidden spinner.
        whileBackendFails(() -> {
            failureShown(Robolectric.buildActivity(ContactUsActivity.class).setup().get());
            failureShown(Robolectric.buildActivity(DoesContactActivity.class).setup().get());
        });
    }

    @Test
    public void developerContactShowsItsDetailsAndAsksForARating() {
        DashboardActivity dashboard = loginMember("9827054321");
        // lay_doescontact is one of two dashboard rows that open the developer contact screen, and
        // lay_does is the other.
        dashboard.findViewById(R.id.lay_doescontact).performClick();
        DoesContactActivity does = waitForNext(dashboard, DoesContactActivity.class);
        // The rate dialog is shown as soon as the screen opens, before its details arrive.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
        View screen = does.findViewById(android.R.id.content);
        waitUntil("the details", () -> texts(screen).contains("Does Infotech (app developer)"));
        assertTrue(texts(screen).containsAll(asList("2nd Floor, 45 MG Road", "Indore", "Support Desk", "07314012345")));
        // Storage is granted but CALL_PHONE is not, so tapping the contact row must still only
        // request permissions under code 101.
        shadowOf(does.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        click(does, R.id.lay_personcall);
        assertNoCall(does);
        assertEquals(101, shadowOf(does).getLastRequestedPermission().requestCode);
        shadowOf(does.getApplication()).grantPermissions(CALL_PHONE);
        assertEquals("tel:9009012345", tapAndStart(does, R.id.lay_personcall).getDataString());
        assertEquals("http://www.does.example", tapAndStart(does, R.id.website_Tv).getDataString());
        assertEquals("https://instagram.example/doesinfotech", tapAndStart(does, R.id.insta_Iv).getDataString());
    }

    @Test
    public void rateDialogOpensTheAppLinkOrTheFeedbackOrAsksLater() {
        DashboardActivity dashboard = loginMember("9827054321");
        dashboard.findViewById(R.id.lay_does).performClick();
        DoesContactActivity does = waitForNext(dashboard, DoesContactActivity.class);
        // Waits for the support address because the feedback button mails it, and the store link
        // comes with the same details.
        waitUntil("the details", () -> texts(does.findViewById(android.R.id.content)).contains("support@does.example"));
        AppPreferences prefs = AppPreferences.getInstance(does);

        // The positive button opens the store page built from the package name and clears the
        // stored rate flag.
        Intent store = press(does, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=liveon.does.com.pashupatinathsakhcustomer", store.getDataString());
        assertFalse(prefs.getAppRate());

        // The flag is set back to true before each press so the next assertion shows whether that
        // press cleared it.
        prefs.setAppRate(true);
        // The negative button starts a chooser that wraps a feedback mail to the support address
        // with a fixed subject.
        Intent feedback = press(does, DialogInterface.BUTTON_NEGATIVE).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@does.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for Your Android App", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(prefs.getAppRate());

        prefs.setAppRate(true);
        // The neutral button starts nothing and leaves the flag set; the launch count then reads
        // 1.
        assertNull(press(does, DialogInterface.BUTTON_NEUTRAL));
        assertTrue(prefs.getAppRate());
        assertEquals(1, prefs.getLaunchCount());
    }

    @Test
    public void rateBeforeTheDetailsArriveSaysTheLinkIsNotThere() {
        // APPLINK is static, so it is cleared to keep a link set by an earlier test from leaking
        // in.
        DoesContactActivity.APPLINK = ""; // as on a fresh start of the app
        // Holding the backend keeps the details from arriving, so the link is still empty when the
        // positive button is pressed; release in finally frees the backend for later tests.
        backend.hold();
        try {
            DoesContactActivity does = Robolectric.buildActivity(DoesContactActivity.class).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // With no link, nothing is started and a toast tells the user instead.
            assertNull(shadowOf(does).getNextStartedActivity());
            waitForToast("Link not available");
        } finally {
            backend.release();
        }
    }

    @Test
    public void pushMessageIsShownWithItsPictureAndOpensTheNotificationScreen() throws Exception {
        // The gcm.n. keys form the message's notification part, and img_url points at a picture
        // the backend serves.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Diwali deposit offer");
        message.putString("gcm.n.body", "8.5% on FD for 13 months");
        message.putString("img_url", backend.mediaUrl("push.png"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted first under id 1 with only title and text.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Diwali deposit offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("8.5% on FD for 13 months", shown.extras.getString(Notification.EXTRA_TEXT));
        // Once the picture has downloaded, id 1 is posted again with BigPictureStyle, so the test
        // waits for the picture and reads it afresh.
        waitUntil("the big picture", () -> shadowOf(manager).getNotification(1).extras.get(Notification.EXTRA_PICTURE) != null);
        shown = shadowOf(manager).getNotification(1);
        assertEquals("android.app.Notification$BigPictureStyle", shown.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Diwali deposit offer", shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent starts the notification screen through the application
        // context, so the started intent is read from the shadow application.
        shown.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("सूचना / Notification"));
    }

    /**
     * Clicks, then consumes the next started intent. The failure message names the view by its
     * resource entry name, for example insta_Iv.
     */
    private static Intent tapAndStart(Activity activity, int id) {
        click(activity, id);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + activity.getResources().getResourceEntryName(id), started);
        return started;
    }

    /** Opens the rate dialog from its row and presses one of its buttons; returns what that started. */
    private static Intent press(DoesContactActivity does, int button) {
        // Each press reopens the dialog from its row, so the dialog shown on start does not need
        // to be the one pressed.
        click(does, R.id.lay_rate);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every button must dismiss the dialog; the returned intent is null when the button
        // started nothing.
        assertFalse(rate.isShowing());
        return shadowOf(does).getNextStartedActivity();
    }
}
