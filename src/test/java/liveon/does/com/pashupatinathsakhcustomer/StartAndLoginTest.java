/*
 * Checks the start, login and guest-registration flow in Robolectric, from the start screen's
 * guide and banners through the member and guest OTP steps to the dashboard session. Tests build
 * the first screen with Robolectric.buildActivity, fill fields with type, tap with click and
 * follow started screens with next or waitForNext. OTPs are read back with the backend's
 * otpSentTo. Backend failures are tried with whileBackendFails and tapWhileBackendFails, and login
 * state is checked through SessionManager.
 */
package liveon.does.com.pashupatinathsakhcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.getkeepsafe.taptargetview.TapTarget;

import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.GuestOtpActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.LoginActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MainActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.OtpActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RegisterActivity;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: start screen, member login and OTP, guest registration and OTP. */
public class StartAndLoginTest extends AppTestBase {

    /**
     * The guide's first target is read by reflection, through the view's declared field target and
     * then TapTarget's field title, using StartApp's findGuide and read.
     */
    @Test
    public void startScreenShowsLinksGuideAndBanners() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_txt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.register_txt).getVisibility());
        View decor = main.getWindow().getDecorView();
        waitUntil("the guide", () -> StartApp.findGuide(decor) != null);
        Field field = StartApp.findGuide(decor).getClass().getDeclaredField("target");
        field.setAccessible(true);
        TapTarget first = (TapTarget) field.get(StartApp.findGuide(decor));
        assertEquals("Member Login", StartApp.read(first, "title").toString());
        ViewPager pager = main.findViewById(R.id.pager);
        waitUntil("the banners", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void leavingTheStartScreenBeforeItsBannersArriveIsSafe() {
        // hold makes every backend answer wait, so the banners cannot have arrived when the login
        // link is tapped. release sits in finally so the waiting server threads are let go even if
        // building the screen throws.
        backend.hold();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main, R.id.login_txt);
        } finally {
            backend.release();
        }
        next(main, LoginActivity.class);
        // bannersShown is then checked on the start screen that was left behind.
        bannersShown(main);
    }

    @Test
    public void memberLoginWithTheSmsOtpOpensTheDashboard() {
        DashboardActivity dashboard = loginMember("9826012345");
        SessionManager session = new SessionManager(dashboard);
        assertEquals("1001", session.getMemberid());
        assertTrue(session.isLoggedIn());
        assertEquals("9826012345", ((TextView) dashboard.findViewById(R.id.loginmobnoTv)).getText().toString());
    }

    @Test
    public void loginRefusesShortAndUnknownNumbers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileno_Et, "98260");
        click(login, R.id.login_txt);
        // The short number's toast is read straight away, without waiting.
        assertEquals("Enter 10 digit Mobile No.", ShadowToast.getTextOfLatestToast());

        type(login, R.id.mobileno_Et, "9000000000");
        click(login, R.id.login_txt);
        // The backend answers an unknown mobile with the message as its status word and returns
        // before any OTP is made, so otpSentTo stays null for that number.
        waitForToast("This mobile number is not registered with the society");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(backend.otpSentTo("9000000000"));
    }

    @Test
    public void wrongOtpShowsTheServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileno_Et, "9827054321");
        click(login, R.id.login_txt);
        OtpActivity otp = waitForNext(login, OtpActivity.class);
        // OTPs run from 1000 to 9999, so whichever of 1111 and 2222 differs from the code sent is
        // surely wrong; for a sent 1111 the test types 2222.
        String wrong = backend.otpSentTo("9827054321").equals("1111") ? "2222" : "1111";
        type(otp, R.id.et_otp, wrong);
        click(otp, R.id.btn_verify);
        waitForToast("Invalid OTP");
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertTrue(!new SessionManager(otp).isLoggedIn());
    }

    @Test
    public void registrationChecksNameMobileAndAddress() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.login_txt);
        assertEquals("कृपया अपना नाम लिखे(Please Enter Your Name)", customToastText());
        type(register, R.id.fullname_Et, "Asha Guest");
        type(register, R.id.mobileno_Et, "98270");
        click(register, R.id.login_txt);
        assertEquals("कृपया अपना 10 डिजिट का मोबाइल नं. लिखे(Please Enter Your 10 Digit Mobile No.)", customToastText());
        type(register, R.id.mobileno_Et, "9111122222");
        click(register, R.id.login_txt);
        assertEquals("कृपया अपना पता लिखे(Please Enter Your Address)", customToastText());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void guestRegistrationAndOtpOpenTheDashboardAsGuest() {
        DashboardActivity dashboard = loginGuest("9111133333");
        SessionManager session = new SessionManager(dashboard);
        // A guest session keeps the member id 0 and the lead's name.
        assertEquals("0", session.getMemberid());
        assertEquals("Asha Guest", session.getLeadName());
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void signInStepsTellWhenTheBackendFails() throws Exception {
        // Each step is first tapped while the backend fails, then tapped again normally to move
        // on. The OTP typed is the last code the backend texted to that number, so only the
        // backend's failure can stop the verification.
        whileBackendFails(() -> failureShown(Robolectric.buildActivity(MainActivity.class).setup().get()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileno_Et, "9827054321");
        tapWhileBackendFails(login, R.id.login_txt);
        click(login, R.id.login_txt);
        OtpActivity otp = waitForNext(login, OtpActivity.class);
        type(otp, R.id.et_otp, backend.otpSentTo("9827054321"));
        tapWhileBackendFails(otp, R.id.btn_verify);

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.fullname_Et, "Mala Guest");
        type(register, R.id.mobileno_Et, "9111188888");
        type(register, R.id.address_Et, "Ward 2");
        tapWhileBackendFails(register, R.id.login_txt);
        click(register, R.id.login_txt);
        GuestOtpActivity guestOtp = waitForNext(register, GuestOtpActivity.class);
        type(guestOtp, R.id.et_otp, backend.otpSentTo("9111188888"));
        tapWhileBackendFails(guestOtp, R.id.btn_verify);
    }

    @Test
    public void guestOtpMustMatch() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.fullname_Et, "Ravi Guest");
        type(register, R.id.mobileno_Et, "9111144444");
        type(register, R.id.address_Et, "Ward 9");
        click(register, R.id.login_txt);
        GuestOtpActivity otp = waitForNext(register, GuestOtpActivity.class);
        // A two-digit entry can never match, since every OTP the backend texts has four digits.
        type(otp, R.id.et_otp, "12");
        click(otp, R.id.btn_verify);
        waitForToast("Invalid OTP");
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
