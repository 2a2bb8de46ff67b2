/*
 * Shows one race's horses as checkbox rows: each row has the horse name, an optional pick number
 * and a "BEST BET" or "SCRATCH" marker, plus a rounded number badge colored from two parallel
 * resource arrays. A horse can be selected from its checkbox or by tapping its row. Both paths
 * write the selection into the shared HorseModel list and then call OnHorseSelectionListener with
 * the position, the new state, the track TextView given at construction and the list. Row
 * positions reach the click handlers through view tags that are rewritten on every bind. The
 * context field is assigned in onCreateViewHolder, and onBindViewHolder relies on it for colors.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.HorseModel;
import com.support.common.Print;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One adapter instance is the checked-change listener for every row's checkbox, so it finds the
 * row through the checkbox's tag rather than through a captured position.
 */
public class CalNormalHorseAdapter extends RecyclerView.Adapter<CalNormalHorseAdapter.MyViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private final ArrayList<HorseModel> list;
    private OnHorseSelectionListener listener;
    private Context context;
    /**
     * Never written here; it is handed unchanged to every listener call so the receiver can update
     * the race summary that belongs to this list.
     */
    private TextView tv_track;
    /**
     * Parallel color arrays indexed by horse number minus one; bgColor's length sets the highest
     * number that gets a colored badge.
     */
    private int[] bgColor;
    private int[] txtColor;

    public CalNormalHorseAdapter(Context context, ArrayList<HorseModel> list, TextView tv_track, OnHorseSelectionListener listener) {
        this.list = list;
        this.listener = listener;
        this.tv_track = tv_track;
        // The constructor's context is used only to read these arrays and is not stored; the field
        // is set later from the parent view.
        bgColor = context.getResources().getIntArray(R.array.horse_pick_bg);
        txtColor = context.getResources().getIntArray(R.array.horse_pick_text);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bet_horse, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are recycled, so both tags must be rewritten on every bind or clicks would act
        // on the row the holder showed before.
        holder.tv_horse_name.setTag(position);
        holder.cb_selected.setTag(position);
        holder.rr_main.setTag(holder.cb_selected);

        // A color int of 0 is fully transparent, so a missing or out-of-range horse number yields
        // a badge with no fill or text color.
        int fillColor = 0;
        int textColor = 0;
        int borderColor = Color.TRANSPARENT;

        HorseModel horseModel = list.get(position);
        if (!horseModel.isScratch()) {
            if (horseModel.isBestBets()) {
                Spannable horseNameSpan;
                ForegroundColorSpan fgColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.calculator_horse_name));
                ForegroundColorSpan fgBestBetColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.calculator_best_bet_color));
                if (!horseModel.getPickNumber().equals("")) {
                    horseNameSpan = new SpannableString(String.format(Locale.ENGLISH, "%s (Pick #%s) - %s", horseModel.getHorseName(), horseModel.getPickNumber(), "BEST BET"));
                } else {
                    horseNameSpan = new SpannableString(String.format(Locale.ENGLISH, "%s - %s", horseModel.getHorseName(), "BEST BET"));
                }
                // The last 9 characters are " BEST BET" with its leading space, so for "Ace - BEST
                // BET" (length 14) the name color covers 0..5 ("Ace -") and the best-bet color
                // covers 5..14.
                horseNameSpan.setSpan(fgColor, 0, horseNameSpan.length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                horseNameSpan.setSpan(fgBestBetColor, horseNameSpan.length() - 9, horseNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.tv_horse_name.setText(horseNameSpan);
            } else {
                if (!horseModel.getPickNumber().equals("")) {
                    holder.tv_horse_name.setText(String.format(Locale.ENGLISH, "%s (Pick #%s)", horseModel.getHorseName(), horseModel.getPickNumber()));
                } else {
                    holder.tv_horse_name.setText(String.format(Locale.ENGLISH, "%s", horseModel.getHorseName()));
                }
            }
            holder.cb_selected.setClickable(true);
            holder.rr_main.setClickable(true);
        } else {
            // Scratched horses get black text, and both the checkbox and the row stop taking
            // clicks.
            holder.tv_horse_name.setText(String.format(Locale.ENGLISH, "%s [%s]", horseModel.getHorseName(), "SCRATCH"));
            holder.tv_horse_name.setTextColor(Color.BLACK);
            holder.cb_selected.setClickable(false);
            holder.rr_main.setClickable(false);
        }
        // The listener is detached while setChecked restores the model's state, so rebinding a
        // recycled row does not fire onCheckedChanged or report a selection the user never made.
        holder.cb_selected.setOnCheckedChangeListener(null);
        holder.cb_selected.setChecked(!horseModel.isScratch() && horseModel.isSelected());
        holder.cb_selected.setOnCheckedChangeListener(this);

        if (!horseModel.getHorseNumber().equals("")) {
            int horseNumber = 0;
            try {
                horseNumber = Integer.parseInt(horseModel.getHorseNumber().trim());
            } catch (NumberFormatException e) {
                // Fall back to the leading digits of numbers like "1A" or "1/1A"
                try {
                    // "1/1A" splits to "1", and "12B" strips to "12". If no digits remain,
                    // parseInt("") throws, the exception is logged, and horseNumber stays 0.
                    horseNumber = Integer.parseInt(horseModel.getHorseNumber().trim().split("/")[0].replaceAll("[^0-9]+", ""));
                } catch (NumberFormatException ex) {
                    Print.exception(ex);
                }
            }

            // Horse number 3 reads index 2 of both arrays; 0 or anything above bgColor.length
            // keeps the transparent defaults.
            if (horseNumber > 0 && horseNumber <= bgColor.length) {
                fillColor = bgColor[horseNumber - 1];
                textColor = txtColor[horseNumber - 1];
                // Horse number 2 takes its border from the text color, and every other number's
                // border matches its fill.
                if (horseNumber == 2) {
                    borderColor = textColor;
                } else {
                    borderColor = fillColor;
                }
            }
        }

        // A fresh drawable per bind with a 2-pixel stroke; the eight radii are x/y pairs for the
        // four corners, all set to 40.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(2, borderColor);
        shape.setCornerRadii(new float[]{40, 40, 40, 40, 40, 40, 40, 40});

        holder.tv_horse_number.setText(horseModel.getHorseNumber());
        holder.tv_horse_number.setTextColor(textColor);
        holder.tv_horse_number.setBackground(shape);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the position written at bind time, which stays correct after recycling.
        int position = (int) buttonView.getTag();
        list.get(position).setSelected(isChecked);
        listener.onSelected(position, isChecked, tv_track, list);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rr_main;
        private TextView tv_horse_number;
        private TextView tv_horse_name;
        private CheckBox cb_selected;

        private MyViewHolder(View itemView) {
            super(itemView);
            rr_main = itemView.findViewById(R.id.rr_main);
            tv_horse_number = itemView.findViewById(R.id.tv_horse_number);
            tv_horse_name = itemView.findViewById(R.id.tv_horse);
            cb_selected = itemView.findViewById(R.id.cb_selected);
            rr_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position comes from the name view's tag. The model is flipped
                    // first, and the checkbox is then set to match it.
                    int position = (int) tv_horse_name.getTag();
                    CheckBox checkBox = v.findViewById(R.id.cb_selected);
                    checkBox.setOnCheckedChangeListener(null);
                    if (list.get(position).isSelected()) {
                        list.get(position).setSelected(false);
                        checkBox.setChecked(false);
                    } else {
                        list.get(position).setSelected(true);
                        checkBox.setChecked(true);
                    }
                    // The checkbox's own listener was off for setChecked, so the listener is told
                    // once about one tap.
                    checkBox.setOnCheckedChangeListener(CalNormalHorseAdapter.this);
                    listener.onSelected(position, checkBox.isChecked(), tv_track, list);
                }
            });
            // Set once here and then reattached after every bind's setChecked.
            cb_selected.setOnCheckedChangeListener(CalNormalHorseAdapter.this);
        }
    }

    /**
     * pos is the horse's index inside this race's list, not the race's index.
     */
    public interface OnHorseSelectionListener {
        void onSelected(int position, boolean isSelected, TextView tv_horses, ArrayList<HorseModel> list);
    }
}
