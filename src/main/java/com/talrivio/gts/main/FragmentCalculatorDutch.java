/*
 * A fragment that splits one bet amount across several chosen horses, giving each a stake
 * proportional to the implied probability of its fractional odds. newInstance packs a race index,
 * a yyyyMMdd date and a race list into arguments, and onCreate unpacks them. onCreateView copies
 * the chosen race's horses, builds choice rows from the count kept in Session, and wires the
 * adapter, bet field and odds switch. Edits to odds, horse, bet amount or row removal lead to
 * calculate, which writes stakes back into the rows. While resumed, the fragment registers itself
 * with the hosting ActivityCalculator so that activity can call onClear.
 */
package com.talrivio.gts.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.CalDutchWinningPlaceAdapter;
import com.talrivio.gts.helper.CalculatorInterface;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.DutchInputModel;
import com.talrivio.gts.model.HorseModel;
import com.talrivio.gts.operation.Session;
import com.support.common.Print;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FragmentCalculatorDutch extends Fragment implements CalculatorInterface, View.OnClickListener {

    /**
     * Argument keys for the race index, the date string and the serializable race list.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String date;
    /**
     * Private copies of the race's horses, so selection and dutch position changes never touch the
     * entries in actualList.
     */
    private ArrayList<HorseModel> horseList;
    private ArrayList<CalculatorHorseModel> actualList;
    private int race_position = 0;
    /**
     * The bet field is forced to start with this prefix, but calculate strips only a literal "$"
     * before parsing, so the two must agree.
     */
    private String currencySymbol = "$";
    /**
     * One entry per choice row; an entry's list index is the adapter position reported in
     * onUpdated.
     */
    private ArrayList<DutchInputModel> inputList;
    private CalDutchWinningPlaceAdapter adapter;
    private SwitchCompat swh_morning_line_odds;
    private RecyclerView rv_list;
    private EditText et_bet_amount;
    private TextView tv_row_count;
    private ImageView iv_add, iv_subtract;

    public FragmentCalculatorDutch() {
        // Required empty public constructor
    }

    /**
     * The list must hold an entry at race_position, because onCreateView indexes it directly.
     */
    public static FragmentCalculatorDutch newInstance(int race_position, String date, ArrayList<CalculatorHorseModel> list) {
        FragmentCalculatorDutch fragment = new FragmentCalculatorDutch();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, race_position);
        args.putString(ARG_PARAM2, date);
        args.putSerializable(ARG_PARAM3, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            race_position = getArguments().getInt(ARG_PARAM1);
            date = getArguments().getString(ARG_PARAM2);
            //noinspection unchecked
            actualList = (ArrayList<CalculatorHorseModel>) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    /**
     * The row index is zero-based while its number and title are one-based, e.g. index 2 gives
     * race number 3 and "Choice 3".
     */
    private DutchInputModel getRow(int index) {
        DutchInputModel model = new DutchInputModel(index);
        model.setRaceNumber(index + 1);
        model.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", index + 1));
        return model;
    }

    /**
     * Adds a row only while there are fewer than five and persists the new count for the next
     * view. No recalculation is needed, because an empty row has zero weight and leaves every
     * other stake unchanged.
     */
    private void addRow() {
        int inputCount = inputList.size();
        if (inputCount < 5) {
            inputList.add(getRow(inputCount));
            Session.setDutchHorseSize(getContext(), inputCount + 1);
            tv_row_count.setText(String.format("%s", inputCount + 1));
            adapter.callNotifyDataSetChanged();
        }
    }

    /**
     * Removes the last row only while more than two remain. Horses assigned to that row are freed,
     * then stakes are recalculated, since the removed row's weight leaves the sum.
     */
    private void removeRow() {
        int inputCount = inputList.size();
        if (inputCount > 2) {
            // After the decrement, inputCount is both the index of the removed row and the new
            // count, e.g. four rows removes index 3 and leaves 3.
            inputCount = inputCount - 1;
            inputList.remove(inputCount);
            for (HorseModel model : horseList)
                if (model.getDutchPosition() == inputCount) {
                    model.setDutchPosition(-1);
                    model.setSelected(false);
                }
            Session.setDutchHorseSize(getContext(), inputCount);
            tv_row_count.setText(String.format("%s", inputCount));
            adapter.callNotifyDataSetChanged();
            calculate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator_dutch, container, false);
        TextView tv_date = view.findViewById(R.id.tv_date);
        rv_list = view.findViewById(R.id.rv_list);
        et_bet_amount = view.findViewById(R.id.et_bet_amount);
        swh_morning_line_odds = view.findViewById(R.id.swh_morning_line_odds);
        iv_add = view.findViewById(R.id.iv_add);
        tv_row_count = view.findViewById(R.id.tv_row_count);
        iv_subtract = view.findViewById(R.id.iv_subtract);
        // Restores the bet text and row count persisted by earlier edits.
        et_bet_amount.setText(Session.getDutchBetAmount(getContext()));
        tv_row_count.setText(String.format("%s", Session.getDutchHorseSize(getContext())));
        try {
            tv_date.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(date)));
        } catch (ParseException e) {
            // On a malformed date the exception is only logged and the date view keeps its layout
            // text.
            Print.exception(e);
        }
        LinearLayoutManager mLayout = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(mLayout);
        // Field-by-field copies keep the selection state local to this fragment.
        horseList = new ArrayList<>();
        for (HorseModel horseModel : actualList.get(race_position).getHorseList()) {
            horseList.add(new HorseModel(horseModel.getIndex(),
                    horseModel.getHorseNumber(),
                    horseModel.getHorseName(),
                    horseModel.getPickNumber(),
                    horseModel.isBestBets(),
                    horseModel.isScratch(),
                    horseModel.getOdds()));
        }
        inputList = new ArrayList<>();
        for (int i = 0; i < Session.getDutchHorseSize(getContext()); i++)
            inputList.add(getRow(i));
        adapter = new CalDutchWinningPlaceAdapter(getContext(), horseList, inputList, new CalDutchWinningPlaceAdapter.ValueChangeListener() {

            @Override
            public void onUpdated(int position, String newDividend, String newDivisor, String horseNo, boolean isValidOdds) {
                if (isValidOdds) {
                    inputList.get(position).setOddDividend(newDividend);
                    inputList.get(position).setOddDivisor(newDivisor);
                } else {
                    inputList.get(position).setOddDividend("");
                    inputList.get(position).setOddDivisor("");
                }
                inputList.get(position).setHorseNumber(horseNo);
                adapter.clearLastFocus();
                adapter.callNotifyDataSetChanged();
                onUpdated();
            }

            @Override
            public void onUpdated() {
                calculate();
            }
        });
        rv_list.setAdapter(adapter);
        et_bet_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                adapter.clearLastFocus();
                if (!editable.toString().startsWith(currencySymbol)) {
                    editable.insert(0, currencySymbol);
                }
                Session.setDutchBetAmount(getContext(), editable.toString());
                calculate();
            }
        });
        swh_morning_line_odds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Odds already entered came from the other source, so switching clears every row
                // and selection.
                adapter.setMorningLineOdds(isChecked);
                onClear();
            }
        });
        // Set after the listener is attached, so turning the switch on also triggers the adapter
        // update and onClear. If the switch is already on, no callback fires.
        swh_morning_line_odds.setChecked(true);
        iv_add.setOnClickListener(this);
        iv_subtract.setOnClickListener(this);
        return view;
    }

    /**
     * Each row's odds d/v become an implied probability 1/(1+d/v), and each stake is
     * round(bet*p/sum). With a bet of 100 and odds 1/1 and 3/1, p is 0.5 and 0.25, so the sum is
     * 0.75 and the stakes are 67 and 33. Stakes are rounded separately, so three equal rows on 100
     * give 33 each.
     */
    private void calculate() {
        ArrayList<Double> oddList = new ArrayList<>();
        // An empty, zero, negative or non-numeric amount only sets an error and leaves the
        // previous stakes in place.
        String amount = et_bet_amount.getText().toString().replaceAll("\\$", "");
        if (!amount.isEmpty()) {
            try {
                double bet = Double.parseDouble(amount);
                if (bet > 0) {
                    double sum = 0;
                    for (DutchInputModel model : inputList) {
                        try {
                            // Blank odds throw and give 0. Odds of 0/0 give NaN, which fails the
                            // positive test, and a zero divisor gives infinity, whose probability
                            // is 0.
                            double result_odds = Double.parseDouble(model.getOddDividend()) / Double.parseDouble(model.getOddDivisor());
                            result_odds = (result_odds > 0) ? (1 / (1 + result_odds)) : 0;
                            sum = sum + result_odds;
                            oddList.add(result_odds);
                        } catch (Exception e) {
                            oddList.add(0.0);
                        }
                    }
                    int index = 0;
                    for (Double value : oddList) {
                        long result = 0;
                        // When no row has usable odds, every stake is 0 instead of a division by
                        // zero.
                        if (sum > 0.0)
                            result = Math.round(bet * (value / sum));
                        // oddList is filled in inputList order, so the running index maps each
                        // value back to its row.
                        inputList.get(index).setResultValue(result);
                        index++;
                    }
                    adapter.callNotifyDataSetChanged();
                } else
                    et_bet_amount.setError("Invalid amount");
            } catch (NumberFormatException nfe) {
                et_bet_amount.setError("Invalid amount");
            }
        } else
            et_bet_amount.setError("Invalid amount");
    }


    @Override
    public void onResume() {
        // The cast requires the host to be ActivityCalculator.
        super.onResume();
        ((ActivityCalculator) getActivity()).setDutchInterface(this);
    }

    @Override
    public void onPause() {
        // Unregisters so the activity stops calling onClear on a fragment that is not in the
        // foreground.
        super.onPause();
        ((ActivityCalculator) getActivity()).setDutchInterface(null);
    }

    @Override
    public void onClear() {
        for (DutchInputModel model : inputList) {
            model.setOddDividend("");
            model.setOddDivisor("");
            model.setResultValue(0);
            model.setHorseNumber("");
        }
        for (HorseModel model : horseList) {
            model.setSelected(false);
            model.setDutchPosition(-1);
        }
        adapter.clearLastFocus();
        adapter.callNotifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Add and subtract icons are told apart by view id.
        int id = view.getId();
        if (id == R.id.iv_add)
            addRow();
        else if (id == R.id.iv_subtract)
            removeRow();
    }
}
