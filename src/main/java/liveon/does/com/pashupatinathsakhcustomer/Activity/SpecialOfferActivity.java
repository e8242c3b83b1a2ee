/*
 * Pages special offers into a RecyclerView whose adapter shares specialOfferDAOS. init resets the
 * paging state, clears the list and fetches the first page. Each later page starts in the
 * adapter's load-more callback: it appends a null loading row, then on a posted runnable sets
 * index to the list size, advances count by 10 and fetches again. getOfferData sends count as the
 * offset and always 10 as the page size, drops the loading row when index is not 0, appends the
 * offers and re-arms loading with setLoaded. pageNotLoaded undoes a later page that fails or is
 * refused.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import liveon.does.com.pashupatinathsakhcustomer.Adapter.SpecialOfferAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Dao.SpecialOfferDAO;
import liveon.does.com.pashupatinathsakhcustomer.Interface.OnLoadMoreListener;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows the society's special offers in pages of 10, paged like the messages: a loading row is
 * added while each following page is fetched. Tapping an offer opens its detail.
 */
public class SpecialOfferActivity extends AppCompatActivity {
    private SpecialOfferAdapter specialOfferAdapter;
    SpecialOfferDAO specialOfferDAO;
    private String Member_Id = "";
    private String DeviceId = "";
    GifImageView progressBar;
    SessionManager sessionManager;
    Toolbar mToolbar;
    private RecyclerView rv;
    private List<SpecialOfferDAO> specialOfferDAOS = new ArrayList<>();
    /**
     * 0 marks the first page; for later pages it is the list size counting the loading row, and a
     * nonzero value tells the reply handler that row must be removed.
     */
    private int index = 0;
    /**
     * Set to index + 10 per page; it is read only by the first-page check and the log in the reply
     * handler.
     */
    private int end = 10;
    /**
     * Offset sent as "from": 0 for the first page, then 10, 20 and so on, one step of 10 per
     * load-more.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("विशेष ऑफर/ Special Offers");
        mToolbar.setTitleTextAppearance(SpecialOfferActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(SpecialOfferActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(SpecialOfferActivity.this);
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(linearLayoutManager);
        // The adapter holds this same list, so adding to or removing from specialOfferDAOS changes
        // what it shows.
        specialOfferAdapter = new SpecialOfferAdapter(rv, specialOfferDAOS, SpecialOfferActivity.this);
        rv.setAdapter(specialOfferAdapter);
        // The callback itself only shows the loading row and defers the rest to the posted
        // runnable.
        specialOfferAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null item shows the loading row at the end of the list
                specialOfferDAOS.add(null);
                specialOfferAdapter.notifyItemInserted(specialOfferDAOS.size() - 1);

                // Posting defers the index update and fetch to a later message on this thread's
                // queue, after the loading-row insertion just announced.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 10 offers plus the loading row give index 11 and end 21, and
                        // count moves from 0 to 10.
                        index = specialOfferDAOS.size();
                        end = index + 10;
                        count = count + 10;

                        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                            progressBar.setVisibility(View.VISIBLE);
                            getOfferData();
                        } else {
                            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                            // Offline: pageNotLoaded drops the loading row and takes the 10 back
                            // off count.
                            pageNotLoaded();
                        }
                    }
                });
            }
        });
        // The first fetch runs with index 0, so its reply removes no loading row.
        if (CheckConnection.haveNetworkConnection(this)) {
            index = 0;
            count = 0;
            specialOfferDAOS.clear();
            specialOfferAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            getOfferData();
        } else {
            Toast.makeText(SpecialOfferActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for 10 offers starting at the offset count and appends them to the list.
     */
    public void getOfferData() {
        RequestParams para = new RequestParams();
        para.put("action", "offer");
        para.put("deviceid", DeviceId);
        para.put("memberid", Member_Id);
        // "from" is a row offset, not a page number: the third page asks from 20.
        para.put("from", String.valueOf(count));
        para.put("to", "10");
        Log.e("para", para.toString());

        Server.post(para, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getOffer_res ", response.toString());
                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArrayData = response.getJSONArray("data");
                        if (index != 0) {
                            // Remove the loading row added by onLoadMore
                            specialOfferDAOS.remove(specialOfferDAOS.size() - 1);
                            // After the removal the size equals the removed row's position: 11
                            // rows become 10 and position 10 is reported.
                            specialOfferAdapter.notifyItemRemoved(specialOfferDAOS.size());
                        }
                        if (jsonArrayData.length() > 0) {
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                JSONObject object = jsonArrayData.getJSONObject(i);
                                specialOfferDAO = new SpecialOfferDAO();
                                // Blank or "null" values, case ignored, become empty strings; a
                                // missing key throws and ends in the generic error toast.
                                if (!object.getString("offerid").equalsIgnoreCase("") && !object.getString("offerid").equalsIgnoreCase("null") && object.getString("offerid") != null) {
                                    specialOfferDAO.setOfferid(object.getString("offerid"));
                                } else {
                                    specialOfferDAO.setOfferid("");
                                }
                                if (!object.getString("title").equalsIgnoreCase("") && !object.getString("title").equalsIgnoreCase("null") && object.getString("title") != null) {
                                    specialOfferDAO.setTitle(object.getString("title"));
                                } else {
                                    // Only the title gets a fixed Hindi fallback text instead of
                                    // an empty string.
                                    specialOfferDAO.setTitle("दर्ज नहीं");
                                }
                                if (!object.getString("offerdesc").equalsIgnoreCase("") && !object.getString("offerdesc").equalsIgnoreCase("null") && object.getString("offerdesc") != null) {
                                    specialOfferDAO.setOfferdesc(object.getString("offerdesc"));
                                } else {
                                    specialOfferDAO.setOfferdesc("");
                                }
                                // offerpic is already a full URL
                                if (!object.getString("offerpic").equalsIgnoreCase("") && !object.getString("offerpic").equalsIgnoreCase("null") && object.getString("offerpic") != null) {
                                    specialOfferDAO.setOfferpic(object.getString("offerpic"));
                                } else {
                                    specialOfferDAO.setOfferpic("");
                                }
                                // offerdate is shown as the server gives it
                                if (!object.getString("offerdate").equalsIgnoreCase("") && !object.getString("offerdate").equalsIgnoreCase("null") && object.getString("offerdate") != null) {
                                    specialOfferDAO.setOfferdate(object.getString("offerdate"));
                                } else {
                                    specialOfferDAO.setOfferdate("");
                                }
                                specialOfferDAOS.add(specialOfferDAO);
                            }

                            // end is 10 only before any load-more, since load-more sets it to at
                            // least 11; so the adapter is reattached only for the first page.
                            if (index == 0 && end == 10) {
                                rv.setAdapter(specialOfferAdapter);
                            } else {
                                Log.e("index and end", index + "," + end);
                            }
                            specialOfferAdapter.notifyDataSetChanged();
                            // An empty response never calls setLoaded, so loading more stops there.
                            specialOfferAdapter.setLoaded();

                        } else {
                            // An empty page: the loading row is already gone and count keeps its
                            // advance.
                            specialOfferAdapter.notifyDataSetChanged();
                            Toast.makeText(SpecialOfferActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // A refused page is undone like a failed one before the server's "msg" is
                        // shown; a missing "msg" throws and ends in the generic toast.
                        pageNotLoaded();
                        Toast.makeText(SpecialOfferActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply hides the spinner and shows the generic toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SpecialOfferActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                // HTTP failure of a later page: loading row removed and offset taken back before
                // the toast.
                pageNotLoaded();
                Log.e("error..is..", ".." + res);
                Toast.makeText(SpecialOfferActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // Sends the JSON error form through the string handler, so both failure forms take
                // the same undo path.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /**
     * A later page that did not come (offline, failed or refused): its loading row goes, its
     * offset is taken back, and the user's next scroll asks for it again.
     */
    private void pageNotLoaded() {
        // The first page has no loading row and no count step, so nothing is undone for it.
        // Example: a failed third page turns count 20 back to 10, and the next load-more raises it
        // to 20 again to retry the same offset.
        if (index != 0) {
            specialOfferDAOS.remove(specialOfferDAOS.size() - 1);
            specialOfferAdapter.notifyItemRemoved(specialOfferDAOS.size());
            count = count - 10;
            // Loading is re-armed only from the first real scroll after this, and the listener
            // removes itself so it runs once.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A scroll by the user, not the new layout without the loading row.
                    if (dy != 0) {
                        recyclerView.removeOnScrollListener(this);
                        specialOfferAdapter.setLoaded();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Like the messages screen, Back and Up go to a fresh dashboard and clear the task.
        startActivity(new Intent(SpecialOfferActivity.this, DashboardActivity.class));
        // The dashboard is started before finishAffinity closes this screen and those beneath it
        // in the task.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up uses the Back path.
        onBackPressed();
        return false;
    }
}
