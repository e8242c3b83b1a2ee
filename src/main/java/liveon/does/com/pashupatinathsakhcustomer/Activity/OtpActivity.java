/*
 * Confirms a one-time code for a mobile number by posting it with the stored device id to the
 * server, then routes to the dashboard according to the flow that opened this screen. The `init`
 * method reads the number and a page tag from intent extras. Tapping verify checks connectivity
 * and calls `verify`. Its response handler either stores a login session or just shows the status,
 * then launches `DashboardActivity` with a message bundle and clears the task. Pressing back asks
 * for confirmation before closing the app's activities.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.annotation.SuppressLint;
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

public class OtpActivity extends AppCompatActivity implements View.OnClickListener {

    GifImageView progressBar;
    PinView et_otp;
    CardView btn_verify;
    TextView mobileno;
    /**
     * Both default to empty and are replaced from intent extras in `init`. The value of `mobile`
     * is shown and sent to the server. The value of `page` picks which branch runs after a
     * successful verification.
     */
    private String mobile = "";
    private String page = "";
    SessionManager sessionManager;
    /**
     * Stays null unless the session already holds a device id, and is sent in the request as
     * whatever value it has.
     */
    private String Device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Must run after `setContentView`, because every `findViewById` in `init` needs the
        // inflated layout.
        init();
    }

    public void init() {
        progressBar = findViewById(R.id.progressBar);
        sessionManager = new SessionManager(this);

        if (sessionManager.getDeviceid() != null) {
            Device_id = sessionManager.getDeviceid();
        }

        et_otp = findViewById(R.id.et_otp);
        btn_verify = findViewById(R.id.btn_verify);
        mobileno = findViewById(R.id.mobileno);
        btn_verify.setOnClickListener(this);

        // Extras are optional, so without them `mobile` and `page` keep their empty defaults.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mobile = extra.getString("mobile");
            // The prefix is added for display only; the request sends the bare `mobile` value.
            mobileno.setText("+91-" + mobile);
            page = extra.getString("page");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the verify card registers this activity as its click listener, so this is the only
        // view handled.
        if (view == btn_verify) {
            if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                // The GIF progress bar is shown before the request, and each response path below
                // hides it again.
                progressBar.setVisibility(View.VISIBLE);
                verify();
            } else {
                Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void verify() {
        final ProgressDialog LoadingDialog = new ProgressDialog(OtpActivity.this);
        LoadingDialog.setMessage("Loading.....");
        LoadingDialog.setCancelable(true);

        RequestParams params = new RequestParams();

        params.put("mobile", mobile);
        params.put("deviceid", Device_id);
        // The PIN text is trimmed so stray spaces are not sent as part of the code.
        params.put("otp", et_otp.getText().toString().trim());
        params.put("action", "otpconfirm");
        Log.e("para", params.toString());

        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.isShowing();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("success", response.toString());
                try {
                    // Success requires a `status` field equal to "Activated", ignoring case. Any
                    // other reply shows its `msg` field. If `msg` is absent, `getString` throws
                    // and the catch shows the generic error instead.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Activated")) {
                        progressBar.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        sessionManager.setMobVersion("0");

                        // A `page` value other than the three handled here hides the progress bar
                        // and leaves the user on this screen.
                        if (page.equals("login")) {
                            // All six `getString` arguments are evaluated before the call. If any
                            // field is missing, the `JSONException` fires first, so no partial
                            // session is stored.
                            sessionManager.createLoginSession(response.getString("memberid"), response.getString("membername"), response.getString("mobile"), response.getString("deviceid"), response.getString("mediaid"), response.getString("mediapath"));
                            Toast.makeText(OtpActivity.this, "Successfully Verify", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(OtpActivity.this, DashboardActivity.class);
                            bundle.putString("ANIM_TYPE", "SLIDE");
                            bundle.putString("TYPE", "CODE");
                            bundle.putString("Cmsg", "Your Device Registration Process Sucessfully Done. Now You Can Continue To Set Your 4 Digit MPIN");
                            // The dashboard receives the `page` value "SetMpin" together with the
                            // message in `Cmsg`.
                            bundle.putString("page", "SetMpin");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This finishes this activity and the ones below it in the task, so
                            // back from the dashboard cannot return to the OTP screen.
                            ActivityCompat.finishAffinity(OtpActivity.this);
                        } else if (page.equals("dactivate")) {
                            // Unlike the login branch, no session is written here; the server's
                            // status text is only toasted.
                            Toast.makeText(OtpActivity.this, response.getString("status"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(OtpActivity.this, DashboardActivity.class);
                            bundle.putString("ANIM_TYPE", "SLIDE");
                            bundle.putString("TYPE", "CODE");
                            bundle.putString("Cmsg", "Your Device Deactivation Request sent successfully. You will receive the status of request soon ! After the request acceptance you can Register the Device");
                            bundle.putString("page", "Dactivate");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            ActivityCompat.finishAffinity(OtpActivity.this);
                        } else if (page.equals("forgetmpin")) {
                            Toast.makeText(OtpActivity.this, response.getString("status"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(OtpActivity.this, DashboardActivity.class);
                            bundle.putString("ANIM_TYPE", "SLIDE");
                            bundle.putString("TYPE", "CODE");
                            bundle.putString("Cmsg", "Your Verification for Reset MPIN successfully Done. Now you can set your 4 Digit MPIN");
                            bundle.putString("page", "Forgetmpin");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            ActivityCompat.finishAffinity(OtpActivity.this);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(OtpActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(OtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.e("error..", ".." + res);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(OtpActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // JSON failures are funnelled into the string variant so both share one error
                // path. `String.valueOf` turns a null body into the text "null" for the log.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation dialog, so back never silently
        // pops this screen.
        close_Activity();
    }

    private void close_Activity() {
        final LayoutInflater layoutInflaterAndroid = LayoutInflater.from(OtpActivity.this);
        // The view is inflated with no parent because the dialog supplies its own container
        // through `setView`.
        @SuppressLint("InflateParams") View mView = layoutInflaterAndroid.inflate(R.layout.on_backpress_popup, null);
        TextView notButton = mView.findViewById(R.id.notButton);
        CardView yesButton = mView.findViewById(R.id.yesButton);
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(OtpActivity.this);
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        // Touches outside the dialog do not dismiss it, so the user must pick one of the two
        // buttons or press back.
        alertDialog.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes every activity in this task, which effectively exits the app
                // rather than going to a previous screen.
                ActivityCompat.finishAffinity(OtpActivity.this);
                alertDialog.dismiss();
            }
        });

        notButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only dismisses the dialog and leaves the OTP entry as it was.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
