/*
 * Drives the member and guest pages in Robolectric and checks what they show and do. Each test
 * logs in with AppTestBase's loginMember or loginGuest, or reuses a dashboard. It opens a page by
 * its menu name with open, then checks list rows, dialogs, started intents and toasts. Data comes
 * from the backend, which answers lists a page at a time, ten rows unless asked otherwise. The
 * private helpers wait for a list's first rows, scroll a position into view and check its text,
 * and page a list to its end. They idle the main looper so scrolled rows are laid out before they
 * are read.
 */
package liveon.does.com.pashupatinathsakhcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Activity.AboutUsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.CommitteeActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MessagesActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MyRequestsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.PersonalProfileActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RequestActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SpecialOfferActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SpecialOfferDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 to 20: messages, offers, about us, committee, profile, my requests and a new request. */
public class MemberPagesTest extends AppTestBase {

    /**
     * The first page holds ten messages, and a row's texts begin with its title followed by its
     * date.
     */
    @Test
    public void messagesShowTheFirstTenAndAPictureZooms() {
        MessagesActivity messages = open(loginMember("9826012345"), "Messages", MessagesActivity.class);
        RecyclerView rv = list(messages);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("RD instalment received", texts(rv).get(0));
        assertEquals("05 Jan 2025, 10:20 AM", texts(rv).get(1));
        // The row at position 5 is scrolled into view first; tapping its picture must open a
        // dialog that holds the full-size image view.
        View row = row(rv, 5, "Annual general meeting");
        row.findViewById(R.id.msgpic_Iv).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.fullimage) != null);
    }

    /**
     * The card of the offer at position 1 is tapped, and the detail screen is read from the root
     * of its window.
     */
    @Test
    public void offersShowTheFirstTenAndAnOfferOpensItsDetail() {
        SpecialOfferActivity offers = open(loginMember("9827054321"), "Special Offers", SpecialOfferActivity.class);
        RecyclerView rv = list(offers);
        assertEquals(10, rv.getAdapter().getItemCount());
        row(rv, 1, "Solar pump loan").findViewById(R.id.lay_card).performClick();
        SpecialOfferDetailActivity detail = waitForNext(offers, SpecialOfferDetailActivity.class);
        // All three texts must be there: the title, the date in the dd-MM-yyyy form the backend's
        // SHOW_DATE gives, and the description.
        List<String> shown = texts(detail.findViewById(R.id.offerdesc_Tv).getRootView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Solar pump loan", "12-01-2025",
                "Loans for solar water pumps for member farmers at 9% a year.")));
        ImageView pic = detail.findViewById(R.id.offerpic_Iv);
        // The picture counts as loaded only once Glide has put its bitmap drawable into the view,
        // so this waits for the download and decode.
        waitUntil("the offer's picture", () -> pic.getDrawable() instanceof GlideBitmapDrawable);
    }

    /**
     * The society details arrive after the screen opens, so the first check waits and the later
     * ones can read at once.
     */
    @Test
    public void aboutUsAndProfileShowTheSocietyAndTheMember() {
        DashboardActivity dashboard = loginMember("9826012345");
        AboutUsActivity about = open(dashboard, "About Us", AboutUsActivity.class);
        waitUntil("the society", () -> texts(root(about)).contains("Nagrik Sakh Sahkari Sanstha Maryadit"));
        assertTrue(texts(root(about)).contains("12, Temple Road, Mandsaur, Madhya Pradesh 458001"));
        assertTrue(texts(root(about)).stream().anyMatch(t -> t.startsWith("Nagrik Sakh Sahkari Sanstha Maryadit is a cooperative")));
        // String.valueOf turns a subtitle not yet set into the text null, so the comparison can be
        // polled safely before the subtitle arrives.
        waitUntil("the society name", () -> "Nagrik Sakh".equals(String.valueOf(dashboard.getSupportActionBar().getSubtitle())));
        // The profile must show the member's name, mobile, member id and the society's short name
        // together.
        PersonalProfileActivity profile = open(dashboard, "Personal Profile", PersonalProfileActivity.class);
        assertTrue(texts(root(profile)).containsAll(List.of("Ramesh Kumar Sharma", "9826012345", "1001", "Nagrik Sakh")));
    }

    /**
     * A different member is used here, with five people in the committee list; the first row shows
     * its designation and location in Hindi and English, and its mobile.
     */
    @Test
    public void committeeListsTheMembersAndCallsOne() {
        CommitteeActivity committee = open(loginMember("9893011111"), "Committee", CommitteeActivity.class);
        RecyclerView rv = list(committee);
        assertEquals(5, rv.getAdapter().getItemCount());
        View first = row(rv, 0, "Kailash Chandra Patidar");
        assertTrue(texts(first).containsAll(List.of("अध्यक्ष (President)", "मंदसौर (Mandsaur)", "9425012301")));
        // Only the storage permission is granted. The tap must place no call and instead ask for a
        // permission with request code 101, which shows that an unrelated permission is not
        // enough.
        shadowOf(committee.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        first.findViewById(R.id.lay_mobile).performClick();
        assertNoCall(committee);
        assertEquals(101, shadowOf(committee).getLastRequestedPermission().requestCode);
        // Once CALL_PHONE is granted, the same tap starts an ACTION_CALL intent whose data is tel:
        // followed by the row's mobile.
        shadowOf(committee.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        first.findViewById(R.id.lay_mobile).performClick();
        Intent call = shadowOf(committee).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9425012301", call.getDataString());
        // The fifth and last row must keep its call area hidden.
        assertEquals(View.GONE, row(rv, 4, "Bherulal Dhakad").findViewById(R.id.lay_mobile).getVisibility());
    }

    /**
     * A recycled holder still holds the drawable of the row it showed before. So a real picture is
     * loaded first, then the same holder is rebound to a row with no picture, for offers, messages
     * and the committee in turn.
     */
    @Test
    public void aRecycledRowWithoutAPictureShowsThePlaceholder() {
        DashboardActivity dashboard = loginMember("9826012345");
        RecyclerView offers = list(open(dashboard, "Special Offers", SpecialOfferActivity.class));
        View offer = row(offers, 1, "Solar pump loan");
        ImageView picture = offer.findViewById(R.id.offerpic_Iv);
        // The drawable must be neither missing nor the GradientDrawable placeholder, so the
        // picture was really set before the rebind. Otherwise the placeholder check after it would
        // pass without testing anything.
        waitUntil("the offer's picture", () -> picture.getDrawable() != null && !(picture.getDrawable() instanceof GradientDrawable));
        assertRecycledToPlaceholder(offers, offer, 0, R.id.offerpic_Iv);
        RecyclerView messages = list(open(dashboard, "Messages", MessagesActivity.class));
        assertRecycledToPlaceholder(messages, row(messages, 5, "Annual general meeting"), 0, R.id.msgpic_Iv);
        RecyclerView committee = list(open(dashboard, "Committee", CommitteeActivity.class));
        // For the committee, the holder shown at position 0 is rebound to position 4, so the roles
        // of the two positions are the other way round from the offers and messages above.
        assertRecycledToPlaceholder(committee, row(committee, 0, "Kailash Chandra Patidar"), 4, R.id.committeePic);
    }

    /**
     * The backend answers offer, societyinfo and committeelist without checking a member id and
     * device id, so a guest gets the same rows a member does.
     */
    @Test
    public void guestSeesOffersAboutUsAndCommittee() {
        DashboardActivity dashboard = loginGuest("9111155555");
        assertEquals("Women's saving group", texts(list(open(dashboard, "Special Offers", SpecialOfferActivity.class))).get(0));
        AboutUsActivity about = open(dashboard, "About Us", AboutUsActivity.class);
        waitUntil("the society", () -> texts(root(about)).contains("Nagrik Sakh Sahkari Sanstha Maryadit"));
        // For the guest, the first text in the committee list is the Hindi form of the first
        // person's name.
        assertEquals("कैलाश चंद्र पाटीदार", texts(list(open(dashboard, "Committee", CommitteeActivity.class))).get(0));
    }

    /**
     * Requests come newest first, ten to the first page, and each row gives the type name, the
     * date and the description in that order.
     */
    @Test
    public void myRequestsShowTheFirstTenAndTheAddButtonOpensTheForm() {
        MyRequestsActivity requests = open(loginMember("9826012345"), "Requests", MyRequestsActivity.class);
        RecyclerView rv = list(requests);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(List.of("Loan Enquiry", "15 Jan 2025, 09:30 AM", "Education loan for my son."), texts(rv).subList(0, 3));
        click(requests, R.id.fab);
        next(requests, RequestActivity.class);
    }

    /**
     * A member picks a type through the searchable picker dialog, sends a request and finds it at
     * the top of the list.
     */
    @Test
    public void aNewRequestOfAPickedTypeIsSentAndListed() {
        MyRequestsActivity mine = open(loginMember("9893011111"), "Requests", MyRequestsActivity.class);
        click(mine, R.id.fab);
        RequestActivity form = next(mine, RequestActivity.class);
        click(form, R.id.request_spinner);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView types = picker.findViewById(R.id.recycler_spinner);
        // The picker must first load all six request types from the backend before the filter is
        // tried.
        waitUntil("the request types", () -> types.getAdapter().getItemCount() == 6);
        ((EditText) picker.findViewById(R.id.searchStateEt)).setText("CHANGE");
        // Typing CHANGE leaves two types, so the filter ignores case; typing addr then narrows
        // them to one.
        waitUntil("the filter", () -> types.getAdapter().getItemCount() == 2);
        ((EditText) picker.findViewById(R.id.searchStateEt)).setText("addr");
        waitUntil("the filter", () -> types.getAdapter().getItemCount() == 1);
        // Tapping the type's name closes the picker and writes the name into the spinner field.
        row(types, 0, "Address Change").findViewById(R.id.terryName).performClick();
        assertTrue(!picker.isShowing());
        assertEquals("Address Change", ((TextView) form.findViewById(R.id.request_spinner)).getText().toString());
        type(form, R.id.desc_Et, "New address: 3, Nehru Colony, Mandsaur.");
        click(form, R.id.card_submit);
        // The toast text is the msg that the backend's addRequest returns on success.
        waitForToast("Your request has been sent");
        // The new request heads the list because the backend sorts requests by add date and then
        // id, newest first. It also gives the new request the current time and the highest id plus
        // one. Index 2 is its description, the third text of the row.
        RecyclerView listed = list(waitForNext(form, MyRequestsActivity.class));
        assertEquals(List.of("Address Change", "New address: 3, Nehru Colony, Mandsaur."),
                List.of(texts(listed).get(0), texts(listed).get(2)));
    }

    /**
     * A description without a type is refused with the select-type message. Cancelling the picker
     * must leave the type unset, so a second submit gives the same message.
     */
    @Test
    public void aRequestWithNoTypeIsNotSent() {
        MyRequestsActivity mine = open(loginMember("9827054321"), "Requests", MyRequestsActivity.class);
        click(mine, R.id.fab);
        RequestActivity form = next(mine, RequestActivity.class);
        type(form, R.id.desc_Et, "Please call me.");
        click(form, R.id.card_submit);
        assertEquals("अनुरोध का प्रकार चुने(Select Request Type)", customToastText());
        click(form, R.id.request_spinner);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.cancelTx).performClick();
        // Forgets the first tap's toast in Robolectric's record, so the check after the second tap
        // cannot read it again.
        ShadowToast.reset();
        click(form, R.id.card_submit);
        assertEquals("अनुरोध का प्रकार चुने(Select Request Type)", customToastText());
        // Neither submit may start another screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Each list is scrolled until the app reports no more data. The totals are those seeded for
     * this member, and the last checks read the oldest entries, since these lists come newest
     * first.
     */
    @Test
    public void pagedListsLoadUntilTheStandInHasNoMore() {
        DashboardActivity dashboard = loginMember("9826012345");
        RecyclerView messages = list(open(dashboard, "Messages", MessagesActivity.class));
        assertEquals(14, scrollToTheEnd(messages));
        // With a row's texts read as title, date and body, the third text from the end is the
        // oldest message's title.
        assertEquals("Welcome", texts(messages).get(texts(messages).size() - 3));
        RecyclerView offers = list(open(dashboard, "Special Offers", SpecialOfferActivity.class));
        assertEquals(14, scrollToTheEnd(offers));
        RecyclerView requests = list(open(dashboard, "Requests", MyRequestsActivity.class));
        assertEquals(11, scrollToTheEnd(requests));
        // The last text in the request list is the oldest request's description.
        assertEquals("Statement of DA/1001/01 for March.", texts(requests).get(texts(requests).size() - 1));
    }

    /**
     * The next page is made to fail twice: once through failing backend answers for messages and
     * offers, and once through a missing network for requests. The list must then ask again and
     * load it.
     */
    @Test
    public void aPageThatDoesNotComeIsAskedForAgain() throws Exception {
        DashboardActivity dashboard = loginMember("9826012345");
        RecyclerView messages = list(open(dashboard, "Messages", MessagesActivity.class));
        RecyclerView offers = list(open(dashboard, "Special Offers", SpecialOfferActivity.class));
        whileBackendFails(() -> {
            for (RecyclerView rv : List.of(messages, offers)) {
                // Position 9 is the last of the first ten rows, and scrolling there asks for the
                // next page. After the error toast the count must still be 10, so no loading row
                // is left in the list.
                rv.scrollToPosition(9);
                waitForToast("Error occured");
                assertEquals(10, rv.getAdapter().getItemCount());
                ShadowToast.reset();
            }
        });
        for (RecyclerView rv : List.of(messages, offers)) {
            // A one-pixel scroll gives the list a new scroll event, and the page that failed must
            // then be asked for again until all 14 rows are in.
            rv.scrollBy(0, -1);
            assertEquals(14, scrollToTheEnd(rv));
        }

        RecyclerView requests = list(open(dashboard, "Requests", MyRequestsActivity.class));
        ConnectivityManager network = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network info, the requests page shows its no-network toast and keeps its
        // ten rows.
        shadowOf(network).setActiveNetworkInfo(null);
        requests.scrollToPosition(9);
        waitForToast("Network is not available");
        assertEquals(10, requests.getAdapter().getItemCount());
        // The saved network info is put back before the list is scrolled again, and the list then
        // pages on to its 11 rows.
        shadowOf(network).setActiveNetworkInfo(online);
        requests.scrollBy(0, -1);
        assertEquals(11, scrollToTheEnd(requests));
    }

    /**
     * Every page that loads from the backend must show a failure. On the request form, both
     * submitting and opening the type picker must show one too.
     */
    @Test
    public void memberPagesTellWhenTheBackendFails() throws Exception {
        DashboardActivity dashboard = loginMember("9826012345");
        whileBackendFails(() -> {
            failureShown(open(dashboard, "Messages", MessagesActivity.class));
            failureShown(open(dashboard, "Special Offers", SpecialOfferActivity.class));
            failureShown(open(dashboard, "About Us", AboutUsActivity.class));
            failureShown(open(dashboard, "Committee", CommitteeActivity.class));
            failureShown(open(dashboard, "Requests", MyRequestsActivity.class));
        });
        MyRequestsActivity mine = open(dashboard, "Requests", MyRequestsActivity.class);
        click(mine, R.id.fab);
        RequestActivity form = next(mine, RequestActivity.class);
        click(form, R.id.request_spinner);
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_spinner);
        waitUntil("the request types", () -> types.getAdapter().getItemCount() == 6);
        // A real type and a description are filled in first, so the form passes its own checks and
        // the submit tap really reaches the backend.
        row(types, 0, "Cheque Book").findViewById(R.id.terryName).performClick();
        type(form, R.id.desc_Et, "Please call me.");
        tapWhileBackendFails(form, R.id.card_submit);
        tapWhileBackendFails(form, R.id.request_spinner);
    }

    /** Binds the shown row's holder to a row without a picture, as the list does when it recycles it. */
    private static void assertRecycledToPlaceholder(RecyclerView rv, View row, int position, int picture) {
        // bindViewHolder runs the adapter's own bind for the given position on the holder of the
        // row on screen, without scrolling.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(row), position);
        // The placeholder is a GradientDrawable, so any other drawable means the old picture
        // survived the rebind.
        assertTrue(((ImageView) row.findViewById(picture)).getDrawable() instanceof GradientDrawable);
    }

    /** The screen's list, once its first rows are shown. */
    private static RecyclerView list(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.recycler_list);
        waitUntil("the list", () -> rv.getChildCount() > 0);
        return rv;
    }

    /** The shown row at that position, checked to hold the text. */
    private static View row(RecyclerView rv, int position, String text) {
        rv.scrollToPosition(position);
        // Idling the main looper runs the layout pass the scroll asked for. Before that,
        // findViewByPosition can still give null for a row that was off screen.
        shadowOf(Looper.getMainLooper()).idle();
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The failure message lists the row's texts, or null when no view sits at that position.
        assertTrue(text + " not in " + (row == null ? null : texts(row)), row != null && texts(row).contains(text));
        return row;
    }

    /** Scrolls to the end until the screen says there is no more; the list then has no loading row left and asks no further. */
    private static int scrollToTheEnd(RecyclerView rv) {
        // Earlier toasts are cleared, so only an end-of-list toast from this scrolling can end the
        // wait.
        ShadowToast.reset();
        waitUntil("the end of the list", () -> {
            // The list is scrolled to its last item on each check, which asks for page after page
            // until the app says there is no more.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return "More Data not Found".equals(ShadowToast.getTextOfLatestToast());
        });
        int count = rv.getAdapter().getItemCount();
        // One more scroll and idle show that reaching the end again asks for nothing. The count
        // must stay the same, and the last row must not hold the progress bar of a loading row.
        rv.scrollToPosition(count - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, rv.getAdapter().getItemCount());
        assertTrue(rv.getLayoutManager().findViewByPosition(count - 1).findViewById(R.id.progressBar1) == null);
        return count;
    }

    /**
     * Returns the window's decor view, so texts are read from the whole window, the action bar
     * included.
     */
    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }
}
