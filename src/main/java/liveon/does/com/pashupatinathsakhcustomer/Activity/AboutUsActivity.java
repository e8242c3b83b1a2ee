/*
 * Loads the society's details once when the screen opens. init reads the device and member ids
 * from the session and binds the views; only if a network connection exists does it show the
 * spinner and post the "societyinfo" action. The reply handler writes the four text fields through
 * text() and hides the spinner on every outcome: success, refused status, bad JSON or HTTP
 * failure. Back and Up share one path that opens a fresh dashboard and closes this task's earlier
 * screens.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
 * Shows the society's information (short name, full name, address and the about-us text) from
 * the "societyinfo" action.
 */
public class AboutUsActivity extends AppCompatActivity {

    /**
     * Both default to an empty string, so when the session holds no value the request still sends
     * the key, with an empty value.
     */
    private String Member_Id = "", DeviceId = "";
    Toolbar mToolbar;
    SessionManager sessionManager;
    GifImageView progressBar;
    TextView shortname_Tv, societyname_Tv, address_Tv, aboutus_Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar calls below act on this toolbar only once it has been set as the support
        // action bar, so this must come first.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("हमारे बारे में/ About Us");
        mToolbar.setTitleTextAppearance(AboutUsActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(AboutUsActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(AboutUsActivity.this);
        if (sessionManager != null) {
            String societyName = sessionManager.getSocietyName();
            String deviceid = sessionManager.getDeviceid();
            String memberid = sessionManager.getMemberid();
            if (deviceid != null) {
                DeviceId = deviceid;
            }
            if (memberid != null) {
                Member_Id = memberid;
            }
            if (societyName != null) {
                getSupportActionBar().setSubtitle(societyName);
            }
        }

        shortname_Tv = (TextView) findViewById(R.id.shortname_Tv);
        societyname_Tv = (TextView) findViewById(R.id.societyname_Tv);
        address_Tv = (TextView) findViewById(R.id.address_Tv);
        aboutus_Tv = (TextView) findViewById(R.id.aboutus_Tv);

        // The four text views are bound above before the request starts, since the reply handler
        // writes straight into them.
        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            getAboutData();
        } else {
            Toast.makeText(AboutUsActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts one request through Server.post and returns at once; the fields are filled later, in
     * the handler, so nothing after this call can rely on them.
     */
    public void getAboutData() {
        RequestParams params = new RequestParams();
        params.put("action", "societyinfo");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        Log.e("para", params.toString());
        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("get_res ", response.toString());
                try {
                    // Any status other than "Success" (compared ignoring case), or no status key
                    // at all, shows the server's "msg" text; a reply without "msg" then throws and
                    // ends in the generic error toast.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        // A missing or non-array "data" throws JSONException and also ends in the
                        // generic error toast.
                        JSONArray data = response.getJSONArray("data");
                        if (data.length() > 0) {
                            // With several rows the last one wins.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                // A missing key throws part way through a row: for example, with
                                // no "address", the short and full names are already set while
                                // address and about-us keep their earlier text.
                                shortname_Tv.setText(text(obj.getString("shortname")));
                                societyname_Tv.setText(text(obj.getString("societyname")));
                                address_Tv.setText(text(obj.getString("address")));
                                aboutus_Tv.setText(text(obj.getString("aboutus")));
                            }
                        } else {
                            Toast.makeText(AboutUsActivity.this, "Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(AboutUsActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(AboutUsActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(AboutUsActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // Routes a JSON error body to the string handler above, so both failure forms hide
                // the spinner and toast the same way; a null body becomes the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /** Server text rendered as HTML; "" and the text "null" show nothing. */
    private CharSequence text(String value) {
        // The checks ignore case, so "NULL" also gives an empty result, as does a null reference;
        // any other value, such as "<b>Hi</b>", is parsed as HTML and shown in bold.
        if (value == null || value.equalsIgnoreCase("") || value.equalsIgnoreCase("null")) {
            return "";
        }
        return Html.fromHtml(value);
    }

    @Override
    public void onBackPressed() {
        // The dashboard is started first, then finishAffinity closes this activity and those below
        // it in the task with the same affinity, so Back leads to one fresh dashboard instead of
        // earlier screens.
        startActivity(new Intent(AboutUsActivity.this, DashboardActivity.class));
        ActivityCompat.finishAffinity(AboutUsActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same path as Back.
        onBackPressed();
        return false;
    }
}
