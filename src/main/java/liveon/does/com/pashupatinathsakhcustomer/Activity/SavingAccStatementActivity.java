/*
 * Shows one saving account's statement. init reads the device and member ids from the session and
 * puts the account number and status from the intent extras into the header. When online, it posts
 * the "savingaccountdetails" action for the account id. Each row of the reply's data array is
 * inflated into a new card, its four cells filled from parallel key and view-id arrays, and
 * appended to lay_nextdata in reply order. The spinner is hidden on each outcome path, and Back
 * and Up return to a fresh saving account list.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows the transaction rows of one saving account from the "savingaccountdetails" action, one
 * statement_cardview per row. The account comes from the "acc_number", "acc_id" and "acc_status"
 * extras put by SavingAccountAdapter.
 */
public class SavingAccStatementActivity extends AppCompatActivity {

    /**
     * Saccountid stays empty when the screen is opened without extras, and the request then sends
     * an empty account id.
     */
    private String Member_Id = "", DeviceId = "", Saccountid = "";
    TextView accountnoTv, acc_statusTv;
    Toolbar mToolbar;
    SessionManager sessionManager;
    GifImageView progressBar;
    LinearLayout lay_nextdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_acc_statement);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("खाता विवरण/ Account Statement");
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(this);
        String name = sessionManager.getSocietyName();
        String device = sessionManager.getDeviceid();
        String memid = sessionManager.getMemberid();
        if (device != null) {
            DeviceId = device;
        }
        if (memid != null) {
            Member_Id = memid;
        }
        if (name != null) {
            getSupportActionBar().setSubtitle(name);
        }

        accountnoTv = (TextView) findViewById(R.id.accountnoTv);
        acc_statusTv = (TextView) findViewById(R.id.acc_statusTv);

        // With no extras the header keeps its layout text; when extras exist, acc_status is read
        // and compared directly, so the extras must carry it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            accountnoTv.setText(bundle.getString("acc_number"));
            Saccountid = bundle.getString("acc_id");
            // Status "1" shows as deactivated, any other value as active.
            if (bundle.getString("acc_status").equalsIgnoreCase("1")) {
                acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
            } else {
                acc_statusTv.setText("सक्रिय (ACTIVE)");
            }
        }

        // Bound before the request, because the reply handler appends cards to it.
        lay_nextdata = (LinearLayout) findViewById(R.id.lay_nextdata);

        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            getStatementData();
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cards are appended, never replaced: nothing here empties lay_nextdata, so each call adds its
     * rows after any already shown.
     */
    public void getStatementData() {
        RequestParams params = new RequestParams();
        params.put("action", "savingaccountdetails");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        // The account id goes under "vehid", as in the other statement screens.
        params.put("vehid", Saccountid);

        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Any status other than "Success" (case ignored) shows the server's "msg"; a
                    // reply lacking "msg" throws and falls to the generic toast.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A new card per row, inflated without a parent and attached to
                                // lay_nextdata only once its cells are filled.
                                View vi = LayoutInflater.from(SavingAccStatementActivity.this).inflate(R.layout.statement_cardview, null);

                                // Blank or "null" values show as empty cells; a missing key throws.
                                String[] keys = {"showtrndate", "debit", "credit", "closingbalance"};
                                // keys[k] fills ids[k]: date to date_Tv, debit to withdrawal_Tv,
                                // credit to deposit_Tv and closing balance to availBalance_Tv, so
                                // a new column needs both arrays changed in step.
                                int[] ids = {R.id.date_Tv, R.id.withdrawal_Tv, R.id.deposit_Tv, R.id.availBalance_Tv};
                                for (int k = 0; k < keys.length; k++) {
                                    String value = jsonObject.getString(keys[k]);
                                    TextView tv = (TextView) vi.findViewById(ids[k]);
                                    // Case is ignored, so "NULL" is blanked too; a value such as
                                    // "250.00" is shown unchanged.
                                    if (!value.equalsIgnoreCase("") && !value.equalsIgnoreCase("null")) {
                                        tv.setText(value);
                                    } else {
                                        tv.setText("");
                                    }
                                }
                                lay_nextdata.addView(vi);
                            }
                        } else {
                            // An empty data array only toasts; the spinner was already hidden
                            // above.
                            Toast.makeText(SavingAccStatementActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SavingAccStatementActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SavingAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SavingAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends a JSON error body through the string handler, so both failure forms hide
                // the spinner and show the same toast.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Like the other statements: back reopens the saving account list and clears the task.
        startActivity(new Intent(this, SavingAccountActivity.class));
        // The list is started before finishAffinity closes this screen and those below it, so Back
        // leads to one fresh list.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back.
        onBackPressed();
        return false;
    }
}
