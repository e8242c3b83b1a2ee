/*
 * Shows special offers as cards with a progress row while more are fetched, and requests further
 * pages as the user scrolls near the end. A null entry in the list marks the loading row:
 * getItemViewType maps it to its own layout and holder, and onBindViewHolder fills only real
 * offers. The constructor attaches a scroll listener that calls the registered OnLoadMoreListener
 * once and then waits; setLoaded must be called before another request can fire. Tapping an offer
 * opens its detail screen with the offer's fields as extras.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Activity.SpecialOfferDetailActivity;
import liveon.does.com.pashupatinathsakhcustomer.Dao.SpecialOfferDAO;
import liveon.does.com.pashupatinathsakhcustomer.Interface.OnLoadMoreListener;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class SpecialOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    SessionManager sessionManager;
    /**
     * View type codes; getItemViewType returns one of these two and onCreateViewHolder builds a
     * matching holder for each.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private List<SpecialOfferDAO> specialOfferDAOS;
    SpecialOfferDAO current;

    //------- Advanced-Loader
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is requested until setLoaded; while true, scrolling triggers
     * nothing.
     */
    private boolean isLoading;
    /**
     * How many rows short of the end the last visible row may be before the next page is
     * requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;

    public SpecialOfferAdapter(RecyclerView recyclerView, List<SpecialOfferDAO> specialOfferDAOS, Context context) {

        this.specialOfferDAOS = specialOfferDAOS;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager set when the adapter is built;
        // another manager type fails this cast, and none at all leaves this variable null for the
        // scroll listener.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Requests the next page once the last visible item is within visibleThreshold of the end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows and row 15 the last visible, 20 <= 15 + 5 fires a load; at
                // row 14 it waits. isLoading is set even without a listener, so later scrolls stay
                // quiet until setLoaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null check rather than a flag, so a placeholder can sit at any index and gets the
        // loading layout wherever it is.
        return specialOfferDAOS.get(position)==null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two above, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder=null;
        if (viewType==VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.offer_carview, parent, false);
            viewHolder = new ViewHolder(view);
        }
        else if (viewType==VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Branches on the holder class, which matches the view type chosen for this position.
        if (holder instanceof ViewHolder) {
            current = specialOfferDAOS.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.title_Tv.setText(current.getTitle());
            viewHolder.offerdate_Tv.setText(current.getOfferdate());
            viewHolder.offerdesc_Tv.setText(current.getOfferdesc());
            // An empty URL cancels the recycled view's load and shows the placeholder, so no other
            // offer's image stays. A null URL would throw.
            if(!specialOfferDAOS.get(position).getOfferpic().equalsIgnoreCase("")){
                Glide.with(context).load(specialOfferDAOS.get(position).getOfferpic()).into(viewHolder.offerpic_Iv);
            }else{
                Glide.clear(viewHolder.offerpic_Iv);
                viewHolder.offerpic_Iv.setImageResource(R.drawable.image_placeholder);
            }

            // Reads the offer again by the bound position at tap time, since current will by then
            // hold whichever row was bound last.
            viewHolder.lay_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, SpecialOfferDetailActivity.class);
                    intent.putExtra("offer_title", specialOfferDAOS.get(position).getTitle());
                    intent.putExtra("offer_date", specialOfferDAOS.get(position).getOfferdate());
                    intent.putExtra("offer_desc", specialOfferDAOS.get(position).getOfferdesc());
                    intent.putExtra("offer_pic", specialOfferDAOS.get(position).getOfferpic());
                    context.startActivity(intent);


                }
            });


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Indeterminate mode keeps the spinner animating without any progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields a count of zero instead of throwing.
        return specialOfferDAOS == null ? 0 : specialOfferDAOS.size();
    }

    /**
     * Reopens the scroll trigger; without this call no further page is ever requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);

        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_Tv, offerdesc_Tv, offerdate_Tv;
        public ImageView offerpic_Iv;
        public LinearLayout lay_card;


        public ViewHolder(View itemView) {
            super(itemView);
            title_Tv = itemView.findViewById(R.id.title_Tv);
            offerdesc_Tv = itemView.findViewById(R.id.offerdesc_Tv);
            offerdate_Tv = itemView.findViewById(R.id.offerdate_Tv);
            lay_card = itemView.findViewById(R.id.lay_card);
            offerpic_Iv = itemView.findViewById(R.id.offerpic_Iv);

            // Each new card holder rebuilds the adapter-wide session manager from the adapter's
            // context.
            sessionManager = new SessionManager(context);

        }
    }
}
