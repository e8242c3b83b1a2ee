/*
 * Shows one card per saving account from the list passed in, and opens that account's statement
 * screen from either of two statement links on the card. onCreateViewHolder inflates the saving
 * card layout, ViewHolder finds its views once, and onBindViewHolder fills them from the entry at
 * the bound position. The list is kept by reference, so changes made by the caller appear only
 * after it notifies the adapter.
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

import liveon.does.com.pashupatinathsakhcustomer.Activity.SavingAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.SavingAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class SavingAccountAdapter extends RecyclerView.Adapter<SavingAccountAdapter.ViewHolder>{
    Context context;
    View inflatedView;
    /**
     * The caller's own list; the item count, binds and clicks all read it.
     */
    private List<SavingAccountDAO> mFilteredList;
    /**
     * Overwritten on each bind and so holds the last bound row; the click handlers fetch their row
     * by position instead.
     */
    SavingAccountDAO current;
    SessionManager sessionManager;

    public SavingAccountAdapter(Context ctx, List<SavingAccountDAO> filteredList) {
        this.context = ctx;
        this.mFilteredList  = filteredList;

        sessionManager = new SessionManager(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.saving_account_cardview, parent, false);
        return new ViewHolder(inflatedView);
    }

    /**
     * Suppresses lint's warning about keeping the position parameter in listeners; each handler
     * uses the index from this bind.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        current = mFilteredList.get(position);

        holder.accountnoTv.setText(current.getAccountNo());
        holder. avail_balanceTv.setText(current.getAvailBalance());
        holder. last_transdateTv.setText(current.getLastTransDate());
        holder. last_transtimeTv.setText(current.getLastTransTime());
        holder. last_transamountTv.setText(current.getTransAmount());

        // Type code chooses the label, case ignored: "CC" is a deposit, "DC" a withdrawal, and
        // anything else, such as an empty or unknown code, is labelled as a deposit.
        if(mFilteredList.get(position).getV_type().equalsIgnoreCase("CC")){
            holder.last_tratypeEn.setText("DEPOSIT AMOUNT");
            holder. last_tratypeHn.setText("जमा राशि");
        }else if(mFilteredList.get(position).getV_type().equalsIgnoreCase("DC")) {
            holder.last_tratypeEn.setText("WITHDRAWAL AMOUNT");
            holder. last_tratypeHn.setText("निकासी राशि");
        }else {
            holder.last_tratypeEn.setText("DEPOSIT AMOUNT");
            holder. last_tratypeHn.setText("जमा राशि");
        }

        // Status "1" reads as deactivated; every other value reads as active, so a status of "2"
        // would still show ACTIVE.
        if (mFilteredList.get(position).getAccStatus().equalsIgnoreCase("1")) {
            holder.acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
        } else {
            holder.acc_statusTv.setText("सक्रिय (ACTIVE)");
        }


        // Starts the saving statement screen with this row's account number, status and id as the
        // acc_number, acc_status and acc_id extras.
        holder.lay_accstatementE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, SavingAccStatementActivity.class);
                intent.putExtra("acc_number", mFilteredList.get(position).getAccountNo());
                intent.putExtra("acc_status", mFilteredList.get(position).getAccStatus());
                intent.putExtra("acc_id", mFilteredList.get(position).getAccountid());
                context.startActivity(intent);

            }
        });

        // Repeats the other link's launch exactly, so both layouts open the same statement.
        holder.lay_accstatementH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, SavingAccStatementActivity.class);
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


    /**
     * Binds ids once per inflated card so recycled cards are only refilled; the item layout must
     * contain every id looked up here, since the setters in onBindViewHolder would otherwise hit a
     * null field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView accountnoTv, avail_balanceTv, acc_statusTv, last_transdateTv,
                last_transtimeTv, last_transamountTv,last_tratypeHn,last_tratypeEn;
        public ImageView iv_image;
        public LinearLayout lay_card,lay_accstatementE,lay_accstatementH;

        public ViewHolder(View itemView) {
            super(itemView);

            accountnoTv = (TextView) itemView.findViewById(R.id.accountnoTv);
            acc_statusTv = (TextView) itemView.findViewById(R.id.acc_statusTv);
            avail_balanceTv = (TextView) itemView.findViewById(R.id.avail_balanceTv);
            last_transdateTv = (TextView) itemView.findViewById(R.id.last_transdateTv);
            last_transtimeTv = (TextView) itemView.findViewById(R.id.last_transtimeTv);
            last_transamountTv = (TextView) itemView.findViewById(R.id.last_transamountTv);
            last_tratypeHn= (TextView) itemView.findViewById(R.id.last_tratypeHn);
            last_tratypeEn= (TextView) itemView.findViewById(R.id.last_tratypeEn);
            lay_accstatementH =  itemView.findViewById(R.id.lay_accstatementH);
            lay_accstatementE =  itemView.findViewById(R.id.lay_accstatementE);


        }
    }

}
