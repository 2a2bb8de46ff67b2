/*
 * Shows the choice rows of a dutching calculator. Each row has editable odds as dividend over
 * divisor, a computed amount and an expandable nested list of horses. Typing goes through
 * per-holder text watchers that write into the shared DutchInputModel list and then call the
 * listener's no-argument onUpdated. Picking a horse in the nested CalDutchHorseAdapter calls
 * onUpdated with that row's position and odds. At most one nested list is open at a time, tracked
 * in lastOpenedRecycler. The last edited field is kept in lastFocusX and lastFocusY so focus comes
 * back after a rebind, and morning-line mode disables the odds fields.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.DutchInputModel;
import com.talrivio.gts.model.HorseModel;
import com.support.common.Print;

import java.util.ArrayList;

public class CalDutchWinningPlaceAdapter extends RecyclerView.Adapter<CalDutchWinningPlaceAdapter.MyViewHolder> {

    private ArrayList<DutchInputModel> inputList;
    private ArrayList<HorseModel> horseList;
    private ValueChangeListener listener;
    /**
     * The nested list currently expanded, or null. Its tag holds its expand icon so another row
     * can collapse it and reset the icon.
     */
    private RecyclerView lastOpenedRecycler = null;

    private Context context;

    /**
     * Row index of the last edited field; lastFocusY is 0 for dividend and 1 for divisor. -1 in
     * either means no focus is restored.
     */
    private int lastFocusX = -1;
    private int lastFocusY = -1;

    private boolean isMorningLineOdds;

    private int[] bgColor;
    private int[] txtColor;

    public CalDutchWinningPlaceAdapter(Context context, ArrayList<HorseModel> horseList, ArrayList<DutchInputModel> inputList, ValueChangeListener listener) {

        this.inputList = inputList;
        this.horseList = horseList;
        this.listener = listener;

        this.context = context;

        bgColor = context.getResources().getIntArray(R.array.horse_pick_bg);
        txtColor = context.getResources().getIntArray(R.array.horse_pick_text);
    }

    /**
     * Call before a rebind that should not move focus back into an odds field.
     */
    public void clearLastFocus() {
        lastFocusX = -1;
        lastFocusY = -1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dutch_winning_place, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // A holder that was open for another row shows this row closed.
        if (holder.tv_number.getTag() != null && (int) holder.tv_number.getTag() != holder.getAdapterPosition() && holder.rv_horses.getVisibility() == View.VISIBLE) {
            holder.rv_horses.setVisibility(View.GONE);
            holder.iv_expand.setImageResource(R.drawable.ic_dropdown_expand);
            lastOpenedRecycler = null;
        }
        holder.tv_number.setTag(holder.getAdapterPosition());
        // This tag chain, from rr_main to iv_expand to rv_horses, is how the row click listener
        // reaches the icon and the nested list.
        holder.iv_expand.setTag(holder.rv_horses);
        holder.rr_main.setTag(holder.iv_expand);

        DutchInputModel model = inputList.get(holder.getAdapterPosition());


        holder.tv_number.setText(model.getRaceTitle());

        // The watcher's row is updated first. It is detached during setText so filling from the
        // model does not overwrite the focus memory or fire onUpdated.
        holder.dividendWatcher.setPosition(holder.getAdapterPosition());
        holder.et_odd_dividend.removeTextChangedListener(holder.dividendWatcher);
        holder.et_odd_dividend.setText(model.getOddDividend());
        holder.et_odd_dividend.addTextChangedListener(holder.dividendWatcher);

        holder.divisorWatcher.setPosition(holder.getAdapterPosition());
        holder.et_odd_divisor.removeTextChangedListener(holder.divisorWatcher);
        holder.et_odd_divisor.setText(model.getOddDivisor());
        holder.et_odd_divisor.addTextChangedListener(holder.divisorWatcher);

        //decide focus
        if (lastFocusX == holder.getAdapterPosition()) {
            // Restores focus to the field edited before the rebind and puts the cursor at the end
            // of its text.
            if (lastFocusY == 0) {
                holder.et_odd_dividend.requestFocus();
                holder.et_odd_dividend.setSelection(model.getOddDividend().length());
            } else if (lastFocusY == 1) {
                holder.et_odd_divisor.requestFocus();
                holder.et_odd_divisor.setSelection(model.getOddDivisor().length());
            }
        }

        // In morning-line mode the odds come from the picked horse, so both fields are read-only.
        if (isMorningLineOdds()) {
            holder.et_odd_divisor.setEnabled(false);
            holder.et_odd_dividend.setEnabled(false);
        } else {
            holder.et_odd_divisor.setEnabled(true);
            holder.et_odd_dividend.setEnabled(true);
        }

        // Shows the result value after a "$" sign.
        holder.tv_amount.setText(String.format("$%s", model.getResultValue()));

        // A new nested adapter is built on each bind over the same shared horse list, with this
        // row's position as its owning row.
        CalDutchHorseAdapter horseAdapter = new CalDutchHorseAdapter(context, horseList, holder.getAdapterPosition(), isMorningLineOdds, new CalDutchHorseAdapter.OnHorseSelectionListener() {
            @Override
            public void onSelected(int position, String odd_dividend, String odd_divisor, String horseNumber) {

                // A pick collapses the open nested list before forwarding the row's odds to the
                // listener.
                if (lastOpenedRecycler != null) {
                    lastOpenedRecycler.setVisibility(View.GONE);
                    ((ImageView) lastOpenedRecycler.getTag()).setImageResource(R.drawable.ic_dropdown_expand);
                }

                listener.onUpdated(position, odd_dividend, odd_divisor, horseNumber, isMorningLineOdds);
            }

        });

        holder.rv_horses.setAdapter(horseAdapter);

        //horse color
        if (model.getHorseNumber() == null || model.getHorseNumber().equals("")) {

            // A row with no horse picked shows a 1-based label, so row 0 reads "Choice 1".
            holder.tv_number.setText(String.format("Choice %s", holder.getAdapterPosition() + 1));
            holder.tv_number.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_number.setBackgroundResource(R.drawable.bg_bet_win_level);
        } else {
            // Same parsing as the horse list: "3/4" gives 3. If nothing parses, the number stays
            // 0, and 0 falls outside the colour range.
            int horseNumberInt = 0;

            try {
                horseNumberInt = Integer.parseInt(model.getHorseNumber().trim());
            } catch (NumberFormatException e1) {
                try {
                    horseNumberInt = Integer.parseInt(model.getHorseNumber().trim().split("/")[0].replaceAll("[^0-9]+", ""));
                } catch (NumberFormatException e2) {
                    Print.exception(e2);
                }
            }

            int fillColor = 0;
            int strokeColor = 0;
            int textColor = 0;

            if (horseNumberInt > 0 && horseNumberInt <= bgColor.length) {

                fillColor = bgColor[horseNumberInt - 1];
                textColor = txtColor[horseNumberInt - 1];
                strokeColor = fillColor;

                //number 2 is outlined in its text colour
                if (horseNumberInt == 2) {
                    strokeColor = textColor;
                }
            }

            // Zero colours leave the badge transparent when the number is out of range. The badge
            // uses a 2-pixel outline and 15-pixel corner radii.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(fillColor);
            shape.setStroke(2, strokeColor);
            // round all four corners
            shape.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
            // Overwrites the race title set earlier in this bind.
            holder.tv_number.setText(String.format("Horse %s ", model.getHorseNumber()));
            holder.tv_number.setTextColor(textColor);
            holder.tv_number.setBackground(shape);
        }
    }

    @Override
    public int getItemCount() {
        return inputList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rr_main;
        private TextView tv_number, tv_amount;
        private EditText et_odd_dividend, et_odd_divisor;
        private ImageView iv_expand;
        private RecyclerView rv_horses;

        private DividendTextWatcher dividendWatcher;
        private DivisorTextWatcher divisorWatcher;

        private MyViewHolder(@NonNull View view) {
            super(view);

            rr_main = view.findViewById(R.id.rr_main);
            tv_number = view.findViewById(R.id.tv_number);
            tv_amount = view.findViewById(R.id.tv_amount);
            et_odd_dividend = view.findViewById(R.id.et_odd_dividend);
            et_odd_divisor = view.findViewById(R.id.et_odd_divisor);
            iv_expand = view.findViewById(R.id.ic_expand);
            rv_horses = view.findViewById(R.id.rv_horses);

            dividendWatcher = new DividendTextWatcher();
            divisorWatcher = new DivisorTextWatcher();

            // Each row starts collapsed. The layout manager uses the context given to the
            // constructor.
            rv_horses.setVisibility(View.GONE);
            rv_horses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            rr_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ImageView expandIcon = (ImageView) view.getTag();
                    final RecyclerView horseRecycler = (RecyclerView) expandIcon.getTag();

                    // Tapping an open row collapses it. Tapping a closed row first collapses any
                    // other open list, so only one stays open.
                    if (horseRecycler.getVisibility() == View.VISIBLE) {
                        horseRecycler.setVisibility(View.GONE);
                        expandIcon.setImageResource(R.drawable.ic_dropdown_expand);
                        lastOpenedRecycler = null;
                    } else {

                        if (lastOpenedRecycler != null) {
                            lastOpenedRecycler.setVisibility(View.GONE);
                            ((ImageView) lastOpenedRecycler.getTag()).setImageResource(R.drawable.ic_dropdown_expand);
                        }

                        horseRecycler.setVisibility(View.VISIBLE);
                        expandIcon.setImageResource(R.drawable.ic_dropdown_collapse);
                        lastOpenedRecycler = horseRecycler;
                        // The icon is stored on the list so the horse-pick callback and other rows
                        // can reset it when collapsing.
                        lastOpenedRecycler.setTag(expandIcon);
                    }
                }
            });
        }
    }

    private boolean isMorningLineOdds() {
        return isMorningLineOdds;
    }

    /**
     * Takes effect on the next bind; callNotifyDataSetChanged triggers one.
     */
    public void setMorningLineOdds(boolean morningLineOdds) {
        isMorningLineOdds = morningLineOdds;
    }

    public void callNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    //Values change listener
    public interface ValueChangeListener {
        /**
         * Called with the row and split odds after a horse is picked or cleared. The no-argument
         * form is called after each odds edit.
         */
        void onUpdated(int position, String odd_dividend, String odd_divisor, String horseNumber, boolean isMorningLineOdds);

        void onUpdated();
    }

    //text watcher for first field (dividend)
    private class DividendTextWatcher implements TextWatcher {

        /**
         * Set to the holder's row on every bind, because a recycled holder moves between rows.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //remember focus

            lastFocusX = position;
            lastFocusY = 0;

            //check numbers
            double input_dividend;
            double input_divisor;

            try {
                // Empty or non-numeric text counts as 0.
                input_dividend = Double.parseDouble(editable.toString());
            } catch (NumberFormatException e) {
                input_dividend = 0;
            }

            try {
                input_divisor = Double.parseDouble(inputList.get(position).getOddDivisor());
            } catch (NumberFormatException e) {
                input_divisor = 0;
            }

            //reflect input to item
            inputList.get(position).setOddDividend(editable.toString());

            //clear wrong values
            if (input_dividend < input_divisor) {
                // Clears a divisor larger than the new dividend. With divisor "4", typing "1" on
                // the way to "10" clears it, since 1 < 4.
                inputList.get(position).setOddDivisor("");
            }

            listener.onUpdated();

        }
    }

    //text watcher for second field (divisor)
    private class DivisorTextWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //remember focus
            lastFocusX = position;
            lastFocusY = 1;

            //check numbers
            double input_dividend;
            double input_divisor;

            try {
                // The dividend is read from the model, which the dividend watcher keeps current.
                input_dividend = Double.parseDouble(inputList.get(position).getOddDividend());
            } catch (NumberFormatException e) {
                input_dividend = 0;
            }

            try {
                input_divisor = Double.parseDouble(editable.toString());
            } catch (NumberFormatException e) {
                input_divisor = 0;
            }

            //clear wrong values
            if (input_divisor > input_dividend) {
                // Clears a dividend smaller than the new divisor. With dividend "3", a divisor of
                // "4" clears it, and the divisor is still stored below. An empty divisor counts as
                // 0 and clears nothing unless the dividend is negative.
                inputList.get(position).setOddDividend("");
            }

            //reflect input to item
            inputList.get(position).setOddDivisor(editable.toString());

            // Fired after the model is updated, so the listener reads both new values.
            listener.onUpdated();
        }
    }

}
