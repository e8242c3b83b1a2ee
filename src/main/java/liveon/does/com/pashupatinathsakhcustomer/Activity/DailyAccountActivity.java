/*
 * Lists a member's daily accounts. init loads the device id, member id, society name and picture
 * name from SessionManager, and shows the member photo with Glide from IMAGE_BASE_URL plus the
 * picture name. It then binds a RecyclerView to dailyAccountDAOS through DailyAccountAdapter and,
 * when a network is present, clears that list and calls getDailyData. getDailyData posts a
 * "dailyacclist" request. Each element of the response's "data" array fills the name and mobile
 * header views, and each element of its "account" array becomes a DailyAccountDAO appended to the
 * shared list before the adapter is notified. Back and Up return to DashboardActivity.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.DailyAccountAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.Dao.DailyAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class DailyAccountActivity extends AppCompatActivity {

    /**
     * All four default to empty strings so that unset session values are sent or used as "" rather
     * than null.
     */
    private String Member_Id="",DeviceId="",MediaId="",MemberPic="";
    TextView hAccnameTv;
    TextView eAccnameTv;
    TextView mobilenoTv;

    Toolbar mToolbar;
    SessionManager sessionManager;
    GifImageView progressBar;

    private RecyclerView rv;

    /**
     * The adapter holds this same list instance, so every add or clear here must be followed by
     * notifyDataSetChanged for the RecyclerView to show it.
     */
    private  List<DailyAccountDAO> dailyAccountDAOS = new ArrayList<>();
    private DailyAccountAdapter dailyAccountAdapter;
    /**
     * Holds the account row currently being parsed. A new object is assigned for each account, so
     * each list entry is a distinct instance.
     */
    DailyAccountDAO dailyAccountDAO;
    ImageView picIv;
    /**
     * Root view passed to CustomToast, which uses it when showing the "no daily account" message.
     */
    View viw;
    /**
     * Prefix joined directly to the stored picture name, so a name of "abc.jpg" loads
     * IMAGE_BASE_URL + "abc.jpg".
     */
    private String IMAGE_BASE_URL="http://media.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_account);
        // Keeps the soft keyboard hidden on entry, since the screen only displays data.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();
    }

    public void init()
    {
        viw = findViewById(android.R.id.content).getRootView();

        progressBar = (GifImageView) findViewById(R.id.progressBar);

        //Toolbar Icon
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("दैनिक खाते/ Daily Accounts");
        mToolbar.setTitleTextAppearance(DailyAccountActivity.this,R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(DailyAccountActivity.this,R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        picIv=(ImageView) findViewById(R.id.picIv);

        sessionManager = new SessionManager(DailyAccountActivity.this);

        if(sessionManager != null)
        {
            String name = sessionManager.getSocietyName();
            String device= sessionManager.getDeviceid();
            String memid = sessionManager.getMemberid();
            String mempic=sessionManager.getMemberPic();

            // Each session value is applied only when non-null; a null picture name skips the
            // Glide load and leaves picIv as laid out.
            if(mempic != null)
            {
                Glide.with(DailyAccountActivity.this).load(IMAGE_BASE_URL+mempic).into(picIv);
            }
            if(device != null)
            {
                DeviceId = device;
            }
            if(memid != null)
            {
                Member_Id = memid;
            }
            if(name != null)
            {
                getSupportActionBar().setSubtitle(name);
            }
        }

        hAccnameTv = (TextView) findViewById(R.id.hAccnameTv);
        eAccnameTv = (TextView) findViewById(R.id.eAccnameTv);
        mobilenoTv = (TextView) findViewById(R.id.mobilenoTv);

        rv = (RecyclerView) findViewById(R.id.recycler_list);
        // LinearLayoutManager with its default vertical orientation lays the account rows out as a
        // single column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(linearLayoutManager);

        // The adapter must be attached before getDailyData runs, because the response handler
        // notifies it after filling dailyAccountDAOS.
        dailyAccountAdapter = new DailyAccountAdapter(DailyAccountActivity.this, dailyAccountDAOS);
        rv.setAdapter(dailyAccountAdapter);

        if(CheckConnection.haveNetworkConnection(DailyAccountActivity.this))
        {
            progressBar.setVisibility(View.VISIBLE);
            // The list is emptied and the adapter notified before the request, so rows from
            // earlier data are never shown with new rows.
            dailyAccountDAOS.clear();
            dailyAccountAdapter.notifyDataSetChanged();
            getDailyData();
        }
        else {
            // Without a connection no request is sent, and the list and header views stay empty.
            Toast.makeText(DailyAccountActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getDailyData()
    {
        final ProgressDialog progressDialog = new ProgressDialog(DailyAccountActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params= new RequestParams();
        params.put("action","dailyacclist");
        params.put("deviceid",DeviceId);
        params.put("memberid",Member_Id);

        Log.e("para",params.toString());
        // Server.post sends the request; onSuccess handles a JSON object body, and the onFailure
        // overloads handle everything else.
        Server.post(params,new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                if(progressDialog.isShowing())
                {

                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("get_res ",response.toString());

                try {
                    // Only a "status" of "Success" (case-insensitive) is parsed; any other status
                    // shows the server's "msg" text.
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                    {
                        // The progress bar is hidden before parsing, so it is already gone when
                        // the rows appear or when the catch below runs.
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("data");

                        if(jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // The header views are set once per element of "data", so with
                                // several elements the last one's name and number remain. "hsname"
                                // is joined after "hmembername" with a space.
                                if(!jsonObject.getString("hmembername").equalsIgnoreCase("") && !jsonObject.getString("hmembername").equalsIgnoreCase("null") && jsonObject.getString("hmembername") != null) {
                                    hAccnameTv.setText(jsonObject.getString("hmembername")+" "+jsonObject.getString("hsname"));
                                }else {
                                    hAccnameTv.setText("");
                                }
                                if(!jsonObject.getString("membername").equalsIgnoreCase("") && !jsonObject.getString("membername").equalsIgnoreCase("null") && jsonObject.getString("membername") != null) {
                                    eAccnameTv.setText(jsonObject.getString("membername"));
                                }else {
                                    eAccnameTv.setText("");
                                }
                                if(!jsonObject.getString("mobno").equalsIgnoreCase("") && !jsonObject.getString("mobno").equalsIgnoreCase("null") && jsonObject.getString("mobno") != null) {
                                    mobilenoTv.setText(jsonObject.getString("mobno"));
                                }else {
                                    mobilenoTv.setText("");
                                }

                                // An element without an "account" key shows the custom toast. A
                                // present but empty "account" array adds nothing and shows no
                                // toast.
                                if(jsonObject.has("account"))
                                {
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("account");
                                    if(jsonArray1.length()>0)
                                    {
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                            dailyAccountDAO = new DailyAccountDAO();

                                            // Each account field is stored only when neither empty
                                            // nor the text "null" (a JSON null read through
                                            // getString); otherwise "" is stored. A missing key
                                            // throws JSONException and jumps to the catch.
                                            if (!jsonObject1.getString("daccountname").equalsIgnoreCase("") && !jsonObject1.getString("daccountname").equalsIgnoreCase("null") && jsonObject1.getString("daccountname") != null) {
                                                dailyAccountDAO.setAccountNo(jsonObject1.getString("daccountname"));
                                            } else {
                                                dailyAccountDAO.setAccountNo("");
                                            }
                                            // An empty or null account id still keeps the row,
                                            // with "" as its id, and shows the "no daily account"
                                            // message for that row.
                                            if (!jsonObject1.getString("accountid").equalsIgnoreCase("") && !jsonObject1.getString("accountid").equalsIgnoreCase("null") && jsonObject1.getString("accountid") != null) {
                                                dailyAccountDAO.setAccountid(jsonObject1.getString("accountid"));
                                            } else {
                                                dailyAccountDAO.setAccountid("");
                                                new CustomToast()
                                                        .Show_Toast(DailyAccountActivity.this, viw,
                                                                "आपका दैनिक खाता उपलब्ध नहीं है \n(You don't have Daily Account!)");
                                            }
                                            // The closing status is stored as the server sends it.
                                            if (!jsonObject1.getString("acclosingstatus").equalsIgnoreCase("") && !jsonObject1.getString("acclosingstatus").equalsIgnoreCase("null") && jsonObject1.getString("acclosingstatus") != null) {
                                                dailyAccountDAO.setAccStatus(jsonObject1.getString("acclosingstatus"));
                                            } else {
                                                dailyAccountDAO.setAccStatus("");
                                            }

                                            // "detail" is optional. Without it, the balance, last
                                            // date, type and amount setters are never called for
                                            // this row.
                                            if (jsonObject1.has("detail")) {
                                                if (jsonObject1.getJSONObject("detail").has("closingbalance")) {
                                                    // getJSONObject("detail") is read again on each
                                                    // access. If "detail" is present but not an object,
                                                    // it throws JSONException and ends parsing in the
                                                    // catch.
                                                    if (!jsonObject1.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("") && !jsonObject1.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("null") && jsonObject1.getJSONObject("detail").getString("closingbalance") != null) {
                                                        dailyAccountDAO.setAvailBalance(jsonObject1.getJSONObject("detail").getString("closingbalance"));
                                                    } else {
                                                        dailyAccountDAO.setAvailBalance("");
                                                    }
                                                } else {
                                                    dailyAccountDAO.setAvailBalance("");
                                                }
                                                if (jsonObject1.getJSONObject("detail").has("trndate")) {
                                                    if (!jsonObject1.getJSONObject("detail").getString("trndate").equalsIgnoreCase("") && !jsonObject1.getJSONObject("detail").getString("trndate").equalsIgnoreCase("null") && jsonObject1.getJSONObject("detail").getString("trndate") != null) {
                                                        dailyAccountDAO.setLastTransDate(jsonObject1.getJSONObject("detail").getString("trndate"));
                                                    } else {
                                                        dailyAccountDAO.setLastTransDate("");
                                                    }
                                                } else {
                                                    dailyAccountDAO.setLastTransDate("");
                                                }
                                                // v_type chooses which amount is shown: "CC" takes
                                                // "credit", "DC" takes "debit", and any other
                                                // non-empty type stores "". For example,
                                                // {"v_type":"DC","debit":"500"} gives a transaction
                                                // amount of "500".
                                                if (jsonObject1.getJSONObject("detail").has("v_type")) {
                                                    if (!jsonObject1.getJSONObject("detail").getString("v_type").equalsIgnoreCase("") && !jsonObject1.getJSONObject("detail").getString("v_type").equalsIgnoreCase("null") && jsonObject1.getJSONObject("detail").getString("v_type") != null) {
                                                        dailyAccountDAO.setV_type(jsonObject1.getJSONObject("detail").getString("v_type"));

                                                        if(jsonObject1.getJSONObject("detail").getString("v_type").equalsIgnoreCase("CC")){
                                                            if (jsonObject1.getJSONObject("detail").has("credit")) {
                                                                if (!jsonObject1.getJSONObject("detail").getString("credit").equalsIgnoreCase("") && !jsonObject1.getJSONObject("detail").getString("credit").equalsIgnoreCase("null") && jsonObject1.getJSONObject("detail").getString("credit") != null) {
                                                                    dailyAccountDAO.setTransAmount(jsonObject1.getJSONObject("detail").getString("credit"));
                                                                } else {
                                                                    dailyAccountDAO.setTransAmount("");
                                                                }
                                                            } else {
                                                                dailyAccountDAO.setTransAmount("");
                                                            }
                                                        }
                                                        else if (jsonObject1.getJSONObject("detail").getString("v_type").equalsIgnoreCase("DC")){
                                                            if (jsonObject1.getJSONObject("detail").has("debit")) {
                                                                if (!jsonObject1.getJSONObject("detail").getString("debit").equalsIgnoreCase("") && !jsonObject1.getJSONObject("detail").getString("debit").equalsIgnoreCase("null") && jsonObject1.getJSONObject("detail").getString("debit") != null) {
                                                                    dailyAccountDAO.setTransAmount(jsonObject1.getJSONObject("detail").getString("debit"));
                                                                } else {
                                                                    dailyAccountDAO.setTransAmount("");
                                                                }
                                                            } else {
                                                                dailyAccountDAO.setTransAmount("");
                                                            }
                                                        }
                                                        else{
                                                            dailyAccountDAO.setTransAmount("");
                                                        }

                                                    } else {
                                                        dailyAccountDAO.setV_type("");
                                                    }
                                                } else {
                                                    dailyAccountDAO.setV_type("");
                                                }
                                            }
                                            // Every parsed account is appended, including those
                                            // with an empty id, in the order of the "account"
                                            // array.
                                            dailyAccountDAOS.add(dailyAccountDAO);
                                        }
                                        // The adapter is notified once per "data" element, after
                                        // all of that element's accounts have been added.
                                        dailyAccountAdapter.notifyDataSetChanged();
                                    }
                                }
                                else
                                {
                                    new CustomToast()
                                            .Show_Toast(DailyAccountActivity.this, viw,
                                                    "आपका दैनिक खाता उपलब्ध नहीं है \n(You don't have Daily Account!)");
                                }
                            }
                        }
                        else
                        {
                            // With an empty "data" array the list is still the one cleared in
                            // init, so notifying shows an empty RecyclerView next to the toast.
                            dailyAccountAdapter.notifyDataSetChanged();
                            Toast.makeText(DailyAccountActivity.this,"Data not Available", Toast.LENGTH_LONG).show();

                        }
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DailyAccountActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Accounts appended before the failing key stay in dailyAccountDAOS, but
                    // notifyDataSetChanged was not reached for the element being parsed.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DailyAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Handles non-JSON or failed responses by hiding the progress bar, logging the raw
                // body and showing a generic error toast.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..",".."+responseString);
                Toast.makeText(DailyAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Converts the JSON error body to a string (a null body becomes "null") and reuses
                // the string overload, so both failure kinds are handled alike.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back always opens DashboardActivity, then finishes this activity and those below it in
        // the task that share its affinity, so going back never returns to an older copy of this
        // screen.
        startActivity(new Intent(this,DashboardActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same route as the back button.
        onBackPressed();
        return false;
    }

}
