/*
 * Lists horses as checkable rows inside one choice row of a dutching calculator. A horse's dutch
 * position records which choice row has claimed it, and -1 means none. Binding formats the name
 * with optional odds and a best-bet suffix, colours the number badge from resource arrays indexed
 * by horse number, and fades horses claimed by another row. A check change goes through
 * onCheckedChanged, which releases this row's earlier horse, claims the new one, rebinds every row
 * and reports the split odds to the listener. The horse list is changed in place, so every adapter
 * built on the same list sees the same claims.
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

public class CalDutchHorseAdapter extends RecyclerView.Adapter<CalDutchHorseAdapter.MyViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private final ArrayList<HorseModel> horseList;
    private OnHorseSelectionListener listener;
    /**
     * Index of the choice row that owns this adapter; it is written into a horse's dutch position
     * when checked.
     */
    private int parentPosition;
    private boolean isMorningLineOdds;
    /**
     * Set in onCreateViewHolder rather than the constructor, so colour lookups in onBindViewHolder
     * depend on a view holder having been created first.
     */
    private Context context;

    /**
     * Colours are indexed by horse number minus one, so horse 1 uses entry 0.
     */
    private int[] bgColor;
    private int[] txtColor;

    public CalDutchHorseAdapter(Context context, ArrayList<HorseModel> horseList, int parentPosition, boolean isMorningLineOdds, OnHorseSelectionListener listener) {

        this.horseList = horseList;
        this.listener = listener;
        this.isMorningLineOdds = isMorningLineOdds;
        this.parentPosition = parentPosition;
        bgColor = context.getResources().getIntArray(R.array.horse_pick_bg);
        txtColor = context.getResources().getIntArray(R.array.horse_pick_text);
    }

    @NonNull
    @Override
    public CalDutchHorseAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bet_horse, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The position tag on the checkbox is how the shared onCheckedChanged finds which horse
        // was toggled.
        holder.tv_horse_name.setTag(position);
        holder.cb_selected.setTag(position);
        holder.rr_main.setTag(holder.cb_selected);

        HorseModel model = horseList.get(position);

        if (!model.isScratch()) {
            if (model.isBestBets()) {

                ForegroundColorSpan fcsName = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.calculator_horse_name));
                ForegroundColorSpan fcsBestBet = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.calculator_best_bet_color));


                Spannable singleBetText;
                if (isMorningLineOdds)
                    singleBetText = new SpannableString(
                            String.format(Locale.ENGLISH, "%s (%s) - BEST BET", model.getHorseName(), model.getOdds())
                    );
                else
                    singleBetText = new SpannableString(
                            String.format(Locale.ENGLISH, "%s - BEST BET", model.getHorseName())
                    );

                // The last 9 characters are " BEST BET". For "Ace - BEST BET" (length 14), 0..5
                // covers "Ace -" in the name colour and 5..14 takes the best-bet colour.
                singleBetText.setSpan(fcsName, 0, singleBetText.length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                singleBetText.setSpan(fcsBestBet, singleBetText.length() - 9, singleBetText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_horse_name.setText(singleBetText);

            } else {
                if (isMorningLineOdds)
                    holder.tv_horse_name.setText(String.format(Locale.ENGLISH, "%s (%s)", model.getHorseName(), model.getOdds()));
                else
                    holder.tv_horse_name.setText(String.format(Locale.ENGLISH, "%s", model.getHorseName()));
            }

            holder.cb_selected.setClickable(true);
            holder.rr_main.setClickable(true);
        } else {
            // Only this branch sets the text colour, so a non-scratched row keeps whatever colour
            // its view last had.
            holder.tv_horse_name.setText(String.format(Locale.ENGLISH, "%s [%s]", model.getHorseName(), "SCRATCH"));
            holder.tv_horse_name.setTextColor(Color.BLACK);
            holder.cb_selected.setClickable(false);
            holder.rr_main.setClickable(false);
        }
        // The listener is detached while the saved state is applied, so binding does not run
        // onCheckedChanged, which would clear claims and rebind everything.
        holder.cb_selected.setOnCheckedChangeListener(null);
        holder.cb_selected.setChecked(!model.isScratch() && model.isSelected());
        holder.cb_selected.setOnCheckedChangeListener(this);

        // Zero is a fully transparent colour, so an unparsable or out-of-range number leaves the
        // badge without fill or outline.
        int fillColor = 0;
        int strokeColor = 0;
        int textColor = 0;

        if (!model.getHorseNumber().equals("")) {
            int horseNumberInt = 0;

            try {
                // A plain number parses here. Otherwise the text before "/" is stripped to digits:
                // "3/4" gives 3 and "1A" gives 1. If no digits remain, the error is logged and the
                // number stays 0.
                horseNumberInt = Integer.parseInt(model.getHorseNumber().trim());
            } catch (NumberFormatException e1) {
                try {
                    horseNumberInt = Integer.parseInt(model.getHorseNumber().trim().split("/")[0].replaceAll("[^0-9]+", ""));
                } catch (NumberFormatException e2) {
                    Print.exception(e2);
                }
            }

            // Numbers outside 1..array length get no colour rather than an out-of-bounds index.
            if (horseNumberInt > 0 && horseNumberInt <= bgColor.length) {

                fillColor = bgColor[horseNumberInt - 1];
                textColor = txtColor[horseNumberInt - 1];
                strokeColor = fillColor;

                //number 2 is outlined in its text colour
                if (horseNumberInt == 2) {
                    strokeColor = textColor;
                }
            }
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        // Outline width is 2 pixels.
        shape.setStroke(2, strokeColor);
        // round all four corners
        shape.setCornerRadii(new float[]{40, 40, 40, 40, 40, 40, 40, 40});
        holder.tv_horse_number.setText(model.getHorseNumber());
        holder.tv_horse_number.setTextColor(textColor);


        holder.tv_horse_number.setBackground(shape);


        // A dutch position of -1 means unpicked; a horse owned by another row is disabled and
        // faded here, and a scratched horse stays unclickable.
        if (model.getDutchPosition() > -1 && model.getDutchPosition() != parentPosition) {
            holder.rr_main.setEnabled(false);
            holder.rr_main.setClickable(false);
            holder.cb_selected.setEnabled(false);
            holder.cb_selected.setAlpha(0.1f);
            holder.tv_horse_number.setAlpha(0.1f);
            holder.tv_horse_name.setAlpha(0.2f);

        } else {
            // Re-enables a row that was faded in an earlier bind. The row stays unclickable for a
            // scratched horse, so this overrides the earlier setClickable only for unscratched
            // ones.
            holder.rr_main.setEnabled(true);
            holder.rr_main.setClickable(!model.isScratch());
            holder.cb_selected.setEnabled(true);
            holder.cb_selected.setAlpha(1.0f);
            holder.tv_horse_number.setAlpha(1.0f);
            holder.tv_horse_name.setAlpha(1.0f);
        }
    }

    @Override
    public int getItemCount() {
        return horseList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rr_main;
        private TextView tv_horse_number, tv_horse_name;
        private CheckBox cb_selected;

        private MyViewHolder(@NonNull View view) {
            super(view);

            rr_main = view.findViewById(R.id.rr_main);
            tv_horse_number = view.findViewById(R.id.tv_horse_number);
            tv_horse_name = view.findViewById(R.id.tv_horse);
            cb_selected = view.findViewById(R.id.cb_selected);

            // The row click flips the checkbox, and that goes through the same onCheckedChanged
            // path as a direct tap.
            rr_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = view.findViewById(R.id.cb_selected);
                    cb.setChecked(!cb.isChecked());
                }
            });

            // Also attached again on each bind after the checked state is restored.
            cb_selected.setOnCheckedChangeListener(CalDutchHorseAdapter.this);
        }
    }

    public interface OnHorseSelectionListener {
        /**
         * Gets the row position, the odds split at "/" and the horse number.
         */
        void onSelected(int position, String odd_dividend, String odd_divisor, String horseNumber);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // The tag was set to the bound position in onBindViewHolder.
        int horsePosition = (int) button.getTag();
        HorseModel model = horseList.get(horsePosition);

        //clear the horse previously chosen for this row
        for (HorseModel m : horseList) {
            // Releases every horse held by this row, including the tapped one when it is being
            // unchecked. This keeps at most one horse per row.
            if (m.getDutchPosition() == parentPosition) {
                m.setDutchPosition(-1);
                m.setSelected(false);
            }
        }

        if (isChecked) {
            model.setSelected(true);
            model.setDutchPosition(parentPosition);
        }

        // Rebinds every row so horses claimed or released by this row change their faded state.
        // The listener is detached during binding, so this does not re-enter.
        notifyDataSetChanged();

        if (isChecked) {
            // Odds "5/2" give "5" and "2". Odds without a "/" such as "5" split into one part and
            // are reported as two empty strings; any parts after the second are ignored.
            String[] oddValues = model.getOdds().split("/");
            if (oddValues.length == 1) {
                oddValues = new String[]{"", ""};
            }
            listener.onSelected(parentPosition, oddValues[0], oddValues[1], model.getHorseNumber());
        } else {

            // Unchecking reports empty odds and horse number so the owner can clear this row.
            listener.onSelected(parentPosition, "", "", "");
        }

    }
}
