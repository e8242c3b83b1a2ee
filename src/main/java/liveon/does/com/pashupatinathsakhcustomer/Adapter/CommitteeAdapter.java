/*
 * Shows committee members in a RecyclerView, one card per list entry, and lets a tap on a member's
 * phone row start a direct call. onCreateViewHolder inflates the card, and the ViewHolder looks up
 * its views once. onBindViewHolder fills those views from the entry at that position, hides the
 * phone row when the number is empty, and loads the photo with Glide. A tap first runs the
 * permission check. If the check fails, the tap asks the hosting Activity for a set of permissions
 * instead of calling.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Dao.CommitteeDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class CommitteeAdapter extends RecyclerView.Adapter<CommitteeAdapter.ViewHolder>
{

    /**
     * Used to inflate cards, start Glide loads, launch the call and host the permission request,
     * so it has to be an Activity.
     */
    Context context;
    /**
     * Holds only the entry from the latest bind and is overwritten on every onBindViewHolder call,
     * so the click listener reads the list by position instead.
     */
    CommitteeDAO current;
    SessionManager sessionManager;
    View view;
    /**
     * The caller's list is kept by reference. Whoever changes it must notify the adapter, because
     * binding and clicks index into it by position and getItemCount returns its size.
     */
    private List<CommitteeDAO> mFilteredList;


    public CommitteeAdapter(Context context, List<CommitteeDAO> mFilteredList)
    {
        this.context=context;
        this.mFilteredList=mFilteredList;
        sessionManager=new SessionManager(this.context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        view =LayoutInflater.from(context).inflate(R.layout.committee_member_cardview,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        current=mFilteredList.get(position);

        holder.hNameTv.setText(current.getHcommitteename());
        holder.eNameTv.setText(current.getCommitteename());
        // Puts the h-prefixed designation first and the other one in parentheses: with values A
        // and B the text reads "A (B)". The next line builds the location the same way.
        holder.postTv.setText(current.getHdesignation()+" ("+current.getDesignation()+")");
        holder.villageTv.setText(current.getHlocation()+" ("+current.getLocation()+")");
        holder.mobilenoTv.setText(current.getMobno());


        // Hiding the row also removes its click target when the number is empty. getMobno must not
        // return null, since equalsIgnoreCase is called on its result.
        if(mFilteredList.get(position).getMobno().equalsIgnoreCase(""))
        {
            holder.lay_mobile.setVisibility(View.GONE);
        }
        else
        {
            holder.lay_mobile.setVisibility(View.VISIBLE);
        }

        // An empty picture URL cancels the recycled holder's load and shows the placeholder, so no
        // other member's photo stays.
        if(!mFilteredList.get(position).getCommitteepic().equalsIgnoreCase(""))
        {
            // Glide ties the request to the ImageView, so a new load on a recycled holder replaces
            // the one started for its earlier position.
            Glide.with(context)
                    .load(mFilteredList.get(position).getCommitteepic())
                    .into(holder.committeePic);
        }
        else
        {
            Glide.clear(holder.committeePic);
            holder.committeePic.setImageResource(R.drawable.image_placeholder);
        }

        // Every bind sets a new listener, replacing the one from the holder's previous position;
        // it keeps the position captured at bind time.
        holder.lay_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The call starts only when the check passes. Otherwise the permission dialog is
                // shown, and the handler does not repeat the call afterwards, so the user has to
                // tap again.
                if (checkIfAlreadyhavePermission())
                {
                    String contactNo  = mFilteredList.get(position).getMobno();
                    // ACTION_CALL dials at once without the dialer's confirm step, which is why
                    // CALL_PHONE must be granted first; for number N the data URI is tel:N.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + contactNo));
                    context.startActivity(intent);
                }
                else
                {
                    requestForSpecificPermission();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }


    /**
     * Looks up each view once per inflated card, so binding only sets text, visibility, images and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView hNameTv,eNameTv,postTv,villageTv,mobilenoTv;
        public LinearLayout lay_mobile,lay_card;
        public ImageView committeePic;


        public ViewHolder(View view) {
            super(view);

            hNameTv = (TextView) view.findViewById(R.id.hNameTv);
            eNameTv = (TextView) view.findViewById(R.id.eNameTv);
            postTv = (TextView) view.findViewById(R.id.postTv);
            villageTv = (TextView) view.findViewById(R.id.villageTv);
            mobilenoTv = (TextView) view.findViewById(R.id.mobilenoTv);
            lay_mobile = (LinearLayout) view.findViewById(R.id.lay_mobile);
            committeePic = (ImageView) view.findViewById(R.id.committeePic);

        }
    }

    /**
     * Casts the context to Activity, so building the adapter with any other Context throws
     * ClassCastException here. The user's answer is delivered to that Activity's
     * onRequestPermissionsResult with request code 101.
     */
    private void requestForSpecificPermission() {

        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission
                .CALL_PHONE,  Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS}, 101);

    }

    /**
     * Returns false while the call permission is not granted; with it, true as soon as any one of
     * the seven permissions below is granted, checked in the order listed. The call in the click
     * handler relies on this result alone.
     */
    private boolean checkIfAlreadyhavePermission() {
        int rs = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int ws = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int rp = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int rcl = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        int cl = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        int ra = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        int ga = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);

        // Worked example: if only CALL_PHONE is granted, this test passes, the four checks before
        // cl fail, and the cl branch returns true.
        if (cl != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (rs == PackageManager.PERMISSION_GRANTED) {


            Log.e("permission2", "coarse");

            return true;
        } else if (ws == PackageManager.PERMISSION_GRANTED) {


            Log.e("permission2", "coarse");

            return true;
        } else if (rp == PackageManager.PERMISSION_GRANTED) {


            Log.e("permission2", "coarse");

            return true;
        } else if (rcl == PackageManager.PERMISSION_GRANTED) {

            Log.e("permission2", "coarse");

            return true;
        } else if (cl == PackageManager.PERMISSION_GRANTED) {

            Log.e("permission2", "coarse");

            return true;
        } else if (ra == PackageManager.PERMISSION_GRANTED) {

            Log.e("permission2", "coarse");

            return true;
        } else if (ga == PackageManager.PERMISSION_GRANTED) {

            Log.e("permission2", "coarse");

            return true;
        } else {

            return false;
        }
    }

}
