/*
 * Shows loan accounts as card rows in a RecyclerView, each card giving the balance and the last
 * transaction, and opens LoanAccStatementActivity for a tapped account. The caller's list is held
 * by reference and read on every bind and count. onCreateViewHolder inflates the card, and
 * ViewHolder looks up its views once. onBindViewHolder copies the entry's fields into those views,
 * picks the transaction-type and status labels from codes on the entry, and wires both statement
 * click targets.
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

import liveon.does.com.pashupatinathsakhcustomer.Activity.LoanAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.LoanAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class LoanAccountAdapter extends RecyclerView.Adapter<LoanAccountAdapter.ViewHolder>{
    Context context;
    private List<LoanAccountDAO> mFilteredList;
    View view;
    /**
     * Reassigned on every bind; it only ever holds the last entry drawn.
     */
    LoanAccountDAO current;
    SessionManager sessionManager;

    public LoanAccountAdapter(Context context, List<LoanAccountDAO> mFilteredList) {
        this.context = context;
        this.mFilteredList = mFilteredList;
        sessionManager=new SessionManager(context);
    }

    @Override
    public LoanAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater
                .from(context)
                .inflate(R.layout.loan_account_cardview, parent, false);
        return new LoanAccountAdapter.ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(LoanAccountAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Text fields are set straight from the entry's strings with no formatting, so amounts,
        // dates and times appear exactly as stored.
        current = mFilteredList.get(position);
        holder.accountnoTv.setText(current.getAccountNo());
        holder.avail_balanceTv.setText(current.getAvailBalance());
        holder.last_transdateTv.setText(current.getLastTransDate());
        holder.last_transtimeTv.setText(current.getLastTransTime());
        holder.last_transamountTv.setText(current.getTransAmount());

        // The getV_type code picks the label pair. "CC" in any case, so "cc" too, gives deposit,
        // and "DC" gives withdrawal. Any other code, for example "JV" or "", falls back to
        // deposit. A null code throws before the status label is set.
        if(mFilteredList.get(position).getV_type().equalsIgnoreCase("CC")) {
            holder.last_tratypeEn.setText("DEPOSIT AMOUNT");
            holder.last_tratypeHn.setText("जमा राशि");
        }else if(mFilteredList.get(position).getV_type().equalsIgnoreCase("DC")) {
            holder.last_tratypeEn.setText("WITHDRAWAL AMOUNT");
            holder.last_tratypeHn.setText("निकासी राशि");
        }else {
            holder.last_tratypeEn.setText("DEPOSIT AMOUNT");
            holder.last_tratypeHn.setText("जमा राशि");
        }

        // Status "1" shows deactivated and anything else shows active, the same rule the FD card
        // uses.
        if(mFilteredList.get(position).getAccStatus().equalsIgnoreCase("1")) {
            holder.acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
        }else {
            holder.acc_statusTv.setText("सक्रिय (ACTIVE)");
        }

        // Both targets start LoanAccStatementActivity with the account number, status and id of
        // the entry found at the bound position when clicked, so they behave the same whichever
        // one is tapped.
        holder.lay_accstatementE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, LoanAccStatementActivity.class);
                intent.putExtra("acc_number", mFilteredList.get(position).getAccountNo());
                intent.putExtra("acc_status", mFilteredList.get(position).getAccStatus());
                intent.putExtra("acc_id", mFilteredList.get(position).getAccountid());
                context.startActivity(intent);
            }
        });

        holder.lay_accstatementH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, LoanAccStatementActivity.class);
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

        public TextView accountnoTv,acc_statusTv;
        public TextView avail_balanceTv,last_transdateTv,last_transtimeTv,last_transamountTv,last_tratypeHn,last_tratypeEn;

        /**
         * iv_image and lay_card are declared but never looked up, so they stay null; the
         * constructor assigns all the other views.
         */
        public ImageView iv_image;
        public LinearLayout lay_card,lay_accstatementH,lay_accstatementE;

        /**
         * Each findViewById runs once per inflated card; RecyclerView then reuses the holder, so
         * binds never search the view tree.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            accountnoTv = (TextView) itemView.findViewById(R.id.accountnoTv);
            acc_statusTv = (TextView) itemView.findViewById(R.id.acc_statusTv);
            avail_balanceTv = (TextView)itemView.findViewById(R.id.avail_balanceTv);
            last_transdateTv = (TextView)itemView.findViewById(R.id.last_transdateTv);
            last_transtimeTv = (TextView)itemView.findViewById(R.id.last_transtimeTv);
            last_transamountTv = (TextView)itemView.findViewById(R.id.last_transamountTv);
            last_tratypeHn = (TextView)itemView.findViewById(R.id.last_tratypeHn);
            last_tratypeEn = (TextView)itemView.findViewById(R.id.last_tratypeEn);
            lay_accstatementH = (LinearLayout)itemView.findViewById(R.id.lay_accstatementH);
            lay_accstatementE = (LinearLayout)itemView.findViewById(R.id.lay_accstatementE);

        }
    }
}
