/*
 * Shows a horse radar screen with three statistics and one RecyclerView that lists articles, radar
 * horses or recent results, depending on which radio button is checked. Choosing a tab first runs
 * its setting method, which empties that tab's list and attaches its adapter and paging scroll
 * listener. It then runs its loadAsNew method, which sets page back to 1 and requests the first
 * page. Scrolling near the end raises page and requests the next page for the shown tab, and the
 * shared isLoadingData flag skips paging while a request runs. A popup menu opens the profile, an
 * info link, or a confirmed sign-out.
 */
package com.talrivio.gts.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.AdapterArticleFeed;
import com.talrivio.gts.adapter.AdapterRadarFeed;
import com.talrivio.gts.adapter.AdapterRecentFeed;
import com.talrivio.gts.helper.RecycleViewScrollDownListener;
import com.talrivio.gts.model.ArticleFeedModel;
import com.talrivio.gts.model.RadarFeedModel;
import com.talrivio.gts.model.RecentFeedModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragmentRadarNew extends Fragment {

    /**
     * Filled by loadStatistics with win_roi, in_the_money and avg_winner_paid, in that order.
     */
    private TextView tv_percentage_one, tv_percentage_two, tv_percentage_three;
    private RecyclerView rv_view;
    private AdapterRadarFeed adapterRadarFeed;
    private AdapterRecentFeed adapterRecentFeed;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set true when a page request starts and false once an answer for the shown tab is handled;
     * onLoadMore does nothing while it is true.
     */
    private boolean isLoadingData = false;
    /**
     * One page counter for all three tabs: loadAsNew sets it to 1, onLoadMore raises it, and it is
     * lowered again when a request fails or returns no rows.
     */
    private int page = 1;
    /**
     * Created on first use and afterwards only cleared, so it stays the instance the radar adapter
     * was constructed with.
     */
    private ArrayList<RadarFeedModel> mListRadar;
    private ArrayList<RecentFeedModel> mListRecentResult;
    /**
     * Hidden when each page request starts and shown only when a successful answer leaves the
     * shown tab's list empty.
     */
    private TextView txtNoData;
    private RadioGroup radioGroup;
    private AdapterArticleFeed adapterArticleFeed;
    private ArrayList<ArticleFeedModel> mListArticle;
    private ImageView actionBarIcon;
    /**
     * The last popup created by openMore, kept so a second one is not opened while it is still
     * showing.
     */
    private PopupWindow popupWindow = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radar_new, container, false);
        txtNoData = v.findViewById(R.id.txtNoData);
        rv_view = v.findViewById(R.id.rv_radar_list);
        tv_percentage_one = v.findViewById(R.id.tv_percentage_one);
        tv_percentage_two = v.findViewById(R.id.tv_percentage_two);
        tv_percentage_three = v.findViewById(R.id.tv_percentage_three);
        radioGroup = v.findViewById(R.id.radio_group_tab);
        // The checked id is -1 when the group is cleared, and the guard skips loading in that
        // case.
        radioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            RadioButton selectedButton = radioGroup.findViewById(id);
            // First of all, check if some button is checked
            if (null != selectedButton && id > -1) {
                int ID = selectedButton.getId();
                // Each branch sets up the tab before loading, because loadAsNew clears a list that
                // is null until the setting method first creates it.
                if (ID == R.id.radio_article) {
                    settingArticleAdapter();
                    loadAsNewArticle();
                } else if (ID == R.id.radio_radar) {
                    settingRadarAdapter();
                    loadAsNewRadar();
                } else if (ID == R.id.radio_recent) {
                    settingRecentResultAdapter();
                    loadAsRecent();
                }

            }
        });
        // Runs once per view creation, independent of the tabs, and its answer is not tied to the
        // shown adapter.
        loadStatistics();
        // Must be assigned before loadCheckedTab, because every paging scroll listener is built
        // with this layout manager.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_view.setLayoutManager(mLayoutManager);
        // Loads whichever tab the layout starts checked; if none is checked, nothing loads until
        // the user picks one.
        loadCheckedTab();


        actionBarIcon = v.findViewById(R.id.iv_more);
        actionBarIcon.setOnClickListener(view -> openMore());
        v.findViewById(R.id.iv_list).setOnClickListener(view -> startActivity(new Intent(getContext(), ActivityRadarHorse.class)));
        return v;
    }

    /**
     * Same dispatch as the radio listener, used when the view is created and when the fragment
     * becomes visible; radioGroup is null until the first onCreateView.
     */
    private void loadCheckedTab() {
        if (radioGroup != null && radioGroup.getCheckedRadioButtonId() != -1) {
            int ID = radioGroup.getCheckedRadioButtonId();
            if (ID == R.id.radio_article) {
                settingArticleAdapter();
                loadAsNewArticle();
            } else if (ID == R.id.radio_radar) {
                settingRadarAdapter();
                loadAsNewRadar();
            } else if (ID == R.id.radio_recent) {
                settingRecentResultAdapter();
                loadAsRecent();
            }
        }
    }

    /**
     * Reuses a single adapter for the radar tab and only swaps it into the shared RecyclerView, so
     * rows from another tab disappear when it is attached.
     */
    private void settingRadarAdapter() {

        if (mListRadar == null) mListRadar = new ArrayList<>();
        else mListRadar.clear();
        if (adapterRadarFeed == null) adapterRadarFeed = new AdapterRadarFeed(mListRadar);
        rv_view.setAdapter(adapterRadarFeed);
        // drop the paging listener of the previously shown tab
        rv_view.clearOnScrollListeners();
        rv_view.addOnScrollListener(new RecycleViewScrollDownListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Example: with page 1 shown, reaching the end raises page to 2 and requests
                // page_no 2 for the radar feed.
                if (!isLoadingData) {
                    page++;
                    loadRadarHorses();
                }
            }
        });
    }

    private void settingRecentResultAdapter() {
        if (mListRecentResult == null) mListRecentResult = new ArrayList<>();
        else mListRecentResult.clear();
        if (adapterRecentFeed == null) adapterRecentFeed = new AdapterRecentFeed(mListRecentResult);
        rv_view.setAdapter(adapterRecentFeed);
        // drop the paging listener of the previously shown tab
        rv_view.clearOnScrollListeners();
        rv_view.addOnScrollListener(new RecycleViewScrollDownListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (!isLoadingData) {
                    page++;
                    loadRecent();
                }
            }
        });
    }

    private void settingArticleAdapter() {
        if (mListArticle == null) mListArticle = new ArrayList<>();
        else mListArticle.clear();
        if (adapterArticleFeed == null) adapterArticleFeed = new AdapterArticleFeed(mListArticle);
        rv_view.setAdapter(adapterArticleFeed);
        // drop the paging listener of the previously shown tab
        rv_view.clearOnScrollListeners();
        rv_view.addOnScrollListener(new RecycleViewScrollDownListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (!isLoadingData) {
                    page++;
                    loadArticle();
                }
            }
        });
        // Tapping an article opens its url with ACTION_VIEW; any exception, for instance when no
        // app handles the link, is printed and the tap has no other effect.
        adapterArticleFeed.setListener(articleFeedModel -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(articleFeedModel.getUrl())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts the current page number to the article endpoint and appends the returned rows to
     * mListArticle, which is only emptied by the setting and loadAsNew methods.
     */
    private void loadArticle() {
        txtNoData.setVisibility(View.GONE);
        try {
            isLoadingData = true;
            JSONObject body = new JSONObject();
            body.put("page_no", page);

            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_RADAR_HORSE_FEED_ARTICLE, body, false, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // An answer for a tab left since is dropped.
                    if (rv_view.getAdapter() != adapterArticleFeed) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray data = response.getJSONArray("data");
                            // Each entry is parsed on its own, so one entry missing a field is
                            // skipped while the rest are still added.
                            for (int i = 0; i < data.length(); i++) {

                                try {
                                    JSONObject obj = data.getJSONObject(i);
                                    ArticleFeedModel model = new ArticleFeedModel(obj.getString("image"), obj.getString("date"), obj.getString("title"), obj.getString("url"), obj.getString("teaser"));
                                    mListArticle.add(model);
                                } catch (JSONException e1) {
                                    Print.exception(e1);
                                }
                            }
                            // An empty page undoes the increment: if page 4 comes back empty, page
                            // drops to 3, and the next scroll asks for page 4 again.
                            if (data.length() == 0) page--;
                            adapterArticleFeed.notifyDataSetChanged();
                            if (mListArticle.size() > 0) txtNoData.setVisibility(View.GONE);
                            else txtNoData.setVisibility(View.VISIBLE);
                        } else {
                            // A false status is treated like a failed request: the page is lowered
                            // and the server's message is shown.
                            page--;
                            ShowDialoge.message(getContext(),
                                    response.getString("message"));

                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);

                    }
                    // Reached after success, a false status and parse errors alike, so paging
                    // resumes in each of these cases.
                    isLoadingData = false;
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    if (rv_view.getAdapter() != adapterArticleFeed) return;
                    // Lowered again, so the next scroll asks for the failed page once more.
                    page--;
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                    isLoadingData = false;
                }
            });
        } catch (JSONException e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Sends an empty body to the status endpoint and writes the three values straight into the
     * text views.
     */
    private void loadStatistics() {
        JSONObject body = new JSONObject();

        VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_RADAR_HORSE_STATUS, body, false, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        JSONObject obj = response.getJSONObject("data");


                        // The fields are set in order, so a missing key stops at that field; for
                        // example, without in_the_money, only win_roi is updated.
                        try {

                            tv_percentage_one.setText(obj.getString("win_roi"));
                            tv_percentage_two.setText(obj.getString("in_the_money"));
                            tv_percentage_three.setText(obj.getString("avg_winner_paid"));

                        } catch (JSONException e1) {
                            Print.exception(e1);
                        }


                    } else {
                        ShowDialoge.message(getContext(),
                                response.getString("message"));

                    }
                } catch (JSONException e) {
                    ShowDialoge.somethinWentWrong(getContext());
                    Print.exception(e);

                }
            }

            @Override
            public void onErrorResponse(VolleyResponseError error) {
                ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
            }
        });
    }

    /**
     * Same paging and error handling as loadArticle, against the new-feed endpoint and the radar
     * list.
     */
    private void loadRadarHorses() {
        txtNoData.setVisibility(View.GONE);
        try {
            isLoadingData = true;
            JSONObject body = new JSONObject();
            body.put("page_no", page);


            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_RADAR_HORSE_FEED_NEW, body, false, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // An answer for a tab left since is dropped.
                    if (rv_view.getAdapter() != adapterRadarFeed) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    JSONObject obj = data.getJSONObject(i);
                                    // The next_race text gets a period appended before it is
                                    // stored in the model.
                                    RadarFeedModel model = new RadarFeedModel(obj.getString("owner"), obj.getString("trainer"), obj.getString("next_race") + ".", obj.getString("description"), obj.getString("horsename"), obj.getString("parkname"));
                                    mListRadar.add(model);
                                } catch (JSONException e1) {
                                    Print.exception(e1);
                                }
                            }
                            if (data.length() == 0) page--;
                            adapterRadarFeed.notifyDataSetChanged();
                            if (mListRadar.size() > 0) txtNoData.setVisibility(View.GONE);
                            else txtNoData.setVisibility(View.VISIBLE);
                        } else {
                            page--;
                            ShowDialoge.message(getContext(),
                                    response.getString("message"));

                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);

                    }
                    isLoadingData = false;
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    if (rv_view.getAdapter() != adapterRadarFeed) return;
                    // Lowered again, so the next scroll asks for the failed page once more.
                    page--;
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                    isLoadingData = false;
                }
            });
        } catch (JSONException e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Expects settingArticleAdapter to have run first, since mListArticle is null before then.
     */
    private void loadAsNewArticle() {
        page = 1;
        mListArticle.clear();
        loadArticle();
    }

    /**
     * Expects settingRadarAdapter to have run first, since mListRadar is null before then.
     */
    private void loadAsNewRadar() {
        page = 1;
        mListRadar.clear();
        loadRadarHorses();
    }

    /**
     * Expects settingRecentResultAdapter to have run first, since mListRecentResult is null before
     * then.
     */
    private void loadAsRecent() {
        page = 1;
        mListRecentResult.clear();
        loadRecent();
    }

    /**
     * Same paging and error handling as loadArticle, against the results endpoint and the
     * recent-results list.
     */
    private void loadRecent() {
        txtNoData.setVisibility(View.GONE);
        try {
            isLoadingData = true;
            JSONObject body = new JSONObject();
            body.put("page_no", page);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_RADAR_HORSE_FEED_RESULTS, body, false, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // An answer for a tab left since is dropped.
                    if (rv_view.getAdapter() != adapterRecentFeed) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    JSONObject obj = data.getJSONObject(i);
                                    // Each result row keeps the horse name, placing, race number
                                    // and track name.
                                    RecentFeedModel model = new RecentFeedModel(obj.getString("horse_name"), obj.getString("placing"), obj.getString("race_number"), obj.getString("track_name"));
                                    mListRecentResult.add(model);
                                } catch (JSONException e1) {
                                    Print.exception(e1);
                                }
                            }
                            if (data.length() == 0) page--;
                            adapterRecentFeed.notifyDataSetChanged();
                            if (mListRecentResult.size() > 0) txtNoData.setVisibility(View.GONE);
                            else txtNoData.setVisibility(View.VISIBLE);
                        } else {
                            page--;
                            ShowDialoge.message(getContext(),
                                    response.getString("message"));

                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);

                    }
                    isLoadingData = false;
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    if (rv_view.getAdapter() != adapterRecentFeed) return;
                    // Lowered again, so the next scroll asks for the failed page once more.
                    page--;
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                    isLoadingData = false;
                }
            });
        } catch (JSONException e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With a view already present the checked tab is reloaded right away. Otherwise
        // onCreateView loads it.
        if (isVisibleToUser && getView() != null) loadCheckedTab();
    }


    @SuppressLint("InflateParams")
    private void openMore() {


        // The menu view is inflated on every call, even when a popup is already showing and the
        // new view goes unused.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_more, null);
        // A new popup is built only when none is showing; being focusable and outside-touchable, a
        // touch outside closes it so the next tap can open another.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // Anchored below the more icon in the action bar.
            popupWindow.showAsDropDown(actionBarIcon);

            popupView.findViewById(R.id.menuMyAccounts).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every menu item dismisses the popup before acting, so it does not stay over
                    // the next screen or dialog.
                    popupWindow.dismiss();
                    Intent i = new Intent(getContext(), ActivityProfile.class);
                    startActivity(i);
                }
            });

            popupView.findViewById(R.id.menuInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();
                    // Opens the fixed info address from Config in whatever app handles
                    // ACTION_VIEW.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.INFO_URL));
                    startActivity(i);

                }
            });

            popupView.findViewById(R.id.menuLogout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();
                    // Asks for confirmation before sign-out; YES calls signOut and NO only closes
                    // the dialog.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setMessage(R.string.Are_you_Sure);

                    // Not cancelable, so the back key or a touch outside does not close it; only
                    // YES or NO does.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(getContext().getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signOut();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getContext().getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            });
        }
    }

    /**
     * Signs out through the server when a session is stored, otherwise clears locally, and in both
     * cases ends on the landing screen.
     */
    private void signOut() {
        if (Session.check(getContext())) {
            SessionModel sessionModel;
            try {
                sessionModel = Session.getDetails(getContext());
                JSONObject body = new JSONObject();
                body.put("user_id", sessionModel.getId());
                // The true flag with the message text shows a progress dialog while the request
                // runs.
                VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_LOG_OUT, body, true, "Signing Out...", new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The local session is cleared only after the server confirms, so a
                            // failed or refused logout leaves the user signed in with a message.
                            if (response.getBoolean("status")) {
                                Session.clear(getContext());
                                Intent i = new Intent(getContext(), ActivityLanding.class);
                                // Starting the landing screen with these flags and finishing the
                                // host activity means back does not return to the signed-in
                                // screens.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                getActivity().finish();
                            } else {
                                ShowDialoge.message(getContext(),
                                        response.getString("message"));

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
            // With no stored session there is nothing to tell the server, so the session is
            // cleared locally and the landing screen opens directly.
            Session.clear(getContext());
            Intent i = new Intent(getContext(), ActivityLanding.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }
}
