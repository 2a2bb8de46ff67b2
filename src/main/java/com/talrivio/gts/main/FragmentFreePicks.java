/*
 * Shows a strip of days for one month and, for the chosen day, the free race picks fetched from
 * the server, as either a swipeable card stack or a scrolling list. Choosing a day calls
 * fetchFreePicks, which parses the races into raceList and starts a second request that fills
 * raceHorseCalculationList with each race's runners for the calculator screen; showView then
 * builds whichever view the saved view type and the device allow. raceIndex is the race in focus,
 * shared by the stack buttons, the swipe callbacks, list scrolling and the index overlay. Each
 * change to it is stored in Realm under the day's yyyyMMdd key, so showView can reopen at the same
 * race. A popup menu leads to the profile, an info page and sign-out.
 */
package com.talrivio.gts.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daprlabs.cardstack.SwipeDeck;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.AdapterRaceIndex;
import com.talrivio.gts.adapter.AdapterRaceList;
import com.talrivio.gts.adapter.AdapterRaceStack;
import com.talrivio.gts.adapter.DayAdapter;
import com.talrivio.gts.helper.GravitySnapHelper;
import com.talrivio.gts.helper.MoveCenterLayoutManager;
import com.talrivio.gts.helper.ViewType;
import com.talrivio.gts.local_db.FreePicksRaceIndexModel;
import com.talrivio.gts.local_db.RealmController;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.DayModel;
import com.talrivio.gts.model.HorseModel;
import com.talrivio.gts.model.RaceModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Common;
import com.support.common.Print;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFreePicks extends Fragment implements View.OnClickListener {

    private ImageView actionBarIcon;
    private TextView tv_month;
    private ArrayList<DayModel> days;
    private DayAdapter dayAdapter;
    private RecyclerView rv_days, rvRaces, rv_index;
    private TextView tv_message;

    private LinearLayoutManager raceLayoutManager;

    private SwipeDeck sdStackView;
    private TextView tv_stack_previous;
    private TextView tv_stack_next;
    private FloatingActionButton iv_stack;
    private FloatingActionButton iv_list;
    private CardView layer_button;
    private RelativeLayout layer_stack;
    private RelativeLayout layer_index;

    private Realm realm;

    /**
     * Starts true, so onResume does nothing at first. setUserVisibleHint sets it false when the
     * page becomes visible before its view exists; the next onResume then does the deferred month
     * load and fetch and sets it back to true.
     */
    private boolean isOnCreateBeforeUserView = true;
    /**
     * Mirrors the last visibility hint. The day-selection listener checks it, so tapping a day on
     * a page that is not shown starts no request.
     */
    private boolean isVisibleToUser = false;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat sampleFormat;
    /**
     * Gives the yyyyMMdd key used for the request's date field, each DayModel, the Realm
     * race-index rows and the calculator's DATE extra. Every one of these must use the same format
     * so the stored index can be found again.
     */
    private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /**
     * The month shown in the header. It is created on first use in loadMonth and moved a month at
     * a time by the arrows.
     */
    private Calendar calendar;
    private ArrayList<RaceModel> raceList;
    /**
     * Position of the race in focus in raceList. The stack buttons, swipe callbacks and index
     * overlay move it, and showView overwrites it with the value stored for the day.
     */
    private int raceIndex = 0;
    /**
     * Track of the fetched day, read from the answer's "track" object. It is set to an empty
     * string when the day has no races, and it is passed to both adapters and to the calculator.
     */
    private String trackName;

    /**
     * One entry per race, holding that race's runners. It is filled by the second request in
     * getRaceListForCalculator, so it can still be empty while the races are already showing.
     */
    private ArrayList<CalculatorHorseModel> raceHorseCalculationList;

    /**
     * Kept so openMore can tell whether a menu is already open and avoid stacking a second one.
     */
    private PopupWindow popupWindow = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_free_picks, container, false);

        ImageView iv_previous = view.findViewById(R.id.iv_previous);
        ImageView iv_next = view.findViewById(R.id.iv_next);
        tv_month = view.findViewById(R.id.tv_month);
        rv_days = view.findViewById(R.id.rv_days);
        actionBarIcon = view.findViewById(R.id.iv_more);
        rvRaces = view.findViewById(R.id.rvRaces);
        tv_message = view.findViewById(R.id.tv_message);
        sdStackView = view.findViewById(R.id.sdStackView);
        tv_stack_previous = view.findViewById(R.id.tv_previous);
        tv_stack_next = view.findViewById(R.id.tv_next);
        layer_button = view.findViewById(R.id.layer_button);
        iv_stack = view.findViewById(R.id.iv_stack);
        layer_stack = view.findViewById(R.id.layer_stack);
        sdStackView.setHardwareAccelerationEnabled(true);
        iv_list = view.findViewById(R.id.iv_list);
        rv_index = view.findViewById(R.id.rv_index);
        layer_index = view.findViewById(R.id.layer_index);
        // The race index overlay starts hidden. A long press on the list button shows it, and the
        // iv_index button or a tap on a row hides it.
        layer_index.setVisibility(View.GONE);

        raceHorseCalculationList = new ArrayList<>();

        // This Realm instance is used for writes in setRaceIndex. Reads in getRaceIndex go through
        // a fresh RealmController.
        realm = new RealmController().with().getRealm();


        MoveCenterLayoutManager dayLayoutManager = new MoveCenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_days.setLayoutManager(dayLayoutManager);

        new GravitySnapHelper(Gravity.TOP).attachToRecyclerView(rvRaces);
        raceLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvRaces.setLayoutManager(raceLayoutManager);

        LinearLayoutManager indexLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_index.setLayoutManager(indexLayoutManager);

        sampleFormat = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);
        simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        actionBarIcon.setOnClickListener(this);

        days = new ArrayList<>();
        dayAdapter = new DayAdapter(days, rv_days, DayAdapter.TYPE_FREEPICKS);
        rv_days.setAdapter(dayAdapter);
        // Fires when the user taps a day. The guard keeps a page that is not visible from
        // fetching; setUserVisibleHint does the fetch once the page appears.
        dayAdapter.setDateSelectionListner(new DayAdapter.DateSelectionListner() {
            @Override
            public void onSelect() {
                if (isVisibleToUser) {
                    fetchFreePicks(dayAdapter.getDay());
                }
            }
        });


        tv_stack_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swiping the top card out right takes the same path as a manual right swipe, so
                // cardSwipedRight advances raceIndex and updates the buttons.
                sdStackView.swipeTopCardRight(250);
            }
        });

        tv_stack_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes one race back by selecting the earlier card directly, because the deck has
                // no reverse swipe. The new index is stored, and nothing happens on the first
                // race.
                if (raceIndex > 0) {
                    sdStackView.animate();
                    sdStackView.setSelection(--raceIndex);
                    setRaceIndex(raceIndex);
                }

                checkStackButton();
            }
        });
        // Both swipe directions move forward one race. Both read raceList, which is assigned only
        // once a free-picks answer arrives.
        sdStackView.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int i) {

                // Below the last race the index moves on and is stored. On the last race the same
                // card is selected again, so the deck shows it once more instead of running out of
                // cards.
                if (raceIndex < raceList.size() - 1) {
                    ++raceIndex;
                    setRaceIndex(raceIndex);
                } else {
                    sdStackView.animate();
                    sdStackView.setSelection(raceIndex);
                }

                checkStackButton();

            }

            @Override
            public void cardActionDown() {
            }

            @Override
            public void cardActionUp() {
            }

            // Same handling as a left swipe. For example, with 5 races and raceIndex 4, the card
            // at 4 is reselected and the index stays 4.
            @Override
            public void cardSwipedRight(int i) {

                if (raceIndex < raceList.size() - 1) {
                    ++raceIndex;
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
        });

        // The stack toggle and stack layer stay hidden until showView decides, after a fetch,
        // whether a stack can be shown.
        iv_stack.setVisibility(View.GONE);
        layer_stack.setVisibility(View.GONE);
        iv_stack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the choice in the session so later fetches, and showView after this one,
                // keep using the same view type.
                Session.setViewType(getContext(), ViewType.STACK);
                showView();
            }
        });

        iv_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Session.setViewType(getContext(), ViewType.LIST);
                showView();
            }
        });

        iv_list.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                layer_index.setVisibility(View.VISIBLE);
                return true;
            }
        });

        view.findViewById(R.id.iv_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layer_index.setVisibility(View.GONE);
            }
        });

        // When a fling or drag settles, the top race is stored as the focus index, so a later
        // visit to this day or a switch to the stack resumes there.
        rvRaces.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // The first fully visible row is preferred. If none fits entirely, for example
                    // a row taller than the list, the first partly visible row is used, and 0 is
                    // the last fallback when the list is empty.
                    int pos = raceLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos < 0) {
                        pos = raceLayoutManager.findFirstVisibleItemPosition();
                        if (pos < 0) {
                            pos = 0;
                        }
                        setRaceIndex(pos);
                    } else {
                        setRaceIndex(pos);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Disables "previous" on the first race and "next" on the last. With a single race both are
     * disabled, because 0 equals size minus 1. raceList must be non-null before this runs.
     */
    private void checkStackButton() {
        if (raceIndex == 0) {
            tv_stack_previous.setEnabled(false);
        } else {
            tv_stack_previous.setEnabled(true);
        }

        if (raceIndex == raceList.size() - 1) {
            tv_stack_next.setEnabled(false);
        } else {
            tv_stack_next.setEnabled(true);
        }
    }

    /**
     * Does the load that setUserVisibleHint put off because the view did not exist yet. Resetting
     * the flag keeps later resumes from fetching again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isOnCreateBeforeUserView) {
            // CURRENT moves the header to the month of the selected day before the fetch for that
            // day.
            loadMonth(Type.CURRENT);

            fetchFreePicks(dayAdapter.getDay());
            isOnCreateBeforeUserView = true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_previous) {
            loadMonth(Type.PREVIOUS);
        } else if (id == R.id.iv_next) {
            loadMonth(Type.NEXT);
        } else if (id == R.id.iv_more) {
            openMore();
        }
    }

    /**
     * Rebuilds the day strip for the month held in calendar. NEXT and PREVIOUS move it by one
     * month, and CURRENT jumps to the selected day's date. It then scrolls the strip to the
     * selected day when that day falls in the shown month, or to the first day otherwise.
     */
    private void loadMonth(Type type) {

        // Created lazily, so the first call starts from the device's current date.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        if (type == Type.NEXT) {
            calendar.add(Calendar.MONTH, 1);
        } else if (type == Type.PREVIOUS) {
            calendar.add(Calendar.MONTH, -1);
        } else if (type == Type.CURRENT) {
            // Without a selected day, CURRENT leaves calendar unchanged.
            if (dayAdapter.getDay() != null) {

                Calendar selection = dayAdapter.getDay();
                calendar.set(selection.get(Calendar.YEAR), selection.get(Calendar.MONTH), selection.get(Calendar.DATE));
            }
        }

        tv_month.setText(simpleDateFormat.format(calendar.getTime()));
        days.clear();

        // A separate calendar walks the days so that calendar itself keeps the month being viewed.
        // The day is set to 1 before any field is read, so the instance resolves to the first of
        // that month.
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendarTemp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendarTemp.set(Calendar.DAY_OF_MONTH, 1);
        // The day count of the chosen month, for example 28 to 31. It decides how many DayModel
        // entries are built.
        int maxDays = calendarTemp.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < maxDays; i++) {

            // Day 1 is used as it stands and each later pass adds one day. For a 30-day month, i
            // from 0 to 29 gives days 1 to 30, and afterwards calendarTemp sits on the last day of
            // the same month.
            if (i > 0)
                calendarTemp.add(Calendar.DAY_OF_MONTH, 1);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.US);
            // US-locale short weekday name in capitals, for example "MON".
            String day = dayFormat.format(calendarTemp.getTime()).toUpperCase();
            days.add(new DayModel(calendarTemp.get(Calendar.YEAR), calendarTemp.get(Calendar.MONTH), calendarTemp.get(Calendar.DATE), day, serverFormat.format(calendarTemp.getTime())));
        }

        dayAdapter.notifyDataSetChanged();

        Calendar selectedDay = dayAdapter.getDay();
        // calendarTemp is still inside the shown month after the loop, so comparing its month and
        // year with the selection tells whether the selected day is on this strip.
        if (calendarTemp.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH) && calendarTemp.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR)) {
            // Days are 1-based and positions 0-based, so the 15th of the month scrolls to position
            // 14.
            final int position = dayAdapter.getDay().get(Calendar.DAY_OF_MONTH) - 1;
            // Posted so the scroll runs after the adapter change has been laid out. Scrolling
            // straight after notifyDataSetChanged could target rows that do not exist yet.
            tv_month.post(new Runnable() {
                @Override
                public void run() {
                    rv_days.smoothScrollToPosition(position);

                }
            });

        } else {
            rv_days.smoothScrollToPosition(0);
        }

    }

    /**
     * Opens the overflow menu below the action bar icon. Each item dismisses the popup before
     * acting.
     */
    private void openMore() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.popup_more, null); // inflating popup layout

        // A second tap while the menu is open returns here, so only one popup is on screen at a
        // time.
        if (popupWindow != null && popupWindow.isShowing())
            return;

        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // Creation of popup
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(actionBarIcon);

        popUpView.findViewById(R.id.menuMyAccounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), ActivityProfile.class);
                startActivity(intent);
            }
        });

        popUpView.findViewById(R.id.menuInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Opens the info page in whatever app handles a view intent for that URL, usually
                // a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.INFO_URL));
                startActivity(browserIntent);
            }
        });

        popUpView.findViewById(R.id.menuLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out happens only after the user confirms with YES in the dialog. NO closes
                // the dialog and does nothing else.
                popupWindow.dismiss();

                //////////////show confirmation dialog before log out the App/////////////////

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.Are_you_Sure);
                builder.setCancelable(false);
                builder.setPositiveButton(getContext().getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        signOut();
                    }
                });
                builder.setNegativeButton(getContext().getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create();
                builder.show();
            }
        });

    }

    /**
     * With a stored session, the server is told about the logout first, and the local session is
     * cleared only when it answers with a true status. Without a session it clears locally and
     * goes straight to the landing screen.
     */
    private void signOut() {
        if (Session.check(getContext())) {
            try {
                SessionModel sessionModel = Session.getDetails(getContext());

                JSONObject object = new JSONObject();
                // The server identifies the session to end only by this user_id.
                object.put("user_id", sessionModel.getId());

                VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_LOG_OUT, object, true, "Signing Out...", new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            boolean status = object.getBoolean("status");

                            if (status) {
                                // Clears the stored session before leaving. NEW_TASK with
                                // CLEAR_TOP plus finish() keep the user from going back to this
                                // screen after logout.
                                Session.clear(getContext());
                                Intent intent = new Intent(getContext(), ActivityLanding.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // A false status keeps the user signed in and shows the server's
                                // message.
                                ShowDialoge.message(getContext(), object.getString("message"));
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
        } else {
            Session.clear(getContext());
            Intent intent = new Intent(getContext(), ActivityLanding.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * When the page becomes visible with its view already built, the month and races are loaded at
     * once. Otherwise the flag is cleared so onResume does the load once the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            if (getView() != null) {

                isOnCreateBeforeUserView = true;
                loadMonth(Type.CURRENT);
                fetchFreePicks(dayAdapter.getDay());
            } else {
                isOnCreateBeforeUserView = false;
            }
        }
    }

    /**
     * Requests the picks for the given day and rebuilds raceList from the answer. A non-empty
     * answer also starts the runner request for the calculator. The message and race list are
     * hidden until showView decides what to display.
     */
    private void fetchFreePicks(Calendar calendar) {


        tv_message.setVisibility(View.GONE);
        rvRaces.setVisibility(View.GONE);

        // Empties the previous day's runners, so the calculator cannot open with another day's
        // horses before the new runner answer arrives.
        raceHorseCalculationList.clear();
        try {
            JSONObject object = new JSONObject();
            object.put("date", serverFormat.format(calendar.getTime()));

            // Drops any free-picks request still running for an earlier day, so its late answer
            // cannot overwrite this day's races.
            VolleyJsonBodyRequest.cancelRequest(getActivity(), Config.API_TAG_FREE_PICKS);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_FREE_PICKS, object, true, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject object) {
                    // A new list for each answer, so races from the previous day never mix with
                    // these. It stays empty when the status is false or parsing fails early.
                    raceList = new ArrayList<>();
                    try {
                        boolean status = object.getBoolean("status");

                        if (status) {

                            JSONArray data = object.getJSONArray("data");

                            // The runner request is sent only when there are races. It asks for
                            // all of them, starting at index 1 with race_count equal to the number
                            // of races here, for example 8 races gives index 1 and race_count 8.
                            if (data.length() > 0) {
                                trackName = object.getJSONObject("track").getString("trackname").trim();
                                getRaceListForCalculator(serverFormat.format(calendar.getTime()), trackName, 1, data.length());
                            } else {
                                trackName = "";
                            }

                            RaceModel loader = null;
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject jsonObject = data.getJSONObject(i);
                                loader = new RaceModel();

                                // getString throws when a key is missing. One missing field in any
                                // race ends the whole parse in the catch below, and showView is
                                // not reached.
                                loader.setRace_date(jsonObject.getString("race_date"));
                                loader.setTrack_id(jsonObject.getString("track_id"));
                                loader.setRace_number(jsonObject.getString("race_number"));
                                loader.setDescription(jsonObject.getString("description"));
                                loader.setWin_number(jsonObject.getString("win_number"));
                                loader.setWin_name(jsonObject.getString("win_name"));
                                loader.setPlace_number(jsonObject.getString("place_number"));
                                loader.setPlace_name(jsonObject.getString("place_name"));
                                loader.setShow_number(jsonObject.getString("show_number"));
                                loader.setShow_name(jsonObject.getString("show_name"));
                                loader.setWild_number(jsonObject.getString("wild_number"));
                                loader.setWild_name(jsonObject.getString("wild_name"));
                                loader.setExacta(jsonObject.getString("exacta").trim());
                                loader.setTrifecta(jsonObject.getString("trifecta").trim());
                                loader.setPick_id(jsonObject.getString("pick_id"));
                                loader.setComments(jsonObject.getString("comments"));
                                loader.setWin_ml(jsonObject.getString("ml_win"));
                                loader.setPlace_ml(jsonObject.getString("ml_place"));
                                loader.setShow_ml(jsonObject.getString("ml_show"));
                                loader.setWild_ml(jsonObject.getString("ml_wild"));

                                loader.setAlternate1_number(jsonObject.getString("alternate1"));
                                loader.setAlternate1_ml(jsonObject.getString("alternate1_ml"));
                                loader.setAlternate1_name(jsonObject.getString("alternate1_name"));

                                loader.setAlternate2_number(jsonObject.getString("alternate2"));
                                loader.setAlternate2_ml(jsonObject.getString("alternate2_ml"));
                                loader.setAlternate2_name(jsonObject.getString("alternate2_name"));
                                loader.setComments_description(jsonObject.getString("comments_description"));

                                loader.setRaceSurface(jsonObject.getString("race_surface"));
                                loader.setRaceDistance(jsonObject.getString("race_distance"));

                                // Each scratch entry becomes one HTML line, coloured by its first
                                // character.
                                JSONArray jsonScratch = jsonObject.getJSONArray("scratch");

                                String scratch = "";

                                for (int index = 0; index < jsonScratch.length(); index++) {
                                    String htmlString = jsonScratch.getString(index);

                                    // The tests are case-sensitive. For example, ["L1 x", "9 y"]
                                    // produces "<br><font color='red'>L1 x</font><br><font
                                    // color='blue'>9 y</font>", and an empty array leaves an empty
                                    // string.
                                    if (htmlString.startsWith("L")) {
                                        scratch += "<br><font color='red'>" + htmlString + "</font>";
                                    } else if (htmlString.startsWith("J")) {
                                        scratch += "<br><font color='green'>" + htmlString + "</font>";
                                    } else {
                                        scratch += "<br><font color='blue'>" + htmlString + "</font>";
                                    }

                                }


                                loader.setLateScratch(scratch);
                                raceList.add(loader);


                            }

                            // A new index adapter is built for each answer, so the overlay lists
                            // exactly the races in raceList.
                            AdapterRaceIndex raceIndexAdapter = new AdapterRaceIndex(raceList);
                            rv_index.setAdapter(raceIndexAdapter);
                            raceIndexAdapter.setListener(new AdapterRaceIndex.Listener() {
                                @Override
                                public void onItemClick(int index) {
                                    // Jumping from the index sets the focus race, closes the
                                    // overlay, moves the stack to that card, stores the index and
                                    // refreshes the stack buttons.
                                    raceIndex = index;
                                    layer_index.setVisibility(View.GONE);
                                    sdStackView.setSelection(index);
                                    setRaceIndex(index);
                                    checkStackButton();
                                }
                            });


                            // Reached for every answer with a true status, including one with no
                            // races, where showView shows the "no races" message.
                            showView();
                        } else {
                            ShowDialoge.message(getContext(), object.getString("message"));
                        }
                    } catch (JSONException jsonException) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(jsonException);
                    }

                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Fetches the runners of every race for the given day and track and turns each inner array of
     * "data" into one CalculatorHorseModel. The result is what the calculator buttons hand to
     * ActivityCalculator.
     */
    private void getRaceListForCalculator(String date, String trackName, int index, int raceCount) {

        try {
            JSONObject object = new JSONObject();
            object.put("date", date);
            object.put("track_name", trackName);
            object.put("index", index);
            object.put("race_count", raceCount);

            // An answer still due for another day or track is dropped.
            MyApplication.getInstance().cancelPendingRequests(Config.API_TAG_XMLRUNNERS);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_XMLRUNNERS, object, false, "Updating...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject object) {

                    try {
                        JSONArray data = object.getJSONArray("data");


                        // Cleared again at answer time, so a repeated answer does not add
                        // duplicates.
                        raceHorseCalculationList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            CalculatorHorseModel calculatorHorseModel = new CalculatorHorseModel();

                            ArrayList<HorseModel> horseModels = new ArrayList<>();

                            // The i-th inner array holds the runners of one race. Race numbers and
                            // runner ids are 1-based by position, so the third runner of the
                            // second array gets race number 2 and id 3.
                            JSONArray jsonArrayRunners = data.getJSONArray(i);
                            for (int j = 0; j < jsonArrayRunners.length(); j++) {
                                JSONObject jsonObjectRunner = jsonArrayRunners.getJSONObject(j);

                                int id = j + 1;
                                // The best bet and scratch flags are true only when the value is
                                // exactly "yes"; any other value, including "Yes", counts as
                                // false.
                                HorseModel runner = new HorseModel(id,
                                        jsonObjectRunner.getString("horse_num"),
                                        jsonObjectRunner.getString("horse_name"),
                                        jsonObjectRunner.getString("pick_num"),
                                        jsonObjectRunner.getString("best_bet").equals("yes"),
                                        jsonObjectRunner.getString("scratch").equals("yes"),
                                        jsonObjectRunner.getString("odds"));

                                horseModels.add(runner);
                            }

                            calculatorHorseModel.setRaceNumber(i + 1);
                            calculatorHorseModel.setHorseList(horseModels);

                            raceHorseCalculationList.add(calculatorHorseModel);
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
     * With races present, it restores the stored focus index and builds the stack when the device
     * allows it and STACK is the saved choice, or the list otherwise. With no races it shows the
     * "no races" message and hides the views.
     */
    private void showView() {

        if (raceList.size() > 0) {
            // Reads the index last stored for this day, so a return to the day reopens at the same
            // race.
            raceIndex = getRaceIndex();
            ViewType type = Session.getViewType(getContext());

            tv_message.setVisibility(View.GONE);

            int raceNumber = 0;

            // The stack needs both device support and a saved STACK choice. The toggle for
            // switching to it is hidden while the stack is showing.
            if (Common.isStackViewPossible(getActivity()) && type == ViewType.STACK) {
                iv_stack.setVisibility(View.GONE);

                rvRaces.setVisibility(View.GONE);
                layer_stack.setVisibility(View.VISIBLE);
                sdStackView.setVisibility(View.VISIBLE);
                layer_button.setVisibility(View.VISIBLE);
                tv_stack_next.setEnabled(true);
                // The buttons are set for the first race here, and checkStackButton below corrects
                // them for the restored index.
                tv_stack_previous.setEnabled(false);
                layer_button.setVisibility(View.VISIBLE);

                AdapterRaceStack adapterRaceStack = new AdapterRaceStack(getContext(), raceList, trackName, Config.FREE_PICKS, raceNumber, false, false, false, false, false);
                sdStackView.setAdapter(adapterRaceStack);
                // Opens the deck at the stored race instead of the first card.
                sdStackView.setSelection(raceIndex);

                adapterRaceStack.setAdapterListener(new AdapterRaceList.AdapterListener() {
                    @Override
                    public void onCalculator(int index, RaceModel raceModel) {

                        // The runner list comes from a separate request and may still be empty.
                        // Until it is filled, a toast explains that no horses are available.
                        if (raceHorseCalculationList.size() > 0) {
                            Intent intent = new Intent(getContext(), ActivityCalculator.class);
                            // The whole runner list goes with the intent, together with the tapped
                            // position and race number, so the calculator can pick the matching
                            // race.
                            intent.putExtra("DATA", raceHorseCalculationList);
                            intent.putExtra("INDEX", index);
                            intent.putExtra("RACE_NUMBER", raceModel.getRace_number());
                            intent.putExtra("TRACK_NAME", trackName);
                            intent.putExtra("DATE", serverFormat.format(dayAdapter.getDay().getTime()));

                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "No horse list available", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
                // Clears the list's child views, so only the stack holds race cards.
                rvRaces.removeAllViews();
                checkStackButton();

            } else if (!Common.isStackViewPossible(getActivity()) || type == ViewType.LIST) {

                layer_stack.setVisibility(View.GONE);
                // The stack toggle is offered only on devices that can show the stack.
                if (Common.isStackViewPossible(getActivity())) {
                    iv_stack.setVisibility(View.VISIBLE);
                } else {
                    iv_stack.setVisibility(View.GONE);
                }

                rvRaces.setVisibility(View.VISIBLE);
                AdapterRaceList adapterRaceList = new AdapterRaceList(raceList, trackName, Config.FREE_PICKS, raceNumber, false, false, false, false, false);
                rvRaces.setAdapter(adapterRaceList);
                adapterRaceList.setAdapterListener(new AdapterRaceList.AdapterListener() {
                    @Override
                    public void onCalculator(int index, RaceModel model) {
                        if (raceHorseCalculationList.size() > 0) {
                            Intent intent = new Intent(getContext(), ActivityCalculator.class);
                            intent.putExtra("DATA", raceHorseCalculationList);
                            intent.putExtra("INDEX", index);
                            intent.putExtra("RACE_NUMBER", model.getRace_number());
                            intent.putExtra("TRACK_NAME", trackName);
                            intent.putExtra("DATE", serverFormat.format(dayAdapter.getDay().getTime()));

                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "No horse list available", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // A new adapter starts at the top, so the list scrolls only when a later race was
                // stored.
                if (raceIndex > 0) {
                    rvRaces.scrollToPosition(raceIndex);
                }
                // Clears the stack's views while the list is showing.
                sdStackView.removeAllViews();
                checkStackButton();
            }
        } else {

            tv_message.setVisibility(View.VISIBLE);
            rvRaces.setVisibility(View.GONE);
            sdStackView.setVisibility(View.GONE);
            layer_button.setVisibility(View.GONE);
            iv_stack.setVisibility(View.GONE);
            tv_message.setText(R.string.NoRacesFound);
        }
    }

    /**
     * Looks up the stored focus index for the selected day's yyyyMMdd key.
     */
    private int getRaceIndex() {
        return new RealmController().with().getFreePicksIndex(serverFormat.format(dayAdapter.getDay().getTime()));
    }

    /**
     * Stores the focus race for the selected day. Realm writes must happen inside a transaction,
     * so the model is written between begin and commit on this fragment's Realm.
     */
    private void setRaceIndex(int index) {
        FreePicksRaceIndexModel model = new FreePicksRaceIndexModel();
        model.setDate(serverFormat.format(dayAdapter.getDay().getTime()));
        model.setIndex(index);

        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
    }

    /**
     * Tells loadMonth how to move the shown month: PREVIOUS and NEXT step one month, and CURRENT
     * jumps to the selected day.
     */
    private enum Type {
        PREVIOUS, CURRENT, NEXT
    }
}
