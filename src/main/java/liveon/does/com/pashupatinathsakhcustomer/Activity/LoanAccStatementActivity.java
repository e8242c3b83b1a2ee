/*
 * Shows a loan account's transaction statement. The account number, id and status come from the
 * launching intent, and the member and device ids come from the session. init posts action
 * "loanaccountdetails" once, as soon as the screen is created, if a network is available. Each
 * element of the reply's "data" array is inflated into a statement card with date, debit, credit
 * and closing balance. The cards are appended to lay_nextdata in array order. Both the back key
 * and the toolbar's up arrow reopen LoanAccountActivity and clear the rest of the task.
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

public class LoanAccStatementActivity extends AppCompatActivity {

    TextView accountnoTv, acc_statusTv;
    LinearLayout lay_nextdata;
    GifImageView progressBar;
    Bundle bundle;
    Toolbar mToolbar;
    /**
     * These three default to empty so the request parameters are "" rather than null when session
     * values or extras are absent; Daccountid can still become null if the extras lack "acc_id".
     */
    private String Member_Id = "";
    private String DeviceId = "";
    private String Daccountid = "";
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_acc_statement);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }


    public void init() {
        progressBar = findViewById(R.id.progressBar);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("खाता विवरण/ Account Statement");
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(this);
        if(sessionManager != null){
            String society = sessionManager.getSocietyName();
            String deviceID = sessionManager.getDeviceid();
            String memberid = sessionManager.getMemberid();
            // Each session value replaces its default only when non-null, keeping the empty-string
            // fallback otherwise.
            if (deviceID != null) {
                DeviceId = deviceID;
            }
            if (memberid != null) {
                Member_Id = memberid;
            }
            if (society != null) {
                getSupportActionBar().setSubtitle(society);
            }
        }
        accountnoTv = (TextView) findViewById(R.id.accountnoTv);
        acc_statusTv = (TextView) findViewById(R.id.acc_statusTv);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            accountnoTv.setText(bundle.getString("acc_number"));
            Daccountid = bundle.getString("acc_id");
            // Only the exact status "1" (any letter case) shows DEACTIVATE; any other value, such
            // as "0", shows ACTIVE.
            if(bundle.getString("acc_status").equalsIgnoreCase("1")){
                acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
            }else {
                acc_statusTv.setText("सक्रिय (ACTIVE)");
            }
        }
        lay_nextdata = (LinearLayout) findViewById(R.id.lay_nextdata);
        // The statement is requested once, on creation. With no network only a toast appears, the
        // GIF stays hidden and nothing retries.
        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            getStatementData();
        } else {
            Toast.makeText(LoanAccStatementActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getStatementData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("action", "loanaccountdetails");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        // The loan account id from the intent is sent under the key "vehid".
        params.put("vehid", Daccountid);
        Log.e("para", params.toString());
        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                boolean showing = progressDialog.isShowing();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("get_res ", response.toString());
                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        // The GIF is hidden before parsing so it disappears even if the data array
                        // turns out empty or malformed.
                        progressBar.setVisibility(View.GONE);
                        JSONArray resArray = response.getJSONArray("data");
                        // An empty array leaves the list blank and shows "Data not Available"
                        // instead.
                        if (resArray.length() > 0) {
                            for (int i = 0; i < resArray.length(); i++) {
                                JSONObject resObj = resArray.getJSONObject(i);
                                LayoutInflater inflater = (LayoutInflater) LoanAccStatementActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Each row gets a fresh card inflated without a parent, which is
                                // then attached by addView below.
                                final View view = inflater.inflate(R.layout.statement_cardview, null);
                                final TextView dateTv = view.findViewById(R.id.date_Tv);
                                final TextView withdrawal_Tv = (TextView) view.findViewById(R.id.withdrawal_Tv);
                                final TextView deposit_Tv = (TextView) view.findViewById(R.id.deposit_Tv);
                                final TextView availBalance_Tv = (TextView) view.findViewById(R.id.availBalance_Tv);
                                // getString turns a JSON null into the text "null", so that text
                                // is treated like an empty value. For example, {"debit": null}
                                // leaves the withdrawal cell blank. A missing key throws, which
                                // ends the loop in the catch while the rows already added stay on
                                // screen.
                                if (!resObj.getString("showtrndate").equalsIgnoreCase("") && !resObj.getString("showtrndate").equalsIgnoreCase("null") && resObj.getString("showtrndate")!= null) {
                                    dateTv.setText(resObj.getString("showtrndate"));
                                }
                                else {dateTv.setText("");}
                                if (!resObj.getString("debit").equalsIgnoreCase("") && !resObj.getString("debit").equalsIgnoreCase("null") && resObj.getString("debit")!= null) {
                                    withdrawal_Tv.setText(resObj.getString("debit"));
                                }
                                else {withdrawal_Tv.setText("");}
                                if (!resObj.getString("credit").equalsIgnoreCase("") && !resObj.getString("credit").equalsIgnoreCase("null") && resObj.getString("credit")!= null) {
                                    deposit_Tv.setText(resObj.getString("credit"));
                                }
                                else {deposit_Tv.setText("");}
                                // The closing balance is shown as the server sent it; nothing is
                                // computed or formatted locally.
                                if (!resObj.getString("closingbalance").equalsIgnoreCase("") && !resObj.getString("closingbalance").equalsIgnoreCase("null") && resObj.getString("closingbalance")!= null) {
                                    availBalance_Tv.setText(resObj.getString("closingbalance"));
                                }
                                else {availBalance_Tv.setText("");}
                                // Rows only accumulate, because the container is never cleared
                                // before cards are added.
                                lay_nextdata.addView(view);
                            }
                        } else {
                            Toast.makeText(LoanAccStatementActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Any status other than "Success" shows the server's "msg"; if "msg" is
                        // absent, the catch shows "Error occured" instead.
                        Toast.makeText(LoanAccStatementActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoanAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(LoanAccStatementActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // A JSON error body is turned into text and handled by the String form; a null
                // body becomes the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The account list is started first and then the whole task is finished, so only the newly
        // started LoanAccountActivity remains.
        startActivity(new Intent(this, LoanAccountActivity.class));
        ActivityCompat.finishAffinity(this);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Navigation has already been handled by onBackPressed, so false is returned instead of
        // letting the default up behaviour run.
        return false;
    }
}
