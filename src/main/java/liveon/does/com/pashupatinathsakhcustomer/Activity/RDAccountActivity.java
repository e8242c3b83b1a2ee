/*
 * Lists the logged-in member's RD accounts with the member's name, mobile number and photo in a
 * header. init loads the session ids and picture and binds RDAccountAdapter to the shared
 * rdAccountDAOS list. When a network is available it calls getRDData, which posts the "rdacclist"
 * request. The response's "data" array holds member objects. Each member's fields fill the header
 * views, and each entry of its "account" array is parsed into an RDAccountDAO, appended to the
 * list, after which the adapter is notified. Back and up return to DashboardActivity and close
 * this task's stack.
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

import liveon.does.com.pashupatinathsakhcustomer.Adapter.RDAccountAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.Dao.RDAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RDAccountActivity extends AppCompatActivity {

    Toolbar mToolbar;
    GifImageView progressBar;
    private RecyclerView rv;
    private RDAccountAdapter rdAccountAdapter;
    /**
     * Holds the account being parsed. A new instance is assigned for every account before it is
     * added, so list entries are never the same object.
     */
    RDAccountDAO rdAccountDAO;
    /**
     * Handed to the adapter in init; each parse step changes this list and then calls
     * notifyDataSetChanged so the RecyclerView redraws.
     */
    private List<RDAccountDAO> rdAccountDAOS = new ArrayList<>();
    SessionManager sessionManager;
    private String Member_Id = "";
    private String DeviceId = "";
    private String MediaId = "";
    private String MemberPic = "";
    /**
     * The member picture value from the session is appended directly, so it must be a path
     * relative to this base.
     */
    private String IMAGE_BASE_URL = "http://appserver.example/";
    ImageView picIv;
    TextView hAccnameTv;
    TextView eAccnameTv;
    TextView mobilenoTv;
    /**
     * Root view of the window, passed to CustomToast as the view it is shown against.
     */
    View viw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdaccount);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        // Taken from the content view, so init must run after setContentView.
        viw = findViewById(android.R.id.content).getRootView();

        progressBar = findViewById(R.id.progressBar);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("आर.डी. खाते/ RD Accounts");
        mToolbar.setTitleTextAppearance(RDAccountActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(RDAccountActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        picIv = findViewById(R.id.picIv);

        sessionManager = new SessionManager(RDAccountActivity.this);
        if (sessionManager != null) {
            String SocietyName = sessionManager.getSocietyName();
            String DeviceID = sessionManager.getDeviceid();
            String MemberId = sessionManager.getMemberid();
            String memberPic = sessionManager.getMemberPic();
            if (memberPic != null) {
                // Glide loads the picture asynchronously and only when the session has one;
                // otherwise picIv keeps its layout default.
                Glide.with(RDAccountActivity.this).load(IMAGE_BASE_URL + memberPic).into(picIv);
            }
            // Ids are copied only when non-null, leaving the "" defaults otherwise.
            if (DeviceID != null) {
                DeviceId = DeviceID;
            }
            if (MemberId != null) {
                Member_Id = MemberId;
            }
            if (SocietyName != null) {
                getSupportActionBar().setSubtitle(SocietyName);
            }
        }

        hAccnameTv = findViewById(R.id.hAccnameTv);
        eAccnameTv = findViewById(R.id.eAccnameTv);
        mobilenoTv = findViewById(R.id.mobilenoTv);
        rv = findViewById(R.id.recycler_list);
        // A LinearLayoutManager gives a single vertical column, one row per account.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(mLayoutManager);
        rdAccountAdapter = new RDAccountAdapter(RDAccountActivity.this, rdAccountDAOS);
        rv.setAdapter(rdAccountAdapter);

        boolean isNetwork = CheckConnection.haveNetworkConnection(RDAccountActivity.this);
        if (isNetwork) {
            progressBar.setVisibility(View.VISIBLE);
            // Clears and redraws the list before the request so no earlier rows remain while the
            // new data loads.
            rdAccountDAOS.clear();
            rdAccountAdapter.notifyDataSetChanged();
            getRDData();
        } else {
            Toast.makeText(RDAccountActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    public void getRDData() {

        final ProgressDialog progressDialog = new ProgressDialog(RDAccountActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        // Only the device and member ids are sent; the server returns every RD account of that
        // member.
        params.put("action", "rdacclist");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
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
                    // The status check is case-insensitive. A missing status falls to the else
                    // branch, and a missing "msg" there throws into the generic error toast.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        // Hidden first, so the GIF is gone even if parsing later throws.
                        progressBar.setVisibility(View.GONE);

                        /*master json begins*/
                        JSONArray master_array = response.getJSONArray("data");
                        // Every member object writes the same header views, so with several
                        // members the last one's name and mobile number remain on screen.
                        if (master_array.length() > 0) {
                            for (int i = 0; i < master_array.length(); i++) {
                                JSONObject master_obj = master_array.getJSONObject(i);

                                // Only hmembername decides the blank case. When it has text,
                                // hsname is appended after one space, so X and Y display as "X Y".
                                if(master_obj.getString("hmembername").equalsIgnoreCase("") || master_obj.getString("hmembername").equalsIgnoreCase("null") || master_obj.getString("hmembername") == null){
                                    hAccnameTv.setText("");
                                }else{
                                    hAccnameTv.setText(master_obj.getString("hmembername")+" "+master_obj.getString("hsname"));
                                }

                                if(master_obj.getString("membername").equalsIgnoreCase("") || master_obj.getString("membername").equalsIgnoreCase("null") || master_obj.getString("membername") == null){
                                    eAccnameTv.setText("");
                                }else{
                                    eAccnameTv.setText(master_obj.getString("membername"));
                                }

                                if(master_obj.getString("mobno").equalsIgnoreCase("") || master_obj.getString("mobno").equalsIgnoreCase("null") || master_obj.getString("mobno") == null){
                                    mobilenoTv.setText("");
                                }else{
                                    mobilenoTv.setText(master_obj.getString("mobno"));
                                }

                                // A member without an "account" key adds nothing and shows the
                                // no-RD-account toast instead.
                                if(master_obj.has("account")){
                                    /*account json begins*/
                                    JSONArray array = master_obj.getJSONArray("account");
                                    // An empty "account" array adds nothing and shows no message.
                                    if (array.length() > 0) {
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject obj = array.getJSONObject(j);
                                            rdAccountDAO = new RDAccountDAO();

                                            // The server's "rdaccountname" is what the list stores
                                            // as the account number.
                                            if (obj.getString("rdaccountname").equalsIgnoreCase("") || obj.getString("rdaccountname").equalsIgnoreCase("null") || obj.getString("rdaccountname") == null) {
                                                rdAccountDAO.setAccountNo("");
                                            } else {
                                                rdAccountDAO.setAccountNo(obj.getString("rdaccountname"));
                                            }

                                            // An empty or null "accountid" still adds the account,
                                            // with an id of "", and also shows the no-RD-account
                                            // toast.
                                            if (obj.getString("accountid").equalsIgnoreCase("") || obj.getString("accountid").equalsIgnoreCase("null") || obj.getString("accountid") == null) {
                                                rdAccountDAO.setAccountid("");
                                                new CustomToast().Show_Toast(RDAccountActivity.this, viw, "आपका आर.डी. खाता उपलब्ध नहीं है \n(You don't have RD Account!)");

                                            } else {
                                                rdAccountDAO.setAccountid(obj.getString("accountid"));
                                            }

                                            // "acclosingstatus" is stored unchanged as the
                                            // account's status; the empty and "null" cases become
                                            // "".
                                            if (obj.getString("acclosingstatus").equalsIgnoreCase("") || obj.getString("acclosingstatus").equalsIgnoreCase("null") || obj.getString("acclosingstatus") == null) {
                                                rdAccountDAO.setAccStatus("");
                                            } else {
                                                rdAccountDAO.setAccStatus(obj.getString("acclosingstatus"));
                                            }

                                            // Without a "detail" object, balance, last date, type
                                            // and amount are never set on this account.
                                            if (obj.has("detail")) {
                                                /*detail json begins*/

                                                if (obj.getJSONObject("detail").has("closingbalance")) {
                                                    // A detail without "closingbalance" and one with a
                                                    // blank or "null" value both give an empty balance.
                                                    if (obj.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("") || obj.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("null") || obj.getJSONObject("detail").getString("closingbalance") == null) {
                                                        rdAccountDAO.setAvailBalance("");
                                                    } else {
                                                        rdAccountDAO.setAvailBalance(obj.getJSONObject("detail").getString("closingbalance"));
                                                    }
                                                } else {
                                                    rdAccountDAO.setAvailBalance("");
                                                }

                                                // "trndate" becomes the last transaction date, with
                                                // the same blank handling as the balance.
                                                if (obj.getJSONObject("detail").has("trndate")) {
                                                    if (obj.getJSONObject("detail").getString("trndate").equalsIgnoreCase("") || obj.getJSONObject("detail").getString("trndate").equalsIgnoreCase("null") || obj.getJSONObject("detail").getString("trndate") == null) {
                                                        rdAccountDAO.setLastTransDate("");
                                                    } else {
                                                        rdAccountDAO.setLastTransDate(obj.getJSONObject("detail").getString("trndate"));
                                                    }
                                                } else {
                                                    rdAccountDAO.setLastTransDate("");
                                                }

                                                // The voucher type decides which amount is shown:
                                                // "CC" takes "credit", "DC" takes "debit", and any
                                                // other type gets "". For example, v_type "dc" with
                                                // debit "500" gives a transaction amount of "500",
                                                // because the match ignores case.
                                                if (obj.getJSONObject("detail").has("v_type")) {
                                                    if (obj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("") || obj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("null") || obj.getJSONObject("detail").getString("v_type") == null) {
                                                        // When v_type is blank, only the type is cleared and
                                                        // the transaction amount is left unset.
                                                        rdAccountDAO.setV_type("");
                                                    } else {

                                                        rdAccountDAO.setV_type(obj.getJSONObject("detail").getString("v_type"));
                                                        if(obj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("CC")){
                                                            if (obj.getJSONObject("detail").has("credit")) {
                                                                if (obj.getJSONObject("detail").getString("credit").equalsIgnoreCase("") || obj.getJSONObject("detail").getString("credit").equalsIgnoreCase("null") || obj.getJSONObject("detail").getString("credit") == null) {
                                                                    rdAccountDAO.setTransAmount("");
                                                                } else {
                                                                    rdAccountDAO.setTransAmount(obj.getJSONObject("detail").getString("credit"));
                                                                }
                                                            } else {
                                                                rdAccountDAO.setTransAmount("");
                                                            }
                                                        }else if(obj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("DC")){
                                                            if (obj.getJSONObject("detail").has("debit")) {
                                                                if (obj.getJSONObject("detail").getString("debit").equalsIgnoreCase("") || obj.getJSONObject("detail").getString("debit").equalsIgnoreCase("null") || obj.getJSONObject("detail").getString("debit") == null) {
                                                                    rdAccountDAO.setTransAmount("");
                                                                } else {
                                                                    rdAccountDAO.setTransAmount(obj.getJSONObject("detail").getString("debit"));
                                                                }
                                                            } else {
                                                                rdAccountDAO.setTransAmount("");
                                                            }
                                                        }else{
                                                            rdAccountDAO.setTransAmount("");
                                                        }
                                                    }
                                                } else {
                                                    rdAccountDAO.setV_type("");
                                                }

                                                /*detail json ends*/
                                            }

                                            // Added only after all of its fields are filled, so
                                            // the adapter never sees a half-parsed account.
                                            rdAccountDAOS.add(rdAccountDAO);
                                        }
                                        /*account json ends*/
                                        rdAccountAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    // Shown once for each member that has no "account" key.
                                    new CustomToast().Show_Toast(RDAccountActivity.this, viw, "आपका आर.डी. खाता उपलब्ध नहीं है \n(You don't have RD Account!)");
                                }

                            }
                        }else {
                            // An empty "data" array leaves the list empty and reports that nothing
                            // came back.
                            rdAccountAdapter.notifyDataSetChanged();
                            Toast.makeText(RDAccountActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Shows the server's own message for any status other than Success.
                        Toast.makeText(RDAccountActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Accounts parsed before the failing field stay in rdAccountDAOS; parsing
                    // stops at the first bad key.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RDAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Hides the GIF for every transport or HTTP failure, including those forwarded
                // from the JSONObject form.
                progressBar.setVisibility(View.GONE);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..is..", ".." + res);
                Toast.makeText(RDAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // A null errorResponse becomes the text "null", so the string form can always log
                // it.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /*Control go back from other activity starts*/
    @Override
    public void onBackPressed() {
        // Reopens the dashboard and then finishAffinity closes this activity and those below it in
        // the task, so back never returns to the list.
        Intent intent = new Intent(RDAccountActivity.this, DashboardActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar up arrow takes the same route as the back button.
        onBackPressed();
        return false;
    }

    /*Control go back from other activity ends*/
}
