/*
 * Shows a scrolling list of committee entries fetched from a server for the device stored in the
 * session. onCreate sets the layout and calls init. init reads the device id, member id and
 * society name from SessionManager, attaches an adapter built over committeeDAOS to a RecyclerView
 * and, when a network connection exists, calls getCommitteeData. The asynchronous response handler
 * appends parsed entries to that same list and then notifies the adapter. Back and Up navigation
 * both open DashboardActivity and close the task's activities.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.CommitteeAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Dao.CommitteeDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CommitteeActivity extends AppCompatActivity {

    /**
     * Both default to empty strings, so they are never null; init overwrites them only with
     * non-null session values, and DeviceId is what the request sends.
     */
    private String Member_Id = "", DeviceId = "";
    private RecyclerView rv;
    SessionManager sessionManager;
    private CommitteeAdapter committeeAdapter;
    /**
     * Filled in place by the response handler, which then calls notifyDataSetChanged on the
     * adapter that was constructed over this list instance.
     */
    private List<CommitteeDAO> committeeDAOS = new ArrayList<>();
    /**
     * Reassigned to a new CommitteeDAO on every loop pass before being filled and added, so each
     * list element is a distinct object.
     */
    CommitteeDAO committeeDAO;
    Toolbar mToolbar;
    /**
     * Prefix joined to each entry's mediapath to form its picture address; a mediapath of
     * "img/a.jpg" becomes this base followed directly by "img/a.jpg".
     */
    String URL_IMG = "http://media-host.example/";
    GifImageView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_committee);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();

    }

    /**
     * Must run after setContentView, because every findViewById call here looks up views in that
     * layout.
     */
    public void init() {

        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be installed as the action bar first, or the getSupportActionBar
        // calls below would have no bar to configure.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("समिति/ Commitee");
        mToolbar.setTitleTextAppearance(CommitteeActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(CommitteeActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(CommitteeActivity.this);
        // Each session value is copied only when non-null; otherwise the field keeps its empty
        // default and the subtitle is left unset.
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

        rv = (RecyclerView) findViewById(R.id.recycler_list);
        // Default LinearLayoutManager lays the entries out in a single vertical column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(layoutManager);
        committeeAdapter = new CommitteeAdapter(CommitteeActivity.this, committeeDAOS);
        rv.setAdapter(committeeAdapter);

        // Without a connection no request is sent, the list stays empty and the GIF progress view
        // is not made visible.
        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // Clears before fetching so the response handler appends to an empty list.
            committeeDAOS.clear();
            committeeAdapter.notifyDataSetChanged();
            getCommitteeData();
        } else
            Toast.makeText(CommitteeActivity.this, "Network is not available", Toast.LENGTH_LONG).show();

    }

    /**
     * Posts action "committeelist" with the device id through Server.post; the callbacks run
     * later, so this method returns before any entries exist.
     */
    public void getCommitteeData() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("action", "committeelist");
        params.put("deviceid", DeviceId);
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
                Log.e("get_res ", response.toString());
                try {

                    // Counts as success only when a "status" key equals "Success", ignoring case;
                    // any other status shows the server's "msg" text, and a missing "msg" throws
                    // JSONException into the catch below.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        progressBar.setVisibility(View.GONE);
                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array, which lands in the catch with a generic error toast.
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject contactObj = jsonArray.getJSONObject(i);
                                committeeDAO = new CommitteeDAO();

                                // Every field follows this rule: the value is kept unless it is
                                // empty or the literal text "null" in any case, then a fallback is
                                // stored. getString throws when a key is absent, ending the loop
                                // in the catch; entries added before that one stay in the list.
                                if (!contactObj.getString("committeeid").equalsIgnoreCase("") && !contactObj.getString("committeeid").equalsIgnoreCase("null") && contactObj.getString("committeeid") != null) {
                                    committeeDAO.setCommitteeid(contactObj.getString("committeeid"));
                                } else {
                                    committeeDAO.setCommitteeid("");
                                }
                                if (!contactObj.getString("hcommitteename").equalsIgnoreCase("") && !contactObj.getString("hcommitteename").equalsIgnoreCase("null") && contactObj.getString("hcommitteename") != null) {
                                    committeeDAO.setHcommitteename(contactObj.getString("hcommitteename"));
                                } else {
                                    // Only hcommitteename, location and designation fall back to
                                    // this fixed Hindi text; every other field falls back to an
                                    // empty string.
                                    committeeDAO.setHcommitteename("दर्ज नहीं");
                                }
                                if (!contactObj.getString("committeename").equalsIgnoreCase("") && !contactObj.getString("committeename").equalsIgnoreCase("null") && contactObj.getString("committeename") != null) {
                                    committeeDAO.setCommitteename(contactObj.getString("committeename"));
                                } else {
                                    committeeDAO.setCommitteename("");
                                }
                                if (!contactObj.getString("committeedetails").equalsIgnoreCase("") && !contactObj.getString("committeedetails").equalsIgnoreCase("null") && contactObj.getString("committeedetails") != null) {
                                    committeeDAO.setCommitteedetails(contactObj.getString("committeedetails"));
                                } else {
                                    committeeDAO.setCommitteedetails("");
                                }

                                if (!contactObj.getString("location").equalsIgnoreCase("") && !contactObj.getString("location").equalsIgnoreCase("null") && contactObj.getString("location") != null) {
                                    committeeDAO.setLocation(contactObj.getString("location"));
                                } else {
                                    committeeDAO.setLocation("दर्ज नहीं");
                                }
                                if (!contactObj.getString("hlocation").equalsIgnoreCase("") && !contactObj.getString("hlocation").equalsIgnoreCase("null") && contactObj.getString("hlocation") != null) {
                                    committeeDAO.setHlocation(contactObj.getString("hlocation"));
                                } else {
                                    committeeDAO.setHlocation("");
                                }
                                if (!contactObj.getString("designation").equalsIgnoreCase("") && !contactObj.getString("designation").equalsIgnoreCase("null") && contactObj.getString("designation") != null) {
                                    committeeDAO.setDesignation(contactObj.getString("designation"));
                                } else {
                                    committeeDAO.setDesignation("दर्ज नहीं");
                                }
                                if (!contactObj.getString("hdesignation").equalsIgnoreCase("") && !contactObj.getString("hdesignation").equalsIgnoreCase("null") && contactObj.getString("hdesignation") != null) {
                                    committeeDAO.setHdesignation(contactObj.getString("hdesignation"));
                                } else {
                                    committeeDAO.setHdesignation("");
                                }

                                if (!contactObj.getString("mobno").equalsIgnoreCase("") && !contactObj.getString("mobno").equalsIgnoreCase("null") && contactObj.getString("mobno") != null) {
                                    committeeDAO.setMobno(contactObj.getString("mobno"));
                                } else {
                                    committeeDAO.setMobno("");
                                }

                                if (!contactObj.getString("mediapath").equalsIgnoreCase("") && !contactObj.getString("mediapath").equalsIgnoreCase("null") && contactObj.getString("mediapath") != null) {
                                    // The stored picture is the full address, for example URL_IMG
                                    // plus "a.jpg"; without a mediapath it is an empty string.
                                    committeeDAO.setCommitteepic(URL_IMG + contactObj.getString("mediapath"));
                                } else {
                                    committeeDAO.setCommitteepic("");
                                }

                                // Added only after all ten fields are set, so the adapter never
                                // sees a half-filled entry.
                                committeeDAOS.add(committeeDAO);
                            }

                            // One notify after the loop redraws the list once for the whole batch
                            // rather than once per entry.
                            committeeAdapter.notifyDataSetChanged();
                        } else {
                            // An empty array still notifies, so the cleared list is drawn empty
                            // before the toast appears.
                            committeeAdapter.notifyDataSetChanged();
                            Toast.makeText(CommitteeActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        // The progress view is hidden on every path out of onSuccess: success,
                        // non-success status and parse failure.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(CommitteeActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Parse failures of any field or key end here, hiding progress and showing a
                    // generic message.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(CommitteeActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Handles network errors and non-JSON responses; res is logged with a ".." prefix,
                // so a null body logs as "..null".
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(CommitteeActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // Routes JSON error bodies to the string overload so both failure kinds share one
                // handling path; a null errorResponse becomes the text "null" through
                // String.valueOf.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts DashboardActivity, then finishAffinity closes this activity and the ones below it
        // with the same affinity, so Back never returns to earlier screens.
        startActivity(new Intent(CommitteeActivity.this, DashboardActivity.class));
        ActivityCompat.finishAffinity(CommitteeActivity.this);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up reuses the Back behaviour, so both paths end on the dashboard with the previous
        // activities closed.
        onBackPressed();
        return false;
    }

}
