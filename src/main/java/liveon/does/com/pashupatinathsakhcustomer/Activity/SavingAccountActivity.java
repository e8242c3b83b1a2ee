/*
 * Lists the member's saving accounts. init reads the ids and picture path from the session and
 * binds the header views and a RecyclerView whose adapter shares savingAccountDAOS. When online,
 * it clears that list and posts the "savingacclist" action. The reply handler walks the data
 * array: each element rewrites the header name and mobile texts, and each entry of its "account"
 * array becomes a new SavingAccountDAO appended to the shared list before the adapter redraws.
 * Account keys throw when missing, while "detail" keys are checked first and fall back to empty.
 * Back and Up open a fresh dashboard.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import liveon.does.com.pashupatinathsakhcustomer.Adapter.SavingAccountAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.Dao.SavingAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Lists the member's saving accounts from the "savingacclist" action, like DailyAccountActivity
 * does for daily accounts, and fills in the member's name and mobile number in the header. The
 * statement links are handled by SavingAccountAdapter.
 */
public class SavingAccountActivity extends AppCompatActivity {

    /**
     * Empty by default, so a missing session value sends an empty key rather than none.
     */
    private String Member_Id = "", DeviceId = "";
    TextView hAccnameTv, eAccnameTv, mobilenoTv;
    Toolbar mToolbar;
    SessionManager sessionManager;
    GifImageView progressBar;
    ImageView picIv;
    View viw;

    private RecyclerView rv;
    /**
     * Created with the activity so it exists when the adapter is built; the adapter reads from
     * this same list object.
     */
    private List<SavingAccountDAO> savingAccountDAOS = new ArrayList<>();
    private SavingAccountAdapter savingAccountAdapter;
    /**
     * Holds the account being built in the loop; a fresh instance is made per account, so list
     * entries never share an object.
     */
    SavingAccountDAO savingAccountDAO;
    /**
     * Prefix for the stored picture path, the same base as on the profile screen.
     */
    private String IMAGE_BASE_URL = "http://media.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_account);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        // The root view is passed to CustomToast.
        viw = findViewById(android.R.id.content).getRootView();

        progressBar = (GifImageView) findViewById(R.id.progressBar);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("बचत खाते/ Saving Accounts");
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        picIv = (ImageView) findViewById(R.id.picIv);

        sessionManager = new SessionManager(this);
        String name = sessionManager.getSocietyName();
        String device = sessionManager.getDeviceid();
        String memid = sessionManager.getMemberid();
        String mempic = sessionManager.getMemberPic();
        // Only a null path is skipped here; any other stored value, even an empty one, is appended
        // to the base and handed to Glide.
        if (mempic != null) {
            Glide.with(this).load(IMAGE_BASE_URL + mempic).into(picIv);
        }
        if (device != null) {
            DeviceId = device;
        }
        if (memid != null) {
            Member_Id = memid;
        }
        if (name != null) {
            getSupportActionBar().setSubtitle(name);
        }

        hAccnameTv = (TextView) findViewById(R.id.hAccnameTv);
        eAccnameTv = (TextView) findViewById(R.id.eAccnameTv);
        mobilenoTv = (TextView) findViewById(R.id.mobilenoTv);

        rv = (RecyclerView) findViewById(R.id.recycler_list);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter holds this same list, which the response handler fills.
        savingAccountAdapter = new SavingAccountAdapter(this, savingAccountDAOS);
        rv.setAdapter(savingAccountAdapter);

        // Clearing and notifying before the request makes the list show only this reply's
        // accounts; on a first run it is already empty.
        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            savingAccountDAOS.clear();
            savingAccountAdapter.notifyDataSetChanged();
            getSavingData();
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getSavingData() {
        // The request carries only the action and the two session ids; every account of the member
        // comes back in one reply.
        RequestParams params = new RequestParams();
        params.put("action", "savingacclist");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);

        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Any status other than "Success" (case ignored) shows the server's "msg"; a
                    // reply with no "msg" throws and ends in the generic toast.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        // A missing or non-array "data" throws and shows the generic toast.
                        JSONArray jsonArray = response.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            // Each element overwrites the header texts, so with two elements the
                            // second one's names and mobile show, while the accounts of both are
                            // listed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A blank value or the text "null" clears the view; a missing key
                                // throws and ends in the generic error toast.
                                if (!jsonObject.getString("hmembername").equalsIgnoreCase("") && !jsonObject.getString("hmembername").equalsIgnoreCase("null")) {
                                    // The two name parts are joined with one space: "X" and "Y"
                                    // give "X Y".
                                    hAccnameTv.setText(jsonObject.getString("hmembername") + " " + jsonObject.getString("hsname"));
                                } else {
                                    hAccnameTv.setText("");
                                }
                                if (!jsonObject.getString("membername").equalsIgnoreCase("") && !jsonObject.getString("membername").equalsIgnoreCase("null")) {
                                    eAccnameTv.setText(jsonObject.getString("membername"));
                                } else {
                                    eAccnameTv.setText("");
                                }
                                if (!jsonObject.getString("mobno").equalsIgnoreCase("") && !jsonObject.getString("mobno").equalsIgnoreCase("null")) {
                                    mobilenoTv.setText(jsonObject.getString("mobno"));
                                } else {
                                    mobilenoTv.setText("");
                                }

                                // Without an "account" key the element adds no rows and shows the
                                // custom no-account toast, once per such element.
                                if (jsonObject.has("account")) {
                                    JSONArray accountArray = jsonObject.getJSONArray("account");
                                    for (int j = 0; j < accountArray.length(); j++) {
                                        JSONObject accountObject = accountArray.getJSONObject(j);
                                        savingAccountDAO = new SavingAccountDAO();

                                        if (!accountObject.getString("daccountname").equalsIgnoreCase("") && !accountObject.getString("daccountname").equalsIgnoreCase("null")) {
                                            savingAccountDAO.setAccountNo(accountObject.getString("daccountname"));
                                        } else {
                                            savingAccountDAO.setAccountNo("");
                                        }
                                        // An account with a blank or "null" id is still added,
                                        // with an empty id, and also shows the no-account toast;
                                        // two such accounts show it twice.
                                        if (!accountObject.getString("accountid").equalsIgnoreCase("") && !accountObject.getString("accountid").equalsIgnoreCase("null")) {
                                            savingAccountDAO.setAccountid(accountObject.getString("accountid"));
                                        } else {
                                            savingAccountDAO.setAccountid("");
                                            new CustomToast().Show_Toast(SavingAccountActivity.this, viw,
                                                    "आपका बचत खाता उपलब्ध नहीं है \n(You don't have Saving Account!)");
                                        }
                                        if (!accountObject.getString("acclosingstatus").equalsIgnoreCase("") && !accountObject.getString("acclosingstatus").equalsIgnoreCase("null")) {
                                            savingAccountDAO.setAccStatus(accountObject.getString("acclosingstatus"));
                                        } else {
                                            savingAccountDAO.setAccStatus("");
                                        }

                                        // Balance, last date, type and amount come from "detail".
                                        if (accountObject.has("detail")) {
                                            // When "detail" is absent, balance, last date, type
                                            // and amount are not set on this object at all; a
                                            // "detail" that is not a JSON object throws.
                                            JSONObject detail = accountObject.getJSONObject("detail");
                                            // Unlike the account keys above, each detail key is
                                            // checked with has first, so a missing one becomes an
                                            // empty string instead of an error.
                                            if (detail.has("closingbalance") && !detail.getString("closingbalance").equalsIgnoreCase("") && !detail.getString("closingbalance").equalsIgnoreCase("null")) {
                                                savingAccountDAO.setAvailBalance(detail.getString("closingbalance"));
                                            } else {
                                                savingAccountDAO.setAvailBalance("");
                                            }
                                            if (detail.has("trndate") && !detail.getString("trndate").equalsIgnoreCase("") && !detail.getString("trndate").equalsIgnoreCase("null")) {
                                                savingAccountDAO.setLastTransDate(detail.getString("trndate"));
                                            } else {
                                                savingAccountDAO.setLastTransDate("");
                                            }
                                            if (detail.has("v_type") && !detail.getString("v_type").equalsIgnoreCase("") && !detail.getString("v_type").equalsIgnoreCase("null")) {
                                                savingAccountDAO.setV_type(detail.getString("v_type"));
                                                // "CC" shows the credit, "DC" the debit; any other
                                                // type leaves the amount empty.
                                                String amountKey = detail.getString("v_type").equalsIgnoreCase("CC") ? "credit"
                                                        : detail.getString("v_type").equalsIgnoreCase("DC") ? "debit" : null;
                                                // For example, type "cc" with credit "500" sets the
                                                // amount to "500", since case is ignored; type "DC"
                                                // with no "debit" key sets it to "".
                                                if (amountKey != null && detail.has(amountKey) && !detail.getString(amountKey).equalsIgnoreCase("") && !detail.getString(amountKey).equalsIgnoreCase("null")) {
                                                    savingAccountDAO.setTransAmount(detail.getString(amountKey));
                                                } else {
                                                    savingAccountDAO.setTransAmount("");
                                                }
                                            } else {
                                                // A blank or "null" type sets the type to empty and
                                                // leaves the amount unset.
                                                savingAccountDAO.setV_type("");
                                            }
                                        }
                                        // Added even when all fields came back blank.
                                        savingAccountDAOS.add(savingAccountDAO);
                                    }
                                    // Redraws the whole list once after each element's accounts,
                                    // not after each account.
                                    savingAccountAdapter.notifyDataSetChanged();
                                } else {
                                    new CustomToast().Show_Toast(SavingAccountActivity.this, viw,
                                            "आपका बचत खाता उपलब्ध नहीं है \n(You don't have Saving Account!)");
                                }
                            }
                        } else {
                            // An empty data array leaves the list empty; the spinner was already
                            // hidden above.
                            savingAccountAdapter.notifyDataSetChanged();
                            Toast.makeText(SavingAccountActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SavingAccountActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SavingAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SavingAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends the JSON error form through the string handler, so both failure forms hide
                // the spinner and toast alike.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Like the other account lists: back lands on a fresh dashboard and clears the task.
        startActivity(new Intent(this, DashboardActivity.class));
        // The dashboard is started before finishAffinity closes this screen and those beneath it.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up follows the Back path.
        onBackPressed();
        return false;
    }
}
