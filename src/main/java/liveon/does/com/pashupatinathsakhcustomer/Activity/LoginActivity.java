/*
 * Takes a 10-character mobile number and posts it with the stored device id as action "login"
 * through Server.post. On a success status it opens OtpActivity with the mobile number and message
 * returned by the server, then finishes. The back layout and the Back key both open an exit
 * dialog. Its confirm button opens MainActivity and closes the task, while the other button only
 * dismisses the dialog.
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
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    //edit text
    EditText mobileno_Et;

    //textview
    TextView login_txt;

    //linearlayout
    LinearLayout lay_back;

    //GifImageview
    GifImageView progressBar;

    //String
    private String Device_id = "";

    //session manager
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    public void init() {

        progressBar = (GifImageView) findViewById(R.id.progressBar);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        mobileno_Et = (EditText) findViewById(R.id.mobileno_Et);
        login_txt = (TextView) findViewById(R.id.login_txt);

        lay_back.setOnClickListener(this);
        login_txt.setOnClickListener(this);

        sessionManager = new SessionManager(LoginActivity.this);
        // A missing device id keeps the empty-string default, so the request still sends a
        // deviceid value.
        if (sessionManager != null) {
            String deviceid = sessionManager.getDeviceid();
            if (deviceid != null) {
                Device_id = deviceid;
            }
        }


    }

    @Override
    public void onClick(View view) {

        // Both checks run on every click; a given view matches at most one of them.
        if (view == lay_back) {
            close_Activity();
        }

        if (view == login_txt) {
            if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                // Only the trimmed length is checked: " 98765 43210 " trims to "98765 43210",
                // which is 11 characters and is rejected, while any 10 characters pass.
                if (mobileno_Et.getText().toString().trim().length() == 10) {
                    // The GIF is shown before the request and hidden again in every callback
                    // branch below.
                    progressBar.setVisibility(View.VISIBLE);
                    login();
                } else {
                    Toast.makeText(getApplicationContext(), "Enter 10 digit Mobile No.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
            }
        }

    }

    public void login() {

        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        //post data
        RequestParams param = new RequestParams();
        // The number is read and trimmed again here, giving the same value that onClick checked.
        param.put("mobile", mobileno_Et.getText().toString().trim());
        param.put("deviceid", Device_id);
        param.put("action", "login");


        Log.e("para", param.toString());

        Server.post(param, new JsonHttpResponseHandler() {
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

                    // The status is matched ignoring case; anything else falls to the branch that
                    // shows the status text.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        progressBar.setVisibility(View.GONE);

                        // The extras below are what OtpActivity receives. "mobile" and "msg" are
                        // read from the response, so a missing key throws and ends in the catch
                        // instead of navigating.
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                        bundle.putString("ANIM_TYPE", "SLIDE");
                        bundle.putString("TYPE", "CODE");
                        bundle.putString("mobile", response.getString("mobile"));
                        bundle.putString("msg", response.getString("msg"));
                        bundle.putString("page", "login");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from the OTP
                        // screen does not land on it.
                        finish();

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // On a non-success status, the toast shows the status value itself rather
                        // than any message field.
                        Toast.makeText(LoginActivity.this, response.getString("status"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is", ".." + errorResponse);
                Toast.makeText(LoginActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures carrying a JSON body are routed to the String overload, with a null
                // body becoming the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }

    @Override
    public void onBackPressed() {
        close_Activity();
    }

    //function for close application
    private void close_Activity() {
        View alertLayout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.on_backpress_popup, null);
        TextView notButton = (TextView) alertLayout.findViewById(R.id.notButton);
        CardView yesButton = (CardView) alertLayout.findViewById(R.id.yesButton);

        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setView(alertLayout);
        final AlertDialog alertDialog = alert.create();
        // Touches outside the dialog do not close it; its two buttons or the Back key do.
        alertDialog.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // finishAffinity closes this task's activities that share the affinity, leaving
                // the newly started MainActivity, and the dialog is then dismissed.
                ActivityCompat.finishAffinity(LoginActivity.this);
                alertDialog.dismiss();
            }
        });
        notButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
