/*
 * Shows a single special offer on its own screen. onCreate inflates the layout and hands off to
 * init, which sets up the toolbar, fills the text views from the launching intent's extras and
 * loads the picture with Glide. Back and the toolbar's up arrow both lead to onBackPressed, which
 * restarts the offer list and closes every activity of the task.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

/**
 * Shows one special offer from the extras SpecialOfferAdapter puts: offer_title, offer_date,
 * offer_desc and offer_pic (a picture URL, or "" when the offer has none).
 */
public class SpecialOfferDetailActivity extends AppCompatActivity {
    Toolbar mToolbar;
    SessionManager sessionManager;
    TextView title_Tv, offerdate_Tv, offerdesc_Tv;
    ImageView offerpic_Iv;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer_detail);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("ऑफर विवरण/ Offer Detail");
        mToolbar.setTitleTextAppearance(SpecialOfferDetailActivity.this, R.style.CustomText1);
        mToolbar.setSubtitleTextAppearance(SpecialOfferDetailActivity.this, R.style.CustomText2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(SpecialOfferDetailActivity.this);
        if (sessionManager != null) {
            // The subtitle is set only when the session holds a society name; with none stored,
            // the toolbar shows the title alone.
            String societyName = sessionManager.getSocietyName();
            if (societyName != null) {
                getSupportActionBar().setSubtitle(societyName);
            }
        }

        title_Tv = (TextView) findViewById(R.id.title_Tv);
        offerdate_Tv = (TextView) findViewById(R.id.offerdate_Tv);
        offerdesc_Tv = (TextView) findViewById(R.id.offerdesc_Tv);
        offerpic_Iv = (ImageView) findViewById(R.id.offerpic_Iv);

        // Without extras (bundle null), the text views and picture keep whatever the layout gives
        // them. If a single key is missing, getString returns null, and setText(null) leaves that
        // view empty.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            title_Tv.setText(bundle.getString("offer_title"));
            offerdate_Tv.setText(bundle.getString("offer_date"));
            offerdesc_Tv.setText(bundle.getString("offer_desc"));
            String offerpic = bundle.getString("offer_pic");
            // A missing or empty URL skips Glide entirely, so the image view keeps its layout
            // content instead of being handed an empty load.
            if (offerpic != null && !offerpic.equalsIgnoreCase("")) {
                Glide.with(SpecialOfferDetailActivity.this).load(offerpic).into(offerpic_Iv);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Like the statement screens, Back reopens the list as a fresh activity and clears the task.
        startActivity(new Intent(this, SpecialOfferActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing up through onBackPressed gives the arrow the same restart-the-list behaviour as
        // the Back key.
        onBackPressed();
        return false;
    }
}
