/*
 * Lists the member's requests from the server a page at a time in a RecyclerView, with a floating
 * button that opens RequestActivity. init reads the device and member ids from SessionManager,
 * binds MyRequestAdapter to the shared list myRequestDAOS and starts the first load. The adapter's
 * load-more callback appends a null footer row and calls getPrepareData again for the next offset.
 * On success the footer is removed and parsed rows are appended; a later page that is refused,
 * fails or cannot be sent goes through pageNotLoaded, which rolls the offset back. index, end and
 * count are the state these paths share and must keep in step.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.MyRequestAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Dao.MyRequestDAO;
import liveon.does.com.pashupatinathsakhcustomer.Interface.OnLoadMoreListener;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MyRequestsActivity extends AppCompatActivity {
    Toolbar mToolbar;
    GifImageView progressBar;
    SessionManager sessionManager;
    /**
     * Both stay empty strings when the session returns null, so the request still carries the
     * keys, with empty values.
     */
    private String Member_Id = "", DeviceId = "";
    /**
     * Reused by the parse loop: each row gets a fresh instance assigned here before it is added to
     * the list.
     */
    MyRequestDAO myRequestDAO;
    private RecyclerView rv;
    /**
     * The same list instance is handed to MyRequestAdapter, so every change here must be followed
     * by a notify call on the adapter; a null entry is the loading footer.
     */
    private List<MyRequestDAO> myRequestDAOS = new ArrayList<>();
    private MyRequestAdapter myRequestAdapter;
    /**
     * index is the list size when a page was asked for, counting the footer, so it is 0 only for
     * the first load; end is index plus 10; count is the offset sent as from. Example: after a
     * first page of 10 rows, load-more makes index 11, end 21 and count 10.
     */
    private int index = 0;
    private int end = 10;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_requests);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("अनुरोध/ Requests");
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(MyRequestsActivity.this);
        if (sessionManager != null) {
            String societyname = sessionManager.getSocietyName();
            String deviceid = sessionManager.getDeviceid();
            String memberid = sessionManager.getMemberid();
            if (deviceid != null) {
                DeviceId = deviceid;
            }
            if (memberid != null) {
                Member_Id = memberid;
            }
            if (societyname != null) {
                getSupportActionBar().setSubtitle(societyname);
            }
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent request = new Intent(MyRequestsActivity.this, RequestActivity.class);
                startActivity(request);
            }
        });

        rv = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager lManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(lManager);

        // The adapter gets both the RecyclerView and the list it renders, which this activity
        // keeps mutating.
        myRequestAdapter = new MyRequestAdapter(rv, myRequestDAOS, MyRequestsActivity.this);
        rv.setAdapter(myRequestAdapter);

        myRequestAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // null entry acts as the loading footer until the next page arrives
                myRequestDAOS.add(null);
                myRequestAdapter.notifyItemInserted(myRequestDAOS.size() - 1);

                // The posted run happens after onLoadMore returns, so the footer is already in the
                // list and counted when index is read below.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Because the footer was just added, index is at least 1 here, which is
                        // what tells onSuccess and pageNotLoaded to remove that footer later.
                        index = myRequestDAOS.size();
                        end = index + 10;
                        // Count advances before the request is sent; pageNotLoaded takes it back
                        // when a failed or offline load does not bring the page.
                        count = count + 10;
                        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                            progressBar.setVisibility(View.VISIBLE);
                            getPrepareData();
                        } else {
                            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                            pageNotLoaded();
                        }
                    }
                });
            }
        });

        // First load: offset and list are reset before page 0 is asked for; offline, the list
        // stays empty and nothing here retries.
        if (CheckConnection.haveNetworkConnection(MyRequestsActivity.this)) {
            index = 0;
            count = 0;
            myRequestDAOS.clear();
            myRequestAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            getPrepareData();
        } else {
            Toast.makeText(MyRequestsActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getPrepareData() {
        final ProgressDialog progressDialog = new ProgressDialog(MyRequestsActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("action", "myrequestlist");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        // from carries the running offset count and to is always 10, so the third page sends from
        // 20, to 10.
        params.put("from", String.valueOf(count));
        params.put("to", "10");

        Log.e("para", params.toString());

        // Server.post sends these params and the handler's callbacks below update the list and
        // hide the progressBar.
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
                        // A later page always has its null footer last, so it is dropped before
                        // new rows go in; after the remove, size equals the footer's old position.
                        if (index != 0) {
                            myRequestDAOS.remove(myRequestDAOS.size() - 1);
                            myRequestAdapter.notifyItemRemoved(myRequestDAOS.size());
                        }
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject db = dataArray.getJSONObject(i);
                                myRequestDAO = new MyRequestDAO();

                                // getString gives the text "null" for a JSON null, so empty and
                                // "null" both become an empty string; a missing key throws
                                // JSONException into the catch and stops the loop for the rest of
                                // the page.
                                if (db.getString("requestid").equalsIgnoreCase("") || db.getString("requestid").equalsIgnoreCase("null") || db.getString("requestid") == null) {
                                    myRequestDAO.setReqid("");
                                } else {
                                    myRequestDAO.setReqid(db.getString("requestid"));
                                }

                                if (db.getString("requesttypename").equalsIgnoreCase("") || db.getString("requesttypename").equalsIgnoreCase("null") || db.getString("requesttypename") == null) {
                                    myRequestDAO.setReqtypename("");
                                } else {
                                    myRequestDAO.setReqtypename(db.getString("requesttypename"));
                                }

                                if (db.getString("description").equalsIgnoreCase("") || db.getString("description").equalsIgnoreCase("null") || db.getString("description") == null) {
                                    myRequestDAO.setReqdesc("");
                                } else {
                                    myRequestDAO.setReqdesc(db.getString("description"));
                                }

                                if (db.getString("add_date").equalsIgnoreCase("") || db.getString("add_date").equalsIgnoreCase("null") || db.getString("add_date") == null) {
                                    myRequestDAO.setReqdate("");
                                } else {
                                    String old_date = db.getString("add_date");
                                    // Reformats the server timestamp from yyyy-MM-dd HH:mm:ss to
                                    // dd MMM yyyy, hh:mm a, a 12-hour clock with a marker, so a
                                    // time of 14:30:00 shows as 02:30 PM in an English locale;
                                    // text in any other form throws ParseException.
                                    SimpleDateFormat originalFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat targetFormat2 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                                    Date date2 = originalFormat2.parse(old_date);
                                    old_date = targetFormat2.format(date2);
                                    myRequestDAO.setReqdate(old_date);
                                }

                                myRequestDAOS.add(myRequestDAO);
                            }
                            // Only the first load, with index 0 and end still 10, sets the adapter
                            // again; later pages just log the two values.
                            if (index == 0 && end == 10) {
                                rv.setAdapter(myRequestAdapter);
                            } else {
                                Log.e("index and end", "" + index + "," + end);
                            }
                            myRequestAdapter.notifyDataSetChanged();
                            // setLoaded is called only when rows arrived; an empty page shows a
                            // toast and does not call it.
                            myRequestAdapter.setLoaded();
                        } else {
                            myRequestAdapter.notifyDataSetChanged();
                            Toast.makeText(MyRequestsActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-success status takes any null footer out again. The server's
                        // "msg" must be present, or getString throws into the catch below.
                        progressBar.setVisibility(View.GONE);
                        pageNotLoaded();
                        Toast.makeText(MyRequestsActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException | JSONException e) {
                    // Both a ParseException from a date and a JSONException from a missing key end
                    // here with a generic toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MyRequestsActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Network or HTTP failure: for a later page, pageNotLoaded removes the footer and
                // takes count back by 10.
                progressBar.setVisibility(View.GONE);
                pageNotLoaded();
                Log.e("error..is..", ".." + res);
                Toast.makeText(MyRequestsActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // A JSON error body is turned into text and passed to the string overload so both
                // failures share one path; an absent body logs as "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /**
     * A later page that did not come (offline, failed or refused): its loading row goes, its
     * offset is taken back, and the user's next scroll asks for it again.
     */
    private void pageNotLoaded() {
        // The first load has no footer to remove and no offset to undo. Example: a failed second
        // page had count 10, which goes back to 0, so the next load-more sends from 10 again.
        if (index != 0) {
            myRequestDAOS.remove(myRequestDAOS.size() - 1);
            myRequestAdapter.notifyItemRemoved(myRequestDAOS.size());
            count = count - 10;
            // Each failure adds its own listener, which removes itself on the first user scroll;
            // setLoaded is held back until then.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A scroll by the user, not the new layout without the loading row.
                    if (dy != 0) {
                        recyclerView.removeOnScrollListener(this);
                        myRequestAdapter.setLoaded();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens DashboardActivity, and finishAffinity closes this activity together
        // with those below it in the task that share its affinity.
        Intent dashboard = new Intent(MyRequestsActivity.this, DashboardActivity.class);
        startActivity(dashboard);
        ActivityCompat.finishAffinity(MyRequestsActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same route as Back.
        onBackPressed();
        return false;
    }
}
