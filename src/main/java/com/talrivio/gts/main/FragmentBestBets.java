/*
 * Shows one month as a horizontal strip of days, fetches the tracks that have best-bet sheets for
 * the selected day, and controls access to each track's details from the payment flags the server
 * returns with that list. onCreateView wires the views and listeners. Visibility changes,
 * onResume, a refresh broadcast, date selection and the favorites filter all lead to loadMonth
 * and/or getBestBetSheets for the adapter's selected day. Each response rewrites the shared
 * payment fields, which the track click handler and the buy button later read. An overflow popup
 * offers profile, info and a confirmed sign-out.
 */
package com.talrivio.gts.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.DayAdapter;
import com.talrivio.gts.adapter.TrackListAdapter;
import com.talrivio.gts.helper.MoveCenterLayoutManager;
import com.talrivio.gts.model.DayModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.talrivio.gts.widget.DataSyncService;
import com.support.common.Common;
import com.support.common.Print;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBestBets extends Fragment implements View.OnClickListener {

    private ImageView iv_previous;
    private ImageView iv_next;
    private TextView tv_month;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private ArrayList<DayModel> days;
    private RecyclerView rv_days;
    private DayAdapter dayAdapter;
    private MoveCenterLayoutManager moveCenterLayoutManager;

    /**
     * Set to false when the page became visible before its view existed; onResume then runs the
     * deferred load and sets it back to true.
     */
    private boolean isOnCreateBeforeUserView = true;
    /**
     * Mirrors the last setUserVisibleHint value, so refresh broadcasts and date taps only hit the
     * network for the page on screen.
     */
    private boolean isVisibleToUser = false;
    /**
     * Eight-digit year, month and day form used for every date sent to the server and for the day
     * models' keys.
     */
    private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private TextView tv_message;
    private Button bt_best_bet;
    /**
     * True only for an invited user whose invite date equals the sheet date of the last response;
     * it unlocks that day's tracks.
     */
    private boolean isInvitedDate = false;
    /**
     * Payment state from the last response that held a "payment" object; a response without one
     * leaves the previous values in place.
     */
    private boolean isPaymentPaid = false, isPaymentPro = false, isPaymentBestBet = false, isPaymentPlus = false;
    /**
     * Raw price text from the server; it stays empty until a response carries it, and
     * paymentBestBets parses it.
     */
    private String bestbetAmout = "";
    private ImageView actionBarIcon;
    /**
     * Kept so openMore can tell whether a popup is already showing.
     */
    private PopupWindow popupWindow = null;

    private IntentFilter refreshFilter;
    private BroadcastReceiver refreshReceiver;

    private ListView lvTrackList;
    private TextView tv_description;
    private RadioGroup rg_filter;
    private TrackListAdapter adapter;
    /**
     * Replaced by each sheet response, passed whole to the details screen, and changed by position
     * when a favorite toggle succeeds.
     */
    private ArrayList<TrackModel> trackList;
    /**
     * Filled during each getBestBetSheets call and reused by the favorite toggle request.
     */
    String user_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best_bets, container, false);

        iv_previous = view.findViewById(R.id.iv_previous);
        iv_next = view.findViewById(R.id.iv_next);
        tv_month = view.findViewById(R.id.tv_month);
        tv_message = view.findViewById(R.id.tv_message);
        rv_days = view.findViewById(R.id.rv_days);
        bt_best_bet = view.findViewById(R.id.bt_best_bet);

        actionBarIcon = view.findViewById(R.id.iv_more);
        lvTrackList  = view.findViewById(R.id.lvRaces);
        tv_description = view.findViewById(R.id.tv_description);
        rg_filter = view.findViewById(R.id.rg_filter);

        // Checked before the change listener is attached further down, so this initial selection
        // does not start a fetch.
        rg_filter.check(R.id.rb_all_tracks);

        moveCenterLayoutManager = new MoveCenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_days.setLayoutManager(moveCenterLayoutManager);

        Toolbar toolbar = view.findViewById(R.id.tip_sheet_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        actionBarIcon.setOnClickListener(this);

        days = new ArrayList<>();
        // The adapter holds this same list object; loadMonth clears and refills it in place, so
        // the field must not be given a new list.
        dayAdapter = new DayAdapter(days, rv_days, DayAdapter.TYPE_BESTBETS);
        rv_days.setAdapter(dayAdapter);

        refreshFilter = new IntentFilter(Config.BROADCAST_REFRESH);
        // A view made again by the pager replaces the earlier view's receiver.
        if (refreshReceiver != null) getContext().unregisterReceiver(refreshReceiver);
        // Reloads the month and the sheets only while this page is visible; hidden pages ignore
        // the broadcast.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isVisibleToUser) {

                    loadMonth(Type.CURRENT);
                    getBestBetSheets(dayAdapter.getDay());
                }
            }
        };
        // Registered here and unregistered in onDestroy or when the view is made again, so each
        // instance owns exactly one registration.
        getContext().registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);
        dayAdapter.setDateSelectionListner(new DayAdapter.DateSelectionListner() {
            @Override
            public void onSelect() {
                // A tap on a day refetches only when the page is visible.
                if (isVisibleToUser) getBestBetSheets(dayAdapter.getDay());
            }
        });

        lvTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TrackModel trackModel = (TrackModel) lvTrackList.getAdapter().getItem(position);

                    // A track with a race count of zero opens for anyone; otherwise it needs paid
                    // plus pro, a bought best bet, or the invited date. A non-numeric race count
                    // makes parseInt throw, the catch below swallows it, and the tap does nothing.
                    if (Integer.parseInt(trackModel.getRace_Count()) == 0
                            || (isPaymentPaid && isPaymentPro)
                            || isPaymentBestBet || isInvitedDate) {
                        Intent intent = new Intent(getContext(), ActivityTipSheetDetails.class);
                        intent.putExtra("type", Config.BEST_BETS);
                        intent.putExtra("date", serverFormat.format(dayAdapter.getDay().getTime()));
                        intent.putExtra("track_id", trackModel.getTrack_Id());
                        intent.putExtra("race_date", trackModel.getRace_Date());
                        intent.putExtra("isPaymentPaid", isPaymentPaid);
                        intent.putExtra("isPaymentPro", isPaymentPro);
                        intent.putExtra("isPaymentBestBet", isPaymentBestBet);
                        intent.putExtra("isPaymentPlus", isPaymentPlus);
                        intent.putExtra("track_list", trackList);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }


                    // Locked tracks lead to one of three prompts, checked in this order: guest,
                    // invited user, then the buy best bets message.
                    if (Session.isGuest()) {
                        ShowDialoge.messageOnGuestTrackClick(getActivity());
                        return;
                    }

                    if (Session.isInvitedUser(getContext())) {
                        ShowDialoge.messageOnInvitedUserTrackClick(getActivity());
                        return;
                    }

                    ShowDialoge.messageOnBestBetsClick(getActivity());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Switching between all and favorite tracks refetches for the selected day; unlike the
        // other triggers, this one does not check visibility.
        rg_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getBestBetSheets(dayAdapter.getDay());
            }
        });

        bt_best_bet.setOnClickListener(this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs the load that setUserVisibleHint postponed because the view did not exist yet.
        if (!isOnCreateBeforeUserView) {
            loadMonth(Type.CURRENT);
            getBestBetSheets(dayAdapter.getDay());
            isOnCreateBeforeUserView = true;
        }
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreateView.
        getContext().unregisterReceiver(refreshReceiver);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_previous) {
            loadMonth(Type.PREVIOUS);
        } else if (id == R.id.iv_next) {
            loadMonth(Type.NEXT);
        } else if (id == R.id.iv_more) {
            openMore();
        } else if (id == R.id.bt_best_bet) {
            paymentBestBets();
        }
    }

    /**
     * NEXT and PREVIOUS move the shown month by one; moving a month forward from the 31st lands on
     * the month's last day, since Calendar.add clamps the day. CURRENT jumps to the adapter's
     * selected date. The calendar is created lazily on first use.
     */
    private void loadMonth(final Type type) {

        if (calendar == null) calendar = Calendar.getInstance();

        if (type == Type.NEXT) {
            calendar.add(Calendar.MONTH, 1);
        } else if (type == Type.PREVIOUS) {
            calendar.add(Calendar.MONTH, -1);
        } else if (type == Type.CURRENT && dayAdapter.getDay() != null) {
            Calendar selection = dayAdapter.getDay();
            calendar.set(selection.get(Calendar.YEAR), selection.get(Calendar.MONTH), selection.get(Calendar.DATE));
        }

        tv_month.setText(simpleDateFormat.format(calendar.getTime()));

        // Rebuilds the day list from the 1st of the shown month; a 30-day month gives 30 entries,
        // with k = 0 for the 1st and k = 29 for the 30th.
        days.clear();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, 1);
        int datesInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int k = 0; k < datesInMonth; k++) {
            if (k > 0) {
                c.add(Calendar.DATE, 1); // Adding 1 day
            }
            // Short weekday name in English, upper-cased for the strip, for example MON.
            SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
            days.add(new DayModel(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DATE),
                    sdf.format(c.getTime()).toUpperCase(),
                    serverFormat.format(c.getTime())));
        }
        dayAdapter.notifyDataSetChanged();

        // After the loop, c holds the last day of the shown month, so the check below only
        // compares month and year with the selected day.
        Calendar selectedDay = dayAdapter.getDay();

        if (c.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH)
                && c.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR)
        ) {
            // The list is zero-based, so the 15th is at position 14. The scroll is posted so that
            // it runs after the refreshed adapter has been laid out.
            final int position = dayAdapter.getDay().get(Calendar.DATE) - 1;
            tv_month.post(new Runnable() {
                @Override
                public void run() {
                    rv_days.smoothScrollToPosition(position);
                }
            });

        } else {
            // When the selected day is in another month, the strip returns to the 1st.
            rv_days.smoothScrollToPosition(0);
        }
    }

    private void getBestBetSheets(final Calendar calendar) {

        final String sheet_date = serverFormat.format(calendar.getTime());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);

        // Everything is hidden and the buy button is disabled until a successful response turns
        // them back on. A failed or rejected request leaves them that way.
        tv_message.setVisibility(View.GONE);
        tv_description.setVisibility(View.GONE);
        lvTrackList.setVisibility(View.GONE);
        bt_best_bet.setEnabled(false);

        try {
            // The id is reset on each call, so a user who has no session sends an empty id.
            user_id = "";
            SessionModel user = Session.getDetails(getContext());
            if (Session.check(getContext())
            )
                user_id = Integer.toString(user.getId());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", sheet_date);
            jsonObject.put("user_id", user_id);
            // The device's current local time as hours and minutes, sent with the date.
            jsonObject.put("time", timeFormat.format(new Date()));
            jsonObject.put("only_favorite", ((rg_filter.getCheckedRadioButtonId() == R.id.rb_favorite_tracks) ? "YES" : "NO"));


            // The location is read from a static field on the dashboard. When it is null, the
            // request still carries the three keys, with zero coordinates and sorting off.
            if (ActivityDashboard.location != null) {
                jsonObject.put("location_sort", Session.isLocationSort(getContext()));
                jsonObject.put("lat", ActivityDashboard.location.getLatitude());
                jsonObject.put("long", ActivityDashboard.location.getLongitude());
            }else{
                jsonObject.put("location_sort", false);
                jsonObject.put("lat", 0.0);
                jsonObject.put("long", 0.0);
            }

            VolleyJsonBodyRequest.cancelRequest(getActivity(), Config.API_TAG_TIP_SHEET);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_TIP_SHEET, jsonObject, true, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // A new list is created for every response, before the status is checked, so
                    // the details screen never receives rows from an earlier date.
                    trackList = new ArrayList<TrackModel>();
                    try {
                        if (jsonObject.getBoolean("status")) {

                            if (jsonObject.has("payment")) {
                                JSONObject payment = jsonObject.getJSONObject("payment");

                                // The invited-date match is only recomputed when the response has
                                // a payment object.
                                if (Session.isInvitedUser(getContext())) {
                                    isInvitedDate = Session.getInviteDate(getContext()).equals(sheet_date);
                                } else {
                                    isInvitedDate = false;
                                }
                                // Only "YES" or "Y" count as true. A missing key throws, the outer
                                // catch shows an error, and no tracks are listed.
                                isPaymentPaid = payment.getString("paid").equals("YES") || payment.getString("paid").equals("Y");
                                isPaymentPro = payment.getString("pro").equals("YES") || payment.getString("pro").equals("Y");
                                isPaymentBestBet = payment.getString("best_bet").equals("YES") || payment.getString("best_bet").equals("Y");
                                isPaymentPlus = payment.getString("plus").equals("YES") || payment.getString("plus").equals("Y");

                                try {
                                    // The price is optional; without it, the previous amount is
                                    // kept and the button text is built from that.
                                    bestbetAmout = payment.getString("best_bet_amount");
                                } catch (JSONException e) {
                                    Print.exception(e);
                                }

                                bt_best_bet.setText(Common.injectInsideStringResource(getContext(), R.string.BUY_BEST_BETS, "$" + bestbetAmout));

                                // Order decides the button. Pro or a bought best bet disables it,
                                // paid enables it, and an invited date disables it. Because paid
                                // is checked first, a paid invited user can still buy. Everyone
                                // else gets an enabled button.
                                if (isPaymentPro) {
                                    bt_best_bet.setEnabled(false);
                                } else if (isPaymentBestBet) {
                                    bt_best_bet.setEnabled(false);
                                } else if (isPaymentPaid) {
                                    bt_best_bet.setEnabled(true);
                                }
                                /**
                                 * Invited date payment disabled
                                 */
                                else if (isInvitedDate) {
                                    bt_best_bet.setEnabled(false);
                                } else {
                                    bt_best_bet.setEnabled(true);
                                }


                            }

                            // Each track field below is required; one missing key throws and skips
                            // the rest of the response, including the adapter update.
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject track = data.getJSONObject(i);

                                TrackModel trackModel = new TrackModel();

                                trackModel.setTrack_Id(track.getString("track_id"));
                                trackModel.setTrack_Name(track.getString("trackname"));
                                trackModel.setRace_Date(track.getString("race_date"));
                                trackModel.setRace_Count(track.getString("racecount"));
                                trackModel.setImage(track.getString("track_image"));


                                trackModel.setTemperature(track.getString("temperature"));
                                trackModel.setCloud_image(track.getString("cloud_image"));

                                trackModel.setFavorite(track.getBoolean("is_fav"));

                                trackList.add(trackModel);


                            }

                            // An empty data array shows the no-tracks message in place of the
                            // list.
                            if (data.length() > 0) {
                                tv_message.setVisibility(View.GONE);
                                tv_description.setVisibility(View.VISIBLE);
                                lvTrackList.setVisibility(View.VISIBLE);
                            } else {
                                tv_message.setVisibility(View.VISIBLE);
                                tv_message.setText(R.string.no_tracks_found);
                                tv_description.setVisibility(View.GONE);
                                lvTrackList.setVisibility(View.GONE);
                            }


                            // A new adapter is built for each response. Its callback posts
                            // favorite changes using the user id captured for this fetch.
                            adapter = new TrackListAdapter(getActivity(), trackList, Config.BEST_BETS, new TrackListAdapter.Listener() {
                                @Override
                                public void onFavoriteChanged(final int trackId, final int position, final boolean isFavorite) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("user_id", user_id);
                                        jsonObject.put("track_id", trackId);
                                        jsonObject.put("is_fav", isFavorite);

                                        VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_TRACK_FAV, jsonObject, true, "Updating...", new VolleyResponseListener() {
                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                try {
                                                    if (jsonObject.getBoolean("status")) {
                                                        // Under the favorites filter, an unfavorited row is
                                                        // removed at its captured position; otherwise only
                                                        // its flag is updated in place.
                                                        if (rg_filter.getCheckedRadioButtonId() == R.id.rb_favorite_tracks) {
                                                            trackList.remove(position);
                                                        } else {
                                                            trackList.get(position).setFavorite(isFavorite);
                                                        }
                                                        adapter.notifyDataSetChanged();


                                                        // After each successful change the sync service is
                                                        // started, so data kept elsewhere picks up the new
                                                        // favorite.
                                                        Intent intent = new Intent(getContext(), DataSyncService.class);
                                                        getContext().startService(intent);
                                                    } else {
                                                        ShowDialoge.message(getContext(), jsonObject.getString("message"));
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
                            });
                            lvTrackList.setAdapter(adapter);



                        } else {
                            // With a false status, the server's message is shown and the views
                            // stay hidden.
                            ShowDialoge.message(getContext(), jsonObject.getString("message"));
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


    private void paymentBestBets() {

        // Signed-in users go to the purchase screen. If the price is empty or malformed, for
        // example before any response arrived, the amount stays 0.
        if (Session.check(getContext())
        ) {
            float amount = 0;
            try {
                amount = Float.parseFloat(bestbetAmout);
            } catch (NumberFormatException e) {
                Print.exception(e);
            }
            Intent intent = new Intent(getContext(), ActivityPurchaseBestBets.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DATE", serverFormat.format(dayAdapter.getDay().getTime()));
            intent.putExtra("AMOUNT", amount);
            intent.putExtra("TYPE", "bestbet");
            startActivityForResult(intent, 1);
            return;
        }


        // Users without a session get the invited-user prompt or, failing that, the guest prompt.
        if (Session.isInvitedUser(getContext())) {
            ShowDialoge.messageOnInvitedUserBuyBestBetsButtonClick(getActivity());
            return;
        }

        ShowDialoge.messageOnGuestBuyBestBetsButtonClick(getActivity());

    }


    private void openMore() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_more, null);
        // Only one popup is shown at a time; a second tap while it is open does nothing.
        if (popupWindow != null && popupWindow.isShowing())
            return;

        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With outside touch and focus enabled, tapping outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(actionBarIcon);

        View myAccount = popupView.findViewById(R.id.menuMyAccounts);
        myAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), ActivityProfile.class);
                startActivity(intent);
            }
        });

        View info = popupView.findViewById(R.id.menuInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.INFO_URL));
                startActivity(intent);
            }
        });

        View logout = popupView.findViewById(R.id.menuLogout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
                // Sign-out needs confirmation. The dialog cannot be cancelled, and NO simply
                // closes it.
                AlertDialog.Builder dailog = new AlertDialog.Builder(getContext());
                dailog.setMessage(R.string.Are_you_Sure);
                dailog.setCancelable(false);
                dailog.setPositiveButton(getContext().getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        signOut();
                    }
                });
                dailog.setNegativeButton(getContext().getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dailog.create();
                dailog.show();
            }
        });
    }


    private void signOut() {
        // With a session, local data is cleared only after the server confirms the logout. Without
        // one, the app clears locally and goes straight to the landing screen.
        if (Session.check(getContext()
        )) {
            try {
                SessionModel detail = Session.getDetails(getContext());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", detail.getId());

                VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_LOG_OUT, jsonObject, true, "Signing Out...", new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getBoolean("status")) {

                                Session.clear(getContext());

                                Intent intent = new Intent(getContext(), ActivityLanding.class);
                                // The landing screen is started as a new task and this activity is
                                // finished, so Back does not return to the signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                ShowDialoge.message(getContext(), jsonObject.getString("message"));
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // If the view already exists, the load runs at once. If not, the flag hands the load to
        // onResume.
        if (isVisibleToUser) {
            if (getView() != null) {
                isOnCreateBeforeUserView = true;
                loadMonth(Type.CURRENT);
                getBestBetSheets(dayAdapter.getDay());
            } else {
                isOnCreateBeforeUserView = false;
            }
        }
    }

    /**
     * Tells loadMonth whether to step back a month, step forward, or re-anchor on the selected
     * day.
     */
    private enum Type {
        PREVIOUS, CURRENT, NEXT
    }
}
