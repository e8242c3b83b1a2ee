/*
 * Lists request types as tappable rows and narrows them by a case-insensitive substring of the
 * name. Tapping a row hands its id and name back to the hosting RequestActivity through
 * onRequestPopupClick, so the Context passed in must be that activity. Filtering replaces the
 * shown list through getFilter while the full list stays untouched for the next query.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Activity.RequestActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.RequestTypeDAO;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

/**
 * Lists request types and filters them by name. requestTypeDAOS keeps the full list, and
 * mFilteredList is what is shown.
 */
public class RequestTypeAdapter extends RecyclerView.Adapter<RequestTypeAdapter.ViewHolder>{

    Context context;
    private List<RequestTypeDAO> requestTypeDAOS;
    View inflatedView;
    private List<RequestTypeDAO> mFilteredList;
    RequestTypeDAO current;

    SessionManager sessionManager;
    public RequestTypeAdapter(Context ctx, List<RequestTypeDAO> requestTypeDAOS) {
        this.context = ctx;
        this.requestTypeDAOS = requestTypeDAOS;
        // Both fields start as the same list object, so before any filter runs, and again after an
        // empty query, the shown list is the full one.
        this.mFilteredList = requestTypeDAOS;

        sessionManager = new SessionManager(context);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.dropdown_list_raw, parent, false);
        return new ViewHolder(inflatedView);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // current is overwritten on each bind, so the click handler below reads its row again from
        // mFilteredList instead.
        current = mFilteredList.get(position);

        holder.terryName.setText(current.getRequestName());
        // The handler reads mFilteredList at tap time with the position captured at bind;
        // publishResults calls notifyDataSetChanged, which rebinds visible rows with their new
        // positions.
        holder.terryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RequestActivity) context).onRequestPopupClick(mFilteredList.get(position).getRequestId(), mFilteredList.get(position).getRequestName());

            }
        });

    }


    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView terryName;
        public LinearLayout terry;


        public ViewHolder(View itemView) {
            super(itemView);
            terryName = itemView.findViewById(R.id.terryName);
            terry =  itemView.findViewById(R.id.terry);


        }
    }


    /**
     * A new Filter is built on every call. performFiltering runs off the main thread and only
     * builds the result; publishResults swaps it into mFilteredList on the main thread and calls
     * notifyDataSetChanged.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                Log.e("charString",charString);
                List<RequestTypeDAO> found;
                // An empty query returns the full list itself; otherwise a new list is built. For
                // example with names Loan and Locker, "LO" keeps both and "ck" keeps only Locker.
                if (charString.isEmpty()) {

                    found = requestTypeDAOS;
                } else {

                    ArrayList<RequestTypeDAO> filteredList = new ArrayList<>();

                    for (RequestTypeDAO requestType : requestTypeDAOS) {

                        // Both sides are lower-cased, so matching ignores case, and the match may
                        // fall anywhere in the name, not only at its start.
                        if (requestType.getRequestName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(requestType);
                        }

                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<RequestTypeDAO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
