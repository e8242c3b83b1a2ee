/*
 * Shows the transaction statement of one RD account, whose number, id and status arrive as intent
 * extras. init sets up the toolbar and reads the device and member ids from SessionManager. It
 * fills the header from the extras and, when a network is available, calls getStatementData. That
 * method posts the "rdaccountdetails" request through Server.post. Each entry of the response's
 * "data" array becomes one inflated statement_cardview row appended to lay_nextdata. Back and up
 * both reopen RDAccountActivity and close this task's stack.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class RDAccStatementActivity extends AppCompatActivity {

    GifImageView progressBar;
    SessionManager sessionManager;
    /**
     * Defaults to "" so the request always sends a value even when the session has no member id;
     * DeviceId below follows the same rule.
     */
    private String Member_Id = "";
    private String DeviceId = "";
    /**
     * Account id taken from the "acc_id" extra and sent to the server as "vehid".
     */
    private String Daccountid = "";
    Toolbar mToolbar;
    Bundle bundle;
    TextView accountnoTv;
    TextView acc_statusTv;
    LinearLayout lay_nextdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdacc_statement);
        // Keeps the soft keyboard closed, since the screen has no input fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = findViewById(R.id.progressBar);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("खाता विवरण/ Account Statement");
        mToolbar.setTitleTextAppearance(RDAccStatementActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(RDAccStatementActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(RDAccStatementActivity.this);
        if (sessionManager != null) {
            String SocietyName = sessionManager.getSocietyName();
            String DeviceID = sessionManager.getDeviceid();
            String MemberId = sessionManager.getMemberid();
            // Fields are overwritten only by non-null session values, so a missing value leaves
            // the "" default in place.
            if (DeviceID != null) {
                DeviceId = DeviceID;
            }
            if (MemberId != null) {
                Member_Id = MemberId;
            }
            if (SocietyName != null) {
                getSupportActionBar().setSubtitle(SocietyName);
            }
        }

        accountnoTv = findViewById(R.id.accountnoTv);
        acc_statusTv = findViewById(R.id.acc_statusTv);

        // With no extras the header stays blank and Daccountid stays "", so the request goes out
        // with an empty "vehid".
        bundle = getIntent().getExtras();
        if (bundle != null) {
            accountnoTv.setText(bundle.getString("acc_number"));
            Daccountid = bundle.getString("acc_id");
            String acc_status = bundle.getString("acc_status");
            // A status of "1" is shown as deactivated and any other value as active. For example,
            // "0" or "2" both display ACTIVE.
            if (acc_status.equalsIgnoreCase("1")) {
                acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
            } else {
                acc_statusTv.setText("सक्रिय (ACTIVE)");
            }
        }

        lay_nextdata = findViewById(R.id.lay_nextdata);

        // The progress GIF is shown only when a request actually starts, and every response branch
        // below hides it again.
        boolean isNetwork = CheckConnection.haveNetworkConnection(RDAccStatementActivity.this);
        if (isNetwork) {
            progressBar.setVisibility(View.VISIBLE);
            getStatementData();
        } else {
            Toast.makeText(RDAccStatementActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    public void getStatementData() {

        final ProgressDialog progressDialog = new ProgressDialog(RDAccStatementActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        // "action" selects the server operation. The account id travels under the key "vehid".
        params.put("action", "rdaccountdetails");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        params.put("vehid", Daccountid);
        Log.e("para", params.toString());

        // The callbacks update views directly; the handler delivers them on the thread that
        // created it, which here is the main thread from onCreate.
        Server.post(params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.isShowing();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("get_res ", response.toString());

                try {
                    // The status is compared case-insensitively. A missing status takes the else
                    // branch, and if "msg" is missing as well, getString throws and the catch
                    // shows "Error occured".
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        // Hidden before parsing starts, so the GIF is gone whether the rows render
                        // or parsing throws part way.
                        progressBar.setVisibility(View.GONE);

                        // A "data" value that is absent or not an array throws JSONException and
                        // ends in the generic error toast.
                        JSONArray array = response.getJSONArray("data");
                        if (array.length() > 0) {
                            // Rows are appended in server order. lay_nextdata is never cleared, so
                            // a second call would add the rows again below the first set.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Inflated with no parent, so the row gets default layout params
                                // when addView attaches it.
                                @SuppressLint("InflateParams") View convertView = inflater.inflate(R.layout.statement_cardview, null);

                                TextView date_Tv = convertView.findViewById(R.id.date_Tv);
                                TextView withdrawal_Tv = convertView.findViewById(R.id.withdrawal_Tv);
                                TextView deposit_Tv = convertView.findViewById(R.id.deposit_Tv);
                                TextView availBalance_Tv = convertView.findViewById(R.id.availBalance_Tv);

                                // A JSON null comes back from getString as the text "null", so
                                // {"showtrndate": null} shows an empty date. A missing key throws,
                                // which stops the loop but keeps the rows already added.
                                if (obj.getString("showtrndate").equalsIgnoreCase("") || obj.getString("showtrndate").equalsIgnoreCase("null") || obj.getString("showtrndate") == null) {
                                    date_Tv.setText("");
                                } else {
                                    date_Tv.setText(obj.getString("showtrndate"));
                                }

                                // "debit" fills the withdrawal column and "credit" fills the
                                // deposit column.
                                if (obj.getString("debit").equalsIgnoreCase("") || obj.getString("debit").equalsIgnoreCase("null") || obj.getString("debit") == null) {
                                    withdrawal_Tv.setText("");
                                } else {
                                    withdrawal_Tv.setText(obj.getString("debit"));
                                }

                                if (obj.getString("credit").equalsIgnoreCase("") || obj.getString("credit").equalsIgnoreCase("null") || obj.getString("credit") == null) {
                                    deposit_Tv.setText("");
                                } else {
                                    deposit_Tv.setText(obj.getString("credit"));
                                }

                                // The running "closingbalance" after this transaction is shown as
                                // the available balance.
                                if (obj.getString("closingbalance").equalsIgnoreCase("") || obj.getString("closingbalance").equalsIgnoreCase("null") || obj.getString("closingbalance") == null) {
                                    availBalance_Tv.setText("");
                                } else {
                                    availBalance_Tv.setText(obj.getString("closingbalance"));
                                }
                                lay_nextdata.addView(convertView);

                            }
                        } else {
                            // A successful response with an empty array adds no rows and only
                            // shows this toast.
                            Toast.makeText(RDAccStatementActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Shows the server's own message for any status other than Success.
                        Toast.makeText(RDAccStatementActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RDAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..is..", ".." + res);
                Toast.makeText(RDAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // String.valueOf turns a null errorResponse into the text "null" instead of
                // throwing, so the string form can always log it.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts the account list fresh and then finishAffinity closes this activity and the ones
        // below it in the task. The list is therefore reloaded rather than resumed.
        Intent intent = new Intent(RDAccStatementActivity.this, RDAccountActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar up arrow uses the same navigation as the back button.
        onBackPressed();
        return false;
    }
}
