/*
 * Shows the same race cards as a RecyclerView adapter. onCreateViewHolder inflates adapter_race
 * once per holder, ViewHolder caches the child views, and onBindViewHolder fills them for each
 * race. Pick rows are built by addPick from a description that has been turned from null into an
 * empty string, and the two alternates are added under a visibility and payment gate. The
 * scratches and commentary links start ActivityCommentary, and calculator taps call the listener
 * with the position and race captured at bind time.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.main.ActivityCommentary;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.model.RaceModel;
import com.talrivio.gts.model.RacePickModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterRaceStack2 extends RecyclerView.Adapter<AdapterRaceStack2.ViewHolder> {
    /**
     * Held as passed in, not copied; getItemCount reads its size directly.
     */
    private List<RaceModel> list;
    private Context context;
    private String trackName;
    private String visibility;
    private int race_count;
    private boolean isPaymentPaid, isPaymentPro, isPaymentPlus, isPaymentBestBet;
    private boolean isInvitee;
    private AdapterRaceList.AdapterListener adapterListener;

    public AdapterRaceStack2(Context context, List<RaceModel> list, String trackName, String visibility, int race_count, boolean isPaymentPaid, boolean isPaymentPro, boolean isPaymentPlus, boolean isPaymentBestBet, boolean isInvitee) {
        this.list = list;
        this.context = context;
        this.trackName = trackName;
        this.visibility = visibility;
        this.race_count = race_count;
        this.isPaymentPaid = isPaymentPaid;
        this.isPaymentPro = isPaymentPro;
        this.isPaymentPlus = isPaymentPlus;
        this.isPaymentBestBet = isPaymentBestBet;
        this.isInvitee = isInvitee;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the layout's root params resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_race, parent, false));
    }

    /**
     * Every view is set in both its shown and hidden state, because holders are reused across
     * races.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RaceModel raceModel = list.get(position);
        holder.tv_race_number.setText(String.format("Race #%s", raceModel.getRace_number()));
        holder.tv_track_name.setText(trackName.toUpperCase(Locale.ENGLISH));

        if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getDescription().equals("null")) {
            holder.iv_best_bets.setVisibility(View.VISIBLE);
        } else {
            holder.iv_best_bets.setVisibility(View.GONE);
        }

        holder.tv_best_bet_horse_name.setText(raceModel.getRaceDistance());

        ArrayList<RacePickModel> recyclerViewList = new ArrayList<>();

        // The empty default lets addPick call equals without a null check. A literal "null"
        // description is kept here, although the icon check above hides the icon for it.
        String description = "";
        if (raceModel.getDescription() != null) {
            description = raceModel.getDescription();
        }

        // The four fixed picks are always added in the order WIN, PLACE, SHOW, WILDCARD, which is
        // the order the nested list shows.
        addPick(recyclerViewList, "WIN", raceModel.getWin_ml(), raceModel.getWin_number(), raceModel.getWin_name(), description);
        addPick(recyclerViewList, "PLACE", raceModel.getPlace_ml(), raceModel.getPlace_number(), raceModel.getPlace_name(), description);
        addPick(recyclerViewList, "SHOW", raceModel.getShow_ml(), raceModel.getShow_number(), raceModel.getShow_name(), description);
        addPick(recyclerViewList, "WILDCARD", raceModel.getWild_ml(), raceModel.getWild_number(), raceModel.getWild_name(), description);

        // Example: BEST_BETS with race_count 3, Paid true, Pro false, BestBet false and no invitee
        // fails every clause, so only the four fixed picks show.
        if (visibility.equals(Config.FREE_PICKS) ||
                (visibility.equals(Config.TIP_SHEET) && (race_count == 0 || isPaymentPro)) ||
                (visibility.equals(Config.BEST_BETS) && (race_count == 0 || isPaymentBestBet || (isPaymentPaid && isPaymentPro))) ||
                isInvitee) {
            addPick(recyclerViewList, context.getString(R.string.alternative_1), raceModel.getAlternate1_ml(), raceModel.getAlternate1_number(), raceModel.getAlternate1_name(), description);
            addPick(recyclerViewList, context.getString(R.string.alternative_2), raceModel.getAlternate2_ml(), raceModel.getAlternate2_number(), raceModel.getAlternate2_name(), description);
        }

        // This constructor gives a vertical, non-reversed layout.
        holder.rv_picks.setLayoutManager(new LinearLayoutManager(context));

        holder.rv_picks.setAdapter(new AdapterRacePick(context, recyclerViewList));


        // A null exacta or trifecta throws on trim.
        holder.tv_betting_details.setText("EXACTA: " + raceModel.getExacta().trim() + "\nTRIFECTA: " + raceModel.getTrifecta().trim());

        // A null late-scratch value throws here.
        if (!raceModel.getLateScratch().equals("")) {
            SpannableString spannableString = new SpannableString(context.getString(R.string.view_scratches_and_replacements));
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            holder.tv_scratches_and_replacements.setText(spannableString);
            holder.tv_scratches_and_replacements.setVisibility(View.VISIBLE);

            // The lambda captures this bind's raceModel; rebinding the holder replaces it.
            holder.tv_scratches_and_replacements.setOnClickListener(view -> {
                Intent intent = new Intent(context, ActivityCommentary.class);
                intent.putExtra("RaceNumber", raceModel.getRace_number());
                intent.putExtra("RaceName", trackName);
                intent.putExtra("Scratch", raceModel.getLateScratch());
                context.startActivity(intent);
            });
        } else {
            holder.tv_scratches_and_replacements.setVisibility(View.GONE);
        }

        // Needs Plus payment or free picks mode, and a non-empty comment.
        if ((isPaymentPlus || visibility.equals(Config.FREE_PICKS)) && !raceModel.getComments().equals("")) {
            holder.tv_view_commentary.setVisibility(View.VISIBLE);
            holder.tv_view_commentary.setOnClickListener(view -> {
                Intent intent = new Intent(context, ActivityCommentary.class);
                intent.putExtra("RaceNumber", raceModel.getRace_number());
                intent.putExtra("Commentary", raceModel.getComments_description());
                intent.putExtra("RaceName", trackName);
                intent.putExtra("Comment", raceModel.getComments());
                context.startActivity(intent);
            });
        } else {
            holder.tv_view_commentary.setVisibility(View.GONE);
        }

        // Tested on comments_description, apart from the link above, so either one can show alone.
        if ((isPaymentPlus || visibility.equals(Config.FREE_PICKS)) && !raceModel.getComments_description().equals("")) {
            holder.tv_commentary.setVisibility(View.VISIBLE);
            holder.tv_commentary.setText(raceModel.getComments_description());
        } else {
            holder.tv_commentary.setVisibility(View.GONE);
        }

        // The position and model are the ones captured when this holder was bound, not looked up
        // again at tap time.
        holder.iv_calculator.setOnClickListener(view -> {
            if (adapterListener != null) {
                adapterListener.onCalculator(position, raceModel);
            }
        });

        // An unmatched surface shows no image.
        switch (raceModel.getRaceSurface().toLowerCase()) {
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
                // Clears any image left over from the holder's previous race.
                holder.iv_surface.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Adds one pick row and sets its best-bet flag only when both the description and the name are
     * non-empty. Example: with the description "Silver Arrow looks strong" and the name "SILVER
     * ARROW", the lowercased contains check gives true. An empty or null name leaves the flag
     * unset, and the description must not be null.
     */
    private void addPick(List<RacePickModel> recyclerViewList, String pickOrder, String mLine, String horseNumber, String horseName, String description) {
        RacePickModel tempModel = new RacePickModel();
        tempModel.setPickOrder(pickOrder);
        tempModel.setOdds(mLine);
        tempModel.setHorseNumber(horseNumber);
        tempModel.setHorseName(horseName);

        if (!description.equals("") && horseName != null && !horseName.equals("")) {
            tempModel.setBestBet(description.toLowerCase().contains(horseName.toLowerCase()));
        }
        recyclerViewList.add(tempModel);
    }

    public void setAdapterListener(AdapterRaceList.AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_calculator;
        ImageView iv_best_bets;
        ImageView iv_surface;
        TextView tv_track_name;
        TextView tv_race_number;
        TextView tv_best_bet_horse_name;
        TextView tv_betting_details;
        TextView tv_scratches_and_replacements;
        TextView tv_commentary;
        TextView tv_view_commentary;
        RecyclerView rv_picks;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_calculator = itemView.findViewById(R.id.iv_calculator);
            iv_best_bets = itemView.findViewById(R.id.iv_best_bets);
            iv_surface = itemView.findViewById(R.id.iv_surface);
            tv_track_name = itemView.findViewById(R.id.tv_track_name);
            tv_race_number = itemView.findViewById(R.id.tv_race_number);
            tv_best_bet_horse_name = itemView.findViewById(R.id.tv_best_bet_horse_name);
            tv_betting_details = itemView.findViewById(R.id.tv_betting_details);
            tv_scratches_and_replacements = itemView.findViewById(R.id.tv_scratches_and_replacements);
            tv_commentary = itemView.findViewById(R.id.tv_commentary);
            tv_view_commentary = itemView.findViewById(R.id.tv_view_commentary);
            rv_picks = itemView.findViewById(R.id.rv_picks);
        }
    }
}
