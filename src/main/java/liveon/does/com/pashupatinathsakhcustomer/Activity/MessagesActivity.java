/*
 * Shows the member's personal messages in a list that grows page by page. init reads the device
 * id, member id and society name from the session, wires MessageAdapter to messageDAOS and asks
 * for the first page. After that, the load-more callback appends a null loading row, moves the
 * offset and asks for the next page. getMessageData sends count as the from value, turns each
 * returned item into a MessageDAO and appends it, and index tells it whether a loading row must
 * come out first. When a later page does not come, pageNotLoaded undoes the row and the offset and
 * waits for a user scroll before allowing another try.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.MessageAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Dao.MessageDAO;
import liveon.does.com.pashupatinathsakhcustomer.Interface.OnLoadMoreListener;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MessagesActivity extends AppCompatActivity {
    private MessageAdapter messageAdapter;
    /**
     * Each parsed item gets a new instance here before it is filled and appended.
     */
    MessageDAO messageDAO;
    private String Member_Id = "";
    private String DeviceId = "";
    /**
     * Prefix joined to each non-empty message image path.
     */
    String URL_IMG = "http://media-server.example/";
    GifImageView progressBar;
    SessionManager sessionManager;
    Toolbar mToolbar;
    private RecyclerView rv;
    /**
     * Backing list shared with the adapter. While a page is loading it ends with one null entry.
     */
    private List<MessageDAO> messageDAOS = new ArrayList<>();
    /**
     * Size of messageDAOS when the current request was made, loading row included; 0 means the
     * first page.
     */
    private int index = 0;
    /**
     * Set to index plus 10. Only the first-page check in getMessageData reads it.
     */
    private int end = 10;
    /**
     * Offset of the next page, sent as from. It grows by 10 for each requested page.
     */
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("व्यक्तिगत संदेश/ Messages");
        mToolbar.setTitleTextAppearance(MessagesActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(MessagesActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(MessagesActivity.this);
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
            // Without a stored society name, the toolbar has no subtitle.
            if (societyName != null) {
                getSupportActionBar().setSubtitle(societyName);
            }
        }
        rv = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(linearLayoutManager);
        messageAdapter = new MessageAdapter(rv, messageDAOS, MessagesActivity.this);
        rv.setAdapter(messageAdapter);
        // Registered with the adapter; each call adds the loading row and asks for the next page.
        messageAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // A null item shows the loading row at the end of the list
                messageDAOS.add(null);
                messageAdapter.notifyItemInserted(messageDAOS.size() - 1);

                // The rest runs later, posted to the looper of the thread calling onLoadMore,
                // after the loading row has been inserted.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Worked case: after a first page of 10, the null row makes the size 11,
                        // so index becomes 11, end 21 and count 10, and the request asks from 10.
                        index = messageDAOS.size();
                        end = index + 10;
                        // count advances before the request is sent; pageNotLoaded takes it back
                        // when the page does not come.
                        count = count + 10;

                        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                            progressBar.setVisibility(View.VISIBLE);
                            getMessageData();
                        } else {
                            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                            pageNotLoaded();
                        }

                    }
                });

            }
        });
        // First page: the counters and the list are reset before the request, so the success
        // handler sees index 0 and removes no row.
        if (CheckConnection.haveNetworkConnection(this)) {
            index = 0;
            count = 0;
            messageDAOS.clear();
            messageAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            getMessageData();
        } else {
            Toast.makeText(MessagesActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    public void getMessageData() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(true);
        RequestParams para = new RequestParams();
        para.put("action", "msg");
        para.put("deviceid", DeviceId);
        para.put("memberid", Member_Id);
        // to is always 10, while from is the running offset.
        para.put("from", String.valueOf(count));
        para.put("to", "10");
        Log.e("para", para.toString());

        Server.post( para, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pDialog.isShowing();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArrayData = response.getJSONArray("data");
                        // On later pages the last item is the null loading row and must be taken
                        // out before new items are appended. On failure, or when the status is not
                        // success, pageNotLoaded takes it out.
                        if (index != 0) {
                            // Remove the loading row added by onLoadMore
                            messageDAOS.remove(messageDAOS.size() - 1);
                            // After the removal, the old last position equals the new size. With
                            // 11 rows, position 10 goes and the size becomes 10.
                            messageAdapter.notifyItemRemoved(messageDAOS.size());
                        }
                        if (jsonArrayData.length() > 0) {
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                JSONObject object = jsonArrayData.getJSONObject(i);
                                messageDAO = new MessageDAO();
                                // Each text field falls back when it is empty or the literal
                                // "null". A missing key makes getString throw, which ends the page
                                // in the catch with the items parsed so far still in the list.
                                if (!object.getString("messageid").equalsIgnoreCase("") && !object.getString("messageid").equalsIgnoreCase("null") && object.getString("messageid") != null) {
                                    messageDAO.setMsgid(object.getString("messageid"));
                                }else{
                                    messageDAO.setMsgid("");
                                }
                                if (!object.getString("title").equalsIgnoreCase("") && !object.getString("title").equalsIgnoreCase("null") && object.getString("title") != null) {
                                    messageDAO.setTitle(object.getString("title"));
                                }else{
                                    // A fixed placeholder title is shown when the title is
                                    // missing.
                                    messageDAO.setTitle("दर्ज नहीं");
                                }
                                if (!object.getString("message").equalsIgnoreCase("") && !object.getString("message").equalsIgnoreCase("null") && object.getString("message") != null) {
                                    messageDAO.setMsgdesc(object.getString("message"));
                                }else{
                                    messageDAO.setMsgdesc("");
                                }
                                if (!object.getString("image").equalsIgnoreCase("") && !object.getString("image").equalsIgnoreCase("null") && object.getString("image") != null) {
                                    messageDAO.setMsgpic(URL_IMG+object.getString("image"));
                                }
                                else{
                                    messageDAO.setMsgpic("");
                                }
                                // The server form, year-month-day with 24-hour time, becomes day,
                                // short month name, year and 12-hour time with an AM/PM marker in
                                // the default locale. A mismatch throws ParseException, which is
                                // caught below.
                                if (!object.getString("msgdate").equalsIgnoreCase("") && !object.getString("msgdate").equalsIgnoreCase("null") && object.getString("msgdate") != null) {
                                 String msgdate=object.getString("msgdate");
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");
                                    String required_formate = "dd MMM yyyy, hh:mm a";
                                    SimpleDateFormat dateFormat2 = new SimpleDateFormat(
                                            required_formate);
                                    Date date1 = dateFormat.parse(msgdate);
                                    String afterFormat = dateFormat2.format(date1);
                                    messageDAO.setMsgdate(afterFormat);
                                }else{
                                    messageDAO.setMsgdate("");
                                }
                                messageDAOS.add(messageDAO);
                            }

                            // Only the first page, where index is 0 and end is still 10, sets the
                            // adapter again; later pages rely on notifyDataSetChanged.
                            if (index == 0 && end == 10) {
                                rv.setAdapter(messageAdapter);
                            } else {
                                Log.e("index and end", index + "," + end);
                            }
                            messageAdapter.notifyDataSetChanged();
                            // setLoaded is reached only when items arrive; the empty path and the
                            // error paths below do not call it.
                            messageAdapter.setLoaded();

                        } else {
                            // An empty later page has already lost its loading row above, and
                            // count is not taken back here.
                            messageAdapter.notifyDataSetChanged();
                            Toast.makeText(MessagesActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // A refused page is undone the same way as a failed one.
                        pageNotLoaded();
                        Toast.makeText(MessagesActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException | ParseException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MessagesActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                pageNotLoaded();
                Log.e("error..is..", ".." + res);
                Toast.makeText(MessagesActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /**
     * A later page that did not come (offline, failed or refused): its loading row goes, its
     * offset is taken back, and the user's next scroll asks for it again.
     */
    private void pageNotLoaded() {
        // The first page has no loading row and count is already 0, so there is nothing to undo.
        // Worked case: a failed second request had count 10 and 11 rows. Afterwards count is 0 and
        // 10 rows remain, so the next onLoadMore sets count to 10 again.
        if (index != 0) {
            messageDAOS.remove(messageDAOS.size() - 1);
            messageAdapter.notifyItemRemoved(messageDAOS.size());
            count = count - 10;
            // Each failed page adds one listener, and each listener removes itself after its first
            // user scroll, so setLoaded waits until the user moves the list.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A scroll by the user, not the new layout without the loading row.
                    if (dy != 0) {
                        recyclerView.removeOnScrollListener(this);
                        messageAdapter.setLoaded();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens DashboardActivity, then finishAffinity closes this activity and those
        // below it with the same affinity.
        startActivity(new Intent(MessagesActivity.this, DashboardActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same path as back.
        onBackPressed();
        return false;
    }
}
