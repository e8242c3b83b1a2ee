/*
 * Runs the home screen of the customer app. On creation it copies the stored session into static
 * fields and the drawer header, then builds a three-column menu grid and a navigation drawer. When
 * a connection is found, it also sends banner, menu and society-info requests. The menu response
 * fills the grid list and the drawer list in the same order, and drawer clicks are dispatched by
 * each item's action name. Screens for members only open when Member_Id is neither "0" nor empty.
 * The banner response starts a pager that a timer moves every five seconds, and a background task
 * reads the store listing's version text and offers an update dialog when it is above the
 * installed version.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import liveon.does.com.pashupatinathsakhcustomer.Adapter.DashboardAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Adapter.DashboardSliderAdapter;
import liveon.does.com.pashupatinathsakhcustomer.Custom.CheckConnection;
import liveon.does.com.pashupatinathsakhcustomer.Dao.DashboardDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Server.Server;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fields set in Init are read later by the network callbacks and the drawer click handler, so Init
 * must run before any response arrives or any drawer item is tapped.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Installed versionName, read in onCreate after Init and compared with the store text in
     * GetVersionCode.onPostExecute.
     */
    String currentVersion;
    /**
     * Mirrors the session's count of "not now" presses on the update dialog once a press has
     * parsed it; until then it stays 0, which is what the update log line prints.
     */
    private int updateCount;
    Toolbar mToolbar;
    /**
     * Prefix joined to every mediapath and to the member picture, so the server returns relative
     * paths only.
     */
    private String IMAGE_BASE_URL = "http://media.example/";
    private DashboardDAO homeDAO;
    private DashboardAdapter homeAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list handed to DashboardAdapter in Init; menuData appends one entry per menu row and
     * then notifies the adapter, so the grid starts empty.
     */
    private ArrayList<DashboardDAO> homeDAOS = new ArrayList<>();
    RecyclerView rv1;
    RecyclerView.LayoutManager mLayoutManager;
    RelativeLayout mDrawerPane;
    ListView mDrawerList;
    /**
     * Drawer entries, appended in the same loop and order as homeDAOS; a drawer position is the
     * index that selectItemFromDrawer looks up here.
     */
    ArrayList<NavItem> mNavItems = new ArrayList();
    /**
     * Static, so values outlive one activity; Init only overwrites each one when the session value
     * is non-null, otherwise the previous value stays. All three requests send DeviceId and
     * Member_Id, and Member_Id "0" or "" counts as no member.
     */
    static public String Member_Id = "",UserName = "",UserPic = "",DeviceId = "";
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Scratch values for the menu row being parsed; after the loop they hold the last row's
     * values.
     */
    String MenuHname = "",MenuName = "",MenuIcon = "",MenuAction = "";

    /* banner */
    private static ViewPager mPager;
    /**
     * Index of the next page the auto-advance shows; static, so it is shared by every dashboard
     * instance.
     */
    private static int currentPage;
    /**
     * One slot per banner row, sized to the data array; rows with no usable path leave their slot
     * null.
     */
    String[] pics;
    /**
     * Only usable banner URLs, in response order; this is the list the slider adapter and the wrap
     * check both use.
     */
    private ArrayList<String> bannerUrls = new ArrayList<String>();
    /**
     * Drawer clicks and the exit dialog cancel whichever timer this points at. A cancelled Timer
     * refuses new tasks, so it cannot be restarted.
     */
    public static Timer swipeTimer;
    /** This dashboard's own banner timer; swipeTimer points at the newest dashboard's. */
    private Timer ownTimer;
    /**
     * Each request's onStart shows this same view and each response path hides it, so the first
     * request to finish hides it for all three.
     */
    GifImageView progressBar;
    TextView loginmobnoTv, loginnameTv;
    ImageView loginpicIv;
    LinearLayout lay_doescontact, lay_does, lay_logout;
    SessionManager sessionManager;
    private String selectedItem;

    /**
     * Init runs first so the views and session values exist; the version lookup and store check
     * follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Init();
        try {
            // currentVersion stays null if the package lookup fails. onPostExecute then compares
            // it with the store's version.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // doInBackground runs off the main thread; onPostExecute comes back on it to show the
        // dialog.
        new GetVersionCode().execute();
    }

    /**
     * Binds views, loads the session into the header and static fields, sets up the toolbar, grid
     * and drawer, and starts the three network requests.
     */
    private void Init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        lay_logout = (LinearLayout)findViewById(R.id.lay_logout);
        loginnameTv = (TextView)findViewById(R.id.loginnameTv);
        loginmobnoTv = (TextView)findViewById(R.id.loginmobnoTv);
        loginpicIv = (ImageView)findViewById(R.id.loginpicIv);
        lay_doescontact = (LinearLayout)findViewById(R.id.lay_doescontact);
        lay_does = (LinearLayout)findViewById(R.id.lay_does);

        // Both contact rows open the same DoesContactActivity without finishing the dashboard.
        lay_doescontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent i = new Intent(DashboardActivity.this,DoesContactActivity.class);
              startActivity(i);
            }
        });

        lay_does.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this,DoesContactActivity.class);
                startActivity(i);
            }
        });

        sessionManager = new SessionManager(DashboardActivity.this);
        if(sessionManager!=null) {
            String mobno = sessionManager.getMobile();
            String membrpic = sessionManager.getMemberPic();
            String devid = sessionManager.getDeviceid();
            String membrid = sessionManager.getMemberid();
            String membrnm = sessionManager.getMembername();
            // A null session value leaves the static field as it was, so a value from an earlier
            // dashboard can persist.
            if (mobno != null)
                UserName = mobno;
            if (membrpic != null) {
                UserPic = membrpic;
                // Glide fetches IMAGE_BASE_URL plus the stored picture path into the header image.
                Glide.with(DashboardActivity.this).load(IMAGE_BASE_URL+membrpic).into(loginpicIv);
            }
            if (devid != null)
                DeviceId = devid;
            if (membrid != null)
                Member_Id = membrid;
            if (membrnm != null)
                loginnameTv.setText(membrnm);
            if (mobno != null)
                loginmobnoTv.setText(mobno);


        }
        // The toolbar must be set as the action bar before getSupportActionBar() is non-null for
        // setTitle and later setSubtitle.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle("उपलब्ध सेवाएं");

        mToolbar.setTitleTextAppearance(this,R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(this,R.style.CustomText2);

        progressBar = (GifImageView)findViewById(R.id.progressBar);
        // A fresh Timer per instance, stored in both the static field and ownTimer so onDestroy
        // cancels this instance's timer even after a newer dashboard replaces swipeTimer.
        swipeTimer = new Timer();
        ownTimer = swipeTimer;
        rv1 = (RecyclerView) findViewById(R.id.rv);

        homeAdapter = new DashboardAdapter(this, homeDAOS);
        // Three items per row; GridSpacingItemDecoration is given the same span count so its
        // column math matches.
        mLayoutManager = new GridLayoutManager(this,3);
        rv1.setLayoutManager(mLayoutManager);
        // dpToPx(0) is 0 on any density, so every offset the decoration computes is 0 and cells
        // touch.
        rv1.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(0), true));
        rv1.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached while homeDAOS is still empty; the grid fills when menuData
        // notifies it.
        rv1.setAdapter(homeAdapter);

        lay_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sessionManager.Logout();
            }
        });

        // Connection is checked separately before each request, so with no network three identical
        // toasts are shown and nothing is fetched.
        if (!CheckConnection.haveNetworkConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
        else
        {
            getBannerData();
        }

        if (!CheckConnection.haveNetworkConnection(this))
        {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
        else
        {
            menuData();
        }

        if (!CheckConnection.haveNetworkConnection(this))
        {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
        else
        {
            societyData();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
        // The tapped position is passed straight on, so the drawer list order must match
        // mNavItems.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }
        });
        // Links the toolbar's navigation icon to the drawer; the overrides only call through to
        // the base class.
        mDrawerToggle = new ActionBarDrawerToggle (this,mDrawerLayout,mToolbar,R.string.drawer_open,R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Syncs the toolbar icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();


    }

    /* click event */
    private void selectItemFromDrawer(int position) {
        // Marks the row as checked so the list shows it selected.
        mDrawerList.setItemChecked(position,true);
        if (mNavItems.get(position).mAction_name.equalsIgnoreCase("daily")) {
            // Cancelling is permanent, so the banners stay on their current page for the rest of
            // this dashboard's life, even after the user comes back.
            swipeTimer.cancel();
            // Member_Id "0" or "" means no member, so the screen is replaced by the not-authorised
            // screen.
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it = new Intent(DashboardActivity.this, DailyAccountActivity.class);
                startActivity(it);
            }
            else {
                // The label of the wanted screen is stored in the session before goNotAuth opens
                // the not-authorised screen.
                sessionManager.setActivityName("दैनिक खाते/ Daily Accounts");
                goNotAuth();
            }
        } else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("saving")) {
            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it2 = new Intent(DashboardActivity.this, SavingAccountActivity.class);
                startActivity(it2);
            }
            else {
                sessionManager.setActivityName("बचत खाते/ Saving Accounts");
                goNotAuth();
            }
        } else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("loan")) {
            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it3 = new Intent(DashboardActivity.this, LoanAccountActivity.class);
                startActivity(it3);
            }
            else {
                sessionManager.setActivityName("ऋण खाते/ Loan Accounts");
                goNotAuth();
            }
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("rd")) {
            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it3 = new Intent(DashboardActivity.this, RDAccountActivity.class);
                startActivity(it3);
            }
            else {
                sessionManager.setActivityName("आर.डी. खाते/ RD Accounts");
                goNotAuth();
            }
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("fd")) {
            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it3 = new Intent(DashboardActivity.this, FDAccountActivity.class);
                startActivity(it3);
            }
            else {
                sessionManager.setActivityName("\u090d\u095e.\u0921\u0940. \u0916\u093e\u0924\u0947/ FD Accounts");
                goNotAuth();
            }
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("message")) {
            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it3 = new Intent(DashboardActivity.this, MessagesActivity.class);
                startActivity(it3);
            }
            else {
                sessionManager.setActivityName("व्यक्तिगत संदेश/ Messages");
                goNotAuth();
            }
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("offer")) {
            swipeTimer.cancel();
            Intent it3 = new Intent(DashboardActivity.this, SpecialOfferActivity.class);
            startActivity(it3);
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("aboutus")) {
            swipeTimer.cancel();
            Intent it3 = new Intent(DashboardActivity.this, AboutUsActivity.class);
            startActivity(it3);
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("commitee")) {
            swipeTimer.cancel();
            Intent it3 = new Intent(DashboardActivity.this, CommitteeActivity.class);
            startActivity(it3);
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("profile")) {

            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it4 = new Intent(DashboardActivity.this, PersonalProfileActivity.class);
                startActivity(it4);
            }
            else {
                sessionManager.setActivityName("व्यक्तिगत जानकारी/ Personal Profile");
                goNotAuth();
            }
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("request")) {

            swipeTimer.cancel();
            if (!Member_Id.equalsIgnoreCase("0") && !Member_Id.equalsIgnoreCase("")) {
                Intent it4 = new Intent(DashboardActivity.this, MyRequestsActivity.class);
                startActivity(it4);
            }
            else {
                sessionManager.setActivityName("अनुरोध/ Requests");
                goNotAuth();
            }
        }
        else if (mNavItems.get(position).mAction_name.equalsIgnoreCase("contact")) {

            swipeTimer.cancel();
            Intent it4 = new Intent(DashboardActivity.this, ContactUsActivity.class);
            startActivity(it4);
        }
        // Runs after every branch, including an unmatched action, so the drawer never stays open
        // after a tap.
        mDrawerLayout.closeDrawer(mDrawerPane);
    }


    /* not authorized user */
    public void goNotAuth() {
        // Opens the not-authorised screen on top; the dashboard is not finished, so back returns
        // to it.
        Intent it4 = new Intent(DashboardActivity.this, NotAuthUserActivity.class);
        startActivity(it4);
    }

    /*banner image api*/
    public void getBannerData() {

        // This dialog is never shown here, so isShowing() is false and onStart reveals progressBar
        // on every call.
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams para = new RequestParams();
        // The request's action, device id and member id are the only parameters sent.
        para.put("action", "dashboard_banner");
        para.put("deviceid",DeviceId);
        para.put("memberid", Member_Id);
        Log.e("para", para.toString());
        Server.post(para, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (progressDialog.isShowing()) {
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject res) {
                super.onSuccess(i, headers, res);
                Log.e("getReview_res ", res.toString());
                try {
                    // Status is matched ignoring case; a missing status takes the else branch.
                    if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jarr = res.getJSONArray("data");
                        // An empty data array gives a toast and leaves the pager without an
                        // adapter.
                        if (jarr.length() > 0) {
                            pics = new String[jarr.length()];
                            for (int i1 = 0; i1 < jarr.length(); i1++) {
                                JSONObject jsobj = jarr.getJSONObject(i1);
                                // A mediapath that is the text "null" or empty is skipped. Those
                                // slots in pics stay null and do not reach bannerUrls.
                                if (!jsobj.getString("mediapath").equals("null") &&
                                        !jsobj.getString("mediapath").equals("")) {
                                    pics[i1] = IMAGE_BASE_URL + jsobj.getString("mediapath");
                                    bannerUrls.add(pics[i1]);
                                }
                            }
                            /* banner */
                            mPager = (ViewPager) findViewById(R.id.pager);
                            DashboardSliderAdapter viewPagerAdapter = new DashboardSliderAdapter(DashboardActivity.this,bannerUrls);
                            mPager.setAdapter(viewPagerAdapter);
                            final CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
                            // The indicator reads its dot count from the pager's adapter, so it
                            // must be bound after setAdapter.
                            indicator.setViewPager(mPager);
                            // Auto-advance only starts when at least one banner URL exists.
                            if (bannerUrls.size() != 0) {
                                final Handler handler = new Handler();
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        // currentPage wraps to 0 when it reaches the number of
                                        // banners shown, which leaves out items skipped for an
                                        // empty mediapath.
                                        if (currentPage == bannerUrls.size()) {
                                            currentPage = 0;
                                        }
                                        // Post-increment shows the current index and then moves
                                        // on. With 3 banners the ticks show 0, 1 and 2, then
                                        // currentPage equals 3 and is reset to 0.
                                        mPager.setCurrentItem(currentPage++, true);
                                    }
                                };
                                // Timer tasks run on a background thread. The Handler was created
                                // on the thread running onSuccess, and the page change is posted
                                // to it so the ViewPager is only touched there. The first move
                                // happens after 5 s and then every 5 s. A user who left before the
                                // banners came has cancelled the timer, which then takes no task.
                                try {
                                    swipeTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(Update);
                                        }
                                    }, 5000, 5000);
                                } catch (IllegalStateException cancelled) {
                                    // The banners stay still on a screen that is no longer shown.
                                }
                                // Records each selected page in currentPage, so a page the user
                                // picks by hand is picked up by the next tick.
                                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int pos, float arg1, int arg2) {
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int pos) {

                                    }

                                    @Override
                                    public void onPageSelected(int pos) {
                                        currentPage = pos;
                                    }
                                });
                            }
                            /* banner */
                        } else {
                            // Shown only for an empty data array; the progress view was already
                            // hidden above.
                            Toast.makeText(DashboardActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Shows the server's own message; if "msg" is missing, getString throws
                        // and the catch shows the generic error instead.
                        Toast.makeText(DashboardActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing key in any row aborts the loop. URLs already added stay in
                    // bannerUrls, but the pager is never set up.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                Log.e("error..is..", ".." + res);
                Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /*menu api*/
    public void menuData() {
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams para = new RequestParams();
        para.put("deviceid", DeviceId);
        para.put("action", "dashboard_menu");
        para.put("memberid", Member_Id);
        Log.e("exp_para", para.toString());
        Server.post(para, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                super.onSuccess(i, headers, response);
                Log.d("success_expense", response.toString());
                try {
                    // Only a "success" status, in any case, reaches the parsing.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jarr = response.getJSONArray("data");
                        if (jarr.length() != 0) {
                            for (int i1 = 0; i1 < jarr.length(); i1++) {
                                JSONObject jsobj = jarr.getJSONObject(i1);
                                homeDAO = new DashboardDAO();
                                // An empty value or the text "null", which is what org.json's
                                // getString gives for a JSON null, falls back to a default. A key
                                // missing from the row throws and ends the whole parse.
                                if (!jsobj.getString("menuid").equalsIgnoreCase("") && !jsobj.getString("menuid").equalsIgnoreCase("null") && jsobj.getString("menuid")!= null)
                                    homeDAO.setMenu_id(jsobj.getString("menuid"));
                                else
                                    homeDAO.setMenu_id("");

                                if (!jsobj.getString("menuname").equalsIgnoreCase("") && !jsobj.getString("menuname").equalsIgnoreCase("null") && jsobj.getString("menuname") != null) {
                                    homeDAO.setMenu_name(jsobj.getString("menuname"));
                                    // Kept in MenuName as well, because the NavItem below is built
                                    // from these scratch fields, not from homeDAO.
                                    MenuName = jsobj.getString("menuname");
                                }
                                else {
                                    homeDAO.setMenu_name("");
                                    MenuName = "";
                                }

                                if (!jsobj.getString("menuhname").equalsIgnoreCase("") && !jsobj.getString("menuhname").equalsIgnoreCase("null") && jsobj.getString("menuhname") != null) {
                                    homeDAO.setMenu_hname(jsobj.getString("menuhname"));
                                    MenuHname = jsobj.getString("menuhname");
                                }
                                else {
                                    homeDAO.setMenu_hname("");
                                    MenuHname= "";
                                }
                                if (!jsobj.getString("actionname").equalsIgnoreCase("") && !jsobj.getString("actionname").equalsIgnoreCase("null") && jsobj.getString("actionname") != null) {
                                    homeDAO.setAction_name(jsobj.getString("actionname"));
                                    MenuAction = jsobj.getString("actionname");
                                }
                                else {
                                    homeDAO.setAction_name("");
                                    MenuAction= "";
                                }

                                // A missing status defaults to "0".
                                if (!jsobj.getString("menustatus").equalsIgnoreCase("") && !jsobj.getString("menustatus").equalsIgnoreCase("null") && jsobj.getString("menustatus")!= null)
                                    homeDAO.setMenu_status(jsobj.getString("menustatus"));
                                else
                                    homeDAO.setMenu_status("0");

                                if (!jsobj.getString("mediapath").equalsIgnoreCase("") && !jsobj.getString("mediapath").equalsIgnoreCase("null") && jsobj.getString("mediapath") != null) {
                                    // Full icon URL built from IMAGE_BASE_URL; an empty value
                                    // later makes the drawer show the bundled icon.
                                    homeDAO.setMenu_icon(IMAGE_BASE_URL+jsobj.getString("mediapath"));
                                    MenuIcon = IMAGE_BASE_URL+jsobj.getString("mediapath");
                                }
                                else {
                                    homeDAO.setMenu_icon("");
                                    MenuIcon = "";
                                }
                                // Drawer row: title is the menuhname value and subtitle the
                                // menuname value.
                                mNavItems.add(new NavItem(MenuHname, MenuName,  MenuIcon, MenuAction));
                                homeDAOS.add(homeDAO);
                            }
                            // Notified once after all rows are parsed; a JSONException mid-loop
                            // skips this, so rows already added stay in both lists unseen.
                            homeAdapter.notifyDataSetChanged();
                            // A new drawer adapter over the shared mNavItems list is set each time
                            // a menu response arrives.
                            DrawerListAdapter adapter = new DrawerListAdapter(DashboardActivity.this, mNavItems);
                            mDrawerList.setAdapter(adapter);
                        } else {
                            // An empty data array leaves both the grid and the drawer empty.
                            Toast.makeText(DashboardActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DashboardActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops this dashboard's banner ticks, which would otherwise go on posting to a gone pager.
        ownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        close_Activity();
    }

    /* exit confirmation */
    private void close_Activity() {
        // The close_app_popup layout supplies the yes and no CardViews used as buttons.
        LayoutInflater li = LayoutInflater.from(DashboardActivity.this);
        View promptsView = li.inflate(R.layout.close_app_popup, null);
        final CardView notButton = (CardView) promptsView.findViewById(R.id.notButton);
        final CardView yesButton = (CardView) promptsView.findViewById(R.id.yesButton);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashboardActivity.this);
        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertD = alertDialogBuilder.create();
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        alertD.setCanceledOnTouchOutside(false);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the static timer, then finishActivity finishes this activity and those
                // below it in the task with the same affinity.
                swipeTimer.cancel();
                ActivityCompat.finishAffinity(DashboardActivity.this);
                alertD.dismiss();

            }
        });
        notButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog leaves the dashboard running as before.
                alertD.dismiss();
            }
        });
        alertD.show();
    }


    /**
     * Adds per-cell offsets to a grid. Without the edge, spacing 30 and spanCount 3 give column 0
     * left 0 and right 20, column 1 left 10 and right 10, and column 2 left 20 and right 0. Each
     * inner gap is then 30 and the outer edges are 0.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        /**
         * Offsets split one spacing value across the columns so every cell ends up the same width.
         * Example with spacing 30 and spanCount 3, edge included: column 0 gets left 30 and right
         * 10, column 1 gets left 20 and right 20, column 2 gets left 10 and right 30, so edges and
         * gaps are all 30. Integer division can shift a pixel when spacing is not a multiple of
         * spanCount.
         */
        private boolean includeEdge;
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position gives both the column and whether the item sits in the first
            // row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // With edges, only the first row gets top spacing; every row gets bottom spacing,
                // so rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, only rows after the first get top spacing, so there is none above
                // the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /* navigation drawer */
    class NavItem {
        String mTitle;
        String mSubtitle;
        String mIcon;
        String mAction_name;
        public NavItem(String title, String subtitle, String icon,String action) {
            mTitle = title;
            mSubtitle = subtitle;
            mIcon = icon;
            mAction_name = action;
        }
    }


    /**
     * Shows mNavItems, the same list object the activity fills, in the drawer; its field shadows
     * the outer mNavItems.
     */
    class DrawerListAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<NavItem> mNavItems;
        public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
            mContext = context;
            mNavItems = navItems;
        }
        @Override
        public int getCount() {
            return mNavItems.size();
        }
        @Override
        public Object getItem(int position) {
            return mNavItems.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates drawer_item only when none is.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.drawer_item, null);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            TextView subtitleView = (TextView) convertView.findViewById(R.id.subTitle);
            TextView actionView = (TextView) convertView.findViewById(R.id.actionname);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            titleView.setText(mNavItems.get(position).mTitle);
            subtitleView.setText(mNavItems.get(position).mSubtitle);
            // The action name is also written into a view of the row.
            actionView.setText(mNavItems.get(position).mAction_name);
            // menuData never stores a null icon, only "" or a URL; an empty one loads the bundled
            // mobile_icon drawable.
            if (mNavItems.get(position).mIcon.equalsIgnoreCase(""))
                Glide.with(DashboardActivity.this).load(R.drawable.mobile_icon).into(iconView);
            else
                Glide.with(DashboardActivity.this).load(mNavItems.get(position).mIcon).into(iconView);
            return convertView;
        }
    }

    /**
     * Posts the societyinfo action. Each row with a usable shortname sets the toolbar subtitle and
     * stores the name in the session, so with several rows the last usable one wins. A row without
     * one stores "" but leaves the subtitle unchanged.
     */
    public void societyData() {
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams para = new RequestParams();
        para.put("deviceid", DeviceId);
        para.put("action", "societyinfo");
        para.put("memberid", Member_Id);
        Log.e("exp_para", para.toString());
        Server.post(para, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                super.onSuccess(i, headers, response);
                Log.d("success_expense", response.toString());
                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONArray jarr = response.getJSONArray("data");
                        if (jarr.length() != 0) {
                            for (int i1 = 0; i1 < jarr.length(); i1++) {
                                JSONObject jsobj = jarr.getJSONObject(i1);
                                if (!jsobj.getString("shortname").equalsIgnoreCase("") && !jsobj.getString("shortname").equalsIgnoreCase("null") && jsobj.getString("shortname") != null) {
                                    getSupportActionBar().setSubtitle(jsobj.getString("shortname"));
                                    sessionManager.setSocietyName(jsobj.getString("shortname"));
                                } else {

                                    sessionManager.setSocietyName("");
                                }
                            }
                        } else {
                            Toast.makeText(DashboardActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DashboardActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }
        });
    }

    /** The store listing of this app; the system property store.url points runs at another store. */
    String storeListingUrl() {
        return System.getProperty("store.url", "https://play.google.com/store/apps/details?id=") + getPackageName() + "&hl=en";
    }

    /**
     * Reads the store listing off the main thread and, back on it, shows the update dialog when
     * the listed version is above the installed one.
     */
    class GetVersionCode extends AsyncTask<Void, String, String>
    {
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Jsoup fetches and parses the page with a 30 s timeout, a fixed desktop user
                // agent and a fixed referrer.
                Document document = Jsoup.connect(storeListingUrl())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Finds elements whose own text contains "Current Version" and reads every
                    // sibling's text; the last sibling of the last match wins. For example, a
                    // label with siblings "x" and "1.4" gives "1.4".
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            // A null or empty store version skips the dialog entirely; only the log line runs.
            if(newVersion!=null && !newVersion.isEmpty()){
                // Versions are compared part by part as whole numbers, so 1.10 is above 1.9 and
                // 1.2.1 above 1.2.
                if (isNewer(newVersion, currentVersion)){

                    LayoutInflater li = LayoutInflater.from(DashboardActivity.this);
                    View promptsView = li.inflate(R.layout.update_app_popup, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashboardActivity.this);
                    alertDialogBuilder.setView(promptsView);
                    final AlertDialog alertD = alertDialogBuilder.create();
                    // Outside taps do not close the update dialog.
                    alertD.setCanceledOnTouchOutside(false);
                    CardView updateButton = (CardView) promptsView.findViewById(R.id.updateButton);
                    CardView notButton = (CardView) promptsView.findViewById(R.id.notButton);
                    updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the same listing URL that was scraped, using ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeListingUrl()));
                            startActivity(intent);
                            alertD.dismiss();

                        }
                    });
                    notButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no stored count, the first press only stores "1" and the dialog
                            // stays open. Later presses parse the count and, while it is below 5,
                            // close the dialog and store one more. For example, "4" closes the
                            // dialog and stores "5"; at "5" a press does nothing.
                            if (sessionManager.getMobVersion() != null) {
                                updateCount = Integer.parseInt(sessionManager.getMobVersion());
                                Log.e("value_is", ".." + String.valueOf(updateCount));
                                if (updateCount < 5) {
                                    alertD.dismiss();
                                    updateCount++;
                                    sessionManager.setMobVersion(String.valueOf(updateCount));
                                }
                            } else {
                                sessionManager.setMobVersion("1");
                            }
                        }
                    });
                    alertD.show();
                }
            }

            // Logs both versions and the dismiss count, whether or not a dialog was shown.
            Log.d("update", "Current version " + currentVersion + " playstore version " + newVersion+ "count "+String.valueOf(updateCount));

        }
    }

    /** True when the dotted version a is above b; a part's digits count, other text reads as 0. */
    private static boolean isNewer(String a, String b) {
        // Splits on a literal dot; String.split drops trailing empty parts, so "1.2." gives two
        // parts.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A side with fewer parts reads 0 there, so "2" and "2.0" compare equal.
            long p = versionPart(x, i), q = versionPart(y, i);
            if (p != q) {
                return p > q;
            }
        }
        // Equal versions, such as "1.3b" and "1.3", are not newer.
        return false;
    }

    private static long versionPart(String[] parts, int i) {
        // Non-digits are stripped from the part, so "3b" reads 3 and "beta" reads 0; an index past
        // the end reads 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }


}
