/*
 * Confirms a guest's mobile number by posting the OTP typed into the pin view to the server with
 * action "otpconfirmlead". The mobile number from the launching intent and the stored device id
 * are sent with it. init must run before any click, because verify sends whatever mobile and
 * device id it loaded. A status of "Activated" stores a guest login in the session, opens the
 * dashboard and clears the task. Any other reply, a JSON parse error or an HTTP failure hides the
 * progress GIF and shows a toast. Pressing back asks for confirmation before closing the app's
 * task.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class GuestOtpActivity extends AppCompatActivity implements View.OnClickListener {
    GifImageView progressBar;
    PinView et_otp;
    CardView btn_verify;
    TextView mobileno;
    /**
     * Stays null when the session has no device id, and is then sent as the "deviceid" parameter
     * as is.
     */
    private String Device_id;
    /**
     * Starts empty so the request still carries a "mobile" key when the activity is opened without
     * extras.
     */
    private String mobile = "";
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_otp);
        init();
    }

    public void init() {
        progressBar = findViewById(R.id.progressBar);
        sessionManager = new SessionManager(this);
        if (sessionManager.getDeviceid() != null) {
            Device_id = sessionManager.getDeviceid();
        }
        et_otp = (PinView) findViewById(R.id.et_otp);
        btn_verify = (CardView) findViewById(R.id.btn_verify);
        mobileno = (TextView) findViewById(R.id.mobileno);
        btn_verify.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            // The "+91-" prefix is for display only; the request sends the bare number held in
            // mobile.
            mobileno.setText("+91-" + mobile);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the verify card registers this listener, so this check is the single path into
        // verify.
        if (view == btn_verify) {
            if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                // The GIF is shown before the request starts; every response branch below hides it
                // again.
                progressBar.setVisibility(View.VISIBLE);
                verify();
            } else {
                Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void verify() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("deviceid", Device_id);
        // Only surrounding spaces are trimmed and the length is not checked here, so a partly
        // filled pin is sent as typed.
        params.put("otp", et_otp.getText().toString().trim());
        params.put("action", "otpconfirmlead");
        Log.e("para", params.toString());
        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.isShowing();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("success", response.toString());
                try {
                    // A reply without "status" falls to the else branch, where a missing "msg"
                    // throws into the catch and shows "Error occured".
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Activated")){
                        progressBar.setVisibility(View.GONE);
                        // The login fields come from the reply, not the request, so "leadid",
                        // "leadname", "mobile" and "deviceid" must all be present. If one is
                        // missing, the catch runs after setMobVersion has already been saved.
                        sessionManager.setMobVersion("0");
                        sessionManager.createGuestLogin(response.getString("leadid"),"0",response.getString("leadname"),
                                response.getString("mobile"),response.getString("deviceid"));
                        Toast.makeText(GuestOtpActivity.this, "Successfully Verify", Toast.LENGTH_LONG).show();
                        Intent ii = new Intent(GuestOtpActivity.this, DashboardActivity.class);
                        startActivity(ii);
                        // Finishing the whole affinity removes this screen and the ones below it,
                        // so back from the dashboard cannot return to OTP entry.
                        ActivityCompat.finishAffinity(GuestOtpActivity.this);
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(GuestOtpActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(GuestOtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..", ".." + res);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(GuestOtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();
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
        close_Activity();
    }

    private void close_Activity() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.on_backpress_popup, null);
        TextView notButton = (TextView) dialogView.findViewById(R.id.notButton);
        CardView yesButton = (CardView) dialogView.findViewById(R.id.yesButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Touching outside the dialog does not dismiss it, so one of its two buttons must be used.
        alertDialog.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes every activity in the task, not just this one, and then
                // dismisses the dialog.
                ActivityCompat.finishAffinity(GuestOtpActivity.this);
                alertDialog.dismiss();
            }
        });

        notButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
