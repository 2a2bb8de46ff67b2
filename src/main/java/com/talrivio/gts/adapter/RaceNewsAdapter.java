/*
 * Shows news items with their title, image, category and post date, plus a load-more card on a
 * single row. That row's index is fixed in the constructor as the last index of the list at that
 * time. Taps on a row and on the card go to the ItemOnClickListener. Row listeners are attached
 * once per holder and find their item through the position stored as the title view's tag during
 * binding.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrivio.gts.R;
import com.talrivio.gts.model.RaceNewsModel;

import java.util.ArrayList;

public class RaceNewsAdapter extends RecyclerView.Adapter<RaceNewsAdapter.MyViewHolder> {
    private final ArrayList<RaceNewsModel> list;
    private ItemOnClickListener listener;
    /**
     * Computed only in the constructor; a 10-item list puts the card on index 9, and an empty list
     * leaves it at 0.
     */
    private int loadMorePosition = 0;

    public RaceNewsAdapter(ArrayList<RaceNewsModel> list, ItemOnClickListener listener) {
        this.list = list;
        this.listener = listener;
        if (list.size() > 0) {
            loadMorePosition = list.size() - 1;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_race_news, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The holder's click listener is set once, so this tag is how it learns which position the
        // holder currently shows.
        holder.tv_title.setTag(position);
        RaceNewsModel news = list.get(position);
        holder.tv_title.setText(news.getTitle());
        holder.sdv_image.setImageURI(news.getImage());
        holder.tv_category.setText(news.getCategory());
        holder.tv_date.setText(news.getPostDate());

        // Hidden explicitly on other rows because a recycled holder may have shown the card
        // before.
        if (position == loadMorePosition) {
            holder.cv_load_more.setVisibility(View.VISIBLE);
        } else {
            holder.cv_load_more.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_category, tv_date;
        private SimpleDraweeView sdv_image;
        private CardView cv_load_more;

        private MyViewHolder(View itemView) {
            super(itemView);
            sdv_image = itemView.findViewById(R.id.sdv_image);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            cv_load_more = itemView.findViewById(R.id.cv_load_more);
            // Created once per holder rather than per bind; the position comes from the tag,
            // unboxed from Integer by the cast.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) tv_title.getTag();
                    listener.onItemOnClick(pos, list.get(pos));
                }
            });
            cv_load_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOnLoadMore();
                }
            });
        }
    }

    /**
     * Callbacks for opening one news item and for asking for more items when the card is tapped.
     */
    public interface ItemOnClickListener {
        void onItemOnClick(int position, RaceNewsModel raceNewsModel);

        void onOnLoadMore();
    }
}
