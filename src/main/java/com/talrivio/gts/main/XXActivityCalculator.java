/*
 * Prices a horse-racing wager on an Android screen. It takes a list of races, a starting race
 * index and a date from the launching intent, lets the user pick a bet type and a unit amount, and
 * builds one selectable horse list per choice or per race leg. The adapter callback and the amount
 * picker both call calculate(), which counts the combinations the ticks cover, multiplies by the
 * unit amount and fills the total label; toggling the box checkbox instead wipes every tick and
 * zeroes the total. winnerList is the shared state: the type picker rebuilds it, the adapter shows
 * it, and calculate() reads it by fixed position. So a type must be chosen, and its choices built,
 * before calculate() can price that type.
 */
package com.talrivio.gts.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.CalNormalWinningPlaceAdapter;
import com.talrivio.gts.base.BaseActivity;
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
 * Keeps all calculator state in fields; onCreate wires every listener once, and every later event
 * only mutates winnerList, the pickers or the checkbox before recomputing or zeroing the total.
 */
public class XXActivityCalculator extends BaseActivity {

    /**
     * Bet type reports an id from 1 to 8 through getSelectedID(), which calculate() switches on;
     * bet amount reports an id in cents, which calculate() turns into dollars.
     */
    private SelectableTextInputLayout stv_betType, stv_betAmount;
    /**
     * When checked, a single-race type is priced as a box from the first choice's ticks alone, and
     * the adapter callback copies each tick into every other choice so the rows stay in step.
     */
    private CheckBox cb_box;
    private RecyclerView rv_list;
    /**
     * Option lists for the two pickers; each IDNameModel pairs the number the code computes with
     * and the label the user sees.
     */
    private ArrayList<IDNameModel> amountList, typeList;
    private TextView tv_total_amount;
    /**
     * winnerList holds one CalculatorHorseModel per choice (Exacta, Trifecta, Superfecta) or per
     * leg (Daily Double and the Pick types). raceFullList is the race data from the intent; it is
     * only read, and its horses are copied into winnerList rather than shared.
     */
    private ArrayList<CalculatorHorseModel> winnerList, raceFullList;
    /**
     * Index into raceFullList of the race the screen opens on; single-race types read only this
     * race, and multi-race types read it and the races after it.
     */
    private int race_position = 0;
    private CalNormalWinningPlaceAdapter adapter;

    /**
     * Reads the intent extras, shows the date, then wires the list, both pickers, the box checkbox
     * and the two buttons; the box row is hidden at the end until a type that offers it is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        // DATA is cast unchecked to a list of CalculatorHorseModel, and later code indexes it from
        // race_position onward, so the sender must supply a list that holds that index; INDEX
        // falls back to 0 when absent.
        raceFullList = (ArrayList<CalculatorHorseModel>) getIntent().getSerializableExtra("DATA");
        race_position = getIntent().getIntExtra("INDEX",0);
        String date = getIntent().getStringExtra("DATE");

        // Reformats the compact yyyyMMdd date into an abbreviated month name, day and year.
        // Locale.ENGLISH on both formatters keeps the parse and the month name the same whatever
        // the device language is.
        try {
            ((TextView) findViewById(R.id.tv_date)).setText(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(date)));
        } catch (ParseException e) {
            // A date string that does not match the pattern is only logged; the header then keeps
            // whatever text the layout gave it.
            Print.exception(e);
        }

        tv_total_amount = findViewById(R.id.tv_total_amount);

        cb_box = findViewById(R.id.cb_box);

        stv_betType = findViewById(R.id.stv_betType);

        rv_list = findViewById(R.id.rv_list);
        // Vertical, not reversed: choices or legs are listed top to bottom in the order they sit
        // in winnerList.
        LinearLayoutManager mgr = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(mgr);
        // Starts empty and is handed to the adapter at once; it gets entries only when a bet type
        // is picked, so the list shows nothing until then.
        winnerList = new ArrayList<>();
        adapter = new CalNormalWinningPlaceAdapter(winnerList, new CalNormalWinningPlaceAdapter.ValueChangeListener() {
            @Override
            public void onValueChanged(int position, boolean isChecked) {
                // Box mode copies a tick or untick at the same horse position into every choice.
                // That lines up because the box types build each choice from the same race in the
                // same order, so position n is the same horse in each choice. Id 4 passes the id
                // test, but picking it hides and unchecks the box, so in practice only ids 1 to 3
                // mirror.
                if(stv_betType.getSelectedID()<=4 && cb_box.isChecked()){
                    for(CalculatorHorseModel parent:winnerList){
                        parent.getHorseList().get(position).setSelected(isChecked);
                    }
                    // Several rows in different choices may have changed, so the whole list is
                    // redrawn rather than one row.
                    adapter.notifyDataSetChanged();
                }

                // Runs on every tick, boxed or not, so the total follows each change in the
                // selection.
                calculate();
            }
        });
        rv_list.setAdapter(adapter);


        // Ids are cents: calculate() divides by 100, so 10 becomes 0.10 and 200 becomes 2.00
        // dollars per combination.
        amountList = new ArrayList<>();
        amountList.add(new IDNameModel(10,"$0.10"));
        amountList.add(new IDNameModel(50,"$0.50"));
        amountList.add(new IDNameModel(100,"$1"));
        amountList.add(new IDNameModel(200,"$2"));
        stv_betAmount = findViewById(R.id.stv_betAmount);
        stv_betAmount.setData(amountList);
        stv_betAmount.setHint("Select Amount");
        // Changing the amount keeps the current ticks and only reprices them.
        stv_betAmount.setListener(new SelectableTextInputLayout.SelectionListner() {
            @Override
            public void onItemSelected(int position, int id, String name) {
                calculate();
            }
        });





        // Number of races from the starting race to the end, inclusive. E.g. 8 races with
        // race_position 5 gives 3, so the list stops at Pick 3. The multi-race cases read up to
        // race_position plus legs minus 1, and this bound keeps every such read inside
        // raceFullList.
        int max = raceFullList.size() - race_position;

        // Ids 1 to 8 are added in order with none skipped, so a type's position in the list is its
        // id minus 1; the type listener switches on position and calculate() on id, and both rely
        // on that match.
        typeList = new ArrayList<>();
        // The three single-race types are offered whatever the value of max, since they read only
        // the race at race_position.
        typeList.add(new IDNameModel(1, "Exacta"));
        typeList.add(new IDNameModel(2, "Trifecta"));
        typeList.add(new IDNameModel(3, "Superfecta"));
        if(max>=2) {
            typeList.add(new IDNameModel(4, "Daily Double"));
            if(max>=3) {
                typeList.add(new IDNameModel(5, "Pick 3"));
                if(max>=4) {
                    typeList.add(new IDNameModel(6, "Pick 4"));
                    if(max>=5) {
                        typeList.add(new IDNameModel(7, "Pick 5"));
                        if(max>=6) {
                            typeList.add(new IDNameModel(8, "Pick 6"));
                        }
                    }
                }
            }
        }

        stv_betType.setData(typeList);
        stv_betType.setHint("Select Type");
        stv_betType.setListener(new SelectableTextInputLayout.SelectionListner() {
            @Override
            public void onItemSelected(int position, int id, String name) {
                // The box row is shown only for positions 0 to 2. For every other type it is
                // hidden and unchecked; if it was checked, unchecking runs the checkbox listener,
                // which clears the ticks still in the old list.
                if(position<3){
                    findViewById(R.id.ll_box).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_box).setVisibility(View.GONE);
                    cb_box.setChecked(false);
                }

                // winnerList is emptied and refilled in place, never reassigned, so it stays the
                // same object that was handed to the adapter. Every choice is rebuilt from fresh
                // copies, so ticks made under the previous type are dropped.
                winnerList.clear();

                switch (position){
                    // Exacta: two choices, both copied from the race at race_position and titled
                    // Choice 1 and Choice 2.
                    case 0:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race1.getRaceNumber()));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        // Each horse is copied into a new HorseModel, so a tick in this choice is
                        // held apart from the other choices and from the objects in raceFullList.
                        // The same copy loop repeats for every choice and leg below.
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);



                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race2.getRaceNumber()));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);

                        // Each type sets its own default unit amount; the total is recomputed
                        // after the switch ends.
                        stv_betAmount.select(2);//1$

                        break;
                    }
                    // Trifecta: three choices, all copied from the race at race_position and
                    // titled Choice 1 to Choice 3, with a $0.50 default unit.
                    case 1:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race1.getRaceNumber()));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race2.getRaceNumber()));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);



                        CalculatorHorseModel race3 = new CalculatorHorseModel();
                        race3.setRaceNumber(3);
                        race3.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race3.getRaceNumber()));
                        ArrayList<HorseModel> list3 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list3.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race3.setHorseList(list3);
                        winnerList.add(race3);

                        stv_betAmount.select(1);//0.50$
                        break;
                    }
                    // Superfecta: four choices from the same race, titled Choice 1 to Choice 4,
                    // with a $0.10 default unit.
                    case 2:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race1.getRaceNumber()));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race2.getRaceNumber()));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);



                        CalculatorHorseModel race3 = new CalculatorHorseModel();
                        race3.setRaceNumber(3);
                        race3.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race3.getRaceNumber()));
                        ArrayList<HorseModel> list3 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list3.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race3.setHorseList(list3);
                        winnerList.add(race3);


                        CalculatorHorseModel race4 = new CalculatorHorseModel();
                        race4.setRaceNumber(4);
                        race4.setRaceTitle(String.format(Locale.ENGLISH, "Choice %d", race4.getRaceNumber()));
                        ArrayList<HorseModel> list4 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list4.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race4.setHorseList(list4);
                        winnerList.add(race4);


                        stv_betAmount.select(0);//0.10$
                        break;
                    }
                    // Daily Double: from here on each entry is a leg drawn from a different race.
                    // Leg k copies raceFullList at race_position + k - 1 and is titled Race
                    // race_position + k. E.g. race_position 2 gives legs titled Race 3 and Race 4,
                    // read from indices 2 and 3.
                    case 3:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race1.getRaceNumber())));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race2.getRaceNumber())));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        // Reads the next race; this type is only offered when max is at least 2,
                        // so the index exists.
                        for(HorseModel horseModel: raceFullList.get(race_position+1).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);

                        stv_betAmount.select(2);//1$

                        break;
                    }
                    // Pick 3: three legs from race_position to race_position + 2, with a $1
                    // default unit.
                    case 4:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race1.getRaceNumber())));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race2.getRaceNumber())));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+1).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);



                        CalculatorHorseModel race3 = new CalculatorHorseModel();
                        race3.setRaceNumber(3);
                        race3.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race3.getRaceNumber())));
                        ArrayList<HorseModel> list3 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+2).getHorseList()) {
                            list3.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race3.setHorseList(list3);
                        winnerList.add(race3);


                        stv_betAmount.select(2);//1$
                        break;
                    }
                    // Pick 4: four legs from race_position to race_position + 3, with a $0.50
                    // default unit.
                    case 5:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race1.getRaceNumber())));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race2.getRaceNumber())));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+1).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);



                        CalculatorHorseModel race3 = new CalculatorHorseModel();
                        race3.setRaceNumber(3);
                        race3.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race3.getRaceNumber())));
                        ArrayList<HorseModel> list3 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+2).getHorseList()) {
                            list3.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race3.setHorseList(list3);
                        winnerList.add(race3);


                        CalculatorHorseModel race4 = new CalculatorHorseModel();
                        race4.setRaceNumber(4);
                        race4.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race4.getRaceNumber())));
                        ArrayList<HorseModel> list4 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+3).getHorseList()) {
                            list4.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race4.setHorseList(list4);
                        winnerList.add(race4);



                        stv_betAmount.select(1);//0.50$
                        break;
                    }
                    // Pick 5: five legs from race_position to race_position + 4; offered only when
                    // max is at least 5.
                    case 6:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race1.getRaceNumber())));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race2.getRaceNumber())));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+1).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);



                        CalculatorHorseModel race3 = new CalculatorHorseModel();
                        race3.setRaceNumber(3);
                        race3.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race3.getRaceNumber())));
                        ArrayList<HorseModel> list3 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+2).getHorseList()) {
                            list3.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race3.setHorseList(list3);
                        winnerList.add(race3);


                        CalculatorHorseModel race4 = new CalculatorHorseModel();
                        race4.setRaceNumber(4);
                        ArrayList<HorseModel> list4 = new ArrayList<>();
                        race4.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race4.getRaceNumber())));
                        for(HorseModel horseModel: raceFullList.get(race_position+3).getHorseList()) {
                            list4.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race4.setHorseList(list4);
                        winnerList.add(race4);



                        CalculatorHorseModel race5 = new CalculatorHorseModel();
                        race5.setRaceNumber(5);
                        race5.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race5.getRaceNumber())));
                        ArrayList<HorseModel> list5 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+4).getHorseList()) {
                            list5.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race5.setHorseList(list5);
                        winnerList.add(race5);


                        stv_betAmount.select(1);//0.50$
                        break;
                    }
                    // Pick 6: six legs from race_position to race_position + 5; offered only when
                    // max is at least 6.
                    case 7:{
                        CalculatorHorseModel race1 = new CalculatorHorseModel();
                        race1.setRaceNumber(1);
                        race1.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race1.getRaceNumber())));
                        ArrayList<HorseModel> list1 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position).getHorseList()) {
                            list1.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race1.setHorseList(list1);
                        winnerList.add(race1);


                        CalculatorHorseModel race2 = new CalculatorHorseModel();
                        race2.setRaceNumber(2);
                        race2.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race2.getRaceNumber())));
                        ArrayList<HorseModel> list2 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+1).getHorseList()) {
                            list2.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race2.setHorseList(list2);
                        winnerList.add(race2);



                        CalculatorHorseModel race3 = new CalculatorHorseModel();
                        race3.setRaceNumber(3);
                        race3.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race3.getRaceNumber())));
                        ArrayList<HorseModel> list3 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+2).getHorseList()) {
                            list3.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race3.setHorseList(list3);
                        winnerList.add(race3);


                        CalculatorHorseModel race4 = new CalculatorHorseModel();
                        race4.setRaceNumber(4);
                        ArrayList<HorseModel> list4 = new ArrayList<>();
                        race4.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race4.getRaceNumber())));
                        for(HorseModel horseModel: raceFullList.get(race_position+3).getHorseList()) {
                            list4.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race4.setHorseList(list4);
                        winnerList.add(race4);



                        CalculatorHorseModel race5 = new CalculatorHorseModel();
                        race5.setRaceNumber(5);
                        race5.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race5.getRaceNumber())));
                        ArrayList<HorseModel> list5 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+4).getHorseList()) {
                            list5.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race5.setHorseList(list5);
                        winnerList.add(race5);



                        CalculatorHorseModel race6 = new CalculatorHorseModel();
                        race6.setRaceNumber(6);
                        race6.setRaceTitle(String.format(Locale.ENGLISH, "Race %d", (race_position+race6.getRaceNumber())));
                        ArrayList<HorseModel> list6 = new ArrayList<>();
                        for(HorseModel horseModel: raceFullList.get(race_position+5).getHorseList()) {
                            list6.add(new HorseModel(horseModel.getIndex(), horseModel.getHorseNumber(), horseModel.getHorseName(), horseModel.getPickNumber(), horseModel.isBestBets(), horseModel.isScratch(), horseModel.getOdds()));
                        }
                        race6.setHorseList(list6);
                        winnerList.add(race6);


                        stv_betAmount.select(1);//0.50$
                        break;
                    }
                }
                // Redraws the rebuilt choices, then reprices them under the new type and its
                // default amount.
                adapter.notifyDataSetChanged();
                calculate();
            }
        });


        // Any change of the box state drops every tick, because the same ticks mean different bets
        // in box and straight mode, and box reads only the first choice. It zeroes the label
        // itself instead of calling calculate(). It also runs when code unchecks the box, in the
        // type listener and in clear().
        cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                for(CalculatorHorseModel parent:winnerList){
                    for (HorseModel child:parent.getHorseList()){
                        child.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();

                // Formatted like calculate() output, giving $0.00; Locale.ENGLISH keeps a dot as
                // the decimal separator.
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", 0f));
            }
        });


        // One listener serves both buttons and dispatches on the clicked view's id; any other id
        // does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_clear:
                        clear();
                        break;

                    case R.id.imgActionHome:
                        // Goes through the overridden onBackPressed, so the home button asks for
                        // the same confirmation as the system back key.
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            }
        };

        findViewById(R.id.tv_clear).setOnClickListener(onClickListener);
        findViewById(R.id.imgActionHome).setOnClickListener(onClickListener);
        // The box row starts hidden; the type listener shows it once a box type is picked.
        findViewById(R.id.ll_box).setVisibility(View.GONE);
    }

    /**
     * Asks before leaving instead of closing at once. Not cancelable, so the back key or a tap
     * outside does not dismiss it; one of the two buttons has to be pressed.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.Are_you_Sure_to_close);
        builder.setCancelable(false);
        builder.setPositiveButton(getContext().getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Calls the base back handling directly, skipping this override so the dialog does
                // not appear a second time.
                XXActivityCalculator.super.onBackPressed();
            }
        });
        // The NO handler is empty: the dialog closes and the screen stays as it was.
        builder.setNegativeButton(getContext().getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Prices the current ticks for the selected type id. It counts the combinations the ticks
     * cover, multiplies by the unit in dollars and writes the result as a dollar amount with two
     * decimals. It reads winnerList at fixed positions, so it relies on the type listener having
     * built the matching number of entries; an id that matches no case leaves the label unchanged.
     */
    private void calculate() {

        // Read once up front; only ids 1 to 3 use it, since the box is hidden and unchecked for
        // the other types.
        boolean isBox = cb_box.isChecked();
        // Turns the cent id into dollars, e.g. 50 / 100f = 0.5; the float cast avoids integer
        // division, which would give 0.
        float betAmount = stv_betAmount.getSelectedID()/(float) 100;
        float total = 0;
        switch (stv_betType.getSelectedID()) {
            // Exacta. Each case first collects the indexes of the ticked horses in each choice.
            // Equal indexes count as the same horse because every choice is a copy of one race.
            case 1:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                List<Integer> list1 = new ArrayList<>();
                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                if(isBox){
                    // Boxed exacta: every ordered pair of two different ticked horses from the
                    // first choice, n * (n - 1). E.g. 3 ticks give 6; at $1 that is $6.00. With 0
                    // or 1 tick the product is 0.
                    total = list1.size() * (list1.size()-1);
                }else {
                    CalculatorHorseModel cal2 = winnerList.get(1);
                    List<Integer> list2 = new ArrayList<>();
                    for (HorseModel horseModel : cal2.getHorseList()) {
                        if (horseModel.isSelected()) {
                            list2.add(horseModel.getIndex());
                        }
                    }

                    // The overlap is taken on a copy so that retainAll does not shrink list1,
                    // which the next line still needs at full size.
                    List<Integer> list = new ArrayList<>(list1);
                    list.retainAll(list2);

                    // Straight exacta: every pair of first-choice tick and second-choice tick,
                    // minus the pairs that name one horse twice. E.g. {1,2,3} and {2,3,4} share
                    // {2,3}: 3 * 3 - 2 = 7.
                    total = (list1.size() * list2.size()) - list.size();
                }

                // Combinations times the unit; e.g. 7 at $0.50 is $3.50.
                total = total * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            case 2:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                List<Integer> list1 = new ArrayList<>();
                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                if(isBox){
                    // Boxed trifecta: ordered triples of different horses from the first choice, n
                    // * (n - 1) * (n - 2). E.g. 4 ticks give 24; at $0.50 that is $12.00. Fewer
                    // than 3 ticks give 0.
                    total = list1.size() * (list1.size()-1) * (list1.size()-2);
                }else {
                    CalculatorHorseModel cal2 = winnerList.get(1);
                    List<Integer> list2 = new ArrayList<>();
                    for (HorseModel horseModel : cal2.getHorseList()) {
                        if (horseModel.isSelected()) {
                            list2.add(horseModel.getIndex());
                        }
                    }

                    CalculatorHorseModel cal3 = winnerList.get(2);
                    List<Integer> list3 = new ArrayList<>();
                    for (HorseModel horseModel : cal3.getHorseList()) {
                        if (horseModel.isSelected()) {
                            list3.add(horseModel.getIndex());
                        }
                    }

                    // Ordered triples of three different horses, one from each choice.
                    for (int a : list1)
                        for (int b : list2)
                            for (int c : list3)
                                if (a != b && a != c && b != c) total++;
                }

                // The straight count comes from the loop above. E.g. choices {1,2}, {1,2} and {3}
                // keep (1,2,3) and (2,1,3), so 2 combinations; at $0.50 that is $1.00.
                total = total * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            case 3:{
                CalculatorHorseModel cal1 = winnerList.get(0);
                List<Integer> list1 = new ArrayList<>();
                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                if(isBox){
                    // Boxed superfecta: n * (n - 1) * (n - 2) * (n - 3). E.g. 5 ticks give 120; at
                    // $0.10 that is $12.00. Fewer than 4 ticks give 0.
                    total = list1.size() * (list1.size()-1) * (list1.size()-2) * (list1.size()-3);
                }else {
                    CalculatorHorseModel cal2 = winnerList.get(1);
                    List<Integer> list2 = new ArrayList<>();
                    for (HorseModel horseModel : cal2.getHorseList()) {
                        if (horseModel.isSelected()) {
                            list2.add(horseModel.getIndex());
                        }
                    }

                    CalculatorHorseModel cal3 = winnerList.get(2);
                    List<Integer> list3 = new ArrayList<>();
                    for (HorseModel horseModel : cal3.getHorseList()) {
                        if (horseModel.isSelected()) {
                            list3.add(horseModel.getIndex());
                        }
                    }

                    CalculatorHorseModel cal4 = winnerList.get(3);
                    List<Integer> list4 = new ArrayList<>();
                    for (HorseModel horseModel : cal4.getHorseList()) {
                        if (horseModel.isSelected()) {
                            list4.add(horseModel.getIndex());
                        }
                    }

                    // Ordered quadruples of four different horses, one from each choice.
                    for (int a : list1)
                        for (int b : list2)
                            for (int c : list3)
                                for (int d : list4)
                                    if (a != b && a != c && a != d && b != c && b != d && c != d) total++;
                }

                // The straight loop checks the product of the four list sizes. With the same 5
                // horses ticked in all four choices it visits 625 tuples and keeps 120, matching
                // the boxed count for 5 horses.
                total = total * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            // Daily Double: the legs are different races, so the same index in two legs means two
            // different horses and no overlap is removed. The total is the product of the tick
            // counts.
            case 4:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                CalculatorHorseModel cal2 = winnerList.get(1);

                List<Integer> list1 = new ArrayList<>();
                List<Integer> list2 = new ArrayList<>();

                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal2.getHorseList()){
                    if(horseModel.isSelected()){
                        list2.add(horseModel.getIndex());
                    }
                }

                // E.g. 2 and 3 ticks give 6; at $1 that is $6.00. A leg with no ticks makes the
                // product, and so the total, 0.
                total = (list1.size() * list2.size()) * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            // Pick 3: product of the three legs' tick counts, e.g. 2 * 1 * 4 = 8; at $1 that is
            // $8.00.
            case 5:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                CalculatorHorseModel cal2 = winnerList.get(1);
                CalculatorHorseModel cal3 = winnerList.get(2);

                List<Integer> list1 = new ArrayList<>();
                List<Integer> list2 = new ArrayList<>();
                List<Integer> list3 = new ArrayList<>();

                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal2.getHorseList()){
                    if(horseModel.isSelected()){
                        list2.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal3.getHorseList()){
                    if(horseModel.isSelected()){
                        list3.add(horseModel.getIndex());
                    }
                }

                total = (list1.size() * list2.size() * list3.size()) * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            // Pick 4: product of four tick counts, e.g. 2 * 2 * 2 * 2 = 16; at $0.50 that is
            // $8.00.
            case 6:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                CalculatorHorseModel cal2 = winnerList.get(1);
                CalculatorHorseModel cal3 = winnerList.get(2);
                CalculatorHorseModel cal4 = winnerList.get(3);

                List<Integer> list1 = new ArrayList<>();
                List<Integer> list2 = new ArrayList<>();
                List<Integer> list3 = new ArrayList<>();
                List<Integer> list4 = new ArrayList<>();

                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal2.getHorseList()){
                    if(horseModel.isSelected()){
                        list2.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal3.getHorseList()){
                    if(horseModel.isSelected()){
                        list3.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal4.getHorseList()){
                    if(horseModel.isSelected()){
                        list4.add(horseModel.getIndex());
                    }
                }

                total = (list1.size() * list2.size() * list3.size() * list4.size()) * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            // Pick 5: product of five tick counts, e.g. 3 * 1 * 2 * 1 * 2 = 12; at $0.50 that is
            // $6.00.
            case 7:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                CalculatorHorseModel cal2 = winnerList.get(1);
                CalculatorHorseModel cal3 = winnerList.get(2);
                CalculatorHorseModel cal4 = winnerList.get(3);
                CalculatorHorseModel cal5 = winnerList.get(4);

                List<Integer> list1 = new ArrayList<>();
                List<Integer> list2 = new ArrayList<>();
                List<Integer> list3 = new ArrayList<>();
                List<Integer> list4 = new ArrayList<>();
                List<Integer> list5 = new ArrayList<>();

                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal2.getHorseList()){
                    if(horseModel.isSelected()){
                        list2.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal3.getHorseList()){
                    if(horseModel.isSelected()){
                        list3.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal4.getHorseList()){
                    if(horseModel.isSelected()){
                        list4.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal5.getHorseList()){
                    if(horseModel.isSelected()){
                        list5.add(horseModel.getIndex());
                    }
                }

                total = (list1.size() * list2.size() * list3.size() * list4.size() * list5.size()) * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
            // Pick 6: reads all six legs, so it depends on the type listener having built six.
            // E.g. 2 * 2 * 1 * 1 * 3 * 1 = 12; at $0.50 that is $6.00. The product is an int,
            // computed before the conversion to float.
            case 8:{

                CalculatorHorseModel cal1 = winnerList.get(0);
                CalculatorHorseModel cal2 = winnerList.get(1);
                CalculatorHorseModel cal3 = winnerList.get(2);
                CalculatorHorseModel cal4 = winnerList.get(3);
                CalculatorHorseModel cal5 = winnerList.get(4);
                CalculatorHorseModel cal6 = winnerList.get(5);

                List<Integer> list1 = new ArrayList<>();
                List<Integer> list2 = new ArrayList<>();
                List<Integer> list3 = new ArrayList<>();
                List<Integer> list4 = new ArrayList<>();
                List<Integer> list5 = new ArrayList<>();
                List<Integer> list6 = new ArrayList<>();

                for(HorseModel horseModel:cal1.getHorseList()){
                    if(horseModel.isSelected()){
                        list1.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal2.getHorseList()){
                    if(horseModel.isSelected()){
                        list2.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal3.getHorseList()){
                    if(horseModel.isSelected()){
                        list3.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal4.getHorseList()){
                    if(horseModel.isSelected()){
                        list4.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal5.getHorseList()){
                    if(horseModel.isSelected()){
                        list5.add(horseModel.getIndex());
                    }
                }

                for(HorseModel horseModel:cal6.getHorseList()){
                    if(horseModel.isSelected()){
                        list6.add(horseModel.getIndex());
                    }
                }

                total = (list1.size() * list2.size() * list3.size() * list4.size() * list5.size() * list6.size()) * betAmount;
                tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", total));
                break;
            }
        }


    }

    /**
     * Returns the screen to its opening state. It passes -1 to both pickers' select, removes every
     * choice, hides and unchecks the box and shows $0.00. Unchecking runs the box listener only if
     * the box was checked, and the last line zeroes the label either way.
     */
    private void clear() {

        stv_betType.select(-1);
        stv_betAmount.select(-1);

        winnerList.clear();
        adapter.notifyDataSetChanged();

        findViewById(R.id.ll_box).setVisibility(View.GONE);
        cb_box.setChecked(false);

        tv_total_amount.setText(String.format(Locale.ENGLISH, "$%.2f", 0f));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears all input, then shows the normal layer together with its total card, or the dutch
     * layer without the card. For either value exactly one of the two layers ends up visible.
     */
    private void switchCalculator(TYPE type) {

        clear();

        LinearLayout layer_normal_calculator = findViewById(R.id.layer_normal_calculator);
        LinearLayout layer_dutch_calculator = findViewById(R.id.layer_dutch_calculator);
        CardView cv_total = findViewById(R.id.cv_total);

        switch (type) {
            case NORMAL:
                layer_normal_calculator.setVisibility(View.VISIBLE);
                cv_total.setVisibility(View.VISIBLE);
                layer_dutch_calculator.setVisibility(View.GONE);
                break;

            case DUTCH:
                layer_normal_calculator.setVisibility(View.GONE);
                cv_total.setVisibility(View.GONE);
                layer_dutch_calculator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns the activity itself; it serves as the Context for the layout manager, the dialog
     * builder and the string lookups.
     */
    private Context getContext() {
        return this;
    }

    /**
     * The two layouts that switchCalculator toggles between.
     */
    private enum TYPE {
        NORMAL,
        DUTCH
    }
}
