/*
 * Fills the profile screen straight from the session, with no network call. Name, mobile number
 * and member id go into their text views, and the society name goes into both the toolbar subtitle
 * and a text view. The stored picture path, prefixed with IMAGE_BASE_URL, is loaded into the image
 * view with Glide. Each value the session returns as null leaves its view as the layout draws it.
 * Back and Up both open a fresh dashboard and close this task's earlier screens.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

/**
 * Shows the logged-in member's own data as the session holds it (name, mobile, member id, picture
 * and society name); it makes no backend call.
 */
public class PersonalProfileActivity extends AppCompatActivity {

    Toolbar mToolbar;
    SessionManager sessionManager;
    ImageView picIv;
    TextView nameTv, mobilenoTv, memberidTv, societynameTv;
    /**
     * Prepended as is to the session's picture path; SavingAccountActivity declares the same base,
     * so a change belongs in both.
     */
    private String IMAGE_BASE_URL = "http://media.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("व्यक्तिगत जानकारी/ Personal Profile");
        mToolbar.setTitleTextAppearance(PersonalProfileActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(PersonalProfileActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views are bound before the session is read, since each value is written into them
        // directly.
        picIv = (ImageView) findViewById(R.id.picIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        mobilenoTv = (TextView) findViewById(R.id.mobilenoTv);
        memberidTv = (TextView) findViewById(R.id.memberidTv);
        societynameTv = (TextView) findViewById(R.id.societynameTv);

        sessionManager = new SessionManager(PersonalProfileActivity.this);
        if (sessionManager != null) {
            String name = sessionManager.getMembername();
            String mobile = sessionManager.getMobile();
            String memberid = sessionManager.getMemberid();
            String mempic = sessionManager.getMemberPic();
            String societyName = sessionManager.getSocietyName();

            if (name != null) {
                nameTv.setText(name);
            }
            if (mobile != null) {
                mobilenoTv.setText(mobile);
            }
            if (memberid != null) {
                memberidTv.setText(memberid);
            }
            // The stored picture is a path relative to IMAGE_BASE_URL; none keeps the placeholder.
            if (mempic != null && !mempic.equalsIgnoreCase("") && !mempic.equalsIgnoreCase("null")) {
                // No separator is added: a stored path such as pics/12.jpg is appended straight
                // after the base.
                Glide.with(PersonalProfileActivity.this).load(IMAGE_BASE_URL + mempic).into(picIv);
            }
            if (societyName != null) {
                getSupportActionBar().setSubtitle(societyName);
                // The one session value shown in two places, subtitle and body.
                societynameTv.setText(societyName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starting the dashboard before finishAffinity leaves it as the only screen Back returns
        // to.
        startActivity(new Intent(PersonalProfileActivity.this, DashboardActivity.class));
        ActivityCompat.finishAffinity(PersonalProfileActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
