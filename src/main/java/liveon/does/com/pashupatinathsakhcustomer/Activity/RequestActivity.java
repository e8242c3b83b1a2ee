/*
 * Lets a member choose a request type from a list fetched from the server and searchable in a
 * dialog, then submit it with a description. init sets up the toolbar, with the society name as
 * subtitle, and reads device and member ids from SessionManager. Tapping the type field resets the
 * list and adapter, then showRequestPopup fills them from a "requesttype" call. A choice passed to
 * onRequestPopupClick stores requestId, shows the name and closes that dialog. Submitting posts an
 * "addrequest" call with the stored id and opens MyRequestsActivity on success, while back and
 * toolbar up both go through a confirm dialog.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.RequestTypeAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CustomToast;
import liveon.does.com.pashupatinathsakhcustomer.Dao.RequestTypeDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RequestActivity extends AppCompatActivity implements View.OnClickListener
{
    EditText desc_Et;
    CardView card_submit;
    TextView request_spinner;
    Toolbar mToolbar;
    GifImageView progressBar;
    SessionManager sessionManager;
    /**
     * Both ids default to empty strings, so the request parameters are non-null even when the
     * session lacks them.
     */
    private String Member_Id = "";
    private String DeviceId = "";

    /**
     * The type picker currently open. It is created in showRequestPopup, so onRequestPopupClick
     * and the cancel text need that method to have run first.
     */
    private AlertDialog alertDialog;
    /**
     * Shared by the adapter and the fetch loop that appends server rows to it. It is replaced by a
     * new list each time the picker opens.
     */
    ArrayList<RequestTypeDAO> requestTypeDAOS = new ArrayList<>();
    RequestTypeAdapter requestTypeAdapter;
    /**
     * Scratch object reassigned for every row parsed from the "requesttype" response.
     */
    RequestTypeDAO requestTypeDAO;
    String requestName = "";
    /**
     * Empty until a type is picked. Submit treats both "" and "0" as no selection.
     */
    String requestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        // Keeps the soft keyboard hidden when the screen opens, even though the description field
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();
    }

    public  void    init()
    {
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("अनुरोध करे/ Request");
        mToolbar.setTitleTextAppearance(this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(RequestActivity.this);
        if (sessionManager != null)
        {
            String Society_Name = sessionManager.getSocietyName();
            String dev_id = sessionManager.getDeviceid();
            String mem_id = sessionManager.getMemberid();

            // Each session value replaces its default only when non-null. With no society name,
            // the subtitle stays unset.
            if (dev_id != null)
            {
                DeviceId = dev_id;
            }
            if (mem_id != null)
            {
                Member_Id = mem_id;
            }
            if (Society_Name != null)
            {
                getSupportActionBar().setSubtitle(Society_Name);
            }
        }

        request_spinner = (TextView) findViewById(R.id.request_spinner);
        request_spinner.setOnClickListener(this);
        card_submit = (CardView) findViewById(R.id.card_submit);
        card_submit.setOnClickListener(this);
        desc_Et = (EditText) findViewById(R.id.desc_Et);
    }


    @Override
    public void onClick(View v)
    {
        if (v == request_spinner)
        {
            if (CheckConnection.haveNetworkConnection(RequestActivity.this))
            {
                // A new empty list and adapter are made before each fetch so rows do not pile up.
                // With 3 server types, opening the picker twice still shows 3 rows, not 6.
                requestTypeDAOS = new ArrayList<>();
                requestTypeAdapter = new RequestTypeAdapter(RequestActivity.this, requestTypeDAOS);
                requestTypeDAOS.clear();
                requestTypeAdapter.notifyDataSetChanged();

                showRequestPopup();
            }
            else
            {
                Toast.makeText(RequestActivity.this, "Network is not available", Toast.LENGTH_SHORT).show();
            }
        }

        if (v == card_submit)
        {
            // Only the type is required. An empty description is still sent.
            if (requestId.equalsIgnoreCase("0") || requestId.equalsIgnoreCase(""))
            {
                new CustomToast().Show_Toast(this, v, "अनुरोध का प्रकार चुने(Select Request Type)");
            }
            else
            {
                // Hidden again by each sendRequestData callback that handles a response or a
                // failure.
                progressBar.setVisibility(View.VISIBLE);
                sendRequestData();
            }
        }
    }

    /**
     * Sends the description, chosen type id and both session ids with a fixed "addrequest" action.
     */
    public void sendRequestData()
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("description", desc_Et.getText().toString().trim());
        params.put("reqtypeid", requestId);
        params.put("deviceid", DeviceId);
        params.put("memberid", Member_Id);
        params.put("action", "addrequest");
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

                Log.d("success", response.toString());
                try
                {
                    // A missing "status" key goes to the else branch. A missing "msg" there throws
                    // into the catch, which shows the generic error.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                    {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(RequestActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                        // This screen is not finished, so back from MyRequestsActivity returns to
                        // the filled form.
                        Intent intent = new Intent(RequestActivity.this, MyRequestsActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RequestActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RequestActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..", ".." + errorResponse);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RequestActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // Turns a null JSON body into the text "null" so this form reuses the string
                // overload's logging and toast.
                onFailure(statusCode, headers, String.valueOf(errorResponse), e);
            }
        });
    }

    /**
     * Builds the picker around the empty adapter made in onClick and starts the type fetch. The
     * dialog is shown right away, and rows appear when the response arrives.
     */
    public void showRequestPopup()
    {
        LayoutInflater layoutinflater = LayoutInflater.from(RequestActivity.this);
        View promptUserView = layoutinflater.inflate(R.layout.dropdown_search_popup, null);

        TextView cancelTx = (TextView) promptUserView.findViewById(R.id.cancelTx);
        final EditText searchStateEt = (EditText)promptUserView.findViewById(R.id.searchStateEt);

        TextView headtitle = (TextView) promptUserView.findViewById(R.id.headtitle);
        headtitle.setText("Select Request Type");

        final RecyclerView stateRv = (RecyclerView)promptUserView.findViewById(R.id.recycler_spinner);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(RequestActivity.this);
        stateRv.setLayoutManager(layoutManager);
        stateRv.setItemAnimator(new DefaultItemAnimator());

        stateRv.setAdapter(requestTypeAdapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RequestActivity.this);
        alertDialogBuilder.setView(promptUserView);
        alertDialog = alertDialogBuilder.create();

        alertDialog.setCanceledOnTouchOutside(false);

        // This spinner sits on the activity behind the dialog. It is cleared in the status,
        // parse-error and transport-failure branches below.
        progressBar.setVisibility(View.VISIBLE);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("deviceid", DeviceId);
        params.put("action", "requesttype");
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

                Log.d("terry_res", response.toString());
                try
                {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                    {
                        progressBar.setVisibility(View.GONE);

                        JSONArray jsonArray = response.getJSONArray("data");
                        Log.e("success data length ", String.valueOf(jsonArray.length()));
                        // An empty "data" array only raises a toast, so the dialog stays open with
                        // no rows to pick.
                        if (jsonArray.length() != 0)
                        {
                            // Each element needs "requesttypeid" and "requesttypename". A missing
                            // key throws into the catch and stops the loop there.
                            for (int p = 0; p < jsonArray.length(); p++) {
                                JSONObject child = jsonArray.getJSONObject(p);
                                requestTypeDAO = new RequestTypeDAO();

                                requestTypeDAO.setRequestId(child.getString("requesttypeid"));
                                requestTypeDAO.setRequestName(child.getString("requesttypename"));

                                requestTypeDAOS.add(requestTypeDAO);
                            }
                            // The new adapter goes both on the RecyclerView and into the field.
                            // That way the search watcher, which reads the field on every
                            // keystroke, filters the loaded rows.
                            requestTypeAdapter = new RequestTypeAdapter(RequestActivity.this, requestTypeDAOS);
                            stateRv.setAdapter(requestTypeAdapter);
                        } else {
                            Toast.makeText(RequestActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        // A non-success status leaves the picker open and empty, with the server's
                        // msg shown as a toast.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RequestActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RequestActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                // The picker stays open after a failure. Cancel is the way out, or reopening the
                // field to fetch again.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RequestActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), e);
            }
        });

        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        searchStateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // The adapter is set in onClick before this dialog opens, so it is non-null on
                // that path. Each change passes the full current text to the filter.
                if (requestTypeAdapter != null)
                {
                    requestTypeAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        alertDialog.show();
    }

    /**
     * Only the id is kept for submit. The name goes only to the text view, so submit checks
     * requestId rather than the displayed text.
     */
    public void onRequestPopupClick(String requestId, String requestName)
    {
        this.requestId    = requestId;
        request_spinner.setText(requestName);
        alertDialog.dismiss();
    }

    @Override
    public void onBackPressed()
    {
        close_Activity();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        close_Activity();

        // The confirm dialog decides whether to leave, so false reports that no up navigation
        // finished here.
        return false;
    }

    /**
     * Shared by the back key and toolbar up. Unlike registration, confirming leads to
     * MyRequestsActivity, and outside touches do not close the dialog.
     */
    private void close_Activity()
    {
        LayoutInflater layoutinflater = LayoutInflater.from(RequestActivity.this);
        View promptUserView = layoutinflater.inflate(R.layout.on_backpress_popup, null);

        TextView notButton = (TextView) promptUserView.findViewById(R.id.notButton);
        CardView yesButton = (CardView) promptUserView.findViewById(R.id.yesButton);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RequestActivity.this);
        alertDialogBuilder.setView(promptUserView);
        final AlertDialog alertD = alertDialogBuilder.create();

        alertD.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(RequestActivity.this, MyRequestsActivity.class);
                        startActivity(intent);
                        // finishAffinity runs after starting MyRequestsActivity, so back from
                        // there does not lead into the screens this task held before.
                        ActivityCompat.finishAffinity(RequestActivity.this);

                        alertD.dismiss();
                    }
                });

        notButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alertD.dismiss();
                    }
                });

        alertD.show();
    }
}
