/*
 * Shows the dashboard menu as a list of cards and sends a tap on a card, or on its icon, to a
 * screen chosen by the item's action name. onCreateViewHolder inflates one card layout per holder.
 * onBindViewHolder fills each card's two names and icon from the DashboardDAO at that position,
 * then attaches two click listeners that share the same routing logic. Routing reads the static
 * DashboardActivity.swipeTimer and Member_Id fields, so DashboardActivity must set them before any
 * card is tapped. Eight of the twelve actions open NotAuthUserActivity instead when Member_Id is
 * "0" or empty, after passing a title to the shared SessionManager.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Activity.AboutUsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.CommitteeActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.ContactUsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DailyAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.DashboardActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.FDAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.LoanAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MessagesActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.MyRequestsActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.NotAuthUserActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.PersonalProfileActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.RDAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SavingAccountActivity;
import liveon.does.com.pashupatinathsakhcustomer.Activity.SpecialOfferActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.DashboardDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

/**
 * Each list item becomes one card, and the item's action name, compared case-insensitively,
 * decides which activity a tap starts.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {
    /**
     * The adapter holds this list by reference and does not copy it, so the caller's later changes
     * show up only after a RecyclerView notify call.
     */
    private List<DashboardDAO> homeDAOS;
    Context context;
    /**
     * Set to the item last bound and overwritten on every bind; the click listeners do not read it
     * but look the item up again by position.
     */
    DashboardDAO current;
    /**
     * Holds only the most recently inflated card; each new holder keeps its own view, so this
     * field is replaced every time.
     */
    View cardView;
    /**
     * A single instance for the whole adapter, assigned in each ViewHolder constructor and used by
     * both click listeners when recording a title.
     */
    SessionManager sessionManager;

    /**
     * The context is used both to inflate cards and to start every destination activity, so it
     * must stay valid for the adapter's lifetime.
     */
    public DashboardAdapter(Context applicationContext, List<DashboardDAO> homeDAOS) {
        this.context = applicationContext;
        this.homeDAOS = homeDAOS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while leaving RecyclerView to attach the card itself.
        cardView = inflater.inflate(R.layout.dashboard_cardview, parent, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The English and second-language names come straight from the item; no fallback is
        // applied when either one is empty.
        current = homeDAOS.get(position);
        holder.enameTv.setText(current.getMenu_name());
        holder.hnameTv.setText(current.getMenu_hname());

        // An empty icon string loads the bundled mobile_icon drawable, and any other value is
        // handed to Glide as the image source. getMenu_icon must not return null, because
        // equalsIgnoreCase is called on its result.
        if (homeDAOS.get(position).getMenu_icon().equalsIgnoreCase("")){
            Glide.with(context).load(R.drawable.mobile_icon).into(holder.menu_image);
        }else {
            Glide.with(context).load(homeDAOS.get(position).getMenu_icon()).into(holder.menu_image);
        }

        // The final position is captured at bind time, and the item is looked up again when the
        // tap happens. For example, a card whose action is "loan" with Member_Id "0" cancels
        // swipeTimer, records the loan title and opens NotAuthUserActivity; with Member_Id "1042"
        // it opens LoanAccountActivity instead.
        holder.lay_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branches are checked in order and the first match wins; "Daily" also matches
                // because the comparison ignores case. An action name that matches none of the
                // twelve makes the tap do nothing and leaves swipeTimer running.
                if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("daily")) {
                    // Every matched action cancels the dashboard's shared timer before navigating,
                    // whether the member check then passes or fails.
                    DashboardActivity.swipeTimer.cancel();
                    // Both "0" and the empty string count as no member. Member_Id must be non-null
                    // here, since the comparison is called on it.
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        // The title is stored before the not-authorised screen starts, so the
                        // value is already set when that screen opens.
                        sessionManager.setActivityName("दैनिक खाते/ Daily Accounts");
                        goNotAuth();
                    } else {
                        Intent daily = new Intent(context, DailyAccountActivity.class);
                        context.startActivity(daily);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("saving")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("बचत खाते/ Saving Accounts");
                        goNotAuth();
                    } else {
                        Intent saving = new Intent(context, SavingAccountActivity.class);
                        context.startActivity(saving);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("loan")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("ऋण खाते/ Loan Accounts");
                        goNotAuth();
                    } else {
                        Intent loan = new Intent(context, LoanAccountActivity.class);
                        context.startActivity(loan);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("rd")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("आर.डी. खाते/ RD Accounts");
                        goNotAuth();
                    } else {
                        Intent rd = new Intent(context, RDAccountActivity.class);
                        context.startActivity(rd);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("fd")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        // This title is written as Unicode escapes and is passed on unchanged, in
                        // the same way as the plain-text titles in the other branches.
                        sessionManager.setActivityName("\u090d\u095e.\u0921\u0940. \u0916\u093e\u0924\u0947/ FD Accounts");
                        goNotAuth();
                    } else {
                        Intent fd = new Intent(context, FDAccountActivity.class);
                        context.startActivity(fd);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("message")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("व्यक्तिगत संदेश/ Messages");
                        goNotAuth();
                    } else {
                        Intent message = new Intent(context, MessagesActivity.class);
                        context.startActivity(message);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("offer")) {
                    // The offer, aboutus, commitee and contact actions skip the member check, so
                    // they open for any Member_Id.
                    DashboardActivity.swipeTimer.cancel();
                    Intent offer = new Intent(context, SpecialOfferActivity.class);
                    context.startActivity(offer);

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("aboutus")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent aboutus = new Intent(context, AboutUsActivity.class);
                    context.startActivity(aboutus);

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("commitee")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent comm = new Intent(context, CommitteeActivity.class);
                    context.startActivity(comm);
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("profile")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("व्यक्तिगत जानकारी/ Personal Profile");
                        goNotAuth();
                    } else {
                        Intent profile = new Intent(context, PersonalProfileActivity.class);
                        context.startActivity(profile);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("request")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("अनुरोध/ Requests");
                        goNotAuth();
                    } else {
                        Intent request = new Intent(context, MyRequestsActivity.class);
                        context.startActivity(request);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("contact")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent contact = new Intent(context, ContactUsActivity.class);
                    context.startActivity(contact);
                }
            }
        });

        // The icon gets its own listener that repeats the card's routing, so a tap on the image
        // behaves like a tap on the card. Any change to the action names, titles or member check
        // must be made in both listeners to keep them in step.
        holder.menu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same order and matching rules as the card listener apply here, including the
                // case-insensitive comparison.
                if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("daily")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("दैनिक खाते/ Daily Accounts");
                        goNotAuth();
                    } else {
                        Intent daily = new Intent(context, DailyAccountActivity.class);
                        context.startActivity(daily);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("saving")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("बचत खाते/ Saving Accounts");
                        goNotAuth();
                    } else {
                        Intent saving = new Intent(context, SavingAccountActivity.class);
                        context.startActivity(saving);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("loan")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("ऋण खाते/ Loan Accounts");
                        goNotAuth();
                    } else {
                        Intent loan = new Intent(context, LoanAccountActivity.class);
                        context.startActivity(loan);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("rd")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("आर.डी. खाते/ RD Accounts");
                        goNotAuth();
                    } else {
                        Intent rd = new Intent(context, RDAccountActivity.class);
                        context.startActivity(rd);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("fd")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("\u090d\u095e.\u0921\u0940. \u0916\u093e\u0924\u0947/ FD Accounts");
                        goNotAuth();
                    } else {
                        Intent fd = new Intent(context, FDAccountActivity.class);
                        context.startActivity(fd);
                    }
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("message")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("व्यक्तिगत संदेश/ Messages");
                        goNotAuth();
                    } else {
                        Intent message = new Intent(context, MessagesActivity.class);
                        context.startActivity(message);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("offer")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent offer = new Intent(context, SpecialOfferActivity.class);
                    context.startActivity(offer);

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("aboutus")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent aboutus = new Intent(context, AboutUsActivity.class);
                    context.startActivity(aboutus);

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("commitee")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent comm = new Intent(context, CommitteeActivity.class);
                    context.startActivity(comm);
                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("profile")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("व्यक्तिगत जानकारी/ Personal Profile");
                        goNotAuth();
                    } else {
                        Intent profile = new Intent(context, PersonalProfileActivity.class);
                        context.startActivity(profile);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("request")) {
                    DashboardActivity.swipeTimer.cancel();
                    if (DashboardActivity.Member_Id.equalsIgnoreCase("0") || DashboardActivity.Member_Id.equalsIgnoreCase("")) {
                        sessionManager.setActivityName("अनुरोध/ Requests");
                        goNotAuth();
                    } else {
                        Intent request = new Intent(context, MyRequestsActivity.class);
                        context.startActivity(request);
                    }

                } else if (homeDAOS.get(position).getAction_name().equalsIgnoreCase("contact")) {
                    DashboardActivity.swipeTimer.cancel();
                    Intent contact = new Intent(context, ContactUsActivity.class);
                    context.startActivity(contact);
                }
            }
        });

    }

    /**
     * Starts NotAuthUserActivity from the adapter's context and passes no extras; the title
     * reaches it only through the earlier setActivityName call.
     */
    public void goNotAuth() {
        Intent not_auth_success = new Intent(context, NotAuthUserActivity.class);
        context.startActivity(not_auth_success);
    }

    @Override
    public int getItemCount() {
        // The card count follows the list size directly, so an empty list shows no cards and a
        // null list would throw here.
        return homeDAOS.size();
    }

    /**
     * Being a non-static inner class lets the holder reach the adapter's context and
     * sessionManager fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView enameTv, hnameTv;
        public ImageView menu_image;
        public LinearLayout lay_card;

        public ViewHolder(View itemView) {
            super(itemView);
            // The card layout must contain views with these four ids and these types, or the casts
            // and later calls will fail.
            enameTv = (TextView) itemView.findViewById(R.id.enameTv);
            hnameTv = (TextView) itemView.findViewById(R.id.hnameTv);
            menu_image = (ImageView) itemView.findViewById(R.id.menu_image);
            lay_card = (LinearLayout) itemView.findViewById(R.id.lay_card);

            // Each holder creation replaces the adapter-wide SessionManager with a new one.
            // Because onCreateViewHolder runs before any bind, the field is always set by the time
            // a listener calls setActivityName.
            sessionManager = new SessionManager(context);
        }
    }
}
