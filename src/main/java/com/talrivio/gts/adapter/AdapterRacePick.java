package com.talrivio.gts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.RacePickModel;
import com.support.common.Common;

import java.util.ArrayList;

/**
 * This adapter is used to display the detail of pick
 */
public class AdapterRacePick extends RecyclerView.Adapter<AdapterRacePick.MViewHolder> {

    /**
     * To access context
     */
    private Context context;
    /**
     * Array List used is used for display the data
     */
    private ArrayList<RacePickModel> dataList;

    /**
     * Used for change the background color of Horse number and HorseNumber.
     */
    private int[] bgColor;
    /**
     * Used for change the text color of Horse number
     */
    private int[] txtColor;

    private int backgroundColor, backgroundStokeColor, textColor;

    public AdapterRacePick(Context context, ArrayList<RacePickModel> dataList) {
        this.dataList = dataList;

        // The two color arrays are indexed by horse number minus one and are expected to be the
        // same length, because only bgColor.length is checked before reading txtColor.
        bgColor = context.getResources().getIntArray(R.array.horse_pick_bg);
        txtColor = context.getResources().getIntArray(R.array.horse_pick_text);
    }

    /**
     * To inflate layout for particular view type
     *
     * @param viewGroup ViewGroup
     * @param viewType  int
     * @return MViewHolder
     */
    @Override
    public MViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_race_pick, viewGroup, false);
        return new MViewHolder(itemView);
    }

    /**
     * To Bind data with view
     *
     * @param holder   MViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        RacePickModel racePickModel = dataList.get(position);

        holder.tvPickOrder.setText(racePickModel.getPickOrder().trim());
        holder.tvODD.setText(racePickModel.getOdds().trim());
        holder.tvHorseNo.setText(racePickModel.getHorseNumber().trim());
        holder.tvHorseName.setText(racePickModel.getHorseName().trim());

        // Alternate picks are matched by their resource label text and drawn in a lighter grey;
        // all other picks use the darker grey.
        if (racePickModel.getPickOrder().trim().equals(context.getString(R.string.alternative_1)) || racePickModel.getPickOrder().trim().equals(context.getString(R.string.alternative_2))) {
            int color = Color.parseColor("#A1A1A1");
            holder.tvPickOrder.setTextColor(color);
            holder.tvODD.setTextColor(color);
            holder.tvHorseNo.setTextColor(color);
            holder.tvHorseName.setTextColor(color);
        } else {
            int color = Color.parseColor("#4A4A4A");
            holder.tvPickOrder.setTextColor(color);
            holder.tvODD.setTextColor(color);
            holder.tvHorseNo.setTextColor(color);
            holder.tvHorseName.setTextColor(color);
        }

        if (!racePickModel.getHorseNumber().equals("")) {
            int horseNumber = Common.getRaceOneNumber(racePickModel.getHorseNumber().trim());
            // Horse numbers from 1 to the array length pick a color pair, for example horse 3 uses
            // index 2. Zero, negative or too-large numbers get no color.
            if (horseNumber > 0 && horseNumber <= bgColor.length) {

                backgroundColor = bgColor[horseNumber - 1];
                textColor = txtColor[horseNumber - 1];
                if (horseNumber == 2) {
                    /**
                     * This is customization whnever horse number is 2 then backgroundStokeColor is chane as text color.
                     */
                    backgroundStokeColor = textColor;
                } else {
                    backgroundStokeColor = backgroundColor;

                }
            } else {
                // A color of 0 is fully transparent, so the number badge shows no fill, no stroke
                // and invisible text.
                backgroundColor = 0;
                textColor = 0;
                backgroundStokeColor = 0;
            }
        } else {
            backgroundColor = 0;
            textColor = 0;
            backgroundStokeColor = 0;
        }

        // Both branches reset the name style and row background, which recycled rows rely on. The
        // best-bet orange is set before the text appearance, so the appearance could override it
        // if its style defines a text color.
        if (racePickModel.isBestBet()) {
            holder.tvHorseName.setTextColor(ContextCompat.getColor(context, R.color.orange));
            holder.tvHorseName.setTextAppearance(context, R.style.textStyleBold);
            holder.ll_data.setBackgroundColor(ContextCompat.getColor(context, R.color.best_bet_bg));
        } else {
            holder.tvHorseName.setTextAppearance(context, R.style.textStyleNormal);
            holder.ll_data.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // The badge is a rounded rectangle: each of the eight values is one corner radius, x then
        // y, for four corners at 40 pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundColor); // Changes this drawbale to use a single color instead of a gradient
        gd.setStroke(2, backgroundStokeColor);
        gd.setCornerRadii(new float[]{40, 40, 40, 40, 40, 40, 40, 40});
        // The number's text color is set again here, after the grey set earlier, so the badge text
        // color wins.
        holder.tvHorseNo.setTextColor(textColor);
        holder.tvHorseNo.setBackground(gd);
    }

    /**
     * To get item count
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holder class to hold the view of particular for performance
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPickOrder, tvODD, tvHorseNo, tvHorseName;
        private LinearLayout ll_data;

        /**
         * To init view of Holder
         *
         * @param itemView View
         */
        public MViewHolder(View itemView) {
            super(itemView);

            tvPickOrder = itemView.findViewById(R.id.tv_pick_number);
            tvODD = itemView.findViewById(R.id.tv_odd);
            tvHorseNo = itemView.findViewById(R.id.tv_horse_number);
            tvHorseName = itemView.findViewById(R.id.tv_horse_name);

            ll_data = itemView.findViewById(R.id.ll_data);
        }
    }
}
