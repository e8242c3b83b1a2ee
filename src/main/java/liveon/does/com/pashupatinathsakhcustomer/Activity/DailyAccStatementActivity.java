/*
 * Shows the transaction statement of one daily account picked on the previous screen. onCreate
 * calls init, which reads the device and member ids from SessionManager and takes the account
 * number, id and status from the launching intent's extras. If the device has a network
 * connection, init then calls getStatementData. That method posts an "accountdetails" request
 * through Server.post, and its JSON handler inflates one statement_cardview row per element of
 * "data" into lay_nextdata. Back and Up both open DailyAccountActivity again and finish this
 * task's activities.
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

public class DailyAccStatementActivity extends AppCompatActivity {

    /**
     * Both ids start as empty strings, so a session value that comes back null is still sent as an
     * empty request parameter.
     */
    private String Member_Id="",DeviceId="";
    /**
     * Filled from the "acc_id" extra and sent to the server under the key "vehid". It stays empty
     * when the activity is started without extras.
     */
    private String Daccountid = "";
    Bundle bundle;

    TextView accountnoTv;
    TextView acc_statusTv;

    Toolbar mToolbar;
    SessionManager sessionManager;
    GifImageView progressBar;
    LinearLayout lay_nextdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_acc_statement);
        // Keeps the soft keyboard hidden while this screen is open, since it has no input fields
        // to focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();
    }

    public void init()
    {
        progressBar = (GifImageView) findViewById(R.id.progressBar);

        //Toolbar Icon
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("खाता विवरण/ Account Statement");
        mToolbar.setTitleTextAppearance(DailyAccStatementActivity.this,R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(DailyAccStatementActivity.this,R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(DailyAccStatementActivity.this);

        if(sessionManager != null)
        {
            String name = sessionManager.getSocietyName();
            String device= sessionManager.getDeviceid();
            String memid = sessionManager.getMemberid();
            // Each session value replaces its default only when it is non-null, so a missing value
            // leaves the empty string or the toolbar without a subtitle.
            if(device != null)
            {
                DeviceId = device;
            }
            if(memid != null)
            {
                Member_Id = memid;
            }
            if(name != null)
            {
                getSupportActionBar().setSubtitle(name);
            }
        }

        accountnoTv = (TextView) findViewById(R.id.accountnoTv);
        acc_statusTv = (TextView) findViewById(R.id.acc_statusTv);

        // The extras come from the account list screen: "acc_number" for display, "acc_id" for the
        // request and "acc_status" for the status label.
        bundle = getIntent().getExtras();
        if(bundle != null)
        {
            accountnoTv.setText(bundle.getString("acc_number"));
            Daccountid = bundle.getString("acc_id");
            // A status of "1" (in any case) shows the deactivated label; every other value shows
            // the active label.
            if(bundle.getString("acc_status").equalsIgnoreCase("1"))
            {
                acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
            }
            else
            {
                acc_statusTv.setText("सक्रिय (ACTIVE)");
            }
        }

        lay_nextdata = (LinearLayout) findViewById(R.id.lay_nextdata);

        // The request runs only when a connection is present; otherwise only a toast is shown and
        // lay_nextdata gets no rows.
        if(CheckConnection.haveNetworkConnection(DailyAccStatementActivity.this))
        {
            progressBar.setVisibility(View.VISIBLE);
            getStatementData();
        }
        else {
            Toast.makeText(DailyAccStatementActivity.this,"Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getStatementData()
    {
        final ProgressDialog progressDialog = new ProgressDialog(DailyAccStatementActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params= new RequestParams();
        params.put("action","accountdetails");
        params.put("deviceid",DeviceId);
        params.put("memberid",Member_Id);
        // The server reads the account id under the key "vehid", not "acc_id".
        params.put("vehid",Daccountid);

        Log.e("para",params.toString());
        // Server.post sends the parameters, and this handler receives the outcome: onSuccess for a
        // JSON object body, and one of the onFailure overloads otherwise.
        Server.post(params,new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                if(progressDialog.isShowing())
                {

                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("get_res ",response.toString());

                try {
                    // Only a "status" of "Success" (case-insensitive) builds rows; any other
                    // response shows the server's "msg" text instead.
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                    {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("data");

                        // An empty "data" array shows a toast; the progress bar was already hidden
                        // above.
                        if(jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                LayoutInflater inflater = (LayoutInflater) DailyAccStatementActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Each row is inflated without a parent and appended, so rows
                                // appear in the order the server returns them.
                                View vi = inflater.inflate(R.layout.statement_cardview, null);

                                TextView trndateTv = (TextView) vi.findViewById(R.id.date_Tv);
                                TextView debitTv = (TextView) vi.findViewById(R.id.withdrawal_Tv);
                                TextView creditTv = (TextView) vi.findViewById(R.id.deposit_Tv);
                                TextView closingbalTv = (TextView) vi.findViewById(R.id.availBalance_Tv);

                                // A field is shown only if it is neither empty nor the text
                                // "null", which is what a JSON null reads as through getString.
                                // For example, {"debit":null} leaves the withdrawal cell blank. A
                                // missing key throws JSONException and ends the loop in the catch
                                // below.
                                if (!jsonObject.getString("showtrndate").equalsIgnoreCase("") && !jsonObject.getString("showtrndate").equalsIgnoreCase("null") && jsonObject.getString("showtrndate") != null) {
                                    trndateTv.setText(jsonObject.getString("showtrndate"));
                                } else {
                                    trndateTv.setText("");
                                }
                                if (!jsonObject.getString("debit").equalsIgnoreCase("") && !jsonObject.getString("debit").equalsIgnoreCase("null") && jsonObject.getString("debit") != null) {
                                    debitTv.setText(jsonObject.getString("debit"));
                                } else {
                                    debitTv.setText("");
                                }
                                if (!jsonObject.getString("credit").equalsIgnoreCase("") && !jsonObject.getString("credit").equalsIgnoreCase("null") && jsonObject.getString("credit") != null) {
                                    creditTv.setText(jsonObject.getString("credit"));
                                } else {
                                    creditTv.setText("");
                                }
                                if (!jsonObject.getString("closingbalance").equalsIgnoreCase("") && !jsonObject.getString("closingbalance").equalsIgnoreCase("null") && jsonObject.getString("closingbalance") != null) {
                                    closingbalTv.setText(jsonObject.getString("closingbalance"));
                                } else {
                                    closingbalTv.setText("");
                                }

                                // Rows are appended, not replaced, so lay_nextdata holds exactly
                                // one fetch only because init runs once per onCreate.
                                lay_nextdata.addView(vi);
                            }
                        }
                        else
                        {
                            Toast.makeText(DailyAccStatementActivity.this, "Data not Available", Toast.LENGTH_LONG).show();

                        }
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DailyAccStatementActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Reached when a key is missing or "data" is not an array. Rows added before
                    // the failing element stay on screen.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DailyAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Covers non-JSON or failed responses: hides the progress bar, logs the raw body
                // and shows a generic error toast.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..",".."+responseString);
                Toast.makeText(DailyAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Turns a JSON error body into a string (a null body becomes "null") and reuses
                // the string overload, so both failure paths behave the same.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Going back starts a fresh DailyAccountActivity, which fetches the account list again. It
        // then finishes this activity and those below it in the task that share its affinity.
        startActivity(new Intent(this,DailyAccountActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation follows the same route as the back button.
        onBackPressed();
        return false;
    }
}
