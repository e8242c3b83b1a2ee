/*
 * Shows the welcome screen: login and register entries, an auto-sliding banner pager and a
 * two-step tap-target guide. onCreate reads the device id from the session. When a network is
 * present it fires two independent posts through Server. getAppGuideData fills the guide titles
 * and texts and may start the guide, and getBannerData builds the banner URL list and schedules
 * the slide timer. The guide's "finished" flag is reset in onCreate and set by the sequence
 * listener. swipeTimer is shared by getBannerData, the click handler, onBackPressed and onDestroy,
 * and once any of them cancels it, no slide can be scheduled again.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.MainSliderAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    TextView login_txt, register_txt;
    /**
     * Prefix joined to each banner mediapath in getBannerData, so the pager receives full URLs.
     */
    private String IMAGE_BASE_URL = "http://media-server.example/";
    private String Syslogin_Id = "";
    private String Staffid = "";
    /**
     * Stays empty when the session has no device id, and is then sent as an empty deviceid
     * parameter in both requests.
     */
    private String Device_id = "";
    /**
     * Static, so the pager and the slide position belong to the class, not the instance.
     * currentPage keeps its value across new instances in the same process and starts from 0 only
     * in a fresh process.
     */
    private static ViewPager mPager;
    private static int currentPage;
    /**
     * Full banner URLs handed to MainSliderAdapter; the slide wrap in getBannerData compares
     * against its size.
     */
    private ArrayList<String> bannerUrls = new ArrayList<String>();
    GifImageView progressBar;
    /**
     * Indexed like the response data array, not like bannerUrls.
     */
    String[] pics;
    /**
     * Created once in onCreate. A java.util.Timer cannot take tasks after cancel, so any cancel
     * ends the slides for this instance.
     */
    Timer swipeTimer;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    SessionManager sessionManager;
    TapTargetSequence sequence;
    /**
     * Titles and descriptions for the two guide targets, filled from guideid 1 and 2. They stay
     * empty strings when the response has no such entry, and the guide then shows empty text.
     */
    String name1 = "", desc1 = "", name2 = "", desc2 = "";
    CardView card_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = (GifImageView) findViewById(R.id.progressBar);
        login_txt = (TextView) findViewById(R.id.login_txt);
        register_txt = (TextView) findViewById(R.id.register_txt);
        card_login = (CardView) findViewById(R.id.card_login);
        swipeTimer = new Timer();
        sessionManager = new SessionManager(MainActivity.this);
        if (sessionManager != null) {
            String deviceid = sessionManager.getDeviceid();
            if (deviceid != null) {
                Device_id = deviceid;
            }
        }
        login_txt.setOnClickListener(this);
        register_txt.setOnClickListener(this);
        card_login.setOnClickListener(this);
        // Both requests run only when a connection is present. Offline, the pager gets no adapter,
        // no timer task is scheduled and the guide never starts, though the preference reset below
        // still runs.
        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
            progressBar.setVisibility(View.VISIBLE);
            // The two calls are asynchronous and their order is not fixed. Every success and
            // failure path of either one hides progressBar, so the first response to arrive hides
            // it.
            getAppGuideData();
            getBannerData();
        } else {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        // The "finished" flag lives in its own preferences file, apart from the session.
        sharedPref = getSharedPreferences("SEQUENCE_TAP_TARGET", MODE_PRIVATE);
        editor = sharedPref.edit();
        // The guide is shown again on every launch
        editor.putBoolean("finished", false);
        editor.commit();
        if (!CheckConnection.haveNetworkConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // login_txt and card_login lead to the same screen. The timer is cancelled before leaving,
        // so no slides keep being posted while this activity is in the background.
        if (v == login_txt || v == card_login) {
            swipeTimer.cancel();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
        if (v == register_txt) {
            swipeTimer.cancel();
            startActivity(new Intent(MainActivity.this, RegisterActivity.class));
        }
    }

    /**
     * Posts action appguide and keeps the title and desc of entries whose guideid is 1 or 2. It
     * then builds the two-step guide over login_txt and register_txt and starts it if the finished
     * flag is still false.
     */
    public void getAppGuideData() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(true);
        RequestParams para = new RequestParams();
        para.put("action", "appguide");
        para.put("deviceid", Device_id);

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
                    // status is compared without case. A response without status, or with another
                    // value, goes to the else branch, which shows the server msg. If msg is
                    // absent, getString throws and the catch shows the generic error.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArrayData = response.getJSONArray("data");
                        if (jsonArrayData.length() > 0) {
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                JSONObject object = jsonArrayData.getJSONObject(i);
                                // getString throws when guideid is absent, which lands in the
                                // catch and drops the whole guide. An empty or literal "null" id
                                // is skipped. Ids other than 1 and 2 are ignored, and a later
                                // entry with the same id overwrites an earlier one.
                                if (!object.getString("guideid").equalsIgnoreCase("") && !object.getString("guideid").equalsIgnoreCase("null") && object.getString("guideid") != null) {
                                    if (object.getString("guideid").equalsIgnoreCase("1")) {
                                        name1 = object.getString("title");
                                        desc1 = object.getString("desc");
                                    } else if (object.getString("guideid").equalsIgnoreCase("2")) {
                                        name2 = object.getString("title");
                                        desc2 = object.getString("desc");
                                    }
                                }

                            }
                            // Built only when data is non-empty. The first target puts a
                            // transparent circle over login_txt, the second an opaque one over
                            // register_txt.
                            sequence = new TapTargetSequence(MainActivity.this)
                                    .targets(
                                            TapTarget.forView(findViewById(R.id.login_txt), name1, desc1)
                                                    .outerCircleColor(R.color.colorLightBrown)
                                                    .titleTextColor(R.color.white)
                                                    .transparentTarget(true)
                                            ,
                                            TapTarget.forView(findViewById(R.id.register_txt), name2, desc2)
                                                    .outerCircleColor(R.color.colorLightBrown)
                                                    .titleTextColor(R.color.white)
                                                    .transparentTarget(false)
                                    )
                                    .listener(new TapTargetSequence.Listener() {
                                        @Override
                                        public void onSequenceFinish() {
                                            // Finish and cancel are treated alike: both store true
                                            // with a synchronous commit.
                                            editor.putBoolean("finished", true);
                                            editor.commit();
                                        }

                                        @Override
                                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                                        }

                                        @Override
                                        public void onSequenceCanceled(TapTarget lastTarget) {
                                            editor.putBoolean("finished", true);
                                            editor.commit();

                                        }
                                    });
                            // Reads the flag that onCreate reset to false; it is true here only if
                            // a guide listener has stored true since then.
                            if (!sharedPref.getBoolean("finished", false)) {
                                sequence.start();
                            }

                        } else {
                            // An empty data array has already hidden the bar above but leaves the
                            // guide unbuilt.
                            Toast.makeText(MainActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                // A failure with no body or with a JSON body arrives here too, through the JSONObject
                // form below.
                Log.e("error..is..", ".." + res);
                Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // String.valueOf turns a null error body into the text "null" for the log.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /**
     * Fetches banner paths and starts a slide every 10 s.
     */
    public void getBannerData() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(true);
        RequestParams para = new RequestParams();
        para.put("action", "welcome_banner");
        para.put("deviceid", Device_id);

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
                    // The status text is matched without case, the same as for the guide.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArrayData = response.getJSONArray("data");
                        if (jsonArrayData.length() > 0) {
                            // pics is sized by the full response, but entries with an empty or
                            // "null" path stay null in it while being left out of bannerUrls. The
                            // two can differ in length.
                            pics = new String[jsonArrayData.length()];
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                JSONObject object = jsonArrayData.getJSONObject(i);
                                // getString throws if mediapath is absent. The catch then shows
                                // the generic error, and no pager adapter is set.
                                if (!object.getString("mediapath").equals("null") && !object.getString("mediapath").equals("")) {
                                    pics[i] = IMAGE_BASE_URL + object.getString("mediapath");
                                    // bannerUrls is a field, so each call appends to any URLs
                                    // already added.
                                    bannerUrls.add(pics[i]);
                                }
                            }

                            // The adapter is set even when every path was skipped and bannerUrls
                            // is empty, in which case no timer is scheduled.
                            mPager = (ViewPager) findViewById(R.id.pager);
                            mPager.setAdapter(new MainSliderAdapter(MainActivity.this, bannerUrls));
                            if (bannerUrls.size() != 0) {
                                // Auto-advance the banner pager every 10 seconds
                                final Handler handler = new Handler();
                                // The first tick at 10 s selects page 0, which is already shown,
                                // and moves currentPage to 1, so the first visible slide comes at
                                // 20 s. Because currentPage is static, a later instance resumes
                                // from the stored page.
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        // The wrap uses the adapter size. With 3 banners the pages
                                        // run 0, 1, 2, then back to 0.
                                        if (currentPage == bannerUrls.size()) {
                                            currentPage = 0;
                                        }
                                        mPager.setCurrentItem(currentPage++, true);
                                    }
                                };

                                // A user who left before the banners came has cancelled the
                                // timer, which then takes no task.
                                try {
                                    swipeTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Timer ticks run on the timer's own thread. Posting
                                            // to a Handler made in onSuccess moves the page change
                                            // onto that thread's looper, where view calls belong.
                                            handler.post(Update);
                                            Log.e("Hello...", "...1");
                                        }
                                    }, 10000, 10000);
                                } catch (IllegalStateException cancelled) {
                                    // The banners stay still on a screen that is no longer shown.
                                }
                            }


                        } else {
                            // No banners: nothing is added to bannerUrls, and the pager gets no
                            // adapter.
                            Toast.makeText(MainActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the banner ticks, which would otherwise go on posting to a gone pager.
        swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back leaves the app instead of returning to an earlier screen.
        swipeTimer.cancel();
        ActivityCompat.finishAffinity(this);

    }
}
