/*
 * Robolectric tests drive the member app through the five account kinds. A member is logged in, a
 * dashboard menu entry opens the account list, a row is found by account number, and its statement
 * link opens the statement screen, whose line texts are checked. openList, row and statement are
 * called in that order. The list's RecyclerView must be measured and laid out before row can see
 * any child. The last two tests cover a member with no daily account and backend failures for
 * every kind.
 */
package liveon.does.com.pashupatinathsakhcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Activity.DailyAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DailyAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.FDAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.FDAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.LoanAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.LoanAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RDAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RDAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SavingAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SavingAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 13: each account kind's list and one account's statement; the no-account message. */
public class AccountsTest extends AppTestBase {
    /**
     * This is the status text that a row, and its statement, show for an active account: Hindi
     * followed by English in brackets.
     */
    private static final String ACTIVE = "सक्रिय (ACTIVE)";

    @Test
    public void dailyAccountsListAndStatement() {
        Activity list = openList("Daily Accounts", DailyAccountActivity.class);
        View row = row(list, "DA/1001/01");
        // containsAll only checks that these texts appear somewhere in the row, in any order, so
        // the layout's field order is not pinned.
        assertTrue(texts(row).containsAll(Arrays.asList(ACTIVE, "1500.00", "09-01-2025", "DEPOSIT AMOUNT", "200.00")));
        List<String> lines = statement(list, row, R.id.lay_accstatementE, DailyAccStatementActivity.class, "DA/1001/01");
        // Statement lines come as groups of four texts per entry, so 7 * 4 means seven entries.
        // subList(16, 20) is the fifth entry: index 4, texts 16 to 19.
        assertEquals(7 * 4, lines.size());
        assertEquals(Arrays.asList("07-01-2025", "1000.00", "0.00", "800.00"), lines.subList(16, 20));
        // The statement's final text, 1500.00, equals the balance shown on the list row.
        assertEquals("1500.00", lines.get(lines.size() - 1));
    }

    @Test
    public void savingAccountsListAndStatement() {
        Activity list = openList("Saving Accounts", SavingAccountActivity.class);
        View row = row(list, "SB/1001");
        assertTrue(texts(row).containsAll(Arrays.asList(ACTIVE, "10085.50", "31-01-2025", "85.50")));
        List<String> lines = statement(list, row, R.id.lay_accstatementE, SavingAccStatementActivity.class, "SB/1001");
        assertEquals(5 * 4, lines.size());
        assertEquals("10085.50", lines.get(lines.size() - 1));
    }

    @Test
    public void loanAccountsListAndClosedLoanStatement() {
        Activity list = openList("Loan Accounts", LoanAccountActivity.class);
        assertTrue(texts(row(list, "LN/1001/01")).containsAll(Arrays.asList(ACTIVE, "36500.00", "01-01-2025", "4500.00")));
        View closed = row(list, "LN/1001/02");
        assertTrue(texts(closed).containsAll(Arrays.asList("निष्क्रिय (DEACTIVATE)", "0.00", "01-04-2024", "10000.00")));
        // The closed loan's statement is opened through lay_accstatementH, while the other kinds
        // use lay_accstatementE.
        List<String> lines = statement(list, closed, R.id.lay_accstatementH, LoanAccStatementActivity.class, "LN/1001/02");
        // The first entry shows 20000.00 twice with 0.00 between them. The last text, 0.00,
        // matches the zero balance on the closed row.
        assertEquals(Arrays.asList("01-04-2023", "20000.00", "0.00", "20000.00"), lines.subList(0, 4));
        assertEquals(3 * 4, lines.size());
        assertEquals("0.00", lines.get(lines.size() - 1));
    }

    @Test
    public void rdAccountsListAndStatement() {
        Activity list = openList("RD Accounts", RDAccountActivity.class);
        View row = row(list, "RD/1001/01");
        assertTrue(texts(row).containsAll(Arrays.asList(ACTIVE, "5000.00", "05-01-2025", "1000.00")));
        List<String> lines = statement(list, row, R.id.lay_accstatementE, RDAccStatementActivity.class, "RD/1001/01");
        assertEquals(5 * 4, lines.size());
        assertEquals("5000.00", lines.get(lines.size() - 1));
    }

    @Test
    public void fdAccountsListAndStatement() {
        Activity list = openList("FD Accounts", FDAccountActivity.class);
        View row = row(list, "FD/1001/01");
        assertTrue(texts(row).containsAll(Arrays.asList(ACTIVE, "50000.00", "01-04-2024", "01-04-2025", "FD 12 Months")));
        List<String> lines = statement(list, row, R.id.lay_accstatementE, FDAccStatementActivity.class, "FD/1001/01");
        assertEquals(2 * 4, lines.size());
        // Unlike the other kinds, the FD statement's last text, 51875.00, differs from the
        // 50000.00 shown on the row. The statement has two entries of four texts each.
        assertEquals("51875.00", lines.get(lines.size() - 1));
    }

    @Test
    public void memberWithoutDailyAccountIsToldSo() {
        DailyAccountActivity list = open(loginMember("9893011111"), "Daily Accounts", DailyAccountActivity.class);
        // The test waits for a toast that has a view before reading its text, because the message
        // comes only after the list screen has opened.
        waitUntil("the no-account message", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null);
        assertEquals("आपका दैनिक खाता उपलब्ध नहीं है \n(You don't have Daily Account!)", customToastText());
        // The member's name header is still filled even though the list stays empty with 0 adapter
        // items.
        assertEquals("Mohan Lal Verma", ((TextView) list.findViewById(R.id.eAccnameTv)).getText().toString());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }

    @Test
    public void listsAndStatementsTellWhenTheBackendFails() throws Exception {
        DashboardActivity dashboard = loginMember("9826012345");
        // Each entry holds a menu entry, a list activity, a statement activity and an account
        // number that member 9826012345 has.
        Object[][] kinds = {
                {"Daily Accounts", DailyAccountActivity.class, DailyAccStatementActivity.class, "DA/1001/01"},
                {"Saving Accounts", SavingAccountActivity.class, SavingAccStatementActivity.class, "SB/1001"},
                {"Loan Accounts", LoanAccountActivity.class, LoanAccStatementActivity.class, "LN/1001/01"},
                {"RD Accounts", RDAccountActivity.class, RDAccStatementActivity.class, "RD/1001/01"},
                {"FD Accounts", FDAccountActivity.class, FDAccStatementActivity.class, "FD/1001/01"}};
        for (Object[] kind : kinds) {
            // The mixed-type Object[][] loses the Class type, hence the unchecked casts.
            @SuppressWarnings("unchecked") Class<? extends Activity> listClass = (Class<? extends Activity>) kind[1];
            @SuppressWarnings("unchecked") Class<? extends Activity> statementClass = (Class<? extends Activity>) kind[2];
            // First, the list itself is opened while the backend fails, and a failure must show.
            // It is then opened again normally, because a real row is needed before its statement
            // link can be tapped under failure.
            whileBackendFails(() -> failureShown(open(dashboard, (String) kind[0], listClass)));
            Activity list = open(dashboard, (String) kind[0], listClass);
            RecyclerView rv = list.findViewById(R.id.recycler_list);
            waitUntil("the accounts", () -> rv.getAdapter().getItemCount() > 0);
            // This uses the same 1080 by 1920 px layout as openList, so that row() finds attached
            // children.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            View row = row(list, (String) kind[3]);
            whileBackendFails(() -> {
                row.findViewById(R.id.lay_accstatementE).performClick();
                failureShown(next(list, statementClass));
            });
        }
    }

    /** Logs member 1001 in, opens the menu entry's account list, waits for its rows and lays them out. */
    private static Activity openList(String menu, Class<? extends Activity> listClass) {
        Activity list = open(loginMember("9826012345"), menu, listClass);
        RecyclerView rv = list.findViewById(R.id.recycler_list);
        waitUntil("the accounts", () -> rv.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1080 by 1920 px attaches the row views. Without this step,
        // getChildCount stays 0 and row() finds nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The header shows the member's Hindi name, English name and mobile number.
        assertEquals(Arrays.asList("रमेश कुमार शर्मा", "Ramesh Kumar Sharma", "9826012345"),
                Arrays.asList(text(list, R.id.hAccnameTv), text(list, R.id.eAccnameTv), text(list, R.id.mobilenoTv)));
        return list;
    }

    private static View row(Activity list, String accountNo) {
        RecyclerView rv = list.findViewById(R.id.recycler_list);
        // Only attached children are searched. An account whose row falls outside the laid-out
        // height is not found, and the AssertionError names it.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (accountNo.equals(text(rv.getChildAt(i), R.id.accountnoTv))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + accountNo);
    }

    /** Taps the row's statement link; checks the statement's header and gives its lines' texts. */
    private static List<String> statement(Activity list, View row, int link, Class<? extends Activity> statementClass, String accountNo) {
        row.findViewById(link).performClick();
        Activity statement = next(list, statementClass);
        ViewGroup lines = statement.findViewById(R.id.lay_nextdata);
        // The header checks run only after lay_nextdata has children. The statement's status must
        // match what the tapped row showed.
        waitUntil("the statement", () -> lines.getChildCount() > 0);
        assertEquals(accountNo, text(statement, R.id.accountnoTv));
        assertEquals(text(row, R.id.acc_statusTv), text(statement, R.id.acc_statusTv));
        return texts(lines);
    }

    private static String text(Activity activity, int id) {
        // The search runs over the whole window through the decor view, so ids in both the toolbar
        // and the content resolve.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
