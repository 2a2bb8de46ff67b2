/*
 * Shows the races of one track's tip sheet or best bets for a chosen day, lets the user switch
 * tracks from a spinner, and lets them browse the races as a swipeable card stack or a scrolling
 * list. The launch intent supplies the mode, the track id, the dates, the payment flags and the
 * track list. The spinner listener checks access, then getTrackDetails fetches the races and
 * showCardList draws them. Tip sheets also preload per-race horse lists for the calculator screen,
 * while best bets fetch horses for one race when asked. The current race position, raceIndex, is
 * shared by the stack, the list and the index overlay, and is stored in Realm under the date and
 * track id so the screen reopens at the same race.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daprlabs.cardstack.SwipeDeck;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.AdapterRaceIndex;
import com.talrivio.gts.adapter.AdapterRaceList;
import com.talrivio.gts.adapter.AdapterRaceStack;
import com.talrivio.gts.adapter.TrackListSpinnerAdapter;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.helper.ViewType;
import com.talrivio.gts.local_db.BestBetRaceIndexModel;
import com.talrivio.gts.local_db.RealmController;
import com.talrivio.gts.local_db.TipSheetRaceIndexModel;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.HorseModel;
import com.talrivio.gts.model.RaceModel;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Common;
import com.support.common.Print;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTipSheetDetails extends BaseActivity {

    /**
     * Replaced in onCreate by the list passed in the launch intent; it backs the spinner and is
     * searched for the starting track.
     */
    ArrayList<TrackModel> trackList = new ArrayList<>();
    private TextView iv_stack_next, iv_stack_previous, tv_message, tv_title;
    private Spinner spnrTracks;
    private String visibility_type;
    private RecyclerView rvRaces, rv_index;
    private Tracker mTracker;
    private String track_id, race_date, trackName, sheet_date;
    private ArrayList<RaceModel> raceList;
    private LinearLayoutManager raceLayoutManager;
    private FloatingActionButton iv_list, iv_stack;
    private SwipeDeck sdStackView;
    private CardView layer_button;
    private RelativeLayout layer_stack, layer_index;
    /**
     * The last track that passed the access check in the spinner listener; a refused selection
     * puts currentTrack back to this value.
     */
    private TrackModel previousTrack;
    private TrackModel currentTrack;
    private Realm realm;
    /**
     * raceIndex is the position of the shown race in raceList, moved by swipes, buttons, list
     * scrolling and the index overlay, and saved through setRaceIndex. selectedIndex is the
     * spinner position of previousTrack, used to undo a refused selection.
     */
    private int raceIndex = 0, selectedIndex;
    /**
     * Parsed race count of the current track, 0 when the text is not a number; it is handed to
     * both race adapters.
     */
    private int race_count = 0;
    private TrackListSpinnerAdapter spinnerAdapter;
    /**
     * These flags feed the access rule in the spinner listener and are passed on to the race
     * adapters; isInvitee additionally depends on the sheet date.
     */
    private boolean isPaymentPaid, isPaymentPro, isPaymentBestBet, isPaymentPlus, isInvitee;
    /**
     * Horse lists per race for the calculator screen. In tip-sheet mode getRaceListForCalculator
     * fills it; in best-bets mode getRaceListForBestBets rebuilds it for a single race just before
     * opening the calculator.
     */
    private ArrayList<CalculatorHorseModel> raceHorseCalculationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_sheet_details);
        // This Realm instance is used for the write transactions in setRaceIndex; reads in
        // getRaceIndex go through a fresh RealmController instead.
        realm = new RealmController().with().getRealm();

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Intent intent = getIntent();
        visibility_type = intent.getStringExtra("type");
        track_id = intent.getStringExtra("track_id");
        race_date = intent.getStringExtra("race_date");
        sheet_date = intent.getStringExtra("date");

        // An invited user counts as invitee only when the stored invite date equals this sheet's
        // date, so an invite for another day grants nothing here; the field otherwise stays false.
        if (Session.isInvitedUser(getContext())) {
            String inviteDate = Session.getInviteDate(getContext());
            if (inviteDate.equals(sheet_date)) {
                isInvitee = true;
            }
        } else {
            isInvitee = false;
        }

        // Each flag falls back to false when the launcher did not put it in the intent.
        isPaymentPaid = intent.getBooleanExtra("isPaymentPaid", false);
        isPaymentPro = intent.getBooleanExtra("isPaymentPro", false);
        isPaymentBestBet = intent.getBooleanExtra("isPaymentBestBet", false);
        isPaymentPlus = intent.getBooleanExtra("isPaymentPlus", false);

        trackList = (ArrayList<TrackModel>) intent.getSerializableExtra("track_list");

        spnrTracks = findViewById(R.id.tip_sheet_details_spnrTrackList);
        rvRaces = findViewById(R.id.rvRaces);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        rv_index = findViewById(R.id.rv_index);
        layer_index = findViewById(R.id.layer_index);
        layer_index.setVisibility(View.GONE);
        // Kept as a field because the scroll listener later asks it which race row is visible.
        raceLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvRaces.setLayoutManager(raceLayoutManager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_index.setLayoutManager(layoutManager);
        sdStackView = findViewById(R.id.sdStackView);
        iv_stack_previous = findViewById(R.id.tv_previous);
        iv_stack_next = findViewById(R.id.tv_next);
        layer_button = findViewById(R.id.layer_button);
        iv_stack = findViewById(R.id.iv_stack);
        iv_list = findViewById(R.id.iv_list);
        layer_stack = findViewById(R.id.layer_stack);


        sdStackView.setHardwareAccelerationEnabled(true);


        // The mode decides the title here and, throughout the screen, which access rule, request,
        // Realm table and calculator path is used.
        if (visibility_type.equals(Config.TIP_SHEET)) {
            tv_title.setText(R.string.TIP_SHEET);
        } else if (visibility_type.equals(Config.BEST_BETS)) {
            tv_title.setText(R.string.BEST_BETS);
        } else {
            finish();
        }

        // Counts spinner positions up to the launched track; for example, if track_id matches the
        // third entry, the loop stops with selectedIndex 2 and both currentTrack and previousTrack
        // set to that entry.
        selectedIndex = 0;

        for (TrackModel trackModel : trackList) {
            if (trackModel.getTrack_Id().equals(track_id)) {
                currentTrack = trackModel;
                previousTrack = trackModel;
                break;
            } else {
                selectedIndex++;
            }
        }

        spinnerAdapter = new TrackListSpinnerAdapter(ActivityTipSheetDetails.this, trackList, visibility_type);
        spnrTracks.setAdapter(spinnerAdapter);
        // getTrackDetails is called only from the listener below, so the first load of races
        // depends on the spinner reporting its selection once the listener is in place.
        spnrTracks.setSelection(selectedIndex);

        spnrTracks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires for every selection, including the one made programmatically above.
                currentTrack = (TrackModel) adapterView.getItemAtPosition(i);
                int raceCount;
                try {
                    // A race count that is not a number, such as an empty string, is treated like
                    // 0, and a count of 0 marks the track as free.
                    raceCount = Integer.parseInt(currentTrack.getRace_Count());
                } catch (NumberFormatException e) {
                    Print.exception(e);
                    raceCount = 0;
                }
                boolean free;
                if (raceCount == 0) {
                    free = true;
                } else {
                    free = false;
                }
                // Access rule: tip sheets open when free or paid; best bets open when free, when
                // paid together with pro, or with the best-bets purchase; an invitee for this date
                // opens either. Example: best bets, race count "8", paid but not pro, no best-bets
                // purchase, not invitee gives false, so the selection is refused.
                if ((visibility_type.equals(Config.TIP_SHEET) && (free || isPaymentPaid) || (visibility_type.equals(Config.BEST_BETS) && (free || (isPaymentPaid && isPaymentPro) || isPaymentBestBet))) || ((visibility_type.equals(Config.TIP_SHEET) || visibility_type.equals(Config.BEST_BETS)) && isInvitee)) {
                    // Only an accepted track becomes the fallback for later refused selections.
                    previousTrack = currentTrack;
                    selectedIndex = i;
                    // Both branches make the same request; a logged-in session sends its user id,
                    // otherwise an empty user id is sent. The empty second argument becomes the
                    // request's "type" value.
                    if (Session.check(getApplicationContext())) {
                        track_id = currentTrack.getTrack_Id();
                        race_count = 0;
                        try {
                            race_count = Integer.parseInt(currentTrack.getRace_Count());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        getTrackDetails(Integer.toString(Session.getDetails(getApplicationContext()).getId()), "", currentTrack.getTrack_Id(), race_count, currentTrack.getRace_Date(), free);
                    } else {
                        track_id = currentTrack.getTrack_Id();
                        race_count = 0;
                        try {
                            race_count = Integer.parseInt(currentTrack.getRace_Count());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        getTrackDetails("", "", currentTrack.getTrack_Id(), race_count, currentTrack.getRace_Date(), free);
                    }
                } else {
                    // Refused selection: the spinner goes back to the last accepted track and a
                    // message fits the kind of user. The listener is removed around setSelection
                    // so the revert does not re-enter this handler, then the same listener object
                    // is put back.
                    if (Session.isGuest()) {
                        currentTrack = previousTrack;
                        spnrTracks.setOnItemSelectedListener(null);
                        spnrTracks.setSelection(selectedIndex, false);
                        spnrTracks.setOnItemSelectedListener(this);
                        ShowDialoge.messageOnGuestTrackClick(getActivity());
                    } else if (Session.isInvitedUser(getContext())) {
                        currentTrack = previousTrack;
                        spnrTracks.setOnItemSelectedListener(null);
                        spnrTracks.setSelection(selectedIndex, false);
                        spnrTracks.setOnItemSelectedListener(this);
                        ShowDialoge.messageOnInvitedUserTrackClick(getActivity());

                    } else {
                        currentTrack = previousTrack;
                        spnrTracks.setOnItemSelectedListener(null);
                        spnrTracks.setSelection(selectedIndex, false);
                        spnrTracks.setOnItemSelectedListener(this);

                        // Paying users who are refused see a message chosen by the mode; any other
                        // mode shows nothing.
                        if (visibility_type.equals(Config.TIP_SHEET)) {
                            ShowDialoge.messageOnTipSheetClick(getActivity());
                        } else if (visibility_type.equals(Config.BEST_BETS)) {
                            ShowDialoge.messageOnBestBetsClick(getActivity());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.iv_dropdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spinner's dropdown from a separate icon.
                spnrTracks.performClick();
            }
        });

        iv_stack_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next does not change raceIndex itself: it animates a right swipe over 250
                // milliseconds, and the index moves in cardSwipedRight.
                sdStackView.swipeTopCardRight(250);
            }
        });

        iv_stack_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous steps back directly, persists the new position and refreshes the
                // buttons; at the first race only the buttons are refreshed.
                if (raceIndex > 0) {
                    sdStackView.animate();
                    sdStackView.setSelection(--raceIndex);
                    setRaceIndex(raceIndex);
                }
                checkStackButton();
            }
        });

        sdStackView.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int i) {
                // A left swipe means going back. At the first race the deck is reselected at index
                // 0 so the same race shows again.
                if (raceIndex > 0) {
                    sdStackView.animate();
                    sdStackView.setSelection(--raceIndex);
                    setRaceIndex(raceIndex);
                } else {
                    sdStackView.animate();
                    sdStackView.setSelection(raceIndex);
                }
                checkStackButton();
            }

            @Override
            public void cardSwipedRight(int i) {
                // A right swipe means going forward; only the counter changes here. At the last
                // race the current index is reselected so that race stays shown. Example: with 5
                // races and raceIndex 4, raceIndex stays 4.
                if (raceIndex < raceList.size() - 1) {
                    raceIndex++;
                    setRaceIndex(raceIndex);
                } else {
                    sdStackView.animate();
                    sdStackView.setSelection(raceIndex);
                }
                checkStackButton();
            }

            @Override
            public void cardsDepleted() {

            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        });

        // Both stay hidden until showCardList picks stack or list after the races arrive.
        iv_stack.setVisibility(View.GONE);
        layer_stack.setVisibility(View.GONE);

        iv_stack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is stored in Session before redrawing, because showCardList reads the
                // view type back from there.
                Session.setViewType(getContext(), ViewType.STACK);
                showCardList();
            }
        });

        iv_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Session.setViewType(getContext(), ViewType.LIST);
                showCardList();
            }
        });

        iv_list.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the list button opens the race index overlay; the iv_index view
                // below closes it.
                layer_index.setVisibility(View.VISIBLE);
                return true;
            }
        });

        findViewById(R.id.iv_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layer_index.setVisibility(View.GONE);
            }
        });

        rvRaces.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Saves the position only once scrolling stops. The first fully visible row is
                // preferred; if none is fully visible (a row taller than the screen) the first
                // partly visible row is used, and with no rows at all 0 is stored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = raceLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (index < 0) {
                        index = raceLayoutManager.findFirstVisibleItemPosition();
                        if (index < 0) {
                            index = 0;
                        }
                        setRaceIndex(index);
                    } else {
                        setRaceIndex(index);
                    }

                }
            }
        });
    }

    /**
     * Loads the races of one track and date, rebuilds raceList and the index overlay, starts the
     * horse preload for tip sheets, and hands drawing to showCardList. The plus and free flags are
     * sent as "YES" or "NO".
     */
    private void getTrackDetails(String user_id, final String city_state, String track_id, int race_count, String track_date, boolean isFree) {
        tv_message.setVisibility(View.GONE);
        rvRaces.setVisibility(View.GONE);
        // Horse data of the previous track is cleared so the calculator cannot open with it while
        // the new data loads.
        raceHorseCalculationList.clear();

        try {
            JSONObject params = new JSONObject();
            params.put("user_id", user_id);
            params.put("type", city_state);
            params.put("track_id", track_id);
            params.put("race_date", track_date);
            params.put("plus", isPaymentPlus ? "YES" : "NO");
            params.put("free", isFree ? "YES" : "NO");

            // Any track request still pending under the same tag is cancelled first, so after
            // quick spinner changes only the latest track's answer arrives.
            VolleyJsonBodyRequest.cancelRequest(getActivity(), Config.API_TAG_TRACK);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_TRACK, params, true, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject object) {
                    // A new list on each answer, so positions from the previous track cannot index
                    // into it.
                    raceList = new ArrayList<>();

                    try {
                        boolean status = object.getBoolean("status");

                        // On a false status only the server's message is shown; the list and
                        // message views hidden at the start of getTrackDetails stay hidden.
                        if (status) {
                            JSONArray dataArray = object.getJSONArray("data");
                            // The track object is read only when there is at least one race;
                            // otherwise the name is blanked. Tip sheets ask for horse lists for
                            // races 1 to the number of entries in data.
                            if (dataArray.length() > 0) {
                                JSONObject trackObject = object.getJSONObject("track");
                                trackName = trackObject.getString("trackname").trim();

                                if (visibility_type.equals(Config.TIP_SHEET)) {
                                    getRaceListForCalculator(sheet_date, trackName, 1, dataArray.length());
                                }

                            } else {
                                trackName = "";
                            }
                            // Build the race list
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject trackObj = dataArray.getJSONObject(i);

                                // Tip sheets keep every race. Best bets keep a race only when its
                                // description is neither empty nor the text "null", which is what
                                // a JSON null reads as through getString.
                                if (visibility_type.equals(Config.TIP_SHEET) || (visibility_type.equals(Config.BEST_BETS) && !trackObj.getString("description").equals("") && !trackObj.getString("description").equals("null"))) {
                                    RaceModel raceModel = new RaceModel();
                                    raceModel.setRace_date(trackObj.getString("race_date"));
                                    raceModel.setTrack_id(trackObj.getString("track_id"));
                                    raceModel.setRace_number(trackObj.getString("race_number"));
                                    raceModel.setDescription(trackObj.getString("description"));
                                    raceModel.setWin_number(trackObj.getString("win_number"));
                                    raceModel.setWin_name(trackObj.getString("win_name"));
                                    raceModel.setPlace_number(trackObj.getString("place_number"));
                                    raceModel.setPlace_name(trackObj.getString("place_name"));
                                    raceModel.setShow_number(trackObj.getString("show_number"));
                                    raceModel.setShow_name(trackObj.getString("show_name"));
                                    raceModel.setWild_number(trackObj.getString("wild_number"));
                                    raceModel.setWild_name(trackObj.getString("wild_name"));
                                    raceModel.setExacta(trackObj.getString("exacta").trim());
                                    raceModel.setTrifecta(trackObj.getString("trifecta").trim());
                                    raceModel.setPick_id(trackObj.getString("pick_id"));
                                    raceModel.setComments(trackObj.getString("comments"));
                                    raceModel.setWin_ml(trackObj.getString("ml_win"));
                                    raceModel.setPlace_ml(trackObj.getString("ml_place"));
                                    raceModel.setShow_ml(trackObj.getString("ml_show"));
                                    raceModel.setWild_ml(trackObj.getString("ml_wild"));
                                    raceModel.setAlternate1_number(trackObj.getString("alternate1"));
                                    raceModel.setAlternate1_ml(trackObj.getString("alternate1_ml"));
                                    raceModel.setAlternate1_name(trackObj.getString("alternate1_name"));
                                    raceModel.setAlternate2_number(trackObj.getString("alternate2"));
                                    raceModel.setAlternate2_ml(trackObj.getString("alternate2_ml"));
                                    raceModel.setAlternate2_name(trackObj.getString("alternate2_name"));
                                    raceModel.setComments_description(trackObj.getString("comments_description"));
                                    raceModel.setRaceSurface(trackObj.getString("race_surface"));
                                    raceModel.setRaceDistance(trackObj.getString("race_distance"));

                                    // Each scratch entry becomes an HTML line, red when it starts
                                    // with "L", green with "J", blue otherwise. Example: ["L3",
                                    // "5"] gives "<br><font color='red'>L3</font><br><font
                                    // color='blue'>5</font>".
                                    JSONArray jsonArray = trackObj.getJSONArray("scratch");
                                    String lateScratch = "";
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        String scratch = jsonArray.getString(j);

                                        if (scratch.startsWith("L"))
                                            lateScratch = lateScratch + "<br><font color='red'>" + scratch + "</font>";
                                        else if (scratch.startsWith("J"))
                                            lateScratch = lateScratch + "<br><font color='green'>" + scratch + "</font>";
                                        else
                                            lateScratch = lateScratch + "<br><font color='blue'>" + scratch + "</font>";
                                    }

                                    raceModel.setLateScratch(lateScratch);

                                    raceList.add(raceModel);
                                }
                            }

                            // The index overlay is rebuilt for each new race list; tapping an
                            // entry jumps both views there, closes the overlay, saves the position
                            // and refreshes the buttons.
                            AdapterRaceIndex indexAdapter = new AdapterRaceIndex(raceList);
                            rv_index.setAdapter(indexAdapter);

                            indexAdapter.setListener(new AdapterRaceIndex.Listener() {
                                @Override
                                public void onItemClick(int index) {
                                    raceIndex = index;
                                    layer_index.setVisibility(View.GONE);
                                    sdStackView.setSelection(index);
                                    setRaceIndex(index);
                                    checkStackButton();
                                }
                            });

                            // Runs after raceList is complete, because showCardList restores the
                            // saved index and builds its adapter from this list.
                            showCardList();
                        } else
                            ShowDialoge.message(getContext(), object.getString("message"));
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    // Network or server failures show the error's title and message; the views
                    // hidden at the start stay hidden.
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                }
            });

        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Fetches horse lists for count races of the named track, beginning at race index, and stores
     * them for the tip-sheet calculator. Nothing is opened here; the calculator buttons read the
     * stored list later.
     */
    private void getRaceListForCalculator(String date, String name, final int index, final int count) {

        try {
            JSONObject params = new JSONObject();
            params.put("track_name", name);
            params.put("index", index);
            params.put("race_count", count);
            params.put("date", date);

            // An answer still due for another day or track is dropped.
            MyApplication.getInstance().cancelPendingRequests(Config.API_TAG_XMLRUNNERS);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_XMLRUNNERS, params, false, "Updating...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject object) {

                    try {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // The list is cleared only once an answer arrives; until then it stays as
                        // getTrackDetails left it.
                        raceHorseCalculationList.clear();

                        for (int k = 0; k < jsonArray.length(); k++) {
                            CalculatorHorseModel model = new CalculatorHorseModel();
                            ArrayList<HorseModel> horses = new ArrayList<>();

                            // Each inner array in data holds the horses of one race, in response
                            // order.
                            JSONArray horseArray = jsonArray.getJSONArray(k);

                            for (int l = 0; l < horseArray.length(); l++) {
                                JSONObject horse = horseArray.getJSONObject(l);

                                // Horses are numbered from 1 in response order; best_bet and
                                // scratch are true only for the exact text "yes".
                                horses.add(new HorseModel(l + 1, horse.getString("horse_num"),
                                        horse.getString("horse_name"), horse.getString("pick_num"),
                                        horse.getString("best_bet").equals("yes"),
                                        horse.getString("scratch").equals("yes"), horse.getString("odds")));
                            }

                            // Race numbers are positions in the answer counted from 1, not the
                            // race_number values of raceList.
                            model.setRaceNumber(k + 1);
                            model.setHorseList(horses);

                            raceHorseCalculationList.add(model);
                        }

                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Fetches the horses of one best-bets race, then opens the calculator with them, or shows a
     * toast when nothing came back.
     */
    private void getRaceListForBestBets(final String date, final String race_number) {

        try {
            JSONObject params = new JSONObject();
            // Uses the track name from the last track answer, so it needs getTrackDetails to have
            // succeeded for this track.
            params.put("track_name", trackName);
            params.put("index", "1");
            params.put("race_count", "1");
            params.put("race_number", race_number);
            params.put("date", date);

            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_RACE_DATA, params, true, "Updating...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject object) {

                    try {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // A fresh list replaces the field, and that list object is the one handed
                        // to the calculator.
                        raceHorseCalculationList = new ArrayList<>();

                        for (int k = 0; k < jsonArray.length(); k++) {
                            CalculatorHorseModel model = new CalculatorHorseModel();
                            ArrayList<HorseModel> horses = new ArrayList<>();

                            JSONArray horseArray = jsonArray.getJSONArray(k);

                            for (int l = 0; l < horseArray.length(); l++) {
                                JSONObject horse = horseArray.getJSONObject(l);

                                horses.add(new HorseModel(l + 1, horse.getString("horse_num"),
                                        horse.getString("horse_name"), horse.getString("pick_num"),
                                        horse.getString("best_bet").equals("yes"),
                                        horse.getString("scratch").equals("yes"), horse.getString("odds")));
                            }

                            model.setRaceNumber(k + 1);
                            model.setHorseList(horses);

                            raceHorseCalculationList.add(model);
                        }

                        if (raceHorseCalculationList.size() > 0) {
                            Intent intent = new Intent(getContext(), ActivityCalculator.class);
                            intent.putExtra("DATA", raceHorseCalculationList);
                            // INDEX 0 points at the first race in the returned data, since this
                            // request asks for a single race.
                            intent.putExtra("INDEX", 0);
                            intent.putExtra("RACE_NUMBER", race_number);
                            intent.putExtra("TRACK_NAME", trackName);
                            intent.putExtra("DATE", date);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "No horse list available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Turns Previous off at the first race and Next off at the last. With a single race, raceIndex
     * 0 equals size minus 1, so both are off.
     */
    private void checkStackButton() {
        if (raceIndex == 0) {
            iv_stack_previous.setEnabled(false);
        } else {
            iv_stack_previous.setEnabled(true);
        }

        if (raceIndex == raceList.size() - 1) {
            iv_stack_next.setEnabled(false);
        } else {
            iv_stack_next.setEnabled(true);
        }
    }

    /**
     * Draws raceList as a stack or as a list, restores the saved race position, and wires each
     * race's calculator action. An empty list shows the no-races message.
     */
    private void showCardList() {
        if (raceList.size() > 0) {
            // The position saved for this date and track is restored before either view is built.
            raceIndex = getRaceIndex();
            ViewType viewType = Session.getViewType(getContext());
            tv_message.setVisibility(View.GONE);

            // The stack is used only when Common.isStackViewPossible allows it and the stored view
            // type is STACK.
            if (Common.isStackViewPossible(getActivity()) && viewType == ViewType.STACK) {
                iv_stack.setVisibility(View.GONE);
                rvRaces.setVisibility(View.GONE);
                layer_stack.setVisibility(View.VISIBLE);
                sdStackView.setVisibility(View.VISIBLE);
                layer_button.setVisibility(View.VISIBLE);
                // These defaults suit index 0; checkStackButton below sets them again from the
                // restored position.
                iv_stack_next.setEnabled(true);
                iv_stack_previous.setEnabled(false);
                layer_button.setVisibility(View.VISIBLE);

                AdapterRaceStack adapterStack = new AdapterRaceStack(getContext(), raceList, trackName, visibility_type, race_count, isPaymentPaid, isPaymentPro, isPaymentPlus, isPaymentBestBet, isInvitee);
                sdStackView.setAdapter(adapterStack);

                adapterStack.setAdapterListener(new AdapterRaceList.AdapterListener() {
                    @Override
                    public void onCalculator(final int index, RaceModel raceModel) {

                        // Tip sheets open the calculator with the preloaded horse lists and the
                        // adapter's race index; best bets fetch that race's horses first.
                        if (visibility_type.equals(Config.TIP_SHEET)) {

                            // The preload may still be running or may have failed, in which case
                            // the list is empty and a toast is shown.
                            if (raceHorseCalculationList.size() > 0) {
                                Intent intent = new Intent(getContext(), ActivityCalculator.class);
                                intent.putExtra("DATA", raceHorseCalculationList);
                                intent.putExtra("INDEX", index);
                                intent.putExtra("RACE_NUMBER", raceModel.getRace_number());
                                intent.putExtra("TRACK_NAME", trackName);
                                intent.putExtra("DATE", sheet_date);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "No horse list available", Toast.LENGTH_SHORT).show();
                            }

                        } else if (visibility_type.equals(Config.BEST_BETS)) {
                            getRaceListForBestBets(sheet_date, raceModel.getRace_number());
                        }
                    }

                });
                sdStackView.setSelection(raceIndex);
                // The list's rows are removed while the stack is shown.
                rvRaces.removeAllViews();
                checkStackButton();
            } else if ((Common.isStackViewPossible(getActivity()) && viewType == ViewType.LIST) || !Common.isStackViewPossible(getActivity())) {

                // List branch: taken when the stack is possible and LIST is stored, or whenever
                // the stack is not possible. When the stack is possible and the stored type is
                // anything else, neither branch runs.
                layer_stack.setVisibility(View.GONE);

                // The button to switch to the stack appears only where the stack can be used.
                if (Common.isStackViewPossible(getActivity())) {
                    iv_stack.setVisibility(View.VISIBLE);
                } else {
                    iv_stack.setVisibility(View.GONE);
                }

                rvRaces.setVisibility(View.VISIBLE);

                AdapterRaceList adapterRaceList = new AdapterRaceList(raceList, trackName, visibility_type, race_count, isPaymentPaid, isPaymentPro, isPaymentPlus, isPaymentBestBet, isInvitee);
                rvRaces.setAdapter(adapterRaceList);
                // Scrolls to the restored position so the list opens at the race last viewed.
                rvRaces.scrollToPosition(raceIndex);

                adapterRaceList.setAdapterListener(new AdapterRaceList.AdapterListener() {
                    @Override
                    public void onCalculator(int index, RaceModel raceModel) {
                        if (visibility_type.equals(Config.TIP_SHEET)) {

                            if (raceHorseCalculationList.size() > 0) {
                                Intent intent = new Intent(getContext(), ActivityCalculator.class);
                                intent.putExtra("DATA", raceHorseCalculationList);
                                intent.putExtra("INDEX", index);
                                intent.putExtra("RACE_NUMBER", raceModel.getRace_number());
                                intent.putExtra("TRACK_NAME", trackName);
                                intent.putExtra("DATE", sheet_date);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "No horse list available", Toast.LENGTH_SHORT).show();
                            }

                        } else if (visibility_type.equals(Config.BEST_BETS)) {
                            getRaceListForBestBets(sheet_date, raceModel.getRace_number());
                        }
                    }

                });
                // The deck's views are removed while the list is shown.
                sdStackView.removeAllViews();
                checkStackButton();
            }
        } else {
            // With no races, both views and the stack controls are hidden and the message is shown
            // in their place.
            tv_message.setVisibility(View.VISIBLE);
            rvRaces.setVisibility(View.GONE);
            sdStackView.setVisibility(View.GONE);
            layer_button.setVisibility(View.GONE);
            iv_stack.setVisibility(View.GONE);
            tv_message.setText(R.string.NoRacesFound);
        }
    }

    /**
     * Reads the saved race position under a key made from race_date followed by track_id, from the
     * tip-sheet or the best-bets table depending on the mode.
     */
    private int getRaceIndex() {
        int index;
        if (visibility_type.equals(Config.TIP_SHEET)) {
            // Example key: race_date "D" and track_id "12" give "D12". race_date comes from the
            // intent and is not changed by a track switch, while track_id follows the spinner.
            index = new RealmController().with().getTipSheetIndex(String.format("%s%s", race_date, track_id));
        } else {
            index = new RealmController().with().getBestBetsIndex(String.format("%s%s", race_date, track_id));
        }

        return index;
    }

    /**
     * Saves the race position under the same date-plus-track key that getRaceIndex reads, in the
     * table for the current mode.
     */
    private void setRaceIndex(int index) {
        if (visibility_type.equals(Config.TIP_SHEET)) {
            TipSheetRaceIndexModel model = new TipSheetRaceIndexModel();
            model.setDateTackId(String.format("%s%s", race_date, track_id));
            model.setIndex(index);
            // Realm writes need a transaction; insertOrUpdate writes over a stored record that has
            // the same primary key instead of adding a second one.
            realm.beginTransaction();
            realm.insertOrUpdate(model);
            realm.commitTransaction();
        } else {
            BestBetRaceIndexModel model = new BestBetRaceIndexModel();
            model.setDateTackId(String.format("%s%s", race_date, track_id));
            model.setIndex(index);
            realm.beginTransaction();
            realm.insertOrUpdate(model);
            realm.commitTransaction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen view hit is sent on every resume, named with Config.analytics_tag appended.
        mTracker.setScreenName("Tip Sheet Details" +  Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Both helpers return the activity, so code inside the anonymous listeners, where this is the
     * listener, can reach it.
     */
    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }
}
