/*
 * Shows past results per track under four tabs (home, average payout, best bets, alphabetical),
 * each fetched page by page from its own server call, plus a menu for profile, an info page and
 * sign-out. A tab click or the fragment becoming visible rebuilds or clears the adapter, resets
 * the shared page counter and loading flag, then calls loadHistory. loadHistory posts the current
 * page number and fills the one shared resultList. Scrolling to the end bumps the page and loads
 * again. The adapter instance current when a request is sent is compared on reply, so answers for
 * a tab the user has left are ignored.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.PastResultPage1Adapter;
import com.talrivio.gts.helper.RecycleViewScrollDownListener;
import com.talrivio.gts.model.PastResultPage1Model;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPastResult extends Fragment {

    /**
     * Tab last clicked; only AVG_PAYOUT and BEST_BETS lead to a graph screen, while loadHistory
     * picks its request from the checked radio button, not from this value.
     */
    public enum TYPE {
        HOME,
        AVG_PAYOUT,
        BEST_BETS,
        ALPHA
    }

    private Context context;
    private Activity activity;

    /**
     * False only when a visible hint arrived before the view existed, meaning the next onResume
     * must do the first load and then set it back to true.
     */
    private boolean isOnCreateBeforeUserView = true;

    private RadioGroup rgTab;
    private RecyclerView rvHistory;
    /**
     * One list shared by every adapter made in setAdapter; it is cleared in place and never
     * replaced, so the adapter on screen always sees the rows loaded into it.
     */
    private ArrayList<PastResultPage1Model> resultList;
    private PastResultPage1Adapter adapter;
    /**
     * 1-based page number of the last page asked for; it is raised before a scroll load and
     * lowered again when that load brings nothing.
     */
    private int page = 1;
    /**
     * Starts true so the scroll listener cannot fire a load before resetValues first sets it
     * false; true means a request is in flight.
     */
    private boolean loading = true;
    private boolean isVisibleToUser = false;
    private TYPE type = TYPE.AVG_PAYOUT;
    private ImageView actionBarIcon;
    /**
     * Kept so openMore can tell that the menu is already open.
     */
    private PopupWindow popupWindow = null;

    private TextView tv_graph;
    private TextView tv_total_yes;
    private TextView tv_total_bet;
    private TextView txtNoRaces;
    private RelativeLayout layer_graph;
    private View lay_home_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Print.page();
        activity = getActivity();
        context = getContext();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_past_result, container, false);
        Toolbar toolbar = v.findViewById(R.id.past_result_page1_toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        rgTab = v.findViewById(R.id.past_result_page1_rgTab);

        RadioButton rbAvgPayout = v.findViewById(R.id.past_result_page1_rbTabAvgPayout);
        RadioButton rbBestBets = v.findViewById(R.id.past_result_page1_rbTabBestBetsP);
        RadioButton rbAlphabetcal = v.findViewById(R.id.past_result_page1_rbTabAlphabetical);
        RadioButton home = v.findViewById(R.id.past_result_page1_rbTabhome);


        tv_graph = v.findViewById(R.id.tv_graph);
        tv_total_yes = v.findViewById(R.id.tv_total_yes);
        tv_total_bet = v.findViewById(R.id.tv_total_bet);
        layer_graph = v.findViewById(R.id.layer_graph);
        lay_home_ = v.findViewById(R.id.lay_home_);

        txtNoRaces = v.findViewById(R.id.past_result_page1_txtNoRaces);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        rvHistory = v.findViewById(R.id.rvHistory);
        rvHistory.setLayoutManager(llm);
        // Must exist before setAdapter, which hands this list to the new adapter.
        resultList = new ArrayList<>();
        setAdapter();
        rvHistory.addOnScrollListener(new RecycleViewScrollDownListener(llm) {
            @Override
            public void onLoadMore() {
                // Only one request at a time: with page 1 loaded and loading false, reaching the
                // end sets page to 2 and loads it; further scroll events are ignored until that
                // reply clears loading.
                if (!loading) {
                    page++;
                    loadHistory();
                }
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab runs setAdapter, resetValues, loadHistory in this order: loadHistory
                // captures the new adapter, so a reply for the earlier tab no longer matches and
                // is dropped, and resetValues clears loading so this load starts even while that
                // reply is pending.
                type = TYPE.HOME;
                lay_home_.setVisibility(View.VISIBLE);
                // Home shows its totals header instead of a graph link; loadHistory hides the
                // graph layer for this tab.
                tv_graph.setText("");
                setAdapter();
                resetValues();
                loadHistory();
            }
        });

        rbAvgPayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = TYPE.AVG_PAYOUT;
                layer_graph.setVisibility(View.VISIBLE);
                lay_home_.setVisibility(View.GONE);
                tv_graph.setText("View Average Payout Graph");
                setAdapter();
                resetValues();
                loadHistory();

            }
        });
        rbBestBets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = TYPE.BEST_BETS;
                layer_graph.setVisibility(View.VISIBLE);
                lay_home_.setVisibility(View.GONE);
                tv_graph.setText("View Best Bet Payout Graph");
                setAdapter();
                resetValues();
                loadHistory();
            }
        });
        rbAlphabetcal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = TYPE.ALPHA;
                // Alphabetical has no graph, so both the graph link and the home header are
                // hidden.
                layer_graph.setVisibility(View.GONE);
                lay_home_.setVisibility(View.GONE);
                setAdapter();
                resetValues();
                loadHistory();
            }
        });
        actionBarIcon = v.findViewById(R.id.iv_more);
        actionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore();
            }
        });
        layer_graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two payout tabs open a graph screen; on Home or Alphabetical a tap does
                // nothing.
                if (type == TYPE.AVG_PAYOUT) {
                    Intent intent = new Intent(getContext(), ActivityGraphAvgPayout.class);
                    startActivity(intent);
                } else if (type == TYPE.BEST_BETS) {
                    Intent intent = new Intent(getContext(), ActivityGraphBestBets.class);
                    startActivity(intent);
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does the load that setUserVisibleHint had to defer because the view was not ready, then
        // sets the flag so later resumes do not reload.
        if (!isOnCreateBeforeUserView) {
            resetValues();
            loadHistory();
            isOnCreateBeforeUserView = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends one page request for the tab whose radio button is checked and merges the reply into
     * resultList, keeping page and loading consistent on every outcome.
     */
    private void loadHistory() {
        if (!loading) {
            loading = true;
            // Hidden for the duration of the request; shown again only if a successful reply
            // leaves the list empty.
            txtNoRaces.setVisibility(View.GONE);
            try {
                String API_TAG;
                // Shadows the type field; the adapter's tab type is chosen from the checked button
                // so it always matches the API tag picked here.
                PastResultPage1Adapter.TAB_TYPE type;
                if (rgTab.getCheckedRadioButtonId() == R.id.past_result_page1_rbTabAvgPayout) {
                    API_TAG = Config.API_TAG_HISTORY_AVG_PAYOUT;
                    layer_graph.setVisibility(View.VISIBLE);
                    type = PastResultPage1Adapter.TAB_TYPE.AVG;
                    lay_home_.setVisibility(View.GONE);
                } else if (rgTab.getCheckedRadioButtonId() == R.id.past_result_page1_rbTabhome) {
                    API_TAG = Config.API_TAG_HOME;
                    layer_graph.setVisibility(View.GONE);
                    lay_home_.setVisibility(View.VISIBLE);
                    type = PastResultPage1Adapter.TAB_TYPE.HOME;
                } else if (rgTab.getCheckedRadioButtonId() == R.id.past_result_page1_rbTabBestBetsP) {
                    API_TAG = Config.API_TAG_HISTORY_BEST_BET;
                    layer_graph.setVisibility(View.VISIBLE);
                    lay_home_.setVisibility(View.GONE);
                    type = PastResultPage1Adapter.TAB_TYPE.BEST_BET;
                } else {
                    API_TAG = Config.API_TAG_HISTORY_ALPHABETICAL;
                    lay_home_.setVisibility(View.GONE);
                    layer_graph.setVisibility(View.GONE);
                    type = PastResultPage1Adapter.TAB_TYPE.ALPHA;
                }
                JSONObject postBody = new JSONObject();
                // Sent as a decimal string, e.g. page 2 posts "page_no": "2".
                postBody.put("page_no", Integer.toString(page));
                // Issued with the tag about to be used, so an earlier pending request under that
                // same tag is the one addressed before the new one goes out.
                VolleyJsonBodyRequest.cancelRequest(activity, API_TAG);
                // Snapshot of the adapter at send time; setAdapter replaces the field on each tab
                // click.
                PastResultPage1Adapter requestAdapter = adapter;
                VolleyJsonBodyRequest.execute(activity, API_TAG, postBody, true, new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A late answer for a tab left since would fill the new tab's adapter.
                        if (requestAdapter != adapter) return;
                        try {
                            if (response.getBoolean("status")) {
                                JSONArray result = response.getJSONObject("data").getJSONArray("details");
                                if (resultList != null) {
                                    // Page 1 replaces the rows, any later page appends to them.
                                    if (page == 1) {
                                        resultList.clear();
                                    }
                                } else {
                                    resultList.clear();
                                }
                                // The home reply also carries yesterday's total and the best-bet
                                // percentage for the header, and its rows have no serial number,
                                // average or image.
                                if (API_TAG.equals(Config.API_TAG_HOME)) {
                                    tv_total_yes.setText("TOTAL YESTERDAY: $" + response.getJSONObject("data").getString("amountyesterday"));
                                    tv_total_bet.setText("BEST BETS: " + response.getJSONObject("data").getString("bestBetPercentage") + "% IN THE MONEY");
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = result.getJSONObject(i);
                                        PastResultPage1Model pojo = new PastResultPage1Model();
                                        pojo.setTrack_id(object.getInt("track_id"));
                                        pojo.setTrackname(object.getString("trackname"));
                                        pojo.setAmount(object.getString("amount"));
                                        pojo.setStatus(object.getString("status"));
                                        pojo.setRace_date(object.getString("race_date"));
                                        resultList.add(pojo);
                                    }
                                } else {
                                    // Other tabs read NUM as the row's serial number and take
                                    // exactawin from the nested percentage object; a missing key
                                    // throws JSONException and ends in the generic error dialog.
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = result.getJSONObject(i);
                                        PastResultPage1Model pojo = new PastResultPage1Model();
                                        pojo.setSlno(object.getInt("NUM"));
                                        pojo.setTrack_id(object.getInt("track_id"));
                                        pojo.setTrackname(object.getString("trackname"));
                                        pojo.setAmount(object.getString("amount"));
                                        pojo.setAverage_amount(object.getString("average_amount"));
                                        pojo.setExactawin(object.getJSONObject("percentage").getString("exactawin"));
                                        pojo.setTrackImage(object.getString("track_image"));
                                        resultList.add(pojo);
                                    }
                                }
                                // An empty page means the end was reached, so page steps back:
                                // page 3 empty leaves page at 2, and the next scroll asks for 3
                                // again.
                                if (result.length() == 0) {
                                    page--;
                                }
                                // Tab type is set before the refresh so rows are drawn in this
                                // tab's layout.
                                adapter.setTabType(type);
                                adapter.notifyDataSetChanged();

                                if (resultList.size() <= 0) {
                                    txtNoRaces.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Server refused; page steps back so the same page is asked for
                                // next time.
                                page--;
                                ShowDialoge.message(context, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            ShowDialoge.somethinWentWrong(context);
                            Print.exception(e);
                        }
                        // Cleared after success or a parse failure so scrolling can load again; a
                        // dropped stale reply returns before this and leaves the flag to the
                        // current request.
                        loading = false;
                    }

                    @Override
                    public void onErrorResponse(VolleyResponseError error) {
                        if (requestAdapter != adapter) return;
                        // Lowered again, so the next scroll asks for the failed page once more.
                        page--;
                        loading = false;
                        ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                    }
                });
            } catch (JSONException e) {
                // The body failed before any request was sent, so nothing else would clear
                // loading; without this every later load would be skipped.
                loading = false;
                Print.exception(e);
                ShowDialoge.somethinWentWrong(context);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (getView() != null) {
                // Marks the load as done so the following onResume does not load a second time.
                isOnCreateBeforeUserView = true;
                resetValues();
                loadHistory();
            } else {
                // View not created yet; load on the next onResume
                isOnCreateBeforeUserView = false;
            }
        }
    }

    /**
     * Empties the shared list in place and tells the current adapter, returns to page 1 and clears
     * loading so the next loadHistory is not skipped.
     */
    private void resetValues() {
        resultList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loading = false;
    }

    /**
     * A new adapter per tab gives each request a distinct instance to compare against on reply;
     * all of them wrap the same resultList.
     */
    private void setAdapter() {
        adapter = new PastResultPage1Adapter(resultList);
        rvHistory.setAdapter(adapter);
        adapter.setListener(model -> {
            Intent intent = new Intent(context, ActivityPastResultPage2.class);
            intent.putExtra("track_id", model.getTrack_id());
            intent.putExtra("track_name", model.getTrackname());
            // A tapped row opens the track's detail screen with its id and name; NEW_TASK with
            // CLEAR_TOP reuses an existing instance of that screen in the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    /**
     * Shows the overflow menu under the toolbar icon with profile, info page and logout entries.
     */
    private void openMore() {
        final ViewGroup nullParent = null;
        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_more, nullParent);

        // A second tap while the menu is open does nothing, so menus are never stacked.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus focusable lets a tap outside or the back key close the menu.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(actionBarIcon);
        customView.findViewById(R.id.menuMyAccounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), ActivityProfile.class);
                startActivity(intent);
            }
        });
        customView.findViewById(R.id.menuInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.INFO_URL));
                startActivity(intent);
            }
        });
        customView.findViewById(R.id.menuLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Not cancelable, so the user must pick YES or NO; only YES reaches signOut.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage(R.string.Are_you_Sure);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        signOut();
                    }
                });
                alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    // NO only closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.create();
                alertDialogBuilder.show();
            }
        });
    }

    /**
     * With a stored session, the server is told first and the local session is cleared only after
     * it confirms; with none, the user is sent straight to the landing screen.
     */
    private void signOut() {
        if (Session.check(context)) {
            try {
                SessionModel details = Session.getDetails(context);
                JSONObject postBody = new JSONObject();
                // The logout request identifies the user by the id kept in the session.
                postBody.put("user_id", details.getId());
                VolleyJsonBodyRequest.execute(activity, Config.API_TAG_LOG_OUT, postBody, true, "Signing Out...", new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {
                                // On a refused or failed logout the session is kept and only a
                                // dialog is shown, so the user stays signed in.
                                Session.clear(context);
                                Intent intent = new Intent(context, ActivityLanding.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Finishing the host activity after starting the landing screen
                                // keeps the user from navigating back into the signed-in screens.
                                activity.finish();
                            } else {
                                ShowDialoge.message(context, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            ShowDialoge.somethinWentWrong(context);
                            Print.exception(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyResponseError error) {
                        Print.exception(error.getDetails());
                        ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                    }
                });
            } catch (Exception e) {
                Print.exception(e);
                ShowDialoge.somethinWentWrong(context);
            }
        } else {
            // Cleared anyway so no partial session data is left behind before leaving.
            Session.clear(context);
            Intent intent = new Intent(context, ActivityLanding.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }
}
