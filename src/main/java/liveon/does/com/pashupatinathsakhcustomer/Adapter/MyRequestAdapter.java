/*
 * Lists the user's requests in a RecyclerView with the same endless-scroll pattern as the message
 * list. A scroll listener calls onLoadMore near the end, a null list entry draws a spinner row,
 * and setLoaded reopens loading. Request rows show only a type name, a description and a date,
 * with no click handling. The caller's list is held by reference and read for counts, view types
 * and binds.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Dao.MyRequestDAO;
import liveon.does.com.pashupatinathsakhcustomer.Interface.OnLoadMoreListener;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class MyRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<MyRequestDAO> myRequestDAOS;
    MyRequestDAO current;
    SessionManager sessionManager;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Raised when a load is requested and only lowered by setLoaded; while it is raised no further
     * onLoadMore call is made.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public MyRequestAdapter(RecyclerView recyclerView, List<MyRequestDAO> myRequestDAOS, Context context) {
        this.myRequestDAOS = myRequestDAOS;
        this.context=context;

        // Requires a LinearLayoutManager already attached to the RecyclerView; it is read on every
        // scroll to find the last visible row.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Fires once five or fewer rows remain past the last visible one. With 30 rows,
                // last visible row 25 gives 30 <= 30 and triggers, while row 24 gives 30 <= 29 and
                // does not.
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }

                    // Raised whether or not a listener exists, which keeps successive scroll
                    // events from repeating the request.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    // A null entry in the list marks the loading row.
    @Override
    public int getItemViewType(int position) {
        return myRequestDAOS.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.myrequest_cardview, parent, false);
            return new ViewHolder(view);
        }  else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Not reached, since getItemViewType only ever returns the two view types above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            current = myRequestDAOS.get(position);

            MyRequestAdapter.ViewHolder  viewHolder=(MyRequestAdapter.ViewHolder)holder;

            viewHolder.reqdesc_Tv.setText(current.getReqdesc());
            viewHolder.reqdate_Tv.setText(current.getReqdate());
            // The card's title shows the request type name, not a separate title field.
            viewHolder.title_Tv.setText(current.getReqtypename());

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner row binds nothing else.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return myRequestDAOS == null ? 0 : myRequestDAOS.size();
    }

    /**
     * The caller must call this after the requested rows arrive, or scrolling will never load
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_Tv, reqdesc_Tv, reqdate_Tv;
        public LinearLayout lay_card;

        public ViewHolder(View itemView) {
            super(itemView);
            reqdesc_Tv=itemView.findViewById(R.id.reqdesc_Tv);
            reqdate_Tv=itemView.findViewById(R.id.reqdate_Tv);
            title_Tv=itemView.findViewById(R.id.title_Tv);

            sessionManager = new SessionManager(context);
        }
    }
}
