/*
 * Shows the statement of one account as a list of transaction rows fetched from the server. init
 * reads the member and device ids from SessionManager and the account number, id and status from
 * the launching Intent's extras. It then calls getStatementData only when a network connection is
 * available. getStatementData posts these values with the action "fdaccountdetails" and inflates
 * one card per returned entry into lay_nextdata. Both back and toolbar-up navigation open
 * FDAccountActivity and finish this task's affinity stack.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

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

public class FDAccStatementActivity extends AppCompatActivity {
    Toolbar mToolbar;
    /**
     * Member_Id and DeviceId keep these empty defaults when the session returns null, so the
     * request then sends empty parameters instead of skipping them.
     */
    private String Member_Id = "", DeviceId = "", Daccountid = "";
    TextView accountnoTv, acc_statusTv;
    SessionManager sessionManager;
    Bundle bundle;
    /**
     * Rows are appended here and nothing in this class removes them, so each successful response
     * adds its cards after any already shown.
     */
    LinearLayout lay_nextdata;
    /**
     * Made visible before the request starts; every response path in the handler below hides it
     * again.
     */
    GifImageView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdacc_statement);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    /**
     * The toolbar must be set as the support action bar before getSupportActionBar is used for the
     * title, subtitle and up arrow.
     */
    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("खाता विवरण/ Account Statement");
        mToolbar.setTitleTextAppearance(FDAccStatementActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(FDAccStatementActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String Society_Name = sessionManager.getSocietyName();
            String deviceid = sessionManager.getDeviceid();
            String memberid = sessionManager.getMemberid();
            if (deviceid != null) {
                this.DeviceId = deviceid;
            }
            if (memberid != null) {
                this.Member_Id = memberid;
            }
            // The subtitle is set only when the session holds a society name; otherwise the
            // toolbar shows the title alone.
            if (Society_Name != null) {
                getSupportActionBar().setSubtitle(Society_Name);
            }
        }

        accountnoTv = (TextView) findViewById(R.id.accountnoTv);
        acc_statusTv = (TextView) findViewById(R.id.acc_statusTv);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            accountnoTv.setText(bundle.getString("acc_number"));
            this.Daccountid = bundle.getString("acc_id");
            // A status of "1" (compared ignoring case) shows the deactivated label; any other
            // value, such as "0", shows the active label.
            if (bundle.getString("acc_status").equalsIgnoreCase("1")) {
                acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
            } else {
                acc_statusTv.setText("सक्रिय (ACTIVE)");
            }
        }
        lay_nextdata = (LinearLayout) findViewById(R.id.lay_nextdata);
        // Without a connection no request is made, so the statement area stays empty and only the
        // toast appears.
        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            getStatementData();
        } else {
            Toast.makeText(FDAccStatementActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the request from the ids stored by init, so it must run after init has filled
     * Member_Id, DeviceId and Daccountid.
     */
    public void getStatementData() {

        final ProgressDialog progressDialog = new ProgressDialog(FDAccStatementActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "fdaccountdetails");
        requestParams.put("deviceid", DeviceId);
        requestParams.put("memberid", Member_Id);
        // The account id from the "acc_id" extra is sent under the "vehid" key.
        requestParams.put("vehid", Daccountid);

        Log.e("para", requestParams.toString());
        Server.post(requestParams, new JsonHttpResponseHandler() {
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
                    // The status comparison ignores case, so "success" or "SUCCESS" both pass. A
                    // missing status leads to the else branch, and if "msg" is also missing,
                    // getString throws and the catch shows "Error occured".
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        final JSONArray jsonArray = response.getJSONArray("data");

                        // An empty data array is reported with a toast and adds no rows.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final LayoutInflater lay_Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View rowView = lay_Inflater.inflate(R.layout.statement_cardview, null);
                                TextView date_Tv = (TextView) rowView.findViewById(R.id.date_Tv);
                                TextView withdrawal_Tv = (TextView) rowView.findViewById(R.id.withdrawal_Tv);
                                TextView deposit_Tv = (TextView) rowView.findViewById(R.id.deposit_Tv);
                                TextView availBalance_Tv = (TextView) rowView.findViewById(R.id.availBalance_Tv);

                                // Each field is shown blank when it is empty or the literal text
                                // "null", which is what getString returns for a JSON null. A
                                // missing key throws JSONException and stops the loop: cards added
                                // for earlier entries stay on screen and the catch shows its
                                // toast.
                                if (jsonObject.getString("showtrndate").equalsIgnoreCase("") || jsonObject.getString("showtrndate").equalsIgnoreCase("null") || jsonObject.getString("showtrndate") == null) {
                                    date_Tv.setText("");
                                } else {
                                    date_Tv.setText(jsonObject.getString("showtrndate"));
                                }
                                if (jsonObject.getString("debit").equalsIgnoreCase("") || jsonObject.getString("debit").equalsIgnoreCase("null") || jsonObject.getString("debit") == null) {
                                    withdrawal_Tv.setText("");
                                } else {
                                    withdrawal_Tv.setText(jsonObject.getString("debit"));
                                }
                                if (jsonObject.getString("credit").equalsIgnoreCase("") || jsonObject.getString("credit").equalsIgnoreCase("null") || jsonObject.getString("credit") == null) {
                                    deposit_Tv.setText("");
                                } else {
                                    deposit_Tv.setText(jsonObject.getString("credit"));
                                }
                                if (jsonObject.getString("closingbalance").equalsIgnoreCase("") || jsonObject.getString("closingbalance").equalsIgnoreCase("null") || jsonObject.getString("closingbalance") == null) {
                                    availBalance_Tv.setText("");
                                } else {
                                    availBalance_Tv.setText(jsonObject.getString("closingbalance"));
                                }

                                // Cards are added in the order the entries appear in the data
                                // array.
                                lay_nextdata.addView(rowView);

                            }

                        } else {
                            Toast.makeText(FDAccStatementActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // The server's own "msg" text is shown for any non-success status.
                        Toast.makeText(FDAccStatementActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FDAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..is..", ".." + responseString);
                Toast.makeText(FDAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes the JSON failure form through the string form so both share one toast. A
                // null errorResponse becomes the text "null" in the log.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });

    }

    /**
     * Starts FDAccountActivity and then finishes this activity together with the activities below
     * it that share its affinity. Back therefore always lands on the account list, whatever opened
     * this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FDAccountActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same path as the back button. The activity is already
        // finishing by the time false is returned.
        onBackPressed();
        return false;
    }
}
