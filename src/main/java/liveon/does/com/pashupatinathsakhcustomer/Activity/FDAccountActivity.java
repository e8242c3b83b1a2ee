/*
 * Loads the signed-in member's FD accounts from the server and shows them in a list under a header
 * with the member's names and mobile number. onCreate calls init. init sets up the toolbar, reads
 * the device id, member id, picture and society name from SessionManager, and binds the
 * RecyclerView to the shared fdAccountDAOS list. It then calls getFDData when a network connection
 * exists. getFDData posts a request, fills the header views and appends one FDAccountDAO per
 * account entry to that list, then notifies the adapter. Back and up navigation open
 * DashboardActivity and finish this activity together with the ones below it that share its
 * affinity.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.FDAccountAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.Dao.FDAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the screen's views, the ids read from the session, and the account list that both the
 * response handler and the adapter use.
 */
public class FDAccountActivity extends AppCompatActivity {
    Toolbar mToolbar;
    SessionManager sessionManager;
    FDAccountDAO fdAccountDAO;
    TextView eAccnameTv,hAccnameTv,mobilenoTv;
    ImageView picIv;
    /**
     * Member_Id and DeviceId start as empty strings, so the request still sends these keys when
     * the session has no value for them.
     */
    private String Member_Id = "";
    private String DeviceId = "";
    private String MediaId = "";
    private String MemberPic = "";
    /**
     * The root content view, passed to CustomToast as the view the custom toast is shown against.
     */
    View viw;
    /**
     * Animated loading indicator. It is made visible just before the request and hidden on a
     * success status, a non-success status, a parse or JSON error, and an HTTP failure.
     */
    GifImageView progressBar;

    private RecyclerView rv;
    private FDAccountAdapter fdAccountAdapter;
    /**
     * The same list instance is handed to the adapter in init. The response handler adds to it in
     * place and then calls notifyDataSetChanged, so it must not be reassigned or the adapter would
     * keep showing the old list.
     */
    private List<FDAccountDAO> fdAccountDAOS=new ArrayList<>();
    /**
     * The session's picture path is appended directly to this base to build the image address, so
     * the base must end with a slash.
     */
    private String IMAGE_BASE_URL = "http://app-host.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdaccount);
        // Keeps the soft keyboard hidden when the screen opens, because the layout has nothing to
        // type into at start.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // All view lookups and the data request happen in init, after setContentView, because
        // findViewById needs the inflated layout.
        init();
    }

    //init method
    public void init() {
        //init
        viw = findViewById(android.R.id.content).getRootView();

        progressBar = (GifImageView) findViewById(R.id.progressBar);
        //toolbar
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        // setSupportActionBar must run before every getSupportActionBar call below, otherwise
        // those calls would return null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("\u090d\u095e.\u0921\u0940. \u0916\u093e\u0924\u0947/ FD Accounts");
        // The title and subtitle styles are applied to the toolbar itself, so they hold for the
        // subtitle set later from the session.
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        picIv=(ImageView)findViewById(R.id.picIv);

        //call sessionmanager class
        sessionManager = new SessionManager(FDAccountActivity.this);
        if (sessionManager != null) {
            String societyName =sessionManager.getSocietyName();
            String deviceid =sessionManager.getDeviceid();
            String memberid =sessionManager.getMemberid();
            String picture =sessionManager.getMemberPic();
            // The profile image is requested only when the session holds a picture path. For
            // example, a path "p.jpg" is loaded from IMAGE_BASE_URL followed by "p.jpg".
            if (picture != null) {
                Glide.with(FDAccountActivity.this)
                        .load(IMAGE_BASE_URL + picture)
                        .into(picIv);
            }
            // Each session value overwrites the default only when it is non-null, so a missing
            // device or member id leaves the empty string in place.
            if (deviceid != null) {
                DeviceId = deviceid;
            }
            if (memberid != null) {
                Member_Id = memberid;
            }
            // The society name becomes the toolbar subtitle, under the fixed title.
            if (societyName != null) {
                getSupportActionBar().setSubtitle(societyName);
            }
        }

        //tv
        hAccnameTv=(TextView)findViewById(R.id.hAccnameTv);
        eAccnameTv=(TextView)findViewById(R.id.eAccnameTv);
        mobilenoTv=(TextView)findViewById(R.id.mobilenoTv);

        //recyclerview
        rv = (RecyclerView) findViewById(R.id.recycler_list);
        // A LinearLayoutManager with no other settings lays the account rows out in one vertical
        // scrolling column.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(mLayoutManager);
        // The adapter receives the fdAccountDAOS reference, not a copy, which is why later adds to
        // that list appear after a notify.
        fdAccountAdapter = new FDAccountAdapter(FDAccountActivity.this, fdAccountDAOS);
        rv.setAdapter(fdAccountAdapter);

        //call datamethod
        if (CheckConnection.haveNetworkConnection(FDAccountActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            // The list is emptied and the adapter told before the request, so running init again
            // cannot show duplicate rows.
            fdAccountDAOS.clear();
            fdAccountAdapter.notifyDataSetChanged();
            getFDData();
        }else{
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the FD account list request and turns the JSON reply into header text and list rows.
     * The reply is handled in the callbacks of the JsonHttpResponseHandler, not in this method's
     * return, so the list fills only after the response arrives.
     */
    public void getFDData(){
        final ProgressDialog dialog=new ProgressDialog(FDAccountActivity.this);
        dialog.setMessage("Loading.....");
        dialog.setCancelable(true);

        RequestParams params = new RequestParams();
        // The action value selects the server operation. The device id and member id from the
        // session identify who is asking.
        params.put("action", "fdacclist");
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        Log.e("para",params.toString());

        // loopj delivers these callbacks on the thread that created the handler, here the main
        // thread, so the views and the adapter are updated directly.
        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if(dialog.isShowing()){

                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("get_res ",response.toString());
                try{
                    // The status check ignores case, so "success" and "SUCCESS" both count. A
                    // reply without "status" goes to the else branch, which reads "msg". If "msg"
                    // is also missing, a JSONException is thrown and the generic error toast is
                    // shown.
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray resArray=response.getJSONArray("data");
                        // An empty "data" array leaves the list empty and shows "Data not
                        // Available".
                        if(resArray.length()>0){
                            // Every entry in "data" writes the same three header views, so with
                            // several entries the last one's names and number remain. Account rows
                            // from all entries are appended to one list.
                            for (int i=0;i<resArray.length();i++){
                                JSONObject resObj=resArray.getJSONObject(i);
                                // Every field check follows this pattern. A value is used unless
                                // it is empty or the text "null" in any case. org.json's getString
                                // turns a JSON null into the text "null", and a missing key throws
                                // JSONException, which ends the whole parse at the catch below.
                                if(!resObj.getString("hmembername").equalsIgnoreCase("") &&
                                        !resObj.getString("hmembername").equalsIgnoreCase("null") &&
                                        resObj.getString("hmembername") != null){
                                    // The header shows hmembername and hsname joined with one
                                    // space, for example "A" and "B" become "A B".
                                    hAccnameTv.setText(resObj.getString("hmembername")+" "+resObj.getString("hsname"));
                                }else{
                                    hAccnameTv.setText("");
                                }

                                if(!resObj.getString("membername").equalsIgnoreCase("") &&
                                        !resObj.getString("membername").equalsIgnoreCase("null") &&
                                        resObj.getString("membername") != null){
                                    eAccnameTv.setText(resObj.getString("membername"));
                                }else{
                                    eAccnameTv.setText("");
                                }

                                if(!resObj.getString("mobno").equalsIgnoreCase("") &&
                                        !resObj.getString("mobno").equalsIgnoreCase("null") &&
                                        resObj.getString("mobno") != null){
                                    mobilenoTv.setText(resObj.getString("mobno"));
                                }else{
                                    mobilenoTv.setText("");
                                }

                                // When an entry has no "account" key, no rows are added for it and
                                // a no-FD-account toast is shown.
                                if(resObj.has("account")){
                                    JSONArray detailArray=resObj.getJSONArray("account");
                                    // An account array that is present but empty adds nothing,
                                    // shows no toast and does not notify the adapter.
                                    if(detailArray.length()>0){
                                        for(int j=0;j<detailArray.length();j++){
                                            JSONObject detailObj=detailArray.getJSONObject(j);
                                            // A fresh FDAccountDAO is created for each account.
                                            // The fdAccountDAO field only holds the object
                                            // currently being filled before it is added to the
                                            // list.
                                            fdAccountDAO=new FDAccountDAO();
                                            if(!detailObj.getString("faccountname").equalsIgnoreCase("") &&
                                                    !detailObj.getString("faccountname").equalsIgnoreCase("null") &&
                                                    detailObj.getString("faccountname") != null){
                                                // The account's faccountname value is stored as its
                                                // account number.
                                                fdAccountDAO.setAccountNo(detailObj.getString("faccountname"));
                                            }else{
                                                fdAccountDAO.setAccountNo("");
                                            }

                                            if(!detailObj.getString("accountid").equalsIgnoreCase("") &&
                                                    !detailObj.getString("accountid").equalsIgnoreCase("null") &&
                                                    detailObj.getString("accountid") != null){
                                                fdAccountDAO.setAccountid(detailObj.getString("accountid"));
                                            }else{
                                                fdAccountDAO.setAccountid("");
                                                // An empty or "null" accountid shows the
                                                // no-FD-account toast, yet the row is still built
                                                // and added to the list with an empty id.
                                                new CustomToast().Show_Toast(FDAccountActivity.this,viw,
                                                        "\u0906\u092a\u0915\u093e \u090d\u095e.\u0921\u0940. \u0916\u093e\u0924\u093e \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940\u0902 \u0939\u0948 "+
                                                                "\n(You don't have FD Account!)");

                                            }

                                            if(!detailObj.getString("fschemeid").equalsIgnoreCase("") &&
                                                    !detailObj.getString("fschemeid").equalsIgnoreCase("null") &&
                                                    detailObj.getString("fschemeid") != null){
                                                fdAccountDAO.setFschemeid(detailObj.getString("fschemeid"));
                                            }else{
                                                fdAccountDAO.setFschemeid("");
                                            }

                                            if(!detailObj.getString("fschemename").equalsIgnoreCase("") &&
                                                    !detailObj.getString("fschemename").equalsIgnoreCase("null") &&
                                                    detailObj.getString("fschemename") != null){
                                                fdAccountDAO.setFschemename(detailObj.getString("fschemename"));
                                            }else{
                                                fdAccountDAO.setFschemename("");
                                            }

                                            if(!detailObj.getString("ifschemeid").equalsIgnoreCase("") &&
                                                    !detailObj.getString("ifschemeid").equalsIgnoreCase("null") &&
                                                    detailObj.getString("ifschemeid") != null){
                                                fdAccountDAO.setIfschemeid(detailObj.getString("ifschemeid"));
                                            }else{
                                                fdAccountDAO.setIfschemeid("");
                                            }

                                            if(!detailObj.getString("ifschemename").equalsIgnoreCase("") &&
                                                    !detailObj.getString("ifschemename").equalsIgnoreCase("null") &&
                                                    detailObj.getString("ifschemename") != null){
                                                fdAccountDAO.setIfschemename(detailObj.getString("ifschemename"));
                                            }else{
                                                fdAccountDAO.setIfschemename("");
                                            }

                                            if(!detailObj.getString("intrate").equalsIgnoreCase("") &&
                                                    !detailObj.getString("intrate").equalsIgnoreCase("null") &&
                                                    detailObj.getString("intrate") != null){
                                                fdAccountDAO.setIntrate(detailObj.getString("intrate"));
                                            }else{
                                                fdAccountDAO.setIntrate("");
                                            }

                                            if(!detailObj.getString("fdamount").equalsIgnoreCase("") &&
                                                    !detailObj.getString("fdamount").equalsIgnoreCase("null") &&
                                                    detailObj.getString("fdamount") != null){
                                                fdAccountDAO.setFdamount(detailObj.getString("fdamount"));
                                            }else{
                                                fdAccountDAO.setFdamount("");
                                            }

                                            if(!detailObj.getString("acopendt").equalsIgnoreCase("") &&
                                                    !detailObj.getString("acopendt").equalsIgnoreCase("null") &&
                                                    detailObj.getString("acopendt") != null){
                                                String date=detailObj.getString("acopendt");
                                                // The opening date arrives as yyyy-MM-dd and is
                                                // stored as dd-MM-yyyy, so the day and year parts
                                                // swap ends while the month stays in the middle.
                                                // Text that does not parse throws ParseException and
                                                // stops the whole loop at the catch below.
                                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                                                String finaldate=sdf2.format(sdf1.parse(date));
                                                fdAccountDAO.setAcopendt(finaldate);
                                            }else{
                                                fdAccountDAO.setAcopendt("");
                                            }

                                            if(!detailObj.getString("mdate").equalsIgnoreCase("") &&
                                                    !detailObj.getString("mdate").equalsIgnoreCase("null") &&
                                                    detailObj.getString("mdate") != null){
                                                // The maturity date is converted the same way as the
                                                // opening date, from year-first to day-first.
                                                String date=detailObj.getString("mdate");
                                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                                                String finaldate=sdf2.format(sdf1.parse(date));
                                                fdAccountDAO.setMaturitydate(finaldate);
                                            }else{
                                                fdAccountDAO.setMaturitydate("");
                                            }


                                            if(!detailObj.getString("acclosingstatus").equalsIgnoreCase("") &&
                                                    !detailObj.getString("acclosingstatus").equalsIgnoreCase("null") &&
                                                    detailObj.getString("acclosingstatus") != null){
                                                // acclosingstatus is stored unchanged as the account
                                                // status, and the adapter decides how to show it.
                                                fdAccountDAO.setAccStatus(detailObj.getString("acclosingstatus"));
                                            }else{
                                                fdAccountDAO.setAccStatus("");
                                            }
                                            // The "detail" object is optional. When it is absent,
                                            // the balance, last transaction date, v_type and
                                            // transaction amount setters are never called for this
                                            // row.
                                            if(detailObj.has("detail")){
                                                // closingbalance becomes the available balance. It
                                                // is set to an empty string when the key is missing
                                                // or its value is empty.
                                                if(detailObj.getJSONObject("detail").has("closingbalance")){
                                                    if(!detailObj.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("") &&
                                                            !detailObj.getJSONObject("detail").getString("closingbalance").equalsIgnoreCase("null") &&
                                                            detailObj.getJSONObject("detail").getString("closingbalance") != null){
                                                        fdAccountDAO.setAvailBalance(detailObj.getJSONObject("detail").getString("closingbalance"));
                                                    }else{
                                                        fdAccountDAO.setAvailBalance("");
                                                    }
                                                }else{
                                                    fdAccountDAO.setAvailBalance("");
                                                }

                                                if(detailObj.getJSONObject("detail").has("trndate")){
                                                    if(!detailObj.getJSONObject("detail").getString("trndate").equalsIgnoreCase("") &&
                                                            !detailObj.getJSONObject("detail").getString("trndate").equalsIgnoreCase("null") &&
                                                            detailObj.getJSONObject("detail").getString("trndate") != null){
                                                        // trndate is stored exactly as received, not
                                                        // reformatted like the opening and maturity dates.
                                                        fdAccountDAO.setLastTransDate(detailObj.getJSONObject("detail").getString("trndate"));
                                                    }else{
                                                        fdAccountDAO.setLastTransDate("");
                                                    }
                                                }else{
                                                    fdAccountDAO.setLastTransDate("");
                                                }

                                                if(detailObj.getJSONObject("detail").has("v_type")){
                                                    if(!detailObj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("") &&
                                                            !detailObj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("null") &&
                                                            detailObj.getJSONObject("detail").getString("v_type") != null){
                                                        fdAccountDAO.setV_type(detailObj.getJSONObject("detail").getString("v_type"));

                                                        // v_type chooses which amount is shown. "CC" takes
                                                        // the credit value, "DC" takes the debit value, and
                                                        // any other non-empty type gets an empty amount.
                                                        // When v_type itself is empty or "null", the amount
                                                        // setter is not called at all.
                                                        if(detailObj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("CC")){
                                                            if(detailObj.getJSONObject("detail").has("credit")){
                                                                if(!detailObj.getJSONObject("detail").getString("credit").equalsIgnoreCase("") &&
                                                                        !detailObj.getJSONObject("detail").getString("credit").equalsIgnoreCase("null") &&
                                                                        detailObj.getJSONObject("detail").getString("credit") != null){
                                                                    fdAccountDAO.setTransAmount(detailObj.getJSONObject("detail").getString("credit"));
                                                                }else{
                                                                    fdAccountDAO.setTransAmount("");
                                                                }

                                                            }else{
                                                                fdAccountDAO.setTransAmount("");
                                                            }
                                                        }
                                                        else if(detailObj.getJSONObject("detail").getString("v_type").equalsIgnoreCase("DC")){
                                                            if(detailObj.getJSONObject("detail").has("debit")){
                                                                if(!detailObj.getJSONObject("detail").getString("debit").equalsIgnoreCase("") &&
                                                                        !detailObj.getJSONObject("detail").getString("debit").equalsIgnoreCase("null") &&
                                                                        detailObj.getJSONObject("detail").getString("debit") != null){
                                                                    fdAccountDAO.setTransAmount(detailObj.getJSONObject("detail").getString("debit"));
                                                                }else{
                                                                    fdAccountDAO.setTransAmount("");
                                                                }
                                                            }else{
                                                                fdAccountDAO.setTransAmount("");
                                                            }
                                                        }else{
                                                            fdAccountDAO.setTransAmount("");
                                                        }

                                                    }else{
                                                        fdAccountDAO.setV_type("");
                                                    }
                                                }else{
                                                    fdAccountDAO.setV_type("");
                                                }
                                            }
                                            // The row is added even when some of its fields were
                                            // left empty.
                                            fdAccountDAOS.add(fdAccountDAO);
                                        }
                                        // The adapter is notified once per entry with accounts,
                                        // after all of that entry's rows are added, not once per
                                        // row.
                                        fdAccountAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    new CustomToast().Show_Toast(FDAccountActivity.this,viw,
                                            "\u0906\u092a\u0915\u093e \u090d\u095e.\u0921\u0940. \u0916\u093e\u0924\u093e \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940\u0902 \u0939\u0948 "+
                                                    "\n(You don't have FD Account!)");
                                }
                            }
                        }else{
                            // On an empty data array the list was already cleared, so this notify
                            // shows an empty list.
                            fdAccountAdapter.notifyDataSetChanged();
                            Toast.makeText(FDAccountActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        progressBar.setVisibility(View.GONE);
                        // A non-success reply shows the server's own "msg" text to the user.
                        Toast.makeText(FDAccountActivity.this,response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch (ParseException e){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FDAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
                catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FDAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is.." , ".." + responseBody);
                Toast.makeText(FDAccountActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // A failure with a JSON body is forwarded to the text overload. String.valueOf
                // turns a null body into "null", so both failure paths hide the indicator, log and
                // toast in the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), error);
            }
        });
    }

    //back press
    @Override
    public void onBackPressed() {
        // Back always opens DashboardActivity, whatever screen opened this one.
        Intent i = new Intent(FDAccountActivity.this, DashboardActivity.class);
        startActivity(i);
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, so the dashboard just started becomes the bottom of the back stack.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Navigation has already been done by onBackPressed, so false is returned and the support
        // library does no up navigation of its own.
        return false;
    }
}
