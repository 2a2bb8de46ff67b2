/*
 * Shows a row of day cells, each labelled with a weekday and a date. The selected day lives in one
 * of three static Calendars on ActivityDashboard, chosen by type, so every adapter of the same
 * type shares it. A tap writes that day into the Calendar, scrolls to it, calls the optional
 * DateSelectionListner and rebinds every cell so the highlight moves. Invited users outside free
 * picks can use only the cell whose full date matches their invite date.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.main.ActivityDashboard;
import com.talrivio.gts.model.DayModel;
import com.talrivio.gts.operation.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.MyViewHolder> {

    private final ArrayList<DayModel> list;
    private RecyclerView recyclerView;
    private Context context;
    private DateSelectionListner dateSelectionListner;
    private int type;
    /**
     * Type selectors; any value other than the first two falls into the best-bets branch in every
     * method.
     */
    public static int TYPE_FREEPICKS = 17;
    public static int TYPE_TIPSHEET = 18;
    public static int TYPE_BESTBETS = 19;

    public DayAdapter(ArrayList<DayModel> list, RecyclerView recyclerView, int type) {
        this.list = list;
        this.recyclerView = recyclerView;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_day, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the bind argument, the same way
        // the click handler does.
        DayModel dayModel = list.get(holder.getAdapterPosition());
        // Two lines, e.g. "Mon\n14".
        holder.txtDay.setText(String.format(Locale.ENGLISH, "%s\n%d", dayModel.getDay(), dayModel.getDate()));

        Calendar day;
        if (type == TYPE_FREEPICKS) {
            day = ActivityDashboard.mFreePicksDay;
        } else if (type == TYPE_TIPSHEET) {
            day = ActivityDashboard.mTipSheetDay;
        } else {
            day = ActivityDashboard.mBestBetsDay;
        }
        // The cell is highlighted only when year, month and date all match the shared Calendar.
        // The month is passed to Calendar as-is, so it uses Calendar's count from 0.
        if (day != null && dayModel.getYear() == day.get(Calendar.YEAR) && dayModel.getMonth() == day.get(Calendar.MONTH) && dayModel.getDate() == day.get(Calendar.DATE)) {
            holder.txtDay.setSelected(true);
        } else {
            holder.txtDay.setSelected(false);
        }
        // Invited users outside free picks get only the day matching their invite date enabled;
        // everyone else sees all days enabled.
        if (Session.isInvitedUser(context) && type != TYPE_FREEPICKS) {
            // Plain string equality, so getInviteDate and getFullDate must use the same date
            // format.
            if (Session.getInviteDate(context).equals(dayModel.getFullDate())) {
                holder.txtDay.setEnabled(true);
            } else {
                holder.txtDay.setEnabled(false);
            }
        } else {
            holder.txtDay.setEnabled(true);
        }
        // Rebound on every bind; the position is read at click time, not captured.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDay(list.get(holder.getAdapterPosition()));
                // Rebinds every cell, so the old highlight clears and the new one appears.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the shared static Calendar itself, so changes made through it affect every adapter
     * of this type.
     */
    public Calendar getDay() {
        if (type == TYPE_FREEPICKS) {
            return ActivityDashboard.mFreePicksDay;
        } else if (type == TYPE_TIPSHEET) {
            return ActivityDashboard.mTipSheetDay;
        } else {
            return ActivityDashboard.mBestBetsDay;
        }
    }

    public void setDay(DayModel dayModel) {
        if (type == TYPE_FREEPICKS) {
            // Only year, month and day are changed; the Calendar's time fields keep their values.
            ActivityDashboard.mFreePicksDay.set(dayModel.getYear(), dayModel.getMonth(), dayModel.getDate());
        } else if (type == TYPE_TIPSHEET) {
            ActivityDashboard.mTipSheetDay.set(dayModel.getYear(), dayModel.getMonth(), dayModel.getDate());
        } else {
            ActivityDashboard.mBestBetsDay.set(dayModel.getYear(), dayModel.getMonth(), dayModel.getDate());
        }

        // Scrolls to position date − 1, e.g. the 14th goes to position 13, which matches only if
        // the list starts on day 1 with one cell per day.
        recyclerView.smoothScrollToPosition(dayModel.getDate() - 1);

        // The listener is optional and runs after the Calendar has been updated.
        if (dateSelectionListner != null) {
            dateSelectionListner.onSelect();
        }
    }

    public void setDateSelectionListner(DateSelectionListner dateSelectionListner) {
        this.dateSelectionListner = dateSelectionListner;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtDay;
        RelativeLayout rl_main;

        private MyViewHolder(View itemView) {
            super(itemView);
            rl_main = itemView.findViewById(R.id.rl_main);
            txtDay = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface DateSelectionListner {
        void onSelect();
    }
}
