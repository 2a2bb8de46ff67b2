/*
 * Fills one card per race in a scrollable list, showing race number, track name, distance, a
 * nested list of picks, exotic bets, and links to scratch or commentary screens. Each bind builds
 * a fresh list of RacePickModel rows for the race and hands it to a new AdapterRacePick inside the
 * card's own RecyclerView. The visibility mode, race_count and the payment and invitee flags
 * decide which extra rows, links and commentary appear; they are set only in the constructor. The
 * context is captured when a holder is created, so binding relies on onCreateViewHolder having run
 * first. A calculator tap is forwarded, with the row's position and race, to the listener set
 * through setAdapterListener.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.main.ActivityCommentary;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.model.RaceModel;
import com.talrivio.gts.model.RacePickModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter is used show list of horse Racings event and pics with all details
 */
public class AdapterRaceList extends RecyclerView.Adapter<AdapterRaceList.MViewHolder> {

    /**
     * Context for pass to intent for redirect to another activity
     */
    private Context context;
    /**
     * To access Adapter Listener
     */
    private AdapterListener adapterListener;

    /**
     * Mode string compared against Config.FREE_PICKS, Config.TIP_SHEET and Config.BEST_BETS in
     * onBindViewHolder; it must not be null, since equals is called on it. A value matching none
     * of them leaves the alternate picks to isInvitee and the commentary to isPaymentPlus.
     */
    private String visibility;
    /**
     * When zero, the tip-sheet and best-bets modes show the alternate picks whatever the payment
     * flags say; any other value makes those modes depend on the flags.
     */
    private int race_count;
    /**
     * Payment flags are read in onBindViewHolder: isPaymentPro opens the alternates in tip-sheet
     * mode, isPaymentBestBet or isPaymentPaid together with isPaymentPro opens them in best-bets
     * mode, and isPaymentPlus opens commentary in any mode.
     */
    private boolean isPaymentPaid;
    private boolean isPaymentPro;
    private boolean isPaymentPlus;
    private boolean isPaymentBestBet;
    /**
     * When true, the alternate picks show in every mode.
     */
    private boolean isInvitee;

    /**
     * To Access list of race
     */
    private ArrayList<RaceModel> mList;
    /**
     * String is used for hold name of track
     */
    private String trackName;

    /**
     * The list is kept by reference, so changes to mList appear once the RecyclerView is notified.
     * trackName is uppercased for display and passed in intents, so it must be non-null.
     */
    public AdapterRaceList(ArrayList<RaceModel> mList, String trackName, String visibility, int race_count, boolean isPaymentPaid, boolean isPaymentPro, boolean isPaymentPlus, boolean isPaymentBestBet, boolean isInvitee) {
        this.mList = mList;
        this.trackName = trackName;
        this.visibility = visibility;
        this.race_count = race_count;
        this.isPaymentPaid = isPaymentPaid;
        this.isPaymentPro = isPaymentPro;
        this.isPaymentPlus = isPaymentPlus;
        this.isPaymentBestBet = isPaymentBestBet;
        this.isInvitee = isInvitee;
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
        // The context comes from the parent here, not the constructor; binding uses it for
        // strings, the nested adapter and intents.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_race, viewGroup, false);
        return new MViewHolder(itemView);
    }

    /**
     * To Bind data with view
     *
     * @param holder   MViewHolder
     * @param position int
     */

    @Override
    public void onBindViewHolder(final MViewHolder holder, int position) {
        // Reads the race at holder.getAdapterPosition() rather than the position argument; the
        // calculator tag below uses the same value.
        final RaceModel race = mList.get(holder.getAdapterPosition());

        holder.tv_race_number.setText(String.format("Race #%s", race.getRace_number()));
        holder.tv_track_name.setText(trackName.toUpperCase(Locale.ENGLISH));

        // The literal text "null" counts as a missing description, so the best-bet icon hides for
        // it as well.
        if (race.getDescription() == null || race.getDescription().equals("") || race.getDescription().equals("null")) {
            holder.iv_best_bets.setVisibility(View.GONE);
        } else {
            holder.iv_best_bets.setVisibility(View.VISIBLE);
        }

        // Despite the view's id, it shows the race distance.
        holder.tv_best_bet_horse_name.setText(race.getRaceDistance());

        // WIN, PLACE, SHOW and WILDCARD are added in that order. The two alternates follow only
        // when the access test below passes, so the nested list has four or six rows.
        ArrayList<RacePickModel> racePicks = new ArrayList<>();
        RacePickModel pickModel = new RacePickModel();
        pickModel.setPickOrder("WIN");
        pickModel.setOdds(race.getWin_ml());
        pickModel.setHorseNumber(race.getWin_number());
        pickModel.setHorseName(race.getWin_name());
        // A null or empty description, or an empty name, leaves the flag at the RacePickModel
        // default.
        if (race.getDescription() != null && !race.getDescription().equals("") && !race.getWin_name().equals("")) {
            // The match is a case-insensitive substring test: with the description "Key on Blue
            // Moon" and the win name "blue moon", the WIN row is marked as a best bet.
            pickModel.setBestBet(race.getDescription().toLowerCase().contains(race.getWin_name().toLowerCase()));
        }

        racePicks.add(pickModel);

        pickModel = new RacePickModel();
        pickModel.setPickOrder("PLACE");
        pickModel.setOdds(race.getPlace_ml());
        pickModel.setHorseNumber(race.getPlace_number());
        pickModel.setHorseName(race.getPlace_name());
        if (race.getDescription() != null && !race.getDescription().equals("") && !race.getPlace_name().equals("")) {
            pickModel.setBestBet(race.getDescription().toLowerCase().contains(race.getPlace_name().toLowerCase()));
        }

        racePicks.add(pickModel);

        pickModel = new RacePickModel();
        pickModel.setPickOrder("SHOW");
        pickModel.setOdds(race.getShow_ml());
        pickModel.setHorseNumber(race.getShow_number());
        pickModel.setHorseName(race.getShow_name());
        if (race.getDescription() != null && !race.getDescription().equals("") && !race.getShow_name().equals("")) {
            pickModel.setBestBet(race.getDescription().toLowerCase().contains(race.getShow_name().toLowerCase()));
        }

        racePicks.add(pickModel);

        pickModel = new RacePickModel();
        pickModel.setPickOrder("WILDCARD");
        pickModel.setOdds(race.getWild_ml());
        pickModel.setHorseNumber(race.getWild_number());
        pickModel.setHorseName(race.getWild_name());
        if (race.getDescription() != null && !race.getDescription().equals("") && !race.getWild_name().equals("")) {
            pickModel.setBestBet(race.getDescription().toLowerCase().contains(race.getWild_name().toLowerCase()));
        }

        racePicks.add(pickModel);

        // Alternates show in FREE_PICKS mode, in TIP_SHEET mode with race_count 0 or isPaymentPro,
        // in BEST_BETS mode with race_count 0, isPaymentBestBet, or isPaymentPaid plus
        // isPaymentPro, or in any mode for an invitee. For example, BEST_BETS with race_count 3,
        // paid true, pro false, best-bet false and no invitee leaves four rows.
        if (visibility.equals(Config.FREE_PICKS) || (visibility.equals(Config.TIP_SHEET) && (race_count == 0 || isPaymentPro)) ||
                (visibility.equals(Config.BEST_BETS) && (race_count == 0 || isPaymentBestBet || (isPaymentPaid && isPaymentPro))) ||
                isInvitee) {
            pickModel = new RacePickModel();
            // The label comes from a string resource. AdapterRacePick compares the trimmed pick
            // order to these same resources to grey out alternate rows, so the two must stay in
            // step.
            pickModel.setPickOrder(context.getString(R.string.alternative_1));
            pickModel.setOdds(race.getAlternate1_ml());
            pickModel.setHorseNumber(race.getAlternate1_number());
            pickModel.setHorseName(race.getAlternate1_name());
            if (race.getDescription() != null && !race.getDescription().equals("") && !race.getAlternate1_name().equals("")) {
                pickModel.setBestBet(race.getDescription().toLowerCase().contains(race.getAlternate1_name().toLowerCase()));
            }

            racePicks.add(pickModel);

            pickModel = new RacePickModel();
            pickModel.setPickOrder(context.getString(R.string.alternative_2));
            pickModel.setOdds(race.getAlternate2_ml());
            pickModel.setHorseNumber(race.getAlternate2_number());
            pickModel.setHorseName(race.getAlternate2_name());
            if (race.getDescription() != null && !race.getDescription().equals("") && !race.getAlternate2_name().equals("")) {
                pickModel.setBestBet(race.getDescription().toLowerCase().contains(race.getAlternate2_name().toLowerCase()));
            }

            racePicks.add(pickModel);
        }

        // Both scroll directions are disabled so the nested list never scrolls on its own. A new
        // layout manager and adapter are set on every bind, replacing those left from the view's
        // previous race.
        holder.rv_picks.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        holder.rv_picks.setAdapter(new AdapterRacePick(context, racePicks));

        // The trimmed exacta and trifecta share one text view, one per line.
        holder.tv_betting_details.setText("EXACTA: " + race.getExacta().trim() + "\n" +
                "TRIFECTA: " + race.getTrifecta().trim());

        // A non-empty late-scratch string shows an underlined link. It opens ActivityCommentary
        // with the race number, the track name and the scratch text under "Scratch".
        if (!race.getLateScratch().equals("")) {
            SpannableString ss = new SpannableString(context.getString(R.string.view_scratches_and_replacements));
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            holder.tv_scratches_and_replacements.setText(ss);

            holder.tv_scratches_and_replacements.setVisibility(View.VISIBLE);
            // The listener captures this bind's race, so a recycled card gets a fresh listener
            // each time it is bound.
            holder.tv_scratches_and_replacements.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityCommentary.class);
                    intent.putExtra("RaceNumber", race.getRace_number());
                    intent.putExtra("RaceName", trackName);
                    intent.putExtra("Scratch", race.getLateScratch());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tv_scratches_and_replacements.setVisibility(View.GONE);
        }

        // The commentary link needs isPaymentPlus or FREE_PICKS mode plus a non-empty comment.
        // Unlike the scratch link, its intent carries both the comment and the commentary
        // description.
        if ((isPaymentPlus || visibility.equals(Config.FREE_PICKS)) && !race.getComments().equals("")) {
            holder.tv_view_commentary.setVisibility(View.VISIBLE);

            holder.tv_view_commentary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityCommentary.class);
                    intent.putExtra("RaceNumber", race.getRace_number());
                    intent.putExtra("Commentary", race.getComments_description());
                    intent.putExtra("RaceName", trackName);
                    intent.putExtra("Comment", race.getComments());
                    context.startActivity(intent);
                }
            });

        } else {
            holder.tv_view_commentary.setVisibility(View.GONE);
        }

        // The inline text uses the same access test but checks comments_description, so the text
        // and the link above can each appear without the other.
        if ((isPaymentPlus || visibility.equals(Config.FREE_PICKS)) && !race.getComments_description().equals("")) {
            holder.tv_commentary.setVisibility(View.VISIBLE);
            holder.tv_commentary.setText(race.getComments_description());
        } else {
            holder.tv_commentary.setVisibility(View.GONE);
        }

        // The position is stored as a tag and read back on tap, so the handler looks up mList at
        // the position from the last bind.
        holder.iv_calculator.setTag(holder.getAdapterPosition());

        holder.iv_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setAdapterListener has supplied a listener.
                if (adapterListener != null) {
                    int position = (int) view.getTag();
                    adapterListener.onCalculator(position, mList.get(position));
                }
            }
        });

        // Unknown surfaces match no case and show no image.
        switch (race.getRaceSurface().toLowerCase()) {
            // Matching uses the lowercased surface, so "Turf" and "TURF" both select the turf
            // image.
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
                // Clearing the image stops a recycled card from keeping the previous race's
                // surface picture.
                holder.iv_surface.setImageDrawable(null);
                break;
        }
    }

    /**
     * To get item count
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // Counts races only; the pick rows are counted by each card's nested adapter.
        return mList.size();
    }


    /**
     * Holder class to hold the view of particular for performance
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_calculator;
        private ImageView iv_best_bets;
        private ImageView iv_surface;
        private TextView tv_track_name;
        private TextView tv_race_number;
        private TextView tv_best_bet_horse_name;
        private RecyclerView rv_picks;
        private TextView tv_betting_details;
        private TextView tv_scratches_and_replacements;
        private TextView tv_commentary;
        private TextView tv_view_commentary;


        /**
         * To init view of Holder
         *
         * @param itemView View
         */
        public MViewHolder(View itemView) {
            // Every child view is looked up once per inflated card, so later binds reuse the
            // references without searching the layout again.
            super(itemView);

            iv_calculator = itemView.findViewById(R.id.iv_calculator);
            iv_best_bets = itemView.findViewById(R.id.iv_best_bets);
            iv_surface = itemView.findViewById(R.id.iv_surface);
            tv_track_name = itemView.findViewById(R.id.tv_track_name);
            tv_race_number = itemView.findViewById(R.id.tv_race_number);
            tv_best_bet_horse_name = itemView.findViewById(R.id.tv_best_bet_horse_name);
            rv_picks = itemView.findViewById(R.id.rv_picks);
            tv_betting_details = itemView.findViewById(R.id.tv_betting_details);
            tv_scratches_and_replacements = itemView.findViewById(R.id.tv_scratches_and_replacements);
            tv_commentary = itemView.findViewById(R.id.tv_commentary);
            tv_view_commentary = itemView.findViewById(R.id.tv_view_commentary);
        }
    }

    /**
     * Callback for the calculator icon; receives the adapter position and the RaceModel at that
     * position.
     */
    public interface AdapterListener {

        void onCalculator(int position, RaceModel raceModel);
    }

    /**
     * Click handlers read this field when tapped, so a listener set after binding still receives
     * later taps; passing null silences them.
     */
    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
}
