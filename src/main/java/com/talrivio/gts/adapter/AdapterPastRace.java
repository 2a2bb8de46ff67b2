/*
 * Fills one row per past race with the track name, race number, best-bet marker, distance, surface
 * image, a nested list of picks, W/P/S values and an HTML block of exotic bet results and extra
 * payouts. Each bind builds six RacePickModel entries in fixed order (WIN, PLACE, SHOW, WILDCARD,
 * ALTERNATIVE 1, ALTERNATIVE 2), marks scratched horses and best bets, and hands them to a new
 * AdapterRacePick in the row's inner RecyclerView. The parent's context is captured when a holder
 * is created and reused while binding, which works because RecyclerView creates a holder before
 * binding it.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.helper.MoveCenterLayoutManager;
import com.talrivio.gts.model.PastResultPage3Model;
import com.talrivio.gts.model.RacePickModel;

import java.util.ArrayList;

public class AdapterPastRace extends RecyclerView.Adapter<AdapterPastRace.MViewHolder> {

    private ArrayList<PastResultPage3Model> mList;
    /**
     * Set in onCreateViewHolder and null until the first holder is created; it is handed to the
     * nested layout manager and adapter during binding.
     */
    private Context context;
    /**
     * The same track name is shown on every row.
     */
    private String trackName;

    public AdapterPastRace(ArrayList<PastResultPage3Model> mList, String trackName) {
        this.mList = mList;
        this.trackName = trackName;
    }


    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_past_race, parent, false);
        return new MViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int i) {
        // Reads the model by the holder's adapter position, which matches the position argument
        // during a normal bind.
        PastResultPage3Model mListModel = mList.get(holder.getAdapterPosition());

        holder.tv_track_name.setText(this.trackName);
        holder.tv_race_number.setText("Race #" + mListModel.getRace_number());

        // INVISIBLE keeps the icon's space, so the row's layout does not shift; the icon shows for
        // any description other than null, empty or the text "null".
        if (mListModel.getDescription() == null || mListModel.getDescription().equals("") || mListModel.getDescription().equals("null")) {
            holder.imgBestBets.setVisibility(View.INVISIBLE);
        } else {
            holder.imgBestBets.setVisibility(View.VISIBLE);
        }

        // This view receives the race distance, not a horse name.
        holder.tv_best_bet_horse_name.setText(mListModel.getRaceDistance());

        // A fresh list per bind is given to the nested adapter, so picks from one row never appear
        // in another.
        ArrayList<RacePickModel> list = new ArrayList<>();

        // A surface outside these three values shows no image.
        switch (mListModel.getRaceSurface().toLowerCase()) {
            case "turf":
                holder.iv_surface.setImageResource(R.drawable.bg_turf);
                break;
            case "dirt":
                holder.iv_surface.setImageResource(R.drawable.bg_dirt);
                break;
            case "all weather track":
                holder.iv_surface.setImageResource(R.drawable.bg_all_weather);
                break;
            default:
                // Clearing matters because holders are recycled: without it a row with an unknown
                // surface would keep the previous row's image. The lowercasing above lets "Turf"
                // or "DIRT" match too.
                holder.iv_surface.setImageDrawable(null);
                break;
        }

        // Each pick's number is compared exactly with every scratched number; on the first match
        // "-Scratch" is appended once, so "4" becomes "4-Scratch". getScratch must return a
        // non-null list.
        ArrayList<String> scratchList = mListModel.getScratch();
        RacePickModel racePickModel = new RacePickModel();
        racePickModel.setPickOrder("WIN");
        racePickModel.setOdds(mListModel.getMl_win());
        racePickModel.setHorseNumber(mListModel.getWin_number());
        for (String number : scratchList) {
            if (number.equals(mListModel.getWin_number())) {
                racePickModel.setHorseNumber(mListModel.getWin_number() + "-Scratch");
                break;
            }
        }
        racePickModel.setHorseName(mListModel.getWin_name());
        // The WIN pick is a best bet when the lowercased description contains its horse name, e.g.
        // description "Top pick Swift Arrow" and name "swift arrow" give true. When the
        // description or name is empty, setBestBet is not called and the flag stays as
        // RacePickModel leaves it.
        if (mListModel.getDescription() != null && !mListModel.getDescription().equals("") && !mListModel.getWin_name().equals(""))
            racePickModel.setBestBet(mListModel.getDescription().toLowerCase().contains(mListModel.getWin_name().toLowerCase()));
        list.add(racePickModel);

        racePickModel = new RacePickModel();
        racePickModel.setPickOrder("PLACE");
        racePickModel.setOdds(mListModel.getMl_place());
        racePickModel.setHorseNumber(mListModel.getPlace_number());
        for (String number : scratchList) {
            if (number.equals(mListModel.getPlace_number())) {
                racePickModel.setHorseNumber(mListModel.getPlace_number() + "-Scratch");
                break;
            }

        }
        racePickModel.setHorseName(mListModel.getPlace_name());
        // For this and the later picks the match uses the horse number as a substring of the
        // description, e.g. number "5" with description "Best bet: #5" gives true.
        if (mListModel.getDescription() != null && !mListModel.getDescription().equals("") && !mListModel.getPlace_number().equals(""))
            racePickModel.setBestBet(mListModel.getDescription().toLowerCase().contains(mListModel.getPlace_number().toLowerCase()));
        list.add(racePickModel);

        racePickModel = new RacePickModel();
        racePickModel.setPickOrder("SHOW");
        racePickModel.setOdds(mListModel.getMl_show());
        racePickModel.setHorseNumber(mListModel.getShow_number());
        for (String number : scratchList) {
            if (number.equals(mListModel.getShow_number())) {
                racePickModel.setHorseNumber(mListModel.getShow_number() + "-Scratch");
                break;
            }

        }
        racePickModel.setHorseName(mListModel.getShow_name());
        if (mListModel.getDescription() != null && !mListModel.getDescription().equals("") && !mListModel.getShow_number().equals(""))
            racePickModel.setBestBet(mListModel.getDescription().toLowerCase().contains(mListModel.getShow_number().toLowerCase()));
        list.add(racePickModel);

        racePickModel = new RacePickModel();
        racePickModel.setPickOrder("WILDCARD");
        racePickModel.setOdds(mListModel.getMl_wild());
        racePickModel.setHorseNumber(mListModel.getWild_number());
        for (String number : scratchList) {
            if (number.equals(mListModel.getWild_number())) {
                racePickModel.setHorseNumber(mListModel.getWild_number() + "-Scratch");
                break;
            }

        }
        racePickModel.setHorseName(mListModel.getWild_name());
        if (mListModel.getDescription() != null && !mListModel.getDescription().equals("") && !mListModel.getWild_number().equals(""))
            racePickModel.setBestBet(mListModel.getDescription().toLowerCase().contains(mListModel.getWild_number().toLowerCase()));
        list.add(racePickModel);

        racePickModel = new RacePickModel();
        racePickModel.setPickOrder("ALTERNATIVE 1");
        racePickModel.setOdds(mListModel.getAlternate1_ml());
        racePickModel.setHorseNumber(mListModel.getAlternate1());
        for (String number : scratchList) {
            if (number.equals(mListModel.getAlternate1())) {
                racePickModel.setHorseNumber(mListModel.getAlternate1() + "-Scratch");
                break;
            }

        }
        racePickModel.setHorseName(mListModel.getAlternate1_name());
        if (mListModel.getDescription() != null && !mListModel.getDescription().equals("") && !mListModel.getAlternate1().equals(""))
            racePickModel.setBestBet(mListModel.getDescription().toLowerCase().contains(mListModel.getAlternate1().toLowerCase()));
        list.add(racePickModel);

        racePickModel = new RacePickModel();
        racePickModel.setPickOrder("ALTERNATIVE 2");
        racePickModel.setOdds(mListModel.getAlternate2_ml());
        racePickModel.setHorseNumber(mListModel.getAlternate2());
        for (String number : scratchList) {
            if (number.equals(mListModel.getAlternate2())) {
                racePickModel.setHorseNumber(mListModel.getAlternate2() + "-Scratch");
                break;
            }

        }
        racePickModel.setHorseName(mListModel.getAlternate2_name());
        if (mListModel.getDescription() != null && !mListModel.getDescription().equals("") && !mListModel.getAlternate2().equals(""))
            racePickModel.setBestBet(mListModel.getDescription().toLowerCase().contains(mListModel.getAlternate2().toLowerCase()));
        list.add(racePickModel);

        // A new layout manager and adapter replace whatever a recycled holder held from its
        // previous row.
        holder.rv_picks.setLayoutManager(new MoveCenterLayoutManager(context, RecyclerView.VERTICAL, false));

        holder.rv_picks.setAdapter(new AdapterRacePick(context, list));

        // Each of W, P and S is hidden with GONE when empty, so its space collapses; these getters
        // must not return null.
        if (mListModel.getW().equals(""))
            holder.layerW.setVisibility(View.GONE);
        else {
            holder.layerW.setVisibility(View.VISIBLE);
            holder.txtW.setText(mListModel.getW());
        }

        if (mListModel.getP().equals(""))
            holder.layerP.setVisibility(View.GONE);
        else {
            holder.layerP.setVisibility(View.VISIBLE);
            holder.txtP.setText(mListModel.getP());
        }

        if (mListModel.getS().equals(""))
            holder.layerS.setVisibility(View.GONE);
        else {
            holder.layerS.setVisibility(View.VISIBLE);
            holder.txtS.setText(mListModel.getS());
        }

        // Each non-empty part is appended after a <br>, exotic bets in one colour and extras as
        // "name - amount" in another. Example: exacta "$24.60" plus extra1 "Pick 3" with amount
        // "$88" build two coloured lines, "$24.60" then "Pick 3 - $88", and the rendered text
        // starts with a line break.
        PastResultPage3Model.Results result = mListModel.getResults();
        if (result != null) {
            String text = "";
            if (!result.getExacta().equals("")) {
                text = "<br><font color='#019683'>" + result.getExacta() + "</font>";
            }
            if (!result.getTrifecta().equals("")) {
                text = text + "<br><font color='#019683'>" + result.getTrifecta() + "</font>";
            }
            if (!result.getSuperFecta().equals("")) {
                text = text + "<br><font color='#019683'>" + "<font color='#'>" + result.getSuperFecta() + "</font></font>";
            }
            if (!result.getExtra1_name().equals("")) {
                text = text + "<br><font color='#FD950E'>" + result.getExtra1_name() + " - " + result.getExtra1_amount() + "</font>";
            }
            if (!result.getExtra2_name().equals("")) {
                text = text + "<br><font color='#FD950E'>" + result.getExtra2_name() + " - " + result.getExtra2_amount() + "</font>";
            }
            if (!result.getExtra3_name().equals("")) {
                text = text + "<br><font color='#FD950E'>" + result.getExtra3_name() + " - " + result.getExtra3_amount() + "</font>";
            }
            if (!result.getExtra4_name().equals("")) {
                text = text + "<br><font color='#FD950E'>" + result.getExtra4_name() + " - " + result.getExtra4_amount() + "</font>";
            }
            if (!result.getExtra5_name().equals("")) {
                text = text + "<br><font color='#FD950E'>" + result.getExtra5_name() + " - " + result.getExtra5_amount() + "</font>";
            }
            // With no part present, or no results at all, the extras view is collapsed rather than
            // left showing a recycled row's text.
            if (!text.equals("")) {
                holder.txtExtras.setVisibility(View.VISIBLE);
                holder.txtExtras.setText(Html.fromHtml(text));
            } else {
                holder.txtExtras.setVisibility(View.GONE);
            }
        } else {
            holder.txtExtras.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up every view once per holder so binds avoid repeated findViewById calls.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rv_picks;
        private TextView tv_race_number, tv_best_bet_horse_name, tv_track_name, txtW, txtP, txtS, txtExtras;
        private LinearLayout layerW, layerP, layerS;
        private ImageView imgBestBets, iv_surface;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_race_number = itemView.findViewById(R.id.tv_race_number);
            tv_best_bet_horse_name = itemView.findViewById(R.id.tv_best_bet_horse_name);
            imgBestBets = itemView.findViewById(R.id.iv_best_bets);
            iv_surface = itemView.findViewById(R.id.iv_surface);
            tv_track_name = itemView.findViewById(R.id.tv_track_name);
            rv_picks = itemView.findViewById(R.id.rv_picks);
            layerW = itemView.findViewById(R.id.llW);
            txtW = itemView.findViewById(R.id.txtW);
            layerP = itemView.findViewById(R.id.llP);
            txtP = itemView.findViewById(R.id.txtP);
            layerS = itemView.findViewById(R.id.llS);
            txtS = itemView.findViewById(R.id.txtS);
            txtExtras = itemView.findViewById(R.id.tv_betting_details);

        }
    }
}
