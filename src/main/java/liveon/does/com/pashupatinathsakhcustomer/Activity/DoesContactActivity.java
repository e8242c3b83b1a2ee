/*
 * Shows the business contact card fetched from the server and turns its fields into call, mail,
 * web and social-link actions. On start, init binds the views, posts a "doescontactdetail" request
 * tagged with the stored device id, and opens the rating dialog without waiting for the reply. The
 * JSON success callback fills the text views and the link fields, and it sets the static APPLINK
 * and EMAIL values that the static Play Store and feedback helpers read. Taps are routed through
 * one onClick, which reads its phone numbers, address and URL back out of the text views the
 * response filled.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import liveon.does.com.pashupatinathsakhcustomer.Custom.AppPreferences;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the click listener for all tappable views, so onClick compares the clicked view against
 * each field to decide what to do.
 */
public class DoesContactActivity extends AppCompatActivity implements View.OnClickListener {

    SessionManager sessionManager;
    /**
     * Starts empty and stays empty when the session has no stored device id, so the request still
     * carries a "deviceid" parameter.
     */
    private String Device_id="";

    LinearLayout lay_back;
    LinearLayout lay_rate;
    TextView name_Tv,address_Tv,city_Tv,state_Tv,enquiryno_Tv,
            contperson_Tv,personno_Tv,timing_Tv,email_Tv,website_Tv;
    /**
     * Static, so APPLINK and EMAIL are shared by every instance and by the static helpers; the
     * latest successful response overwrites them.
     */
    public static String APPLINK="";
    public static String EMAIL="";

    GifImageView progressBar;
    /**
     * These three links are only filled by the contact response; until then they hold their
     * initial values and the icon taps report that no link is available.
     */
    public String facebook_link="";
    public String insta_link="";
    public String twitter_link="";
    ImageView facebook_Iv,insta_Iv,twitter_Iv;
    LinearLayout lay_personcall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_does_contact);
        // Keeps the soft keyboard closed when the screen opens, since the layout only displays
        // data.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init()
    {
        progressBar=(GifImageView)findViewById(R.id.progressBar);

        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
        // The device id is read before the request is built, because getContactData puts Device_id
        // into the request parameters.
        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String deviceid = sessionManager.getDeviceid();
            if (deviceid != null) {
                Device_id = deviceid;
            }
        }

        // Every view must be bound before getContactData runs, because the asynchronous callback
        // writes straight into these fields.
        name_Tv=(TextView)findViewById(R.id.name_Tv);
        address_Tv=(TextView)findViewById(R.id.address_Tv);
        city_Tv=(TextView)findViewById(R.id.city_Tv);
        state_Tv=(TextView)findViewById(R.id.state_Tv);
        enquiryno_Tv=(TextView)findViewById(R.id.enquiryno_Tv);
        contperson_Tv=(TextView)findViewById(R.id.contperson_Tv);
        personno_Tv=(TextView)findViewById(R.id.personno_Tv);
        timing_Tv=(TextView)findViewById(R.id.timing_Tv);
        email_Tv=(TextView)findViewById(R.id.email_Tv);
        website_Tv=(TextView)findViewById(R.id.website_Tv);

        lay_personcall=(LinearLayout)findViewById(R.id.lay_personcall);
        lay_rate=(LinearLayout)findViewById(R.id.lay_rate);

        facebook_Iv=(ImageView)findViewById(R.id.facebook_Iv);
        insta_Iv=(ImageView)findViewById(R.id.insta_Iv);
        twitter_Iv=(ImageView)findViewById(R.id.twitter_Iv);

        facebook_Iv.setOnClickListener(this);
        insta_Iv.setOnClickListener(this);
        twitter_Iv.setOnClickListener(this);
        lay_rate.setOnClickListener(this);
        lay_personcall.setOnClickListener(this);
        enquiryno_Tv.setOnClickListener(this);
        website_Tv.setOnClickListener(this);
        email_Tv.setOnClickListener(this);

        // The spinner is shown only when a request is actually sent; with no network it never
        // appears and the fields stay as the layout left them.
        if (CheckConnection.haveNetworkConnection(this)) {
            progressBar.setVisibility(View.VISIBLE);
            getContactData();
        } else {
            Toast.makeText(DoesContactActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
        // Runs right after the request is started, so the dialog normally appears before the
        // response has set APPLINK.
        showRateAppDialogIfNeeded();
    }
    // The stored preferences are read, but the dialog is shown every time
    private void showRateAppDialogIfNeeded() {
       Log.e("Helll","..");

        // Both return values are discarded, so the stored rate flag and launch count have no
        // effect on whether the dialog appears.
        AppPreferences.getInstance(getApplicationContext()).getAppRate();
        AppPreferences.getInstance(getApplicationContext()).getLaunchCount();
        AlertDialog alertDialog = createAppRatingDialog(getString(R.string.rate_app_title),
                getString(R.string.rate_app_message));
        alertDialog.show();
    }

    private AlertDialog createAppRatingDialog(String title, String msg) {
        return new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses whatever APPLINK holds at tap time. Before the contact response
                        // arrives it is still empty, and the user is told so.
                        DoesContactActivity.openAppInPlayStore(DoesContactActivity.this);
                        // Clears the stored rate flag after the Play Store attempt, whether or not
                        // a link was available.
                        AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_your_feedback), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DoesContactActivity.openFeedback(DoesContactActivity.this);
                        AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
                    }
                })
                .setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // "Ask later" only resets the stored launch count; the rate flag is left
                        // as it was.
                        AppPreferences.getInstance(getApplicationContext()).resetLaunchCount();
                    }
                })
                .setMessage(msg)
                .setTitle(title)
                .create();
    }
    /**
     * Static so it can be called with any Context. It opens APPLINK with a view intent; before
     * the contact response has brought it, it says that the link is not available.
     */
    public static void openAppInPlayStore(Context context) {
        if (APPLINK.equalsIgnoreCase("")) {
            Toast.makeText(context, "Link not available", Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(APPLINK)));
        }
    }
    /**
     * Static like openAppInPlayStore. It sends to EMAIL, which keeps its initial value until a
     * response with a usable email arrives. An empty email field in a response does not clear it,
     * so the last good address stays.
     */
    public static void openFeedback(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL});
        // This extra is a plain String, unlike EXTRA_EMAIL, which is passed as an array.
        emailIntent.putExtra(Intent.EXTRA_CC, "");

        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Your Android App");
            // The body starts with two blank lines and a separator, which leaves space for the
            // user's text above the device details. The app version comes from the package info
            // read above.
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
            emailIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Exception e) {
            Log.d("OpenFeedback", e.getMessage());
        }
    }
    /**
     * The ProgressDialog is set up but never shown; the GIF progressBar is the visible loading
     * indicator and each callback branch hides it.
     */
    public void getContactData() {
        final ProgressDialog progressDialog=new ProgressDialog(DoesContactActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("action", "doescontactdetail");
        // Device_id is read when the request is built, so init must have loaded it first.
        params.put("deviceid", Device_id);
        Log.e("para", params.toString());
        // The handler runs asynchronously. The views are filled in onSuccess, and both onFailure
        // overloads end in the same toast.
        Server.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.isShowing();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ",response.toString());
                try{
                    // The status check ignores case, so "success" and "SUCCESS" also count. Any
                    // other value, or a missing "status" key, goes to the branch that shows the
                    // server's "msg".
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray data = response.getJSONArray("data");
                        // An empty "data" array hides the spinner but shows "Data not Found" and
                        // leaves all the views and links unchanged.
                        if (data.length() > 0) {
                            // Every entry overwrites the same views and fields. With two entries
                            // the screen and links end up showing only the second entry's values.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                // JSONObject.getString never returns null; it throws JSONException
                                // when the key is missing, which the catch below turns into "Error
                                // occured". A key holding the literal text "null" or an empty
                                // string blanks the view instead. Each field below follows this
                                // same pattern.
                                if(jobj.getString("name")!=null && !jobj.getString("name").equalsIgnoreCase("") && !jobj.getString("name").equalsIgnoreCase("null")) {
                                    name_Tv.setText(Html.fromHtml(jobj.getString("name")));
                                }
                                else{
                                    name_Tv.setText("");
                                }
                                if(jobj.getString("address")!=null && !jobj.getString("address").equalsIgnoreCase("") && !jobj.getString("address").equalsIgnoreCase("null")) {
                                    address_Tv.setText(Html.fromHtml(jobj.getString("address")));
                                }
                                else{
                                    address_Tv.setText("");
                                }
                                if(jobj.getString("cityname")!=null && !jobj.getString("cityname").equalsIgnoreCase("") && !jobj.getString("cityname").equalsIgnoreCase("null")) {
                                    city_Tv.setText(Html.fromHtml(jobj.getString("cityname")));
                                }
                                else{
                                    city_Tv.setText("");
                                }
                                if(jobj.getString("statename")!=null && !jobj.getString("statename").equalsIgnoreCase("") && !jobj.getString("statename").equalsIgnoreCase("null")) {
                                    state_Tv.setText(Html.fromHtml(jobj.getString("statename")));
                                }
                                else{
                                    state_Tv.setText("");
                                }

                                if(jobj.getString("enquiryno")!=null && !jobj.getString("enquiryno").equalsIgnoreCase("") && !jobj.getString("enquiryno").equalsIgnoreCase("null")) {
                                    enquiryno_Tv.setText(Html.fromHtml(jobj.getString("enquiryno")));
                                }
                                else{
                                    enquiryno_Tv.setText("");
                                }

                                if(jobj.getString("contactperson")!=null && !jobj.getString("contactperson").equalsIgnoreCase("") && !jobj.getString("contactperson").equalsIgnoreCase("null")) {
                                    contperson_Tv.setText(Html.fromHtml(jobj.getString("contactperson")));
                                }
                                else{
                                    contperson_Tv.setText("");
                                }

                                if(jobj.getString("personno")!=null && !jobj.getString("personno").equalsIgnoreCase("") && !jobj.getString("personno").equalsIgnoreCase("null")) {
                                    personno_Tv.setText(Html.fromHtml(jobj.getString("personno")));
                                }
                                else{
                                    personno_Tv.setText("");
                                }

                                if(jobj.getString("officetime")!=null && !jobj.getString("officetime").equalsIgnoreCase("") && !jobj.getString("officetime").equalsIgnoreCase("null")) {
                                    timing_Tv.setText(Html.fromHtml(jobj.getString("officetime")));
                                }
                                else{
                                    timing_Tv.setText("");
                                }
                                if(jobj.getString("email")!=null && !jobj.getString("email").equalsIgnoreCase("") && !jobj.getString("email").equalsIgnoreCase("null")) {
                                    email_Tv.setText(Html.fromHtml(jobj.getString("email")));
                                    // EMAIL keeps the raw string, while the view shows the
                                    // HTML-parsed text. onClick mails whatever the view shows, and
                                    // openFeedback uses this raw value.
                                    EMAIL=jobj.getString("email");
                                }
                                else{
                                    email_Tv.setText("");
                                }
                                if(jobj.getString("website")!=null && !jobj.getString("website").equalsIgnoreCase("") && !jobj.getString("website").equalsIgnoreCase("null")) {
                                    website_Tv.setText(Html.fromHtml(jobj.getString("website")));
                                }
                                else{
                                    website_Tv.setText("");
                                }
                                if(jobj.getString("facebook")!=null && !jobj.getString("facebook").equalsIgnoreCase("") && !jobj.getString("facebook").equalsIgnoreCase("null")) {
                                    facebook_link = jobj.getString("facebook");

                                }
                                else{
                                   facebook_link="";
                                }
                                // The value for the second social icon is taken from the "google"
                                // key of the response.
                                if(jobj.getString("google")!=null && !jobj.getString("google").equalsIgnoreCase("") && !jobj.getString("google").equalsIgnoreCase("null")) {
                                    insta_link = jobj.getString("google");

                                }
                                else{
                                    insta_link="";
                                }
                                if(jobj.getString("twitter")!=null && !jobj.getString("twitter").equalsIgnoreCase("") && !jobj.getString("twitter").equalsIgnoreCase("null")) {
                                    twitter_link = jobj.getString("twitter");

                                }
                                else{
                                    twitter_link="";
                                }
                                // Unlike EMAIL, APPLINK is reset to empty when the field is
                                // missing or blank, so the Play Store helper then reports that the
                                // link is not available.
                                if(jobj.getString("applink")!=null && !jobj.getString("applink").equalsIgnoreCase("") && !jobj.getString("applink").equalsIgnoreCase("null")) {
                                    APPLINK = jobj.getString("applink");

                                }
                                else{
                                    APPLINK="";
                                }
                            }
                        } else {
                            // The spinner was already hidden before this branch, at the status
                            // check.
                            Toast.makeText(DoesContactActivity.this, "Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // If "msg" is absent, getString throws and the catch shows "Error occured"
                        // instead.
                        Toast.makeText(DoesContactActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    // Reached on any missing key or wrong type anywhere in the response. Fields
                    // filled before the failing key keep their new values.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DoesContactActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + responseString);
                Toast.makeText(DoesContactActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // String.valueOf turns a null errorResponse into the text "null", so the string
                // overload always gets a non-null message to log.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs, but v can match only one view, so at
        // most one branch runs for each tap.
        if(v==lay_rate){
            showRateAppDialogIfNeeded();
        }

        if(v==facebook_Iv){

            // Without a link, the tap only shows a toast. With a link, the raw string is handed to
            // ACTION_VIEW unchanged.
            if(facebook_link.equalsIgnoreCase("")) {
                Toast.makeText(DoesContactActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            }
            else{
                Uri uri = Uri.parse(facebook_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        if(v==insta_Iv){

            if(insta_link.equalsIgnoreCase("")) {
                Toast.makeText(DoesContactActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            }
            else{
                Uri uri = Uri.parse(insta_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        if(v==twitter_Iv){

            if(twitter_link.equalsIgnoreCase("")) {
                Toast.makeText(DoesContactActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            }
            else{
                Uri uri = Uri.parse(twitter_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

        // When the check fails, this tap only asks for the permissions and does not dial. The user
        // has to tap again once they are granted.
        if(v==lay_personcall){
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                // The number is read from the text view, so the result depends on what the
                // response put there. With no number shown, the intent carries a bare "tel:" URI.
                String phone = personno_Tv.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        }

        if(v==enquiryno_Tv){

            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
               // This works the same as the contact-person call but uses the enquiry number shown
               // in enquiryno_Tv.
               String phone = enquiryno_Tv.getText().toString().trim();
              Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        }

        if(v==email_Tv){
            // The address comes from the visible text, which is the HTML-parsed form of the
            // response's email field.
            String email = email_Tv.getText().toString().trim();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.setType("message/rfc822");
           startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }

        if (v == website_Tv) {

            String url = website_Tv.getText().toString().trim();

            if (!url.startsWith("http://") && !url.startsWith("https://")) {

                Uri uri = Uri.parse("http://" +url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            else{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        // Back starts DashboardActivity first, then finishAffinity closes this activity and the
        // ones below it in the task that share its affinity. Without that step, back navigation
        // would return to this screen.
        if(v==lay_back){
            startActivity(new Intent(DoesContactActivity.this,DashboardActivity.class));
            // It is called after startActivity, so the dashboard is already queued and the app
            // does not close.
            ActivityCompat.finishAffinity(this);
        }
    }
    /**
     * Requests seven permissions in one prompt under request code 101. The call branches only
     * proceed once CALL_PHONE and at least one other listed permission pass
     * checkIfAlreadyhavePermission.
     */
    private void requestForSpecificPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS}, 101);

    }

    // False while the call permission is not granted; with it, true as soon as any one of the
    // listed permissions is granted
    private boolean checkIfAlreadyhavePermission() {

        int storage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int storage2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int phone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        int call = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG);

        int phonec = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        int audio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        int acc = ContextCompat.checkSelfPermission(this,
                Manifest.permission.GET_ACCOUNTS);

        // CALL_PHONE is checked first because both call branches use ACTION_CALL, which needs it.
        // The checks after it stop at the first granted permission in the order they are listed.
        if (phonec != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (storage == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else if (storage2 == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else if (phone == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else if (call == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else if (phonec == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else if (audio == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else if (acc == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        } else {
            return false;
        }
    }
}
