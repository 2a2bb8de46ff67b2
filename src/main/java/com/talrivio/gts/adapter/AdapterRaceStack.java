/*
 * Renders one race card per RaceModel for a ListView-style widget. getView inflates or reuses a
 * row and fills in the race number, the uppercased track name, the distance, the exacta and
 * trifecta text and a surface image. It also builds a nested vertical list of pick rows, which is
 * handed to AdapterRacePick. Four picks always appear, and two alternates are added only when the
 * visibility mode and payment flags given to the constructor allow them. A pick is flagged as a
 * best bet when the race description contains its horse name, ignoring case. Links open
 * ActivityCommentary, and calculator taps go to the listener from setAdapterListener.
 */
package com.talrivio.gts.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.List;
import java.util.Locale;

public class AdapterRaceStack extends BaseAdapter {
    /**
     * Held as passed in, not copied, so later changes to the caller's list show up on the next
     * getView; getCount must stay in step with it.
     */
    private List<RaceModel> list;
    private Context context;
    private String trackName;
    /**
     * Compared against Config.FREE_PICKS, TIP_SHEET and BEST_BETS in getView; because equals is
     * called on this field, a null value throws there.
     */
    private String visibility;
    /**
     * A value of zero unlocks the alternates in tip sheet and best bets modes, whatever the
     * payment flags say.
     */
    private int race_count;
    private boolean isPaymentPaid, isPaymentPro, isPaymentPlus, isPaymentBestBet;
    private boolean isInvitee;
    /**
     * Stays null until setAdapterListener is called; calculator taps are ignored while it is null.
     */
    private AdapterRaceList.AdapterListener adapterListener;

    public AdapterRaceStack(Context context, List<RaceModel> list, String trackName, String visibility, int race_count, boolean isPaymentPaid, boolean isPaymentPro, boolean isPaymentPlus, boolean isPaymentBestBet, boolean isInvitee) {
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

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every branch below sets both the shown and the hidden state of its view, because a reused
     * row still carries the text, visibility and images of whichever race it showed last.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView skips inflation; the findViewById lookups below still run on
        // every call because no holder is cached.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_race, parent, false);
        } else {
            view = convertView;
        }

        view.setTag(position);

        ImageView iv_calculator = view.findViewById(R.id.iv_calculator);
        ImageView iv_best_bets = view.findViewById(R.id.iv_best_bets);
        TextView tv_track_name = view.findViewById(R.id.tv_track_name);
        TextView tv_race_number = view.findViewById(R.id.tv_race_number);
        TextView tv_best_bet_horse_name = view.findViewById(R.id.tv_best_bet_horse_name);


        RecyclerView rv_picks = view.findViewById(R.id.rv_picks);
        TextView tv_betting_details = view.findViewById(R.id.tv_betting_details);
        TextView tv_scratches_and_replacements = view.findViewById(R.id.tv_scratches_and_replacements);
        TextView tv_commentary = view.findViewById(R.id.tv_commentary);
        TextView tv_view_commentary = view.findViewById(R.id.tv_view_commentary);


        ImageView iv_surface = view.findViewById(R.id.iv_surface);

        RaceModel raceModel = list.get(position);
        // For example, a race number of "3" shows as "Race #3".
        tv_race_number.setText(String.format("Race #%s", raceModel.getRace_number()));
        tv_track_name.setText(trackName.toUpperCase(Locale.ENGLISH));

        // A description counts as absent when it is null, empty or the literal text "null".
        if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getDescription().equals("null")) {
            iv_best_bets.setVisibility(View.VISIBLE);
        } else {
            iv_best_bets.setVisibility(View.GONE);
        }

        tv_best_bet_horse_name.setText(raceModel.getRaceDistance());

        // A fresh list is built on each call, so the nested adapter never shares pick rows between
        // races.
        ArrayList<RacePickModel> recyclerViewList = new ArrayList<>();

        RacePickModel tempModel = new RacePickModel();
        tempModel.setPickOrder("WIN");
        tempModel.setOdds(raceModel.getWin_ml());
        tempModel.setHorseNumber(raceModel.getWin_number());
        tempModel.setHorseName(raceModel.getWin_name());
        // A null or empty description leaves the flag unset, as the icon check above allows for;
        // a null horse name throws.
        if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getWin_name().equals("")) {
            // Example: with the description "Silver Arrow to win" and the win name "SILVER ARROW",
            // both are lowercased and contains returns true. This is a substring test, so the name
            // "Arrow" would match as well.
            tempModel.setBestBet(raceModel.getDescription().toLowerCase().contains(raceModel.getWin_name().toLowerCase()));
        }
        recyclerViewList.add(tempModel);

        tempModel = new RacePickModel();
        tempModel.setPickOrder("PLACE");
        tempModel.setOdds(raceModel.getPlace_ml());
        tempModel.setHorseNumber(raceModel.getPlace_number());
        tempModel.setHorseName(raceModel.getPlace_name());
        // Same best-bet rule for the place pick; a null place name throws on equals.
        if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getPlace_name().equals("")) {
            tempModel.setBestBet(raceModel.getDescription().toLowerCase().contains(raceModel.getPlace_name().toLowerCase()));
        }
        recyclerViewList.add(tempModel);

        tempModel = new RacePickModel();
        tempModel.setPickOrder("SHOW");
        tempModel.setOdds(raceModel.getShow_ml());
        tempModel.setHorseNumber(raceModel.getShow_number());
        tempModel.setHorseName(raceModel.getShow_name());
        if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getShow_name().equals("")) {
            tempModel.setBestBet(raceModel.getDescription().toLowerCase().contains(raceModel.getShow_name().toLowerCase()));
        }
        recyclerViewList.add(tempModel);

        tempModel = new RacePickModel();
        tempModel.setPickOrder("WILDCARD");
        tempModel.setOdds(raceModel.getWild_ml());
        tempModel.setHorseNumber(raceModel.getWild_number());
        tempModel.setHorseName(raceModel.getWild_name());

        if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getWild_name().equals("")) {
            tempModel.setBestBet(raceModel.getDescription().toLowerCase().contains(raceModel.getWild_name().toLowerCase()));
        }

        recyclerViewList.add(tempModel);

        // The alternates show in free picks mode; in tip sheet mode when race_count is 0 or Pro is
        // paid; in best bets mode when race_count is 0, BestBet is paid, or both Paid and Pro are;
        // and always for an invitee. Example: TIP_SHEET with race_count 2, no Pro and no invitee
        // gives only four rows.
        if (visibility.equals(Config.FREE_PICKS) ||
                (visibility.equals(Config.TIP_SHEET) && (race_count == 0 || isPaymentPro)) ||
                (visibility.equals(Config.BEST_BETS) && (race_count == 0 || isPaymentBestBet || (isPaymentPaid && isPaymentPro))) ||
                isInvitee) {
            tempModel = new RacePickModel();
            // The alternate labels come from string resources, while the first four labels are
            // fixed English text.
            tempModel.setPickOrder(context.getString(R.string.alternative_1));
            tempModel.setOdds(raceModel.getAlternate1_ml());
            tempModel.setHorseNumber(raceModel.getAlternate1_number());
            tempModel.setHorseName(raceModel.getAlternate1_name());

            if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getAlternate1_name().equals("")) {
                tempModel.setBestBet(raceModel.getDescription().toLowerCase().contains(raceModel.getAlternate1_name().toLowerCase()));
            }

            recyclerViewList.add(tempModel);

            tempModel = new RacePickModel();
            tempModel.setPickOrder(context.getString(R.string.alternative_2));
            tempModel.setOdds(raceModel.getAlternate2_ml());
            tempModel.setHorseNumber(raceModel.getAlternate2_number());
            tempModel.setHorseName(raceModel.getAlternate2_name());

            if (raceModel.getDescription() != null && !raceModel.getDescription().equals("") && !raceModel.getAlternate2_name().equals("")) {
                tempModel.setBestBet(raceModel.getDescription().toLowerCase().contains(raceModel.getAlternate2_name().toLowerCase()));
            }

            recyclerViewList.add(tempModel);
        }

        // A new layout manager and adapter are set on every bind; the nested RecyclerView lays out
        // nothing without a layout manager.
        rv_picks.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        rv_picks.setAdapter(new AdapterRacePick(context, recyclerViewList));


        // Both values are trimmed before display; a null exacta or trifecta throws here.
        tv_betting_details.setText("EXACTA: " + raceModel.getExacta().trim() + "\nTRIFECTA: " + raceModel.getTrifecta().trim());

        // The scratches link appears only when the late-scratch text is non-empty; a null value
        // throws.
        if (!raceModel.getLateScratch().equals("")) {
            SpannableString spannableString = new SpannableString(context.getString(R.string.view_scratches_and_replacements));
            // Flags 0 underline the whole string, from index 0 to its length.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            tv_scratches_and_replacements.setText(spannableString);
            tv_scratches_and_replacements.setVisibility(View.VISIBLE);

            // The listener captures this bind's raceModel. Rebinding a reused row replaces it, and
            // in the hidden case the old listener stays on a GONE view that cannot be tapped.
            tv_scratches_and_replacements.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityCommentary.class);
                    // Scratch taps send the RaceNumber, RaceName and Scratch extras; commentary
                    // taps below send Commentary and Comment instead of Scratch.
                    intent.putExtra("RaceNumber", raceModel.getRace_number());
                    intent.putExtra("RaceName", trackName);
                    intent.putExtra("Scratch", raceModel.getLateScratch());
                    context.startActivity(intent);
                }
            });
        } else {
            tv_scratches_and_replacements.setVisibility(View.GONE);
        }

        // The commentary link needs Plus payment or free picks mode, plus a non-empty comment.
        if ((isPaymentPlus || visibility.equals(Config.FREE_PICKS)) && !raceModel.getComments().equals("")) {
            tv_view_commentary.setVisibility(View.VISIBLE);
            tv_view_commentary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityCommentary.class);
                    intent.putExtra("RaceNumber", raceModel.getRace_number());
                    intent.putExtra("Commentary", raceModel.getComments_description());
                    intent.putExtra("RaceName", trackName);
                    intent.putExtra("Comment", raceModel.getComments());
                    context.startActivity(intent);
                }
            });
        } else {
            tv_view_commentary.setVisibility(View.GONE);
        }

        // Checked apart from the link above, on comments_description rather than comments, so the
        // text and the link can each show without the other.
        if ((isPaymentPlus || visibility.equals(Config.FREE_PICKS)) && !raceModel.getComments_description().equals("")) {
            tv_commentary.setVisibility(View.VISIBLE);
            tv_commentary.setText(raceModel.getComments_description());
        } else {
            tv_commentary.setVisibility(View.GONE);
        }

        // The position goes into the tag, and the race is fetched from list at tap time rather
        // than captured during this bind.
        iv_calculator.setTag(position);

        iv_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterListener != null) {
                    // The tag is stored as a boxed Integer, so this cast unboxes it back to the
                    // index.
                    int tempPos = (int) view.getTag();
                    adapterListener.onCalculator(tempPos, list.get(tempPos));
                }
            }
        });

        // Surface names are matched in lowercase. Any other surface shows no image.
        switch (raceModel.getRaceSurface().toLowerCase()) {
            case "turf":
                iv_surface.setImageResource(R.drawable.bg_turf);
                break;
            case "dirt":
                iv_surface.setImageResource(R.drawable.bg_dirt);
                break;
            case "all weather track":
                iv_surface.setImageResource(R.drawable.bg_all_weather);
                break;
            default:
                // Clearing the image stops a reused row from keeping the previous race's surface
                // picture.
                iv_surface.setImageDrawable(null);
                break;
        }

        return view;
    }

    /**
     * The field is read at tap time, so a listener set after rows are bound still takes effect.
     */
    public void setAdapterListener(AdapterRaceList.AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
}
