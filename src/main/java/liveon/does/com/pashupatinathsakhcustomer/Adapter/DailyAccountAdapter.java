/*
 * Shows accounts in a RecyclerView, one card per list entry, with the latest transaction and two
 * rows that open the account statement. onCreateViewHolder inflates the card, and the ViewHolder
 * finds its views once. onBindViewHolder copies the entry's strings into the card and turns the
 * type and status codes into two-language labels. It also sets listeners on both statement rows,
 * and each listener passes the entry's identifiers to DailyAccStatementActivity.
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

import liveon.does.com.pashupatinathsakhcustomer.Activity.DailyAccStatementActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.DailyAccountDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class DailyAccountAdapter extends RecyclerView.Adapter<DailyAccountAdapter.ViewHolder>
{

    Context context;
    /**
     * Overwritten on every bind, so it only ever holds the latest bound entry; the listeners read
     * the list by position instead.
     */
    DailyAccountDAO current;
    SessionManager sessionManager;
    View view;
    /**
     * The caller's list is kept by reference. Any change to it needs a notify call, because
     * binding and taps index into it by position.
     */
    private List<DailyAccountDAO> mFilteredList;


    public DailyAccountAdapter(Context context, List<DailyAccountDAO> mFilteredList)
    {
        this.context=context;
        this.mFilteredList=mFilteredList;
        sessionManager=new SessionManager(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        view =LayoutInflater.from(context).inflate(R.layout.daily_account_cardview,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    /**
     * The SuppressLint annotation silences the lint check on keeping the position. The listeners
     * below still use this bind-time index, so after any list change the list must be rebound for
     * taps to match the card shown.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        current=mFilteredList.get(position);

        holder.accountnoTv.setText(current.getAccountNo());
        holder.avail_balanceTv.setText(current.getAvailBalance());
        holder.last_transdateTv.setText(current.getLastTransDate());
        holder.last_transtimeTv.setText(current.getLastTransTime());
        holder.last_transamountTv.setText(current.getTransAmount());

        // Matches case-insensitively, so "CC" or "cc" gives the deposit labels and "DC" gives the
        // withdrawal labels. Any other code, empty included, falls back to the deposit labels.
        // getV_type must not return null.
        if(mFilteredList.get(position).getV_type().equalsIgnoreCase("CC"))
        {
            holder.last_tratypeEn.setText("DEPOSIT AMOUNT");
            holder.last_tratypeHn.setText("जमा राशि");
        }
        else if(mFilteredList.get(position).getV_type().equalsIgnoreCase("DC"))
        {
            holder.last_tratypeEn.setText("WITHDRAWAL AMOUNT");
            holder.last_tratypeHn.setText("निकासी राशि");
        }
        else
        {
            holder.last_tratypeEn.setText("DEPOSIT AMOUNT");
            holder.last_tratypeHn.setText("जमा राशि");
        }


        // Only the status "1" shows the deactivated label; any other value, such as "0" or empty,
        // shows active.
        if(mFilteredList.get(position).getAccStatus().equalsIgnoreCase("1"))
        {
            holder.acc_statusTv.setText("निष्क्रिय (DEACTIVATE)");
        }
        else
        {
            holder.acc_statusTv.setText("सक्रिय (ACTIVE)");
        }



        // Both statement rows open the same activity with the same three extras, so any change to
        // the keys or values has to be made in both listeners.
        holder.lay_accstatementE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(context, DailyAccStatementActivity.class);
                intent.putExtra("acc_number",mFilteredList.get(position).getAccountNo());
                // Passes the raw status string from the entry, not the label shown on the card.
                intent.putExtra("acc_status",mFilteredList.get(position).getAccStatus());
                intent.putExtra("acc_id",mFilteredList.get(position).getAccountid());
                context.startActivity(intent);

            }
        });


        holder.lay_accstatementH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(context, DailyAccStatementActivity.class);
                intent.putExtra("acc_number",mFilteredList.get(position).getAccountNo());
                intent.putExtra("acc_status",mFilteredList.get(position).getAccStatus());
                intent.putExtra("acc_id",mFilteredList.get(position).getAccountid());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }


    /**
     * Finds each view once per inflated card, so binding only sets text and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_image;
        public TextView accountnoTv,acc_statusTv,avail_balanceTv;
        public TextView last_transdateTv,last_transtimeTv,last_transamountTv,last_tratypeHn,last_tratypeEn;
        public LinearLayout lay_card,lay_accstatementH,lay_accstatementE;

        public ViewHolder(View view) {
            super(view);

            accountnoTv = (TextView) view.findViewById(R.id.accountnoTv);
            acc_statusTv = (TextView) view.findViewById(R.id.acc_statusTv);
            avail_balanceTv = (TextView) view.findViewById(R.id.avail_balanceTv);
            last_transdateTv = (TextView) view.findViewById(R.id.last_transdateTv);
            last_transtimeTv = (TextView) view.findViewById(R.id.last_transtimeTv);
            last_transamountTv = (TextView) view.findViewById(R.id.last_transamountTv);
            last_tratypeHn = (TextView) view.findViewById(R.id.last_tratypeHn);
            last_tratypeEn = (TextView) view.findViewById(R.id.last_tratypeEn);
            lay_accstatementH = (LinearLayout) view.findViewById(R.id.lay_accstatementH);
            lay_accstatementE = (LinearLayout) view.findViewById(R.id.lay_accstatementE);


        }
    }
}
