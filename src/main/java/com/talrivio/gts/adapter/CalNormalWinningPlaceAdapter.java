/*
 * Lists races as expandable rows, each holding a nested horse list driven by a new
 * CalNormalHorseAdapter created on every bind. Only one nested list is open at a time:
 * lastOpenedRecycler remembers the open one, and its tag points back to its expand icon so it can
 * be collapsed. Each row's tv_track shows the 1-based indices of the selected horses and is
 * recomputed whenever a horse is toggled. The toggle is then forwarded to ValueChangeListener. The
 * context field comes from onCreateViewHolder and must be set before a holder is built.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.HorseModel;

import java.util.ArrayList;

public class CalNormalWinningPlaceAdapter extends RecyclerView.Adapter<CalNormalWinningPlaceAdapter.MyViewHolder> {

    private final ArrayList<CalculatorHorseModel> list;
    private Context context;
    private ValueChangeListener listener;

    /**
     * The nested list currently expanded, or null. Its tag is set to its expand icon when it is
     * opened.
     */
    private RecyclerView lastOpenedRecycler = null;

    public CalNormalWinningPlaceAdapter(ArrayList<CalculatorHorseModel> list, ValueChangeListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_normal_winning_place, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A holder that was open for another row shows this row closed.
        if (holder.tv_number.getTag() != null && (int) holder.tv_number.getTag() != position && holder.rv_horses.getVisibility() == View.VISIBLE) {
            holder.rv_horses.setVisibility(View.GONE);
            holder.iv_expand.setImageResource(R.drawable.ic_dropdown_expand);
            lastOpenedRecycler = null;
        }
        // Remembers which race this holder shows, so the next bind can tell the holder was
        // recycled for a different row.
        holder.tv_number.setTag(position);
        // The click handler follows the tag chain rr_main → iv_expand → rv_horses to reach this
        // row's nested list.
        holder.iv_expand.setTag(holder.rv_horses);
        holder.rr_main.setTag(holder.iv_expand);

        CalculatorHorseModel calculatorHorseModel = list.get(position);

        holder.tv_number.setText(calculatorHorseModel.getRaceTitle());
        holder.tv_track.setText(getCombinedString(calculatorHorseModel.getHorseList()));

        // holder.tv_track is passed in so that a toggle in the nested list updates this row's
        // summary text.
        CalNormalHorseAdapter adapter = new CalNormalHorseAdapter(context, calculatorHorseModel.getHorseList(), holder.tv_track, new CalNormalHorseAdapter.OnHorseSelectionListener() {
            @Override
            public void onSelected(int pos, boolean isSelected, TextView tv_horse, ArrayList<HorseModel> horseList) {
                tv_horse.setText(getCombinedString(horseList));
                // Only the horse index inside the race is forwarded; the race position is not part
                // of the callback.
                listener.onValueChanged(pos, isSelected);
            }
        });
        holder.rv_horses.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Numbers horses from 1 in list order and joins the selected ones with commas, e.g. selections
     * at indexes 0 and 2 give "1,3". With none selected it returns an empty string.
     */
    private String getCombinedString(ArrayList<HorseModel> horseList) {
        int i = 1;
        String s = "";
        for (HorseModel horse : horseList) {
            if (horse.isSelected()) {
                if (s.equals("")) {
                    s = String.valueOf(i);
                } else {
                    s += "," + i;
                }
            }
            i++;
        }
        return s;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rr_main;
        private TextView tv_number;
        private TextView tv_track;
        private ImageView iv_expand;
        private RecyclerView rv_horses;

        private MyViewHolder(View itemView) {
            super(itemView);
            rr_main = itemView.findViewById(R.id.rr_main);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_track = itemView.findViewById(R.id.tv_track);
            iv_expand = itemView.findViewById(R.id.ic_expand);
            rv_horses = itemView.findViewById(R.id.rv_horses);
            rv_horses.setVisibility(View.GONE);
            // context is the field that onCreateViewHolder assigns just before constructing this
            // holder; built in any other order, the layout manager would get null.
            rv_horses.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            rr_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView img = (ImageView) v.getTag();
                    RecyclerView rv = (RecyclerView) img.getTag();
                    // A second tap on an open row closes it and clears the tracking field.
                    if (rv.getVisibility() == View.VISIBLE) {
                        rv.setVisibility(View.GONE);
                        img.setImageResource(R.drawable.ic_dropdown_expand);
                        lastOpenedRecycler = null;
                        return;
                    }
                    // Collapses the previously open list and resets its icon through the tag set
                    // when it was opened.
                    if (lastOpenedRecycler != null) {
                        lastOpenedRecycler.setVisibility(View.GONE);
                        ((ImageView) lastOpenedRecycler.getTag()).setImageResource(R.drawable.ic_dropdown_expand);
                    }
                    rv.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ic_dropdown_collapse);
                    lastOpenedRecycler = rv;
                    lastOpenedRecycler.setTag(img);
                }
            });
        }
    }

    public interface ValueChangeListener {
        void onValueChanged(int position, boolean isSelected);
    }
}
