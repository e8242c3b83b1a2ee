package liveon.does.com.pashupatinathsakhcustomer;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SocietyBackend;

import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.GuestOtpActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.LoginActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MainActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.OtpActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in backend once, points the app at it and waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by every test class in the JVM. Its state, such as held answers or the listed
     * version, carries over to later tests unless a test restores it.
     */
    protected static SocietyBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Only the first test class starts the backend; later classes reuse the one already
        // running.
        if (backend == null) {
            backend = SocietyBackend.start();
        }
        // Set again for every class, so each class starts with the app pointed at this backend
        // even if an earlier class changed the property.
        System.setProperty("backend.url", backend.url());
        System.setProperty("store.url", backend.storeUrl());
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Fifteen seconds at most; each pass idles the main looper first.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idle first, so callbacks that network threads posted to the main looper have run
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep lets background threads make progress without spinning the loop.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline; if it still fails, the message names what was
        // awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by any other one does
        // not count.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the steps while every backend call gets a server error with a JSON body. */
    protected static void whileBackendFails(Runnable steps) throws IOException {
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the system
        // default.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            // Every path gets a 503 with a JSON failure body, so the app sees both an HTTP error
            // and a readable body.
            byte[] body = "{\"status\":\"failed\",\"msg\":\"Service unavailable\"}".getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written below, or the response is cut short
            // or left hanging.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        down.start();
        // Only backend.url is redirected; store.url still points at the shared backend.
        System.setProperty("backend.url", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
        // Clears earlier toasts, so failureShown cannot match a toast from before the outage.
        ShadowToast.reset();
        try {
            steps.run();
        } finally {
            System.setProperty("backend.url", backend.url());
            down.stop(0);
        }
    }

    /** Taps the screen's button while the backend fails, and checks that the screen says so. */
    protected static void tapWhileBackendFails(Activity screen, int button) throws IOException {
        whileBackendFails(() -> {
            click(screen, button);
            failureShown(screen);
        });
    }

    /** Checks that the screen told the user that its call failed and hid its spinner. */
    protected static void failureShown(Activity screen) {
        View spinner = screen.findViewById(R.id.progressBar);
        // Both must hold at once: the error toast, and the spinner GONE. The spinner view is
        // looked up only once, so the screen must keep the same view.
        waitUntil("the failure shown", () -> "Error occured".equals(ShadowToast.getTextOfLatestToast())
                && spinner.getVisibility() == View.GONE);
        // Reset, so a second failureShown in the same outage waits for a fresh toast instead of
        // matching this one.
        ShadowToast.reset();
    }

    /** Checks that the screen placed no call; it may have asked for permissions instead. */
    protected static void assertNoCall(Activity screen) {
        // Drains every queued start and fails on any ACTION_CALL. Permission requests are not
        // started activities, so they pass. Afterwards the queue is empty, so later reads see only
        // newer starts.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Removes the intent from the queue, so the next read sees a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        // Built from the started intent so its extras reach the new screen, and set up through
        // create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity has started another one, and starts that one. */
    protected static <T extends Activity> T waitForNext(Activity from, Class<T> expected) {
        // peek leaves the intent queued for next() to take.
        waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idle so work posted by the click handler has run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows its banners. */
    protected static <T extends Activity> T bannersShown(T activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager gets an adapter only once the banners arrive.
        waitUntil("the banners", () -> pager.getAdapter() != null);
        return activity;
    }

    protected static MainActivity startScreen() {
        return bannersShown(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Logs a member in as a user does: start screen, mobile number, the OTP from the SMS. */
    protected static DashboardActivity loginMember(String mobile) {
        MainActivity main = startScreen();
        click(main, R.id.login_txt);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.mobileno_Et, mobile);
        click(login, R.id.login_txt);
        OtpActivity otp = waitForNext(login, OtpActivity.class);
        // The OTP is the one the backend recorded as sent to this number.
        type(otp, R.id.et_otp, backend.otpSentTo(mobile));
        click(otp, R.id.btn_verify);
        // Returned only after the banners load, so callers start from a settled dashboard.
        return bannersShown(waitForNext(otp, DashboardActivity.class));
    }

    /** Registers a guest and confirms the OTP, as a user does. */
    protected static DashboardActivity loginGuest(String mobile) {
        MainActivity main = startScreen();
        click(main, R.id.register_txt);
        RegisterActivity register = next(main, RegisterActivity.class);
        type(register, R.id.fullname_Et, "Asha Guest");
        type(register, R.id.mobileno_Et, mobile);
        type(register, R.id.address_Et, "Ward 4, Indore");
        click(register, R.id.login_txt);
        GuestOtpActivity otp = waitForNext(register, GuestOtpActivity.class);
        type(otp, R.id.et_otp, backend.otpSentTo(mobile));
        click(otp, R.id.btn_verify);
        return bannersShown(waitForNext(otp, DashboardActivity.class));
    }

    /** Taps the dashboard's grid card that shows the menu text and starts the screen it opens. */
    protected static <T extends Activity> T open(DashboardActivity dashboard, String menu, Class<T> screen) {
        RecyclerView grid = dashboard.findViewById(R.id.rv);
        // The grid fills from the backend, so wait until it has at least one card.
        waitUntil("the menu", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // A RecyclerView lays out only the rows in view, and findViewByPosition gives null for
            // a row that is not laid out, so scroll first.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View card = grid.getLayoutManager().findViewByPosition(i);
            // Matches a whole text of the card, not part of one.
            if (texts(card).contains(menu)) {
                // The click goes to lay_card inside the card, not to the card's root view.
                card.findViewById(R.id.lay_card).performClick();
                return waitForNext(dashboard, screen);
            }
        }
        throw new AssertionError("no card " + menu);
    }

    /** The text of the latest CustomToast. */
    protected static String customToastText() {
        // Newest first. The first toast with its own view is taken as the CustomToast and must
        // contain R.id.toast_error.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getView() != null) {
                return ((TextView) shown.get(i).getView().findViewById(R.id.toast_error)).getText().toString();
            }
        }
        throw new AssertionError("no custom toast shown");
    }

    /** All texts shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views are skipped along with all their children, so only what the user could see
        // is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Subclasses of TextView, such as EditText, count as TextView
        // here.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child order; this gives the order the list promises.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
