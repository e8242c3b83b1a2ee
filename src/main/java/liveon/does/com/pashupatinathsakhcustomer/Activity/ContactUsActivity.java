/*
 * Shows a society's contact details screen. On creation it reads the device and member ids from
 * the session and posts a "contactdetails" request, then fills the text views, social links and
 * map coordinates from each object in the returned data array. Tapping a social icon opens its
 * link, and the two phone entries place a direct call once CALL_PHONE is granted; the email entry
 * opens a mail chooser and the website entry a browser. The map path starts only after the
 * response gives non-zero coordinates: map ready, then map loaded, then a location permission
 * check, then showMyLocation centres the camera and a titled marker on the society. The links,
 * coordinates and SocietyName are shared fields that the parser writes and the click and map
 * callbacks read later, so those callbacks see the last parsed object.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own click listener for the icons and contact entries, and as the LocationListener
 * that showMyLocation registers for updates.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener,LocationListener {

    Toolbar mToolbar;
    SessionManager sessionManager;
    /**
     * Default to empty strings rather than null, so the request always carries both keys even when
     * the session has no stored value.
     */
    String Member_Id = "", DeviceId = "";
    /**
     * Request code for the location permission dialog. The phone permission dialog uses 101, so
     * onRequestPermissionsResult can tell the two apart and acts only on this one.
     */
    public static final int REQUEST_ID_ACCESS_COURSE_FINE_LOCATION = 100;
    GifImageView progressBar;
    TextView name_Tv,address_Tv,city_Tv,state_Tv,enquiryno_Tv,contperson_Tv,personno_Tv,
            timing_Tv,email_Tv,website_Tv;
    ImageView facebook_Iv,insta_Iv,twitter_Iv;
    /**
     * Filled from the response. An empty string means there is no link, and onClick then shows a
     * "Link not available" toast instead of starting an intent.
     */
    public String facebook_link="",insta_link="",twitter_link="";
    LinearLayout lay_personcall;
    private GoogleMap myMap;
    private static final String MYTAG = "MYTAG";
    /**
     * Society coordinates from the response, with 0.0 standing for a missing value. The map path
     * starts only when at least one of the two is non-zero.
     */
    double sc_lat=0.0,sc_lng=0.0;
    /**
     * Marker title in showMyLocation. Only the response's name sets it, not the session value of
     * the same name read in init.
     */
    public String SocietyName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();
    }

    /**
     * All view lookups and listener wiring happen before getContactData, because the response
     * callback writes into these views and fields.
     */
    public void init() {

        progressBar = (GifImageView) findViewById(R.id.progressBar);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The title is fixed text; the subtitle set below comes from the session.
        getSupportActionBar().setTitle("संपर्क करे/ Contact Info.");

        mToolbar.setTitleTextAppearance(ContactUsActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(ContactUsActivity.this, R.style.CustomText2);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(ContactUsActivity.this);
        if (sessionManager != null) {
            // This local variable shadows the field: the session value becomes only the toolbar
            // subtitle, and the field stays empty until the response sets it.
            String SocietyName = sessionManager.getSocietyName();


            String deviceid = sessionManager.getDeviceid();
            String memberid = sessionManager.getMemberid();

            // A null from the session leaves the empty default in place.
            if (deviceid!= null) {
                DeviceId = deviceid;
            }
            if (memberid != null) {
                Member_Id = memberid;
            }
            if (SocietyName != null) {
                getSupportActionBar().setSubtitle(SocietyName);
            }
        }

        name_Tv = (TextView)findViewById(R.id.name_Tv);
        address_Tv = (TextView)findViewById(R.id.address_Tv);
        city_Tv = (TextView)findViewById(R.id.city_Tv);
        state_Tv = (TextView)findViewById(R.id.state_Tv);
        enquiryno_Tv = (TextView)findViewById(R.id.enquiryno_Tv);
        contperson_Tv = (TextView)findViewById(R.id.contperson_Tv);
        personno_Tv = (TextView)findViewById(R.id.personno_Tv);
        timing_Tv = (TextView)findViewById(R.id.timing_Tv);
        email_Tv = (TextView)findViewById(R.id.email_Tv);
        website_Tv = (TextView)findViewById(R.id.website_Tv);

        lay_personcall = (LinearLayout)findViewById(R.id.lay_personcall);

        facebook_Iv = (ImageView) findViewById(R.id.facebook_Iv);
        insta_Iv = (ImageView) findViewById(R.id.insta_Iv);
        twitter_Iv = (ImageView) findViewById(R.id.twitter_Iv);

        facebook_Iv.setOnClickListener(ContactUsActivity.this);
        insta_Iv.setOnClickListener(ContactUsActivity.this);
        twitter_Iv.setOnClickListener(ContactUsActivity.this);

        lay_personcall.setOnClickListener(this);
        enquiryno_Tv.setOnClickListener(this);
        website_Tv.setOnClickListener(this);
        email_Tv.setOnClickListener(this);

        // The request is sent only when there is a connection. Otherwise the views stay unfilled
        // and no map or location step follows, since all of them start from the response.
        if (CheckConnection.haveNetworkConnection(ContactUsActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            getContactData();
        } else {
            Toast.makeText(ContactUsActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The blocks below are independent ifs that compare view references, and each view matches
        // at most one of them.
        if (view == facebook_Iv) {
            // An exact empty test is enough here, because parsing already turns both "" and "null"
            // into an empty string.
            if (facebook_link.equalsIgnoreCase("")) {
                Toast.makeText(ContactUsActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            } else {
                // The link goes unchanged to whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(facebook_link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
        if (view == insta_Iv) {
            if (insta_link.equalsIgnoreCase("")) {
                Toast.makeText(ContactUsActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            } else {
                Uri uri = Uri.parse(insta_link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        if (view == twitter_Iv) {
            if (twitter_link.equalsIgnoreCase("")) {
                Toast.makeText(ContactUsActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            } else {
                Uri uri = Uri.parse(twitter_link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        if (view == lay_personcall) {

            // The first tap without permission only opens the dialog; no call is placed on that
            // tap.
            if (!checkIfAlreadyhavePermission())
            {
                requestForSpecificPermission();
            }
            else{

                String person_call = personno_Tv.getText().toString().trim();

                // ACTION_CALL dials straight away, unlike ACTION_DIAL, which is why the permission
                // gate above is needed. A displayed text of " 12345 " becomes "tel:12345" after
                // trimming.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + person_call));
                startActivity(callIntent);
            }
        }

        // Same gate and direct call as the contact-person entry, but using the enquiry number's
        // displayed text.
        if (view == enquiryno_Tv) {
            if (!checkIfAlreadyhavePermission())
            {
                requestForSpecificPermission();
            }
            else{
                String enquiryvalue = enquiryno_Tv.getText().toString().trim();

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + enquiryvalue));
                startActivity(callIntent);
            }
        }

        if(view == email_Tv){

            String emailid = email_Tv.getText().toString().trim();

            // ACTION_SEND with type message/rfc822 narrows the choice to apps that declare that
            // MIME type. EXTRA_EMAIL takes an array even for a single recipient.
            Intent mailClient = new Intent(Intent.ACTION_SEND);
            mailClient.putExtra(Intent.EXTRA_EMAIL, new String[]{emailid});
            mailClient.setType("message/rfc822");
            // createChooser shows the picker on every tap instead of a remembered default app.
            startActivity(Intent.createChooser(mailClient, "Choose an Email client :"));
        }

        if(view == website_Tv){
            String webval = website_Tv.getText().toString().trim();

            if (!webval.startsWith("http://") && !webval.startsWith("https://")){

                String url = "http://" + webval;

                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            }else{

                Uri uri = Uri.parse(webval);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    private void requestForSpecificPermission() {
        // Asks for all seven permissions in one dialog under code 101. onRequestPermissionsResult
        // has no case for this code, so a grant here takes effect on the user's next tap.
        ActivityCompat.requestPermissions(this, new String[]{
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                READ_PHONE_STATE,
                READ_CALL_LOG,
                CALL_PHONE,
                RECORD_AUDIO,
                GET_ACCOUNTS
        }, 101);
    }

    /**
     * Returns false while CALL_PHONE, which the ACTION_CALL intents in onClick need, is not
     * granted; with it, true as soon as any one of the seven permissions is granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result0 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.READ_PHONE_STATE);
        int result3 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.READ_CALL_LOG);
        int result4 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE);
        int result5 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.RECORD_AUDIO);
        int result6 = ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.GET_ACCOUNTS);

        // CALL_PHONE is checked first. Once it passes, the chain below always returns true: even
        // if result0 to result3 fail, the result4 branch matches.
        if (result4 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (result0 == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission2", "coarse");
            return true;
        }else if (result1 == PackageManager.PERMISSION_GRANTED){
            Log.e("permission2", "coarse");
            return true;
        }else if (result2 == PackageManager.PERMISSION_GRANTED){
            Log.e("permission2", "coarse");
            return true;
        }else if (result3 == PackageManager.PERMISSION_GRANTED){
            Log.e("permission2", "coarse");
            return true;
        }else if (result4 == PackageManager.PERMISSION_GRANTED){
            Log.e("permission2", "coarse");
            return true;
        }else if (result5 == PackageManager.PERMISSION_GRANTED){
            Log.e("permission2", "coarse");
            return true;
        }else if (result6 == PackageManager.PERMISSION_GRANTED){
            Log.e("permission2", "coarse");
            return true;
        }
        return false;
    }

    /**
     * Posts the contactdetails request. On a "Success" status it copies every field of each data
     * object into the views and shared fields, then asks for the map. All screen updates happen
     * inside the handler callbacks.
     */
    public void getContactData() {

        final ProgressDialog progressDialog = new ProgressDialog(ContactUsActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        // The request body has an action key plus the session's device and member ids, either of
        // which may be an empty string.
        RequestParams params = new RequestParams();
        params.put("action", "contactdetails");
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
                Log.e("getReview_res ", response.toString());

                try {
                    // The status must be present and equal "Success", ignoring case. Any other
                    // value shows the server's "msg" text, and a missing "msg" throws
                    // JSONException, which ends in the generic error toast.
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success")){
                        progressBar.setVisibility(View.GONE);
                        // getJSONArray throws when "data" is absent or not an array, which also
                        // lands in the catch.
                        JSONArray mainarray = response.getJSONArray("data");
                        if(mainarray.length()>0){
                            // Each object overwrites the same views and fields, so with several
                            // objects the screen shows the last one. The loop also registers one
                            // map callback per object.
                            for(int i=0;i<mainarray.length();i++){

                                final JSONObject object = mainarray.getJSONObject(i);

                                // Android's JSONObject.getString returns the text "null" for a
                                // JSON null, so "null" is tested along with the empty string. A
                                // missing key throws JSONException and stops the loop, leaving the
                                // fields already set on screen.
                                if (object.getString("name").equalsIgnoreCase("") ||
                                        object.getString("name").equalsIgnoreCase("null") ||
                                        object.getString("name").equals(null)) {
                                    name_Tv.setText("");
                                    SocietyName = "";
                                }else{
                                    String name = object.getString("name");
                                    // Html.fromHtml renders any markup or entities in the value;
                                    // for example "&amp;" shows as "&".
                                    name_Tv.setText(Html.fromHtml(name));
                                    // Kept for the marker title in showMyLocation.
                                    SocietyName = name;
                                }

                                if (object.getString("address").equalsIgnoreCase("") ||
                                        object.getString("address").equalsIgnoreCase("null") ||
                                        object.getString("address").equals(null)) {
                                    address_Tv.setText("");
                                }else{
                                    address_Tv.setText(Html.fromHtml(object.getString("address")));
                                }

                                if (object.getString("cityname").equalsIgnoreCase("") ||
                                        object.getString("cityname").equalsIgnoreCase("null") ||
                                        object.getString("cityname").equals(null)) {
                                    city_Tv.setText("");
                                }else{
                                    city_Tv.setText(Html.fromHtml(object.getString("cityname")));
                                }

                                if (object.getString("statename").equalsIgnoreCase("") ||
                                        object.getString("statename").equalsIgnoreCase("null") ||
                                        object.getString("statename").equals(null)) {
                                    state_Tv.setText("");
                                }else{
                                    state_Tv.setText(Html.fromHtml(object.getString("statename")));
                                }

                                if (object.getString("enquiryno").equalsIgnoreCase("") ||
                                        object.getString("enquiryno").equalsIgnoreCase("null") ||
                                        object.getString("enquiryno").equals(null)) {
                                    enquiryno_Tv.setText("");
                                }else{
                                    enquiryno_Tv.setText(Html.fromHtml(object.getString("enquiryno")));
                                }

                                if (object.getString("contactperson").equalsIgnoreCase("") ||
                                        object.getString("contactperson").equalsIgnoreCase("null") ||
                                        object.getString("contactperson").equals(null)) {
                                    contperson_Tv.setText("");
                                }else{
                                    contperson_Tv.setText(Html.fromHtml(object.getString("contactperson")));
                                }

                                if (object.getString("personno").equalsIgnoreCase("") ||
                                        object.getString("personno").equalsIgnoreCase("null") ||
                                        object.getString("personno").equals(null)) {
                                    personno_Tv.setText("");
                                }else{
                                    personno_Tv.setText(Html.fromHtml(object.getString("personno")));
                                }

                                if (object.getString("officetime").equalsIgnoreCase("") ||
                                        object.getString("officetime").equalsIgnoreCase("null") ||
                                        object.getString("officetime").equals(null)) {
                                    timing_Tv.setText("");
                                }else{
                                    timing_Tv.setText(Html.fromHtml(object.getString("officetime")));
                                }

                                if (object.getString("email").equalsIgnoreCase("") ||
                                        object.getString("email").equalsIgnoreCase("null") ||
                                        object.getString("email").equals(null)) {
                                    email_Tv.setText("");
                                }else{
                                    email_Tv.setText(Html.fromHtml(object.getString("email")));
                                }

                                if (object.getString("website").equalsIgnoreCase("") ||
                                        object.getString("website").equalsIgnoreCase("null") ||
                                        object.getString("website").equals(null)) {
                                    website_Tv.setText("");
                                }else{
                                    website_Tv.setText(Html.fromHtml(object.getString("website")));
                                }

                                // Coordinates arrive as strings and are parsed with
                                // Double.parseDouble. "" and "null" fall back to 0.0, the value
                                // the map callback treats as missing.
                                if (object.getString("lat").equalsIgnoreCase("") ||
                                        object.getString("lat").equalsIgnoreCase("null") ||
                                        object.getString("lat").equals(null)) {
                                    sc_lat = 0.0;
                                }else{
                                    sc_lat = Double.parseDouble(object.getString("lat"));
                                }

                                if (object.getString("lng").equalsIgnoreCase("") ||
                                        object.getString("lng").equalsIgnoreCase("null") ||
                                        object.getString("lng").equals(null)) {
                                    sc_lng = 0.0;
                                }else{
                                    sc_lng = Double.parseDouble(object.getString("lng"));
                                }

                                if (object.getString("facebook").equalsIgnoreCase("") ||
                                        object.getString("facebook").equalsIgnoreCase("null") ||
                                        object.getString("facebook").equals(null)) {
                                    facebook_link = "";
                                }else{
                                    facebook_link = object.getString("facebook");
                                }

                                // The value under "google" feeds insta_link, the target of the
                                // insta_Iv icon.
                                if (object.getString("google").equalsIgnoreCase("") ||
                                        object.getString("google").equalsIgnoreCase("null") ||
                                        object.getString("google").equals(null)) {
                                    insta_link = "";
                                }else{
                                    insta_link = object.getString("google");
                                }

                                if (object.getString("twitter").equalsIgnoreCase("") ||
                                        object.getString("twitter").equalsIgnoreCase("null") ||
                                        object.getString("twitter").equals(null)) {
                                    twitter_link = "";
                                }else{
                                    twitter_link = object.getString("twitter");
                                }

                                // The map fragment comes from the layout. getMapAsync delivers the
                                // map in a later callback, which reads sc_lat and sc_lng when it
                                // runs, not when it was registered.
                                SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager()
                                        .findFragmentById(R.id.fragment);

                                mapFragment.getMapAsync(new OnMapReadyCallback() {

                                    @Override
                                    public void onMapReady(GoogleMap map) {
                                        // One non-zero coordinate is enough. With both at 0.0 the
                                        // map keeps its default view, with no marker and no
                                        // location steps.
                                        if(sc_lat!=0.0 ||sc_lng!=0.0){
                                            onMyMapReady(map);
                                        }
                                    }
                                });
                            }
                        }else{
                            // An empty data array only shows this toast; the progress bar was
                            // already hidden above.
                            Toast.makeText(ContactUsActivity.this,"Data not Found",Toast.LENGTH_LONG).show();
                        }

                    }else{
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ContactUsActivity.this,response.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ContactUsActivity.this,"Error occured",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Hides the progress bar on this failure path, as the success, status-error and
                // parse-error paths also do.
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(ContactUsActivity.this,"Error occured",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // Routes JSON failures through the string overload; String.valueOf gives "null"
                // when there is no error body.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    // When GoogleMap is ready.
    private void onMyMapReady(GoogleMap googleMap)  {
        // Stores the map for showMyLocation, which draws on myMap and so can run only after this
        // assignment.
        this.myMap = googleMap;

        // Set a listener for map loaded.
        this.myMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The permission step runs only after the map has finished loading. The callback
                // is set before the permission check below, so this step still runs when that
                // check returns early.
                askPermissionsAndShowMyLocation();
            }
        });

        // MapType: MAP_TYPE_NORMAL
        this.myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Enables/disables the zoom controls (+/- buttons in the bottom-right
        // corner) for the user interface of the GoogleMap.
        this.myMap.getUiSettings().setZoomControlsEnabled(true);

        // My location layer needs fine or coarse location permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)  {
            // Without fine or coarse location the my-location layer stays off. The loaded callback
            // set above can still request both permissions through
            // askPermissionsAndShowMyLocation.
            return;
        }
        // Enable / Disable my location button.
        this.myMap.setMyLocationEnabled(true);
    }

    // Check for permissions
    private void askPermissionsAndShowMyLocation() {

        // Runtime permissions exist from Android 6.0 (API 23). Below that, permissions are granted
        // at install, so showMyLocation runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int coarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int finePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

            // Both coarse and fine are required here, a stricter test than the either-one check in
            // onMyMapReady. If either is missing, both are requested under code 100.
            if ((coarsePermission == PackageManager.PERMISSION_GRANTED) && (finePermission == PackageManager.PERMISSION_GRANTED)) {
                showMyLocation();
            } else {
                // These Permissions will be asked.
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};

                ActivityCompat.requestPermissions(ContactUsActivity.this,permissions,REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);
            }
        } else {
            showMyLocation();
        }
    }

    // When you have the request results
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 101 from the phone permission request matches no case and gets no action.
        switch (requestCode) {
            case REQUEST_ID_ACCESS_COURSE_FINE_LOCATION:  {

                // grantResults follows the order of the request, coarse then fine, so both entries
                // must be granted. A cancelled dialog can give an empty array, and the length
                // check turns that into the denied toast.
                if (grantResults.length > 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_LONG).show();
                    // Show current location on Map.
                    showMyLocation();
                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Find a Location provider (GPS or Wifi)
    private String getEnabledLocationProvider()   {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Criteria to find location provider.
        Criteria criteria = new Criteria();

        // Returns the name of the provider that best meets the given criteria. ==> "gps", "network",...
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // getBestProvider with enabledOnly set to true returns only enabled providers, or null
        // when none match. An empty Criteria sets no requirements, so any enabled provider
        // qualifies.
        boolean enabled = bestProvider != null && locationManager.isProviderEnabled(bestProvider);

        if (!enabled)
        {
            Toast.makeText(this, "No location provider enabled!", Toast.LENGTH_LONG).show();
            Log.i(MYTAG, "No location provider enabled!");
            // Null tells showMyLocation to stop before any map change.
            return null;
        }
        return bestProvider;
    }

    // Attach events for your location (requires permission to be successful)
    private void showMyLocation()   {

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        String locationProvider = this.getEnabledLocationProvider();

        if (locationProvider == null)  {
            return;
        }

        // Millisecond
        final long MIN_TIME_BW_UPDATES = 1000;
        // Meters
        final float MIN_DISTANCE = 1;

        Location myLocation = null;

        try  {
            // Updates arrive at this activity at most every 1000 ms or 1 m, until it is destroyed.
            // The listener methods below ignore them.
            locationManager.requestLocationUpdates(locationProvider, MIN_TIME_BW_UPDATES, MIN_DISTANCE, this);

            // getLastKnownLocation reports only a cached fix and can be null, for example when the
            // provider has not yet produced one.
            myLocation = locationManager.getLastKnownLocation(locationProvider);
        }catch(SecurityException e) {
            Toast.makeText(this, "Show My Location Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(MYTAG, "Show My Location Error:" + e.getMessage());
            e.printStackTrace();
            return;
        }

        // The camera and marker use the society's coordinates, not the device's, so they are
        // drawn with or without a last known fix. Without a fix the user also sees the "Location
        // not found" toast.
        if (myLocation == null)  {
            Toast.makeText(this, "Location not found!", Toast.LENGTH_LONG).show();
            Log.i(MYTAG, "Location not found");
        }

        // Latitude, longitude of the society.
        double latitude = sc_lat;
        double longitude = sc_lng;

        // LatLng.
        LatLng latLng = new LatLng(latitude, longitude);

        // Move Camera to position
        myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

        // Set Zoom
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to the society location
                .zoom(15)                   // Sets the zoom
                .bearing(90)                // Sets the orientation of the camera to east
                .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                .build();                   // Creates a CameraPosition from the builder
        // Starting this second animation cancels the zoom-13 one above, so the camera settles on
        // the society at zoom 15, bearing 90 and tilt 40.
        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Add Marker to Map
        MarkerOptions option = new MarkerOptions();
        option.title(SocietyName);
        // Fixed text shown under the title in the info window.
        option.snippet("....");
        option.position(latLng);
        Marker currentMarker = myMap.addMarker(option);
        // Opens the title and snippet without waiting for a tap on the marker.
        currentMarker.showInfoWindow();
    }

    @Override
    protected void onDestroy() {
        // Updates asked for in showMyLocation stop with the screen.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onBackPressed() {
        // Back always goes to DashboardActivity. finishAffinity then finishes this activity and
        // those below it in the task that share its affinity, so Back from the dashboard does not
        // come back here.
        Intent i = new Intent(ContactUsActivity.this, DashboardActivity.class);
        startActivity(i);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up runs the same dashboard navigation as Back.
        onBackPressed();
        return false;
    }
}
