/*
 * Shows the signed-in member's loan accounts. init reads the device id, member id, society name
 * and picture name from SessionManager and wires the views to the shared list. Only when
 * CheckConnection reports a network does it clear the list and call getLoanData, which posts
 * action "loanacclist" through Server.post. The JSON handler copies the member's names and mobile
 * number into three TextViews. It turns each entry of every "account" array into a LoanAccountDAO
 * appended to loanAccountDAOS, which the LoanAccountAdapter renders. Back and Up both open
 * DashboardActivity and close this task's activities.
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

import liveon.does.com.pashupatinathsakhcustomer.Adapter.LoanAccountAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.Dao.LoanAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LoanAccountActivity extends AppCompatActivity {

    //toolbar
    Toolbar mToolbar;

    /**
     * Root view of the window, passed to CustomToast as the view it shows its messages against.
     */
    View viw;
    //gif progressbar
    GifImageView progressBar;

    TextView hAccnameTv, eAccnameTv, mobilenoTv;

    private RecyclerView rv;
    private LoanAccountAdapter loanAccountAdapter;
    /**
     * Scratch reference for the account being built inside the parse loop; each pass assigns a new
     * instance before adding it, so entries already in the list are not touched.
     */
    LoanAccountDAO loanAccountDAO;


    /**
     * Empty-string defaults, so the request still carries a value when SessionManager returns null
     * for the device or member id.
     */
    private String Member_Id = "", DeviceId = "", MediaId = "";
    SessionManager sessionManager;
    private String MemberPic = "";

    /**
     * Handed to the adapter's constructor before any data arrives and then filled in place; each
     * change here is followed by notifyDataSetChanged so the RecyclerView redraws.
     */
    private List<LoanAccountDAO> loanAccountDAOS = new ArrayList<>();
    ImageView picIv;

    /**
     * Prefix joined to the session's picture name to form the address Glide loads into picIv.
     */
    private String IMAGE_BASE_URL = "http://media.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_account);
        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {

        viw = findViewById(android.R.id.content).getRootView();
        //progress bar intialise
        progressBar = (GifImageView) findViewById(R.id.progressBar);

        //toolbar intialise
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be installed as the action bar first, because the title, subtitle and
        // Up settings below all go through getSupportActionBar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("ऋण खाते/ Loan Accounts");
        mToolbar.setTitleTextAppearance(this,R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this,R.style.CustomText2);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        picIv = (ImageView) findViewById(R.id.picIv);


        //session manager
        sessionManager = new SessionManager(LoanAccountActivity.this);
        if (sessionManager != null) {

            String SocietyName = sessionManager.getSocietyName();
            String deviceid = sessionManager.getDeviceid();
            String memberid = sessionManager.getMemberid();
            String memberPic = sessionManager.getMemberPic();

            // Each session value is applied only when it is non-null: a missing picture leaves
            // picIv as laid out, and a missing id keeps its empty-string default.
            if (memberPic != null) {
                Glide.with(this).load(IMAGE_BASE_URL + memberPic).into(picIv);
            }

            if (deviceid != null) {
                DeviceId = deviceid;
            }
            if (memberid != null) {
                Member_Id = memberid;
            }

            if (SocietyName!= null) {
                getSupportActionBar().setSubtitle(SocietyName);
            }

        }

        hAccnameTv = findViewById(R.id.hAccnameTv);
        eAccnameTv = findViewById(R.id.eAccnameTv);
        mobilenoTv = findViewById(R.id.mobilenoTv);

        //recyclerview
        rv = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(layoutManager);
        // The adapter is built over the still-empty list, so the screen first shows no rows and
        // fills when the response is parsed.
        loanAccountAdapter = new LoanAccountAdapter(LoanAccountActivity.this, loanAccountDAOS);
        rv.setAdapter(loanAccountAdapter);

        // Without a network no request is made, the progress GIF is not turned on here, and the
        // list stays empty.
        if (CheckConnection.haveNetworkConnection(LoanAccountActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            // getLoanData only appends, so clearing first makes the list hold just this response's
            // accounts.
            loanAccountDAOS.clear();
            loanAccountAdapter.notifyDataSetChanged();
            getLoanData();
        }else {
            Toast.makeText(LoanAccountActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    //get LoanData

    public void getLoanData() {

        final ProgressDialog progressDialog = new ProgressDialog(LoanAccountActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        //post data
        RequestParams param = new RequestParams();
        // Request body: the action selects the loan-account list, and deviceid and memberid come
        // from the session (empty strings when absent).
        param.put("action", "loanacclist");
        param.put("deviceid", DeviceId);
        param.put("memberid", Member_Id);

        Log.e("para", param.toString());

        // The response arrives in the callbacks below, which update the views and the shared list
        // directly.
        Server.post(param, new JsonHttpResponseHandler() {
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
                    // The status is matched ignoring case, so "SUCCESS" also passes; any other
                    // status, or none at all, goes to the branch that shows the server's "msg".
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        // The GIF is hidden as soon as the status is success, including when
                        // "data" turns out to be empty.
                        progressBar.setVisibility(View.GONE);
                        // getJSONArray and getString throw JSONException when a key is missing or
                        // has the wrong type; parsing then jumps to the catch, and accounts
                        // already appended stay in the list.
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // The three header fields are rewritten for every entry of "data",
                                // so with two entries the second one's values are shown. The text
                                // "null" is treated like an empty value and clears the field.
                                if (!jsonObject.getString("hmembername").equalsIgnoreCase("") && !jsonObject.getString("hmembername").equalsIgnoreCase("null") && jsonObject.getString("hmembername") != null) {
                                    // The two name parts are joined with a space; for example
                                    // hmembername "A" and hsname "B" display as "A B".
                                    hAccnameTv.setText(jsonObject.getString("hmembername") + " " + jsonObject.getString("hsname"));
                                } else {
                                    hAccnameTv.setText("");
                                }

                                if (!jsonObject.getString("membername").equalsIgnoreCase("") && !jsonObject.getString("membername").equalsIgnoreCase("null") && jsonObject.getString("membername") != null) {
                                    eAccnameTv.setText(jsonObject.getString("membername"));
                                } else {
                                    eAccnameTv.setText("");
                                }

                                if (!jsonObject.getString("mobno").equalsIgnoreCase("") && !jsonObject.getString("mobno").equalsIgnoreCase("null") && jsonObject.getString("mobno") != null) {
                                    mobilenoTv.setText(jsonObject.getString("mobno"));
                                } else {
                                    mobilenoTv.setText("");
                                }

                                // An entry without "account" adds nothing and shows the
                                // no-loan-account message instead.
                                if (jsonObject.has("account")) {

                                    JSONArray accountArray = jsonObject.getJSONArray("account");
                                    if (accountArray.length() > 0) {
                                        for (int a = 0; a < accountArray.length(); a++) {
                                            JSONObject accountObject = accountArray.getJSONObject(a);

                                            // A fresh object per account, so each row keeps its
                                            // own values.
                                            loanAccountDAO = new LoanAccountDAO();

                                            // The account's display name is stored through
                                            // setAccountNo.
                                            if (!accountObject.getString("daccountname").equalsIgnoreCase("") && !accountObject.getString("daccountname").equalsIgnoreCase("null") && accountObject.getString("daccountname") != null) {
                                                loanAccountDAO.setAccountNo(accountObject.getString("daccountname"));
                                            } else {
                                                loanAccountDAO.setAccountNo("");
                                            }

                                            // An empty or "null" accountid still adds the account,
                                            // with an empty id, after showing the no-loan-account
                                            // message.
                                            if (!accountObject.getString("accountid").equalsIgnoreCase("") && !accountObject.getString("accountid").equalsIgnoreCase("null") && accountObject.getString("accountid") != null) {
                                                loanAccountDAO.setAccountid(accountObject.getString("accountid"));
                                            } else {
                                                loanAccountDAO.setAccountid("");
                                                new CustomToast().Show_Toast(LoanAccountActivity.this, viw, "आपका ऋण खाता उपलब्ध नहीं है \n(You don't have Loan Account!)");
                                            }

                                            if (!accountObject.getString("acclosingstatus").equalsIgnoreCase("") && !accountObject.getString("acclosingstatus").equalsIgnoreCase("null") && accountObject.getString("acclosingstatus") != null) {
                                                loanAccountDAO.setAccStatus(accountObject.getString("acclosingstatus"));
                                            } else {
                                                loanAccountDAO.setAccStatus("");
                                            }

                                            // Without "detail", the balance, date, type and amount
                                            // are never set on this object.
                                            if (accountObject.has("detail")) {

                                                // Each detail field goes through the same rule: if
                                                // it is absent, empty or the text "null", an empty
                                                // string is stored in its place.
                                                if (accountObject.getJSONObject("detail").has("closingbalance")) {
                                                    if (!accountObject.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("") && !accountObject.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("null") && accountObject.getJSONObject("detail").getString("closingbalance") != null) {
                                                        loanAccountDAO.setAvailBalance(accountObject.getJSONObject("detail").getString("closingbalance"));
                                                    } else {
                                                        loanAccountDAO.setAvailBalance("");
                                                    }
                                                } else {
                                                    loanAccountDAO.setAvailBalance("");
                                                }

                                                if (accountObject.getJSONObject("detail").has("trndate")) {
                                                    if (!accountObject.getJSONObject("detail").getString("trndate").equalsIgnoreCase("") && !accountObject.getJSONObject("detail").getString("trndate").equalsIgnoreCase("null") && accountObject.getJSONObject("detail").getString("trndate") != null) {
                                                        loanAccountDAO.setLastTransDate(accountObject.getJSONObject("detail").getString("trndate"));
                                                    } else {
                                                        loanAccountDAO.setLastTransDate("");
                                                    }
                                                } else {
                                                    loanAccountDAO.setLastTransDate("");
                                                }

                                                if (accountObject.getJSONObject("detail").has("v_type")) {
                                                    if (!accountObject.getJSONObject("detail").getString("v_type").equalsIgnoreCase("") && !accountObject.getJSONObject("detail").getString("v_type").equalsIgnoreCase("null") && accountObject.getJSONObject("detail").getString("v_type") != null) {
                                                        loanAccountDAO.setV_type(accountObject.getJSONObject("detail").getString("v_type"));

                                                        // The transaction amount is picked by v_type,
                                                        // ignoring case. "CC" takes "credit", "DC" takes
                                                        // "debit", and any other non-empty type stores "".
                                                        // For example, detail {v_type:"dc", debit:"500",
                                                        // credit:"0"} stores "500". When v_type is missing
                                                        // or empty, the amount is not set at all.
                                                        if (accountObject.getJSONObject("detail").getString("v_type").equalsIgnoreCase("CC")) {

                                                            if (accountObject.getJSONObject("detail").has("credit")) {

                                                                if (!accountObject.getJSONObject("detail").getString("credit").equalsIgnoreCase("") && !accountObject.getJSONObject("detail").getString("credit").equalsIgnoreCase("null") && accountObject.getJSONObject("detail").getString("credit") != null) {
                                                                    loanAccountDAO.setTransAmount(accountObject.getJSONObject("detail").getString("credit"));
                                                                } else {
                                                                    loanAccountDAO.setTransAmount("");
                                                                }

                                                            } else {
                                                                loanAccountDAO.setTransAmount("");
                                                            }

                                                        } else if (accountObject.getJSONObject("detail").getString("v_type").equalsIgnoreCase("DC")) {

                                                            if (accountObject.getJSONObject("detail").has("debit")) {

                                                                if (!accountObject.getJSONObject("detail").getString("debit").equalsIgnoreCase("") && !accountObject.getJSONObject("detail").getString("debit").equalsIgnoreCase("null") && accountObject.getJSONObject("detail").getString("debit") != null) {
                                                                    loanAccountDAO.setTransAmount(accountObject.getJSONObject("detail").getString("debit"));
                                                                } else {
                                                                    loanAccountDAO.setTransAmount("");
                                                                }

                                                            } else {
                                                                loanAccountDAO.setTransAmount("");
                                                            }

                                                        } else {
                                                            loanAccountDAO.setTransAmount("");
                                                        }

                                                    } else {
                                                        loanAccountDAO.setV_type("");
                                                    }
                                                } else {
                                                    loanAccountDAO.setV_type("");
                                                }

                                            }

                                            // Accounts from every entry of "data" collect into the
                                            // same list in response order.
                                            loanAccountDAOS.add(loanAccountDAO);

                                        }
                                        // One redraw after each entry's accounts have been
                                        // appended.
                                        loanAccountAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    new CustomToast().Show_Toast(LoanAccountActivity.this, viw, "आपका ऋण खाता उपलब्ध नहीं है \n(You don't have Loan Account!)");
                                }
                            }
                        } else {
                            // An empty "data" array leaves the list as cleared in init and tells
                            // the user nothing came back.
                            loanAccountAdapter.notifyDataSetChanged();
                            Toast.makeText(LoanAccountActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // If "msg" is absent, getString throws and the catch shows the generic
                        // error toast instead.
                        Toast.makeText(LoanAccountActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoanAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                // HTTP and network failures hide the GIF and show a generic toast.
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + errorResponse);
                Toast.makeText(LoanAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures carrying a JSON body are routed to the String overload. String.valueOf
                // turns a null body into "null", so the log then reads "..null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }
    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so Back from the dashboard does not return here.
        startActivity(new Intent(this, DashboardActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up reuses the Back behaviour, so both routes land on DashboardActivity with this task
        // closed.
        onBackPressed();
        return false;
    }
}
