/*
 * Shows article feed items as RecyclerView rows, each with an image loaded from the model's image
 * URI, a date, a teaser and a title, and passes a tapped row's model to an optional listener. The
 * adapter keeps the list reference it is given rather than a copy, so the caller changes that list
 * and then notifies the adapter. The item is read from that list on each bind and again on each
 * tap.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrivio.gts.R;
import com.talrivio.gts.model.ArticleFeedModel;

import java.util.ArrayList;

public class AdapterArticleFeed extends RecyclerView.Adapter<AdapterArticleFeed.MViewHolder> {

    private ArrayList<ArticleFeedModel> list;
    private Listener listener;


    public interface Listener {
        void onItemClick(ArticleFeedModel articleFeedModel);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public AdapterArticleFeed(ArrayList<ArticleFeedModel> list) {
        this.list = list;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_radar_feed, parent, false);

        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // Reads by the holder's current adapter position rather than the position argument; both
        // point at the same item during a normal bind.
        ArticleFeedModel model = list.get(holder.getAdapterPosition());

        holder.sdv_image.setImageURI(model.getImage());
        // Each text field shows blank for an empty string or the literal text "null"; the getters
        // must return non-null, since equals is called on the value itself.
        holder.tv_date.setText(!model.getArticledate().equals("null") && !model.getArticledate().isEmpty() ? model.getArticledate() : "");
        holder.tv_description.setText(!model.getTeaser().equals("null") && !model.getTeaser().isEmpty() ? model.getTeaser() : "");
        holder.tv_tittle.setText(!model.getTitle().equals("null") && !model.getTitle().isEmpty() ? model.getTitle() : "");
        // The handler looks the model up at tap time, so it follows the row after moves; a stale
        // position or an exception thrown by the listener is caught and only printed.
        holder.rr_main.setOnClickListener(view -> {

            if (listener != null) {
                try {
                    listener.onItemClick(list.get(holder.getAdapterPosition()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder so each bind reuses them.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rr_main;
        private TextView tv_tittle, tv_date, tv_description;
        private SimpleDraweeView sdv_image;

        public MViewHolder(View itemView) {
            super(itemView);
            rr_main = itemView.findViewById(R.id.rr_main);
            sdv_image = itemView.findViewById(R.id.sdv_image);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_tittle = itemView.findViewById(R.id.tv_tittle);
            tv_description = itemView.findViewById(R.id.tv_description);

        }
    }
}
