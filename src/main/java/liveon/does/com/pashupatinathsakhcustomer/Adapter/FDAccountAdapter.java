/*
 * Shows fixed-deposit accounts as card rows in a RecyclerView, one card per list entry, and opens
 * FDAccStatementActivity for a tapped account. The constructor keeps the caller's list by
 * reference, so getItemCount and every bind read whatever that list holds at that moment.
 * onCreateViewHolder inflates a card whose ViewHolder looks up its views once. onBindViewHolder
 * then fills those views from the entry at the given position and wires both statement click
 * targets.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Activity.FDAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.FDAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class FDAccountAdapter extends RecyclerView.Adapter<FDAccountAdapter.ViewHolder>{
    Context context;
    /**
     * Assigned, not copied: entries the caller adds or removes appear here at once, but the rows
     * only redraw after the adapter is notified.
     */
    private List<FDAccountDAO> mFilteredList;
    View view;
    /**
     * Reassigned on every bind, so after a scroll it holds the last row drawn rather than any
     * particular on-screen row.
     */
    FDAccountDAO current;
    SessionManager sessionManager;

    public FDAccountAdapter(Context context, List<FDAccountDAO> mFilteredList) {
        this.context = context;
        this.mFilteredList = mFilteredList;
        sessionManager=new SessionManager(context);
    }

    @Override
    public FDAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater
                .from(context)
                .inflate(R.layout.fd_account_cardview, parent, false);
        return new FDAccountAdapter.ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(FDAccountAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {



        current = mFilteredList.get(position);
        holder.accountnoTv.setText(current.getAccountNo());
        holder.fdamountTv.setText(current.getFdamount());
        holder.acopendateTv.setText(current.getAcopendt());
        holder.maturitydateTv.setText(current.getMaturitydate());
        holder.schemeTv.setText(current.getIfschemename());

        // Only the code "1" (compared case-insensitively) gives the deactivated label; every other
        // value, such as "0" or an empty string, gives active. A null status throws after the
        // other five fields have already been set.
        if(mFilteredList.get(position).getAccStatus().equalsIgnoreCase("1")) {
            holder.acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
        }else {
            holder.acc_statusTv.setText("सक्रिय (ACTIVE)");
        }


        // Both targets send the same three extras to the same activity. Each click reads the list
        // again, using the position captured when this row was bound.
        holder.lay_accstatementE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FDAccStatementActivity.class);
                intent.putExtra("acc_number", mFilteredList.get(position).getAccountNo());
                intent.putExtra("acc_status", mFilteredList.get(position).getAccStatus());
                intent.putExtra("acc_id", mFilteredList.get(position).getAccountid());
                context.startActivity(intent);

            }
        });


        holder.lay_accstatementH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FDAccStatementActivity.class);
                intent.putExtra("acc_number", mFilteredList.get(position).getAccountNo());
                intent.putExtra("acc_status", mFilteredList.get(position).getAccStatus());
                intent.putExtra("acc_id", mFilteredList.get(position).getAccountid());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView accountnoTv,acc_statusTv,fdamountTv,acopendateTv,maturitydateTv,schemeTv;

        /**
         * Only the six text views above and the two statement layouts are looked up in the
         * constructor; these other views, and lay_card, are never assigned and stay null.
         */
        public ImageView iv_image;
        public TextView avail_balanceTv,last_transdateTv,last_transtimeTv,last_transamountTv;
        public LinearLayout lay_card,lay_accstatementH,lay_accstatementE;

        public ViewHolder(View itemView) {
            super(itemView);
            accountnoTv = (TextView) itemView.findViewById(R.id.accountnoTv);
            acc_statusTv = (TextView)itemView.findViewById(R.id.acc_statusTv);
            fdamountTv = (TextView)itemView.findViewById(R.id.fdamountTv);
            acopendateTv = (TextView)itemView.findViewById(R.id.acopendateTv);
            maturitydateTv = (TextView)itemView.findViewById(R.id.maturitydateTv);
            schemeTv = (TextView)itemView.findViewById(R.id.schemeTv);
            lay_accstatementH = (LinearLayout)itemView.findViewById(R.id.lay_accstatementH);
            lay_accstatementE = (LinearLayout)itemView.findViewById(R.id.lay_accstatementE);
        }
    }
}
