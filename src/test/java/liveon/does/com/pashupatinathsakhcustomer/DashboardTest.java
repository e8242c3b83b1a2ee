/*
 * Checks the dashboard after login: its menu, banners and drawer, the route from each menu entry
 * to a screen, and how guests are kept from members' screens. It also covers logout, the exit
 * prompt, the store-version update prompt and behaviour when the backend fails or is slow. Grid
 * taps bind a fresh view holder and drawer taps call performItemClick, so no scrolling is needed.
 * Each tap's target is read by consuming the next started intent from the shadow activity. The
 * version check is detected by an "update" log entry, so the log is cleared before each dashboard
 * is built and again after each check.
 */
package liveon.does.com.pashupatinathsakhcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import liveon.does.com.pashupatinathsakhcustomer.Activity.AboutUsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.CommitteeActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.ContactUsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DailyAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.FDAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.LoanAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MainActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MessagesActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MyRequestsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.NotAuthUserActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.PersonalProfileActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RDAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SavingAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SpecialOfferActivity;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 6 to 8: dashboard, update prompt, guest routing. */
public class DashboardTest extends AppTestBase {
    /** Each menu entry's screen, in the stand-in's menu order. */
    private static final Map<String, Class<? extends Activity>> SCREENS = new LinkedHashMap<>();

    static {
        // Insertion order is the menu position: "daily" is position 0 in both grid and drawer, and
        // "contact" is 11, so the 12 entries match the 12 menu items.
        SCREENS.put("daily", DailyAccountActivity.class);
        SCREENS.put("saving", SavingAccountActivity.class);
        SCREENS.put("loan", LoanAccountActivity.class);
        SCREENS.put("rd", RDAccountActivity.class);
        SCREENS.put("fd", FDAccountActivity.class);
        SCREENS.put("message", MessagesActivity.class);
        SCREENS.put("offer", SpecialOfferActivity.class);
        SCREENS.put("aboutus", AboutUsActivity.class);
        SCREENS.put("commitee", CommitteeActivity.class);
        SCREENS.put("profile", PersonalProfileActivity.class);
        SCREENS.put("request", MyRequestsActivity.class);
        SCREENS.put("contact", ContactUsActivity.class);
    }

    /**
     * Keys of SCREENS that a guest must not open; the other four, offer, aboutus, commitee and
     * contact, open normally.
     */
    private static final String[] GUEST_ONLY_FOR_MEMBERS = {"daily", "saving", "loan", "rd", "fd", "message", "profile", "request"};

    @Test
    public void dashboardShowsBannersMenuDrawerAndSociety() {
        DashboardActivity dashboard = loginMember("9826012345");
        RecyclerView grid = dashboard.findViewById(R.id.rv);
        ListView drawer = dashboard.findViewById(R.id.navList);
        ViewPager pager = dashboard.findViewById(R.id.pager);
        // All of these come from backend answers that can arrive in any order, so one condition
        // waits for all of them.
        waitUntil("menu, banners and society", () -> grid.getAdapter().getItemCount() == 12
                && drawer.getAdapter() != null && pager.getAdapter() != null
                && "Nagrik Sakh".equals(String.valueOf(((Toolbar) dashboard.findViewById(R.id.toolbar)).getSubtitle())));
        assertEquals(12, drawer.getAdapter().getCount());
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator draws one child per banner page, so it matches the pager's 3.
        assertEquals(3, ((CircleIndicator) dashboard.findViewById(R.id.indicator)).getChildCount());
        assertEquals("Nagrik Sakh", new SessionManager(dashboard).getSocietyName());
        // Drawer row 0 is inflated directly through the adapter to read its title without laying
        // out the list.
        TextView firstTitle = (TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.subTitle);
        assertEquals("Daily Accounts", firstTitle.getText().toString());
    }

    @Test
    public void eachGridAndDrawerEntryOpensItsScreenForAMember() {
        DashboardActivity dashboard = menuReady(loginMember("9826012345"));
        int position = 0;
        for (Class<? extends Activity> screen : SCREENS.values()) {
            tapGrid(dashboard, position);
            // startedFrom consumes the intent, so the drawer assertion right after sees only the
            // intent from the drawer tap.
            assertEquals(screen.getName(), startedFrom(dashboard));
            tapDrawer(dashboard, position);
            assertEquals(screen.getName(), startedFrom(dashboard));
            position++;
        }
    }

    @Test
    public void guestGetsNotAuthorisedForMembersScreensOnly() {
        DashboardActivity dashboard = menuReady(loginGuest("9111155555"));
        int position = 0;
        for (Map.Entry<String, Class<? extends Activity>> entry : SCREENS.entrySet()) {
            boolean membersOnly = java.util.Arrays.asList(GUEST_ONLY_FOR_MEMBERS).contains(entry.getKey());
            // For example, position 1 ("saving") must open NotAuthUserActivity for a guest, while
            // position 7 ("aboutus") opens AboutUsActivity.
            String expected = membersOnly ? NotAuthUserActivity.class.getName() : entry.getValue().getName();
            tapGrid(dashboard, position);
            assertEquals(entry.getKey(), expected, startedFrom(dashboard));
            tapDrawer(dashboard, position);
            assertEquals(entry.getKey(), expected, startedFrom(dashboard));
            position++;
        }
    }

    @Test
    public void notAuthorisedScreenShowsTheGuestMessageAndTheScreenName() {
        DashboardActivity dashboard = menuReady(loginGuest("9111166666"));
        // Position 1 is "saving", so the not-authorised screen's action bar carries the saving
        // accounts title.
        tapGrid(dashboard, 1);
        NotAuthUserActivity notAuth = next(dashboard, NotAuthUserActivity.class);
        TextView message = notAuth.findViewById(R.id.emessageTv);
        // The guest message is fetched from the backend, so the test waits for it before checking
        // its opening sentence.
        waitUntil("the guest message", () -> message.getText().length() > 0);
        assertTrue(message.getText().toString().startsWith("This service is only for members of the society."));
        assertEquals("बचत खाते/ Saving Accounts", notAuth.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void logoutReturnsToTheStartScreen() {
        DashboardActivity dashboard = loginMember("9827054321");
        click(dashboard, R.id.lay_logout);
        assertEquals(MainActivity.class.getName(), startedFrom(dashboard));
        SessionManager session = new SessionManager(dashboard);
        // Logout clears the session: the member id reads back as the empty string.
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getMemberid());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        DashboardActivity dashboard = loginMember("9827054321");
        dashboard.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The not button closes the prompt and keeps the dashboard; only the yes button finishes
        // it.
        dialog.findViewById(R.id.notButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void dashboardAndNotAuthorisedScreenTellWhenTheBackendFails() throws Exception {
        DashboardActivity dashboard = menuReady(loginGuest("9111177777"));
        whileBackendFails(() -> {
            // The not-authorised screen loads its message from the backend, so opening it while
            // the backend fails must show the failure; so must a freshly built dashboard.
            tapGrid(dashboard, 1);
            failureShown(next(dashboard, NotAuthUserActivity.class));
            failureShown(buildDashboard());
        });
    }

    @Test
    public void leavingTheDashboardBeforeItsBannersArriveIsSafeAndItsTimerStopsWithIt() {
        DashboardActivity first = loginMember("9827054321");
        // swipeTimer is static, so the first dashboard's timer is captured before the second
        // dashboard can replace it.
        Timer firstTimer = DashboardActivity.swipeTimer;
        // With the backend held, the second dashboard is finished while its banner call is still
        // pending.
        backend.hold();
        DashboardActivity second;
        try {
            second = buildDashboard();
            second.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        } finally {
            backend.release();
        }
        // After release, the late answer must still reach the finished dashboard and set its
        // banners without throwing.
        bannersShown(second);
        first.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // this shows that recreating the first dashboard cancelled its timer.
        assertThrows(IllegalStateException.class, () -> firstTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void storeVersionsAreComparedPartByPart() {
        // The listed default is "1.0", which offers no update, so a prompt for "1.0.1" shows that
        // the extra third part counts as newer.
        backend.setListedVersion("1.0.1");
        try {
            loginMember("9827054321");
            assertNotNull(waitForVersionCheck());
        } finally {
            backend.setListedVersion("1.0");
        }
    }

    @Test
    public void newerStoreVersionOffersTheUpdateAndCountsDeclines() {
        backend.setListedVersion("1.5");
        try {
            DashboardActivity dashboard = loginMember("9827054321");
            Dialog dialog = waitForVersionCheck();
            assertTrue(dialog != null && dialog.isShowing());
            dialog.findViewById(R.id.notButton).performClick();
            assertFalse(dialog.isShowing());
            // Declining the prompt once stores "1" as the session's mob version.
            assertEquals("1", new SessionManager(dashboard).getMobVersion());

            DashboardActivity again = buildDashboard();
            Dialog second = waitForVersionCheck();
            second.findViewById(R.id.updateButton).performClick();
            Intent store = shadowOf(again).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The update button opens the backend's store address with the package name and
            // "&hl=en" appended.
            assertEquals(backend.storeUrl() + "liveon.does.com.pashupatinathsakhcustomer&hl=en", store.getDataString());
        } finally {
            backend.setListedVersion("1.0");
        }
    }

    @Test
    public void sameStoreVersionOffersNoUpdate() {
        loginMember("9827054321");
        assertNull(waitForVersionCheck());
    }

    private static DashboardActivity buildDashboard() {
        // Old "update" log entries are cleared first so waitForVersionCheck waits for this
        // dashboard's own check.
        ShadowLog.clear();
        return org.robolectric.Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Waits for the update check to finish and gives the dialog it showed, if any. */
    private static Dialog waitForVersionCheck() {
        waitUntil("the version check", () -> ShadowLog.getLogsForTag("update").size() > 0);
        ShadowLog.clear();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts as the update prompt only while it shows and has an update button, so
        // the exit prompt or a closed dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.updateButton) != null ? dialog : null;
    }

    private static DashboardActivity menuReady(DashboardActivity dashboard) {
        RecyclerView grid = dashboard.findViewById(R.id.rv);
        ListView drawer = dashboard.findViewById(R.id.navList);
        waitUntil("the menu", () -> grid.getAdapter().getItemCount() == 12 && drawer.getAdapter() != null);
        return dashboard;
    }

    private static void tapGrid(DashboardActivity dashboard, int position) {
        RecyclerView grid = dashboard.findViewById(R.id.rv);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A fresh view holder of type 0 is bound to the position, so any menu item can be tapped
        // without scrolling the grid.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) grid, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.lay_card).performClick();
    }

    private static void tapDrawer(DashboardActivity dashboard, int position) {
        ListView drawer = dashboard.findViewById(R.id.navList);
        // The row view comes straight from the adapter and the item id passed is 0.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
    }

    private static String startedFrom(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so an assertEquals against a screen's name fails
        // with that null.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
