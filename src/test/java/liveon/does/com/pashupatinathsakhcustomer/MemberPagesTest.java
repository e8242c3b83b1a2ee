package liveon.does.com.pashupatinathsakhcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MessagesActivity;

import org.junit.Test;

/** Jobs 14 to 20: messages, offers, about us, committee, profile, requests. */
public class MemberPagesTest extends AppTestBase {

    @Test
    public void messagesShowTenThenTheNextPage() {
        MessagesActivity messages = open(loginMember("9826012345"), "Messages", MessagesActivity.class);
        RecyclerView rv = messages.findViewById(R.id.recycler_list);
        waitUntil("the first page", () -> rv.getAdapter().getItemCount() > 0);
        System.out.println("COUNT " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight());
        System.out.println("TEXTS " + texts(rv));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("COUNT2 " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() > 11);
        System.out.println("TEXTS " + texts(rv) + rv.getAdapter().getItemCount());
    }

    private static <T extends Activity> T open(DashboardActivity dashboard, String menu, Class<T> screen) {
        RecyclerView grid = dashboard.findViewById(R.id.rv);
        waitUntil("the menu", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (texts(card).contains(menu)) {
                card.findViewById(R.id.lay_card).performClick();
                return waitForNext(dashboard, screen);
            }
        }
        throw new AssertionError("no card " + menu + " in " + texts(grid));
    }
}
