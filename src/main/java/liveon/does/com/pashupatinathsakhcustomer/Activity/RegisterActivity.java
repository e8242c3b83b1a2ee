/*
 * Registers a guest from a name, mobile number, address and aadhar field, checking the first three
 * on the device before any network call. init must run first, since it binds the views click
 * handling relies on and loads the session's device id. registration then posts the trimmed fields
 * with a fixed "guestregistration" action through Server.post. A "Success" status forwards the
 * returned mobile and msg to GuestOtpActivity. Any other status, a JSON error or a transport
 * failure hides the GIF spinner and shows a toast, while both leaving paths share close_Activity's
 * confirm dialog.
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

import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener
{
    EditText aadhar_Et, mobileno_Et, fullname_Et, address_Et;
    TextView login_txt;
    GifImageView progressBar;
    LinearLayout lay_back;
    SessionManager sessionManager;
    /**
     * Empty by default, so the "deviceid" parameter is still a non-null string when the session
     * has no stored id.
     */
    private String Device_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        init();
    }

    public  void    init()
    {
        progressBar = (GifImageView) findViewById(R.id.progressBar);

        lay_back    = (LinearLayout) findViewById(R.id.lay_back);
        fullname_Et  = (EditText)findViewById(R.id.fullname_Et);
        mobileno_Et  = (EditText)findViewById(R.id.mobileno_Et);
        address_Et  = (EditText)findViewById(R.id.address_Et);
        aadhar_Et   = (EditText)findViewById(R.id.aadhar_Et);
        login_txt   = (TextView)findViewById(R.id.login_txt);
        lay_back.setOnClickListener(this);
        login_txt.setOnClickListener(this);

        sessionManager = new SessionManager(RegisterActivity.this);
        if (sessionManager != null)
        {
            // A null id from the session leaves Device_id at its empty default rather than
            // overwriting it.
            String dev_id = sessionManager.getDeviceid();
            if (dev_id != null) {
                Device_id = dev_id;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == lay_back)
        {
            close_Activity();
        }

        if (view == login_txt)
        {
            // Fields are checked in order name, mobile, address, and only the first failing one
            // gets a toast. The mobile length is taken on untrimmed text, so spaces count toward
            // the 10 characters. The aadhar field is sent without any check.
            if (fullname_Et.getText().toString().trim().equalsIgnoreCase("") || fullname_Et.getText().toString().trim() == null)
            {
                new CustomToast().Show_Toast(this, view, "कृपया अपना नाम लिखे(Please Enter Your Name)");
            }
            else if (mobileno_Et.getText().toString().length() != 10)
            {
                new CustomToast().Show_Toast(this, view, "कृपया अपना 10 डिजिट का मोबाइल नं. लिखे(Please Enter Your 10 Digit Mobile No.)");
            }
            else if (address_Et.getText().toString().trim().equalsIgnoreCase("") || fullname_Et.getText().toString().trim() == null)
            {
                new CustomToast().Show_Toast(this, view, "कृपया अपना पता लिखे(Please Enter Your Address)");
            }
            else
            {
                // Every outcome handled in registration's callbacks sets this spinner back to
                // GONE.
                progressBar.setVisibility(View.VISIBLE);
                registration();
            }
        }
    }


    public void registration()
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        // Values are trimmed here, so a mobile that passed the 10-character check with spaces is
        // sent shorter.
        RequestParams params = new RequestParams();
        params.put("address", address_Et.getText().toString().trim());
        params.put("aadharno", aadhar_Et.getText().toString().trim());
        params.put("custname", fullname_Et.getText().toString().trim());
        params.put("mobile", mobileno_Et.getText().toString().trim());
        params.put("deviceid", Device_id);
        params.put("action", "guestregistration");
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
                try
                {
                    // The status is compared case-insensitively, so "success" and "SUCCESS" also
                    // pass. A missing "status" key goes to the else branch, where a missing "msg"
                    // throws and lands in the catch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                    {
                        progressBar.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(RegisterActivity.this, GuestOtpActivity.class);
                        // getString throws when "mobile" or "msg" is absent, so the catch shows
                        // the generic error and the OTP screen is not opened.
                        bundle.putString("mobile", response.getString("mobile"));
                        bundle.putString("msg", response.getString("msg"));
                        intent.putExtras(bundle);
                        // This activity is not finished, so pressing back on the OTP screen
                        // returns to the filled form.
                        startActivity(intent);
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RegisterActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..", ".." + errorResponse);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RegisterActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // String.valueOf turns a null JSON body into the text "null" before delegating, so
                // both failure forms share one spinner-and-toast path.
                onFailure(statusCode, headers, String.valueOf(errorResponse), e);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        close_Activity();
    }

    /**
     * Used by both the back key and the back layout. Outside touches do not close the dialog, but
     * the back key can still cancel it because the builder is left cancelable.
     */
    private void close_Activity()
    {
        LayoutInflater layoutinflater = LayoutInflater.from(RegisterActivity.this);
        View promptUserView = layoutinflater.inflate(R.layout.on_backpress_popup, null);

        TextView notButton = (TextView) promptUserView.findViewById(R.id.notButton);
        CardView yesButton = (CardView) promptUserView.findViewById(R.id.yesButton);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
        alertDialogBuilder.setView(promptUserView);
        final AlertDialog alertD = alertDialogBuilder.create();

        alertD.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Started before finishing the task's earlier activities, so back from
                        // MainActivity does not lead into the registration screens.
                        ActivityCompat.finishAffinity(RegisterActivity.this);

                        alertD.dismiss();
                    }
                });

        notButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alertD.dismiss();
                    }
                });

        alertD.show();
    }

}
