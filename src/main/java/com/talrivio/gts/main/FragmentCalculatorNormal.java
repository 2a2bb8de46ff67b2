/*
 * Builds a bet-cost calculator screen for one race card. The fragment receives all races, a
 * zero-based starting race index and a date, and offers only the bet types that fit the races left
 * from that index. Choosing a type rebuilds displayList from fresh copies of the horses in
 * actualList, refreshes the shared adapter and recomputes the cost. Choosing an amount, ticking a
 * horse or toggling box also feeds calculate, which counts the combinations of selected horses and
 * multiplies that count by the unit stake. The host ActivityCalculator holds this fragment as its
 * normal interface between attach and destroy, so it can call onClear. onCreateView must run
 * before any listener or onClear, because they all use the views and lists it sets up.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.CalNormalWinningPlaceAdapter;
import com.talrivio.gts.helper.CalculatorInterface;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.HorseModel;
import com.talrivio.gts.model.IDNameModel;
import com.talrivio.gts.view.SelectableTextInputLayout;
import com.support.common.Print;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps all calculator state in fields shared by the anonymous listeners and calculate. Implements
 * CalculatorInterface so the host activity can reset the screen through onClear.
 */
public class FragmentCalculatorNormal extends Fragment implements CalculatorInterface {


    /**
     * Bundle keys pairing newInstance with onCreate: param1 carries the starting race index,
     * param2 the date text and param3 the serialized race list.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Zero-based index into actualList of the first race a bet covers. Multi-race legs read
     * actualList at race_position, race_position + 1 and so on. Race titles add it to the
     * one-based leg number, so 0 is shown as "Race 1".
     */
    private int race_position = 0;
    /**
     * Date as text in yyyyMMdd form, reformatted for display in onCreateView.
     */
    private String date;
    /**
     * Shows the computed cost as "$" plus two decimals. calculate writes it for every known bet
     * type, and the box toggle and onClear reset it to $0.00.
     */
    private TextView tv_total_amount;

    /**
     * Box option. When ticked for Exacta, Trifecta or Superfecta, all rows mirror the same horses
     * and calculate counts orderings from the first row only.
     */
    private CheckBox cb_box;
    /**
     * Container of the box checkbox. It is visible only for the first three bet types and starts
     * hidden.
     */
    private LinearLayout ll_box;
    private SelectableTextInputLayout stv_betType;
    private SelectableTextInputLayout stv_betAmount;
    private RecyclerView rv_list;
    /**
     * Draws displayList. It holds the same list instance, so every change to displayList must be
     * followed by notifyDataSetChanged before the screen matches.
     */
    private CalNormalWinningPlaceAdapter adapter;
    /**
     * One CalculatorHorseModel per finishing choice (single-race bets) or per race leg (multi-race
     * bets). Each holds its own copied horse list with per-horse selection flags. calculate reads
     * rows 0..k-1 by index, so the row count must match the selected type.
     */
    private ArrayList<CalculatorHorseModel> displayList;
    /**
     * Full race list from the arguments. It is only read: rows get new HorseModel objects built
     * from its horses, so selection changes never touch it.
     */
    private ArrayList<CalculatorHorseModel> actualList;
    /**
     * Stake options. Each id is the amount in cents and is divided by 100 in calculate.
     */
    private ArrayList<IDNameModel> amountList;
    /**
     * Bet types in a fixed order, with ids 1 to 8 equal to list position plus one. The type
     * listener switches on position, while calculate switches on the selected id, and the two
     * agree only while that order holds.
     */
    private ArrayList<IDNameModel> typeList;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor. Data
     * therefore arrives through the arguments bundle, not constructor parameters.
     */
    public FragmentCalculatorNormal() {
        // Required empty public constructor
    }

    /**
     * Packs the race index, date and race list into the arguments bundle. They are restored in
     * onCreate, so they survive fragment recreation.
     */
    public static FragmentCalculatorNormal newInstance(int race_position, String date, ArrayList<CalculatorHorseModel> list) {
        FragmentCalculatorNormal fragment = new FragmentCalculatorNormal();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, race_position);
        args.putString(ARG_PARAM2, date);
        args.putSerializable(ARG_PARAM3, list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the three arguments into fields. If no arguments were set, actualList stays null
     * and onCreateView fails when it reads its size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            race_position = getArguments().getInt(ARG_PARAM1);
            date = getArguments().getString(ARG_PARAM2);
            // Unchecked cast of the serialized list. It relies on newInstance having stored an
            // ArrayList of CalculatorHorseModel under this key.
            actualList = (ArrayList<CalculatorHorseModel>) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    /**
     * Inflates the layout, binds the views, shows the date, and wires the adapter, the amount and
     * type pickers and the box toggle. Finishes with the box option hidden and no rows, so nothing
     * is computed until a type is picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calculator_normal, container, false);
        TextView tv_date = v.findViewById(R.id.tv_date);
        tv_total_amount = v.findViewById(R.id.tv_total_amount);
        cb_box = v.findViewById(R.id.cb_box);
        stv_betType = v.findViewById(R.id.stv_betType);
        rv_list = v.findViewById(R.id.rv_list);
        stv_betAmount = v.findViewById(R.id.stv_betAmount);
        ll_box = v.findViewById(R.id.ll_box);

        // Converts the yyyyMMdd argument into the "MMM dd, yyyy" display form, using English month
        // names whatever the device locale. Both formats use Locale.ENGLISH, so parsing and output
        // do not vary by device.
        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            SimpleDateFormat argumentFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

            tv_date.setText(displayFormat.format(argumentFormat.parse(date)));
        } catch (ParseException e) {
            // On a parse failure the exception is only logged and tv_date keeps its layout text.
            // The rest of the setup continues.
            Print.exception(e);
        }

        // Vertical list with one item per row in displayList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(layoutManager);

        // Created empty here and filled only when a bet type is chosen. The adapter receives this
        // same instance.
        displayList = new ArrayList<>();

        // Called by the adapter when a horse in row position is ticked or unticked. It mirrors the
        // change across rows in box mode, then recomputes the total.
        adapter = new CalNormalWinningPlaceAdapter(displayList, new CalNormalWinningPlaceAdapter.ValueChangeListener() {
            @Override
            public void onValueChanged(int position, boolean selected) {
                // Mirroring applies only with box ticked. The id limit of 4 admits Daily Double,
                // but the box is hidden and unchecked for positions 3 and above, so in practice
                // only Exacta, Trifecta and Superfecta reach the loop. For those bets every row is
                // copied from the same race, so index position points at the same horse in each
                // row.
                if (stv_betType.getSelectedID() <= 4 && cb_box.isChecked()) {
                    for (CalculatorHorseModel model : displayList) {
                        // Here position is the horse's place within a row, not a row number.
                        // Setting it on every row keeps the rows identical, which is why calculate
                        // can read only row 0 in box mode.
                        HorseModel horseModel = model.getHorseList().get(position);
                        horseModel.setSelected(selected);
                    }
                    // A full refresh is needed because rows other than the one tapped changed.
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the mirroring happened, so every tap updates the total.
                calculate();
            }
        });
        rv_list.setAdapter(adapter);

        // The ids double as cent values. For example, id 50 becomes 0.5 in calculate, so a $0.50
        // stake on 6 combinations shows $3.00.
        amountList = new ArrayList<>();
        amountList.add(new IDNameModel(10, "$0.10"));
        amountList.add(new IDNameModel(50, "$0.50"));
        amountList.add(new IDNameModel(100, "$1"));
        amountList.add(new IDNameModel(200, "$2"));

        stv_betAmount.setData(amountList);
        stv_betAmount.setHint("Select Amount");
        // Changing the stake only recomputes the total, since the rows and selections stay the
        // same.
        stv_betAmount.setListener(new SelectableTextInputLayout.SelectionListner() {
            @Override
            public void onItemSelected(int position, int selectedID, String selectedName) {
                calculate();
            }
        });

        // Counts the races from the starting index to the end of the card, including the starting
        // race. For example, with 8 races and race_position 5 this gives 3, so types up to Pick 3
        // are offered.
        int remainingRaces = actualList.size() - race_position;
        typeList = new ArrayList<>();
        typeList.add(new IDNameModel(1, "Exacta"));
        typeList.add(new IDNameModel(2, "Trifecta"));
        typeList.add(new IDNameModel(3, "Superfecta"));

        // A bet spanning k races needs races race_position to race_position + k - 1. Each nested
        // check adds the next type only when enough races remain, which keeps the actualList reads
        // in the type listener within bounds. The three single-race types are always offered.
        if (remainingRaces >= 2) {
            typeList.add(new IDNameModel(4, "Daily Double"));
            if (remainingRaces >= 3) {
                typeList.add(new IDNameModel(5, "Pick 3"));
                if (remainingRaces >= 4) {
                    typeList.add(new IDNameModel(6, "Pick 4"));
                    if (remainingRaces >= 5) {
                        typeList.add(new IDNameModel(7, "Pick 5"));
                        if (remainingRaces >= 6) {
                            typeList.add(new IDNameModel(8, "Pick 6"));
                        }
                    }
                }
            }
        }

        // Gives the picker the filtered list. Positions in it still line up with the switch cases
        // below, because types are only ever cut from the end.
        stv_betType.setData(typeList);
        stv_betType.setHint("Select Type");
        // Rebuilds the rows for the chosen type, preselects a default stake, refreshes the adapter
        // and recomputes. Positions 0 to 2 build k "Choice" rows from the same race. Positions 3
        // to 7 build one "Race" row per leg from consecutive races.
        stv_betType.setListener(new SelectableTextInputLayout.SelectionListner() {
            @Override
            public void onItemSelected(int position, int selectedID, String selectedName) {
                // Only the first three types (the single-race ones) can be boxed.
                if (position < 3) {
                    ll_box.setVisibility(View.VISIBLE);
                } else {
                    ll_box.setVisibility(View.GONE);
                    // Unchecking fires the box listener only if the box was checked. That clears
                    // selections in the rows about to be discarded and zeroes the total before the
                    // new rows are built.
                    cb_box.setChecked(false);
                }

                // Old rows are dropped before the new ones are added, so displayList never mixes
                // rows from two types.
                displayList.clear();
                CalculatorHorseModel model;
                ArrayList<HorseModel> horseList;

                switch (position) {
                    // Exacta gets two choice rows, both copied from the starting race.
                    case 0: //Exacta
                        //First Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        // Each row gets new HorseModel objects built field by field from the
                        // race's horses. This way ticking a horse in one choice row never marks it
                        // in another row or in actualList.
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        // Preselects a default stake by its place in amountList, where index 2 is
                        // $1. This runs after the rows are built, so if the selection triggers the
                        // amount listener, calculate already sees the full set of rows.
                        stv_betAmount.select(2);
                        break;
                    // Trifecta gets three choice rows from the starting race.
                    case 1: //Trifecta
                        //First Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Third Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(3);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        // Index 1 in amountList is $0.50.
                        stv_betAmount.select(1);
                        break;
                    // Superfecta gets four choice rows from the starting race.
                    case 2: //Superfecta
                        //First Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Third Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(3);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Fourth Choice
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(4);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        // Index 0 in amountList is $0.10.
                        stv_betAmount.select(0);
                        break;
                    // Daily Double gets one row for each of two consecutive races, starting at
                    // race_position.
                    case 3: //Daily Double
                        //First Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        // Shows a one-based race number: with race_position 2, leg 1 reads "Race
                        // 3".
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        // The second leg reads the next race in actualList. The remainingRaces
                        // check above guarantees this index exists.
                        for (HorseModel horseModel : actualList.get(race_position + 1).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        stv_betAmount.select(2);
                        break;
                    // Pick 3 gets one row for each of three consecutive races.
                    case 4: //Pick 3
                        //First Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 1).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Third Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(3);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        // The third leg reads actualList at race_position + 2. This requires
                        // remainingRaces of at least 3, which the list filter enforces.
                        for (HorseModel horseModel : actualList.get(race_position + 2).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        stv_betAmount.select(2);
                        break;
                    // Pick 4 gets one row for each of four consecutive races.
                    case 5: //Pick 4
                        //First Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 1).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Third Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(3);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 2).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Fourth Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(4);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        // With race_position 2, this fourth leg reads index 5 and is titled "Race
                        // 6".
                        for (HorseModel horseModel : actualList.get(race_position + 3).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        stv_betAmount.select(1);
                        break;
                    // Pick 5 gets one row for each of five consecutive races.
                    case 6: //Pick 5
                        //First Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 1).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Third Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(3);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 2).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Fourth Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(4);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 3).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Fifth Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(5);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        // The fifth leg requires at least five races from the start index.
                        for (HorseModel horseModel : actualList.get(race_position + 4).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        stv_betAmount.select(1);
                        break;
                    // Pick 6 gets one row for each of six consecutive races, the longest span,
                    // allowed only when remainingRaces is at least 6.
                    case 7: //Pick 6
                        //First Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(1);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Second Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(2);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 1).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Third Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(3);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 2).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Fourth Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(4);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 3).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Fifth Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(5);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        for (HorseModel horseModel : actualList.get(race_position + 4).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        //Sixth Race
                        model = new CalculatorHorseModel();
                        model.setRaceNumber(6);
                        model.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", race_position + model.getRaceNumber()));

                        horseList = new ArrayList<>();
                        // The last leg reads actualList at race_position + 5.
                        for (HorseModel horseModel : actualList.get(race_position + 5).getHorseList()) {
                            horseList.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }

                        model.setHorseList(horseList);
                        displayList.add(model);

                        stv_betAmount.select(1);
                        break;
                }

                // Redraws the rebuilt rows in one pass after the switch, whichever case ran.
                adapter.notifyDataSetChanged();
                // Recomputes from the fresh rows. They usually start with no selection, so the
                // total is normally $0.00 at this point.
                calculate();
            }
        });

        // Box and straight modes interpret selections differently. Any toggle therefore clears
        // every tick and resets the total, so selections are never carried from one mode to the
        // other.
        cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clears flags in place on the current rows, which are kept.
                for (CalculatorHorseModel displayModel : displayList) {
                    for (HorseModel horseModel : displayModel.getHorseList()) {
                        horseModel.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Sets the total directly to $0.00 instead of calling calculate, since with
                // nothing selected every formula gives zero.
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", 0f));
            }
        });

        // Hidden until a single-race type is picked in the type listener.
        ll_box.setVisibility(View.GONE);

        return v;
    }

    /**
     * Turns the selected horses into a number of combinations for the chosen type id, multiplies
     * it by the stake in dollars and shows the result. Each row is reduced to a list of the
     * indexes of its ticked horses. If the id matches no case, for example when no type is
     * selected, the total is left as it is. Each case reads rows 0..k-1 of displayList by index,
     * so it depends on the type listener having built exactly those rows.
     */
    private void calculate() {
        boolean isBox = cb_box.isChecked();
        int betType = stv_betType.getSelectedID();
        // Converts the cent id to dollars: 200 becomes 2.0.
        float betAmount = stv_betAmount.getSelectedID() / 100f;
        // Float, so multiplying by a stake such as 0.1 keeps the cents.
        float betResult = 0;

        List<Integer> firstRow;
        List<Integer> secondRow;
        List<Integer> thirdRow;
        List<Integer> fourthRow;
        List<Integer> fifthRow;
        List<Integer> sixthRow;
        List<Integer> intersection;

        switch (betType) {
            // Exacta: ordered first and second finishers.
            case 1: //Exacta
                firstRow = new ArrayList<>();
                // Row 0 holds the first-choice ticks. In box mode it also stands for every row,
                // because onValueChanged keeps the rows identical.
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                if (isBox) {
                    // Counts ordered pairs of distinct horses, n × (n − 1). With 3 horses this
                    // gives 6, or $6.00 at a $1 stake. With 0 or 1 horse one factor is zero, so
                    // the result is 0.
                    betResult = firstRow.size() * (firstRow.size() - 1);
                } else {
                    secondRow = new ArrayList<>();
                    for (HorseModel model : displayList.get(1).getHorseList()) {
                        if (model.isSelected()) {
                            secondRow.add(model.getIndex());
                        }
                    }

                    // Horses ticked in both rows would pair with themselves. Their count is taken
                    // as the intersection of the two index lists.
                    intersection = new ArrayList<>(firstRow);
                    intersection.retainAll(secondRow);

                    // Counts all pairs across rows and subtracts the self-pairs. For example,
                    // first {1,2} and second {2,3} give 4 − 1 = 3.
                    betResult = firstRow.size() * secondRow.size() - intersection.size();
                }

                // Scales the combination count to dollars. The same step follows every type.
                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Trifecta: ordered first three finishers.
            case 2: //Trifecta
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                if (isBox) {
                    // n × (n − 1) × (n − 2) ordered triples. With 4 horses this gives 24, and with
                    // fewer than 3 it is 0, since one factor reaches zero.
                    betResult = firstRow.size() * (firstRow.size() - 1) * (firstRow.size() - 2);
                } else {
                    secondRow = new ArrayList<>();
                    for (HorseModel model : displayList.get(1).getHorseList()) {
                        if (model.isSelected()) {
                            secondRow.add(model.getIndex());
                        }
                    }

                    thirdRow = new ArrayList<>();
                    for (HorseModel model : displayList.get(2).getHorseList()) {
                        if (model.isSelected()) {
                            thirdRow.add(model.getIndex());
                        }
                    }

                    // Counts the ordered triples of three different horses, one from each row.
                    // For example, {1,2}, {1,2}, {1,2,3} give only 1-2-3 and 2-1-3, so 2.
                    for (int a : firstRow)
                        for (int b : secondRow)
                            for (int c : thirdRow)
                                if (a != b && a != c && b != c) betResult++;
                }

                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Superfecta: ordered first four finishers.
            case 3: //Superfecta
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                if (isBox) {
                    // n × (n − 1) × (n − 2) × (n − 3) ordered quadruples. With 5 horses this gives
                    // 120, and with fewer than 4 it is 0.
                    betResult = firstRow.size() * (firstRow.size() - 1) * (firstRow.size() - 2) * (firstRow.size() - 3);
                } else {
                    secondRow = new ArrayList<>();
                    for (HorseModel model : displayList.get(1).getHorseList()) {
                        if (model.isSelected()) {
                            secondRow.add(model.getIndex());
                        }
                    }

                    thirdRow = new ArrayList<>();
                    for (HorseModel model : displayList.get(2).getHorseList()) {
                        if (model.isSelected()) {
                            thirdRow.add(model.getIndex());
                        }
                    }

                    fourthRow = new ArrayList<>();
                    for (HorseModel model : displayList.get(3).getHorseList()) {
                        if (model.isSelected()) {
                            fourthRow.add(model.getIndex());
                        }
                    }

                    // Counts the ordered quadruples of four different horses, one from each row.
                    for (int a : firstRow)
                        for (int b : secondRow)
                            for (int c : thirdRow)
                                for (int d : fourthRow)
                                    if (a != b && a != c && a != d && b != c && b != d && c != d) betResult++;
                }

                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Daily Double: each row is a different race. Horse indexes in different races never
            // describe the same horse, so no overlap is subtracted.
            case 4: //Daily Double
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                secondRow = new ArrayList<>();
                for (HorseModel model : displayList.get(1).getHorseList()) {
                    if (model.isSelected()) {
                        secondRow.add(model.getIndex());
                    }
                }

                // Product of the leg sizes. For example, 2 and 3 horses give 6 combinations.
                betResult = (firstRow.size() * secondRow.size());
                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Pick 3: one selection list per leg, multiplied.
            case 5: //Pick 3
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                secondRow = new ArrayList<>();
                for (HorseModel model : displayList.get(1).getHorseList()) {
                    if (model.isSelected()) {
                        secondRow.add(model.getIndex());
                    }
                }

                thirdRow = new ArrayList<>();
                for (HorseModel model : displayList.get(2).getHorseList()) {
                    if (model.isSelected()) {
                        thirdRow.add(model.getIndex());
                    }
                }

                // For example, 2, 1 and 3 horses give 6, or $3.00 at $0.50. An empty leg makes the
                // whole result 0.
                betResult = (firstRow.size() * secondRow.size() * thirdRow.size());
                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Pick 4: four legs, multiplied the same way.
            case 6: //Pick 4
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                secondRow = new ArrayList<>();
                for (HorseModel model : displayList.get(1).getHorseList()) {
                    if (model.isSelected()) {
                        secondRow.add(model.getIndex());
                    }
                }

                thirdRow = new ArrayList<>();
                for (HorseModel model : displayList.get(2).getHorseList()) {
                    if (model.isSelected()) {
                        thirdRow.add(model.getIndex());
                    }
                }

                fourthRow = new ArrayList<>();
                for (HorseModel model : displayList.get(3).getHorseList()) {
                    if (model.isSelected()) {
                        fourthRow.add(model.getIndex());
                    }
                }

                // Int product of the four leg sizes, converted to float on assignment.
                betResult = (firstRow.size() * secondRow.size() * thirdRow.size() * fourthRow.size());
                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Pick 5: five legs.
            case 7: //Pick 5
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                secondRow = new ArrayList<>();
                for (HorseModel model : displayList.get(1).getHorseList()) {
                    if (model.isSelected()) {
                        secondRow.add(model.getIndex());
                    }
                }

                thirdRow = new ArrayList<>();
                for (HorseModel model : displayList.get(2).getHorseList()) {
                    if (model.isSelected()) {
                        thirdRow.add(model.getIndex());
                    }
                }

                fourthRow = new ArrayList<>();
                for (HorseModel model : displayList.get(3).getHorseList()) {
                    if (model.isSelected()) {
                        fourthRow.add(model.getIndex());
                    }
                }

                fifthRow = new ArrayList<>();
                for (HorseModel model : displayList.get(4).getHorseList()) {
                    if (model.isSelected()) {
                        fifthRow.add(model.getIndex());
                    }
                }

                // For example, two horses in each of five legs gives 32.
                betResult = (firstRow.size() * secondRow.size() * thirdRow.size() * fourthRow.size() * fifthRow.size());
                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;

            // Pick 6: six legs, reading rows 0 through 5.
            case 8: //Pick 6
                firstRow = new ArrayList<>();
                for (HorseModel model : displayList.get(0).getHorseList()) {
                    if (model.isSelected()) {
                        firstRow.add(model.getIndex());
                    }
                }

                secondRow = new ArrayList<>();
                for (HorseModel model : displayList.get(1).getHorseList()) {
                    if (model.isSelected()) {
                        secondRow.add(model.getIndex());
                    }
                }

                thirdRow = new ArrayList<>();
                for (HorseModel model : displayList.get(2).getHorseList()) {
                    if (model.isSelected()) {
                        thirdRow.add(model.getIndex());
                    }
                }

                fourthRow = new ArrayList<>();
                for (HorseModel model : displayList.get(3).getHorseList()) {
                    if (model.isSelected()) {
                        fourthRow.add(model.getIndex());
                    }
                }

                fifthRow = new ArrayList<>();
                for (HorseModel model : displayList.get(4).getHorseList()) {
                    if (model.isSelected()) {
                        fifthRow.add(model.getIndex());
                    }
                }

                sixthRow = new ArrayList<>();
                for (HorseModel model : displayList.get(5).getHorseList()) {
                    if (model.isSelected()) {
                        sixthRow.add(model.getIndex());
                    }
                }

                // Product of six leg sizes. For example, 2 horses in each leg gives 64, or $6.40
                // at $0.10.
                betResult = (firstRow.size() * secondRow.size() * thirdRow.size() * fourthRow.size() * fifthRow.size() * sixthRow.size());
                betResult *= betAmount;

                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", betResult));
                break;
        }
    }

    /**
     * Registers this fragment with the host so the activity can route its clear action to onClear.
     * The cast throws ClassCastException if the host is any other activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ActivityCalculator calculator = (ActivityCalculator) activity;
        calculator.setNormalInterface(this);
    }

    /**
     * Unregisters from the host so it no longer points at a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCalculator calculator = (ActivityCalculator) getActivity();
        calculator.setNormalInterface(null);
    }

    /**
     * Resets the screen on the host's request: no type or amount chosen, no rows, box hidden and
     * unticked, total $0.00. It uses views from onCreateView, so it must only run while those
     * exist.
     */
    @Override
    public void onClear() {
        // Passes -1 to clear both pickers.
        stv_betType.select(-1);
        stv_betAmount.select(-1);
        // Rows are dropped before the box is unchecked, so the box listener, if it fires, loops
        // over an empty list.
        displayList.clear();
        adapter.notifyDataSetChanged();
        ll_box.setVisibility(View.GONE);
        // Fires the box listener only if the box was checked. That listener writes the same $0.00
        // as the next line.
        cb_box.setChecked(false);
        // Set directly, because with no type selected calculate would match no case and leave the
        // old total.
        tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", 0f));
    }
}
