/*
 * Shows messages in a RecyclerView with endless scrolling. A scroll listener asks for more data
 * when the user nears the end, and a null entry in the list draws a spinner row while the data
 * loads. The isLoading flag links the two sides: the listener sets it after calling onLoadMore,
 * and the caller must call setLoaded once new entries are in, or no further load is ever
 * requested. Message rows show a title, date, text and an optional picture that opens in a zoom
 * dialog when tapped.
 */
package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import liveon.does.com.pashupatinathsakhcustomer.Dao.MessageDAO;
import liveon.does.com.pashupatinathsakhcustomer.Interface.OnLoadMoreListener;
import liveon.does.com.pashupatinathsakhcustomer.R;
import liveon.does.com.pashupatinathsakhcustomer.Session.SessionManager;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<MessageDAO> messageDAOS;
    MessageDAO current;
    SessionManager sessionManager;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * True from the moment a load is requested until setLoaded is called; while it is true the
     * scroll listener asks for nothing.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager set; its manager is cast here and
     * read on every scroll event.
     */
    public MessageAdapter(RecyclerView recyclerView, List<MessageDAO> messageDAOS,Context context) {
        this.messageDAOS = messageDAOS;
        this.context=context;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // A load starts when five or fewer rows lie past the last visible one. Example:
                // with 20 rows and row 15 the last visible, 20 <= 15 + 5 holds, so it fires; with
                // row 14 visible, 20 <= 19 fails.
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }

                    // Set even when no listener is registered, so without a later setLoaded the
                    // adapter stops asking after the first trigger.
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
        return messageDAOS.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_cardview, parent, false);
            return new ViewHolder(view);
        }  else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Unreached in practice, since getItemViewType only yields the two types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder type, not the list entry, decides the branch, so a null entry is never read
        // as a message here.
        if (holder instanceof ViewHolder) {
            current = messageDAOS.get(position);

            MessageAdapter.ViewHolder  viewHolder=(MessageAdapter.ViewHolder)holder;

            viewHolder.title_Tv.setText(current.getTitle());
            viewHolder.msgdate_Tv.setText(current.getMsgdate());
            viewHolder.msgdesc_Tv.setText(current.getMsgdesc());
            // An empty picture URL cancels the recycled holder's load and shows the placeholder,
            // so no other row's image stays. A null URL throws.
            if(!messageDAOS.get(position).getMsgpic().equalsIgnoreCase("")){
                Glide.with(context)
                        .load(messageDAOS.get(position).getMsgpic())
                        .into(viewHolder.msgpic_Iv);
            }else{
                Glide.clear(viewHolder.msgpic_Iv);
                viewHolder.msgpic_Iv.setImageResource(R.drawable.image_placeholder);
            }

            viewHolder.msgpic_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The empty check is repeated at click time against the list's current entry
                    // at this position, so tapping a row without a picture shows a toast instead
                    // of a dialog.
                    if(messageDAOS.get(position).getMsgpic().equalsIgnoreCase("")){
                        Toast.makeText(context, "Image Not Available", Toast.LENGTH_LONG).show();
                    }else{

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        LayoutInflater layoutInflaterDialog = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = layoutInflaterDialog.inflate(R.layout.image_zoom, (ViewGroup) v.findViewById(R.id.layout_root));
                        ImageView imageView=layout.findViewById(R.id.fullimage);

                        // The full image is loaded separately into the dialog's own view, and the
                        // Ok button only dismisses the dialog.
                        Glide.with(context)
                                .load(messageDAOS.get(position).getMsgpic())
                                .into(imageView);
                        builder.setView(layout);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        builder.create();
                        builder.show();
                    }
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner row has no data to bind; it only keeps its progress bar spinning
            // indeterminately.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws nothing rather than failing.
        return messageDAOS == null ? 0 : messageDAOS.size();
    }

    /**
     * Call this after the fetched rows are in place and the null loading entry is gone, so the
     * scroll listener can trigger the next load.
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
        public TextView title_Tv, msgdate_Tv, msgdesc_Tv;
        public ImageView msgpic_Iv;
        public LinearLayout lay_card;

        public ViewHolder(View itemView) {
            super(itemView);
            title_Tv=itemView.findViewById(R.id.title_Tv);
            msgdate_Tv=itemView.findViewById(R.id.msgdate_Tv);
            msgdesc_Tv=itemView.findViewById(R.id.msgdesc_Tv);
            msgpic_Iv=itemView.findViewById(R.id.msgpic_Iv);

            sessionManager = new SessionManager(context);
        }
    }
}
