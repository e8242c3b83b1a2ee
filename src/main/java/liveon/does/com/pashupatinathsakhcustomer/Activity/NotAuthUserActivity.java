/*
 * Fetches and shows a guest message. init takes the device id, society name and screen title from
 * SessionManager, then, when online, getData posts the action "guestauthmsg" with that device id.
 * A successful reply fills titleTv, emessageTv and hmessageTv from the returned data array; a
 * non-success status shows the server's msg as a toast, and a failed request shows a generic
 * error. Back and Up both return to DashboardActivity and close this task's activities.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

public class NotAuthUserActivity extends AppCompatActivity {
    Toolbar mToolbar;
    GifImageView progressBar;
    SessionManager sessionManager;
    TextView emessageTv, hmessageTv, titleTv;

    /**
     * Stays empty unless the session holds a device id; it is sent either way.
     */
    private String DeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_auth_user);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        emessageTv = (TextView) findViewById(R.id.emessageTv);
        hmessageTv = (TextView) findViewById(R.id.hmessageTv);
        titleTv = (TextView) findViewById(R.id.titleTv);

        sessionManager = new SessionManager(NotAuthUserActivity.this);
        if (sessionManager != null) {
            String societyName = sessionManager.getSocietyName();
            String deviceid = sessionManager.getDeviceid();
            // The toolbar title comes from the session's stored activity name; when that is null
            // the default title stays.
            String activityname=sessionManager.getActivityName();
            if (deviceid != null) {
                DeviceId = deviceid;
            }

            if (societyName != null) {
                getSupportActionBar().setSubtitle(societyName);
            }
            if (activityname != null) {
                getSupportActionBar().setTitle(activityname);
            }
        }

        // Offline, the text views keep what the layout sets and nothing here retries.
        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
            progressBar.setVisibility(View.VISIBLE);
            getData();
        } else {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getData() {
        final ProgressDialog progressDialog = new ProgressDialog(NotAuthUserActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        // Only the action and the device id are sent with this request.
        params.put("action", "guestauthmsg");
        params.put("deviceid", DeviceId);

        Log.e("para", params.toString());

        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (progressDialog.isShowing()) {
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                try {
                    // Success is matched without regard to case; any other status, or none, goes
                    // to the else branch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray dataArray = response.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            // Each entry overwrites the same three views, so with several entries
                            // the last one is what shows.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject db = dataArray.getJSONObject(i);
                                // Empty text and "null", the getString form of a JSON null, both
                                // clear the view; a missing key throws into the catch, leaving
                                // views set by earlier keys as they are.
                                if (db.getString("msgtitle").equals("") || db.getString("msgtitle").equals("null") || db.getString("msgtitle") == null) {
                                    titleTv.setText("");
                                } else {
                                    titleTv.setText(db.getString("msgtitle"));
                                }
                                if (db.getString("eguestmessage").equals("") || db.getString("eguestmessage").equals("null") || db.getString("eguestmessage") == null) {
                                    emessageTv.setText("");
                                } else {
                                    emessageTv.setText(db.getString("eguestmessage"));
                                }
                                if (db.getString("hguestmessage").equals("") || db.getString("hguestmessage").equals("null") || db.getString("hguestmessage") == null) {
                                    hmessageTv.setText("");
                                } else {
                                    hmessageTv.setText(db.getString("hguestmessage"));
                                }
                            }
                        } else {
                            // An empty array changes no view; the progressBar was already hidden
                            // above.
                            Toast.makeText(NotAuthUserActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // msg must be present, or getString throws into the catch, which shows the
                        // generic error instead.
                        Toast.makeText(NotAuthUserActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(NotAuthUserActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // A network or HTTP failure only hides the loader and shows a toast; the views
                // keep their current text.
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(NotAuthUserActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // A JSON error body is turned into text and handled by the string overload above.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always opens DashboardActivity, and finishAffinity closes this activity together
        // with those below it in the task that share its affinity.
        Intent dashboard = new Intent(NotAuthUserActivity.this, DashboardActivity.class);
        startActivity(dashboard);
        ActivityCompat.finishAffinity(NotAuthUserActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same route as Back.
        onBackPressed();
        return false;
    }
}
