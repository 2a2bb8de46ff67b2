/*
 * Shows a month strip of days and, for the selected day, loads that day's tip-sheet tracks and the
 * user's payment status from the server. A load starts from setUserVisibleHint, onResume, the
 * refresh broadcast, a date tap or a filter change. loadMonth rebuilds the day list around the
 * month cursor, and getTipSheets then posts the request for the selected day. The response sets
 * the shared payment flags, plan amounts, button states and tracksList. The track tap handler and
 * the buy and share buttons later read those same fields. Sharing a paid day first gets an invite
 * code from the server, then builds a Firebase short dynamic link, then opens the system share
 * sheet.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.DayAdapter;
import com.talrivio.gts.adapter.TrackListAdapter;
import com.talrivio.gts.base.BaseFragment;
import com.talrivio.gts.helper.MoveCenterLayoutManager;
import com.talrivio.gts.model.DateTrackRaceModel;
import com.talrivio.gts.model.DayModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.MyProgressDialog;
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

public class FragmentTipSheet extends BaseFragment implements View.OnClickListener {

	/**
	 * Tells loadMonth whether to step the month cursor back one month, forward one month, or
	 * realign it to the selected day.
	 */
	private enum Type {
		PREVIOUS, CURRENT, NEXT
	}

	private IntentFilter refreshFilter;
	/**
	 * Registered in onCreateView and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver;
	private ListView lvTrackList;
	private TextView tv_message;
	private RadioGroup rg_filter;
	/**
	 * Replaced on each successful tip-sheet response. It is sent whole to the details screen, and
	 * favorite toggles edit it by list position.
	 */
	private ArrayList<TrackModel> tracksList;
	private TrackListAdapter adapter;

	private ImageView iv_previous, iv_next, actionBarIcon;
	private TextView tv_month;
	private RecyclerView rv_days;
	private DayAdapter dayAdapter;
	/**
	 * Holds one DayModel per day of the month on screen, so a 30-day month gives 30 entries.
	 * loadMonth refills it in place because dayAdapter holds this same list.
	 */
	private ArrayList<DayModel> days;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * The month cursor for the strip. It is created on first use and moved by the arrows,
	 * separately from the selected day that dayAdapter keeps.
	 */
	private Calendar calendar;
	/**
	 * Set to false only when the page becomes visible before its view exists. onResume then does
	 * the deferred load and sets it back to true.
	 */
	private boolean isOnCreateBeforeUserView = true;
	/**
	 * Gates loading from the refresh broadcast and from date taps, so a page the user cannot see
	 * makes no requests.
	 */
	private boolean isVisibleToUser = false;
	/**
	 * Formats dates as a four-digit year, two-digit month and two-digit day with no separators.
	 * This form is sent to the server and compared with the stored invite date.
	 */
	private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
	private PopupWindow popupWindow = null;
	private Button bt_share, bt_daily, bt_monthly;
	private View button_divider;
	/**
	 * True only for an invited user whose stored invite date string equals the date of the sheet
	 * just loaded.
	 */
	private boolean isInvitedDate = false;
	private boolean isSharable = true; // whether the share button may be enabled. Default is always true
	/**
	 * These four flags are set only when a response carries a payment object; otherwise they keep
	 * their earlier values. Only "YES" or "Y" counts as true.
	 */
	private boolean isPaymentPaid = false;
	private boolean isPaymentPro = false;
	private boolean isPaymentPlus = false;
	private boolean isPaymentBestBet = false;
	/**
	 * Raw amount strings from the server, still empty until a response with payment data arrives.
	 * They are parsed to float only when a buy button is tapped.
	 */
	private String planTipSheetAmount = "";
	private String planProPlusOneMonthAmount = "";
	private String planProPlusThreeMonthAmount = "";
	private MoveCenterLayoutManager moveCenterLayoutManager;
	/**
	 * Empty when there is no session. It is set on every getTipSheets call and reused by the
	 * favorite-toggle requests.
	 */
	private String user_id = "";

	public static ArrayList<DateTrackRaceModel> trackViewHistory = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mainView = inflater.inflate(R.layout.fragment_tip_sheet, container, false);
		iv_previous = mainView.findViewById(R.id.iv_previous);
		iv_next = mainView.findViewById(R.id.iv_next);
		tv_month = mainView.findViewById(R.id.tv_month);
		rv_days = mainView.findViewById(R.id.rv_days);
		bt_share = mainView.findViewById(R.id.bt_share);
		bt_daily = mainView.findViewById(R.id.bt_daily);
		bt_monthly = mainView.findViewById(R.id.bt_monthly);
		button_divider = mainView.findViewById(R.id.button_divider);

		actionBarIcon = mainView.findViewById(R.id.iv_more);
		lvTrackList = mainView.findViewById(R.id.tip_sheet_lvRaces);
		tv_message = mainView.findViewById(R.id.tv_message);
		rg_filter = mainView.findViewById(R.id.rg_filter);
		// Checked before the change listener is attached below, so this initial selection does not
		// trigger a fetch.
		rg_filter.check(R.id.rb_all_tracks);

		// Lays out the day strip horizontally.
		moveCenterLayoutManager = new MoveCenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		rv_days.setLayoutManager(moveCenterLayoutManager);

		Toolbar toolbar = mainView.findViewById(R.id.tip_sheet_toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

		// Builds the month header text, such as the full month name followed by the year.
		simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

		iv_previous.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		// Sends the more icon to onClick, which opens the popup menu.
		mainView.findViewById(R.id.iv_more).setOnClickListener(this);

		days = new ArrayList<>();
		// dayAdapter owns the selected day, and getDay returns it as a Calendar.
		dayAdapter = new DayAdapter(days, rv_days, DayAdapter.TYPE_TIPSHEET);
		rv_days.setAdapter(dayAdapter);

		// for live refresh [start]
		refreshFilter = new IntentFilter(Config.BROADCAST_REFRESH);
		// A view made again by the pager replaces the earlier view's receiver.
		if (refreshReceiver != null) getContext().unregisterReceiver(refreshReceiver);
		// Rebuilds the month around the current selection and refetches, but only while the page
		// is visible.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isVisibleToUser) {
					loadMonth(Type.CURRENT);
					getTipSheets(dayAdapter.getDay());
				}
			}
		};

		// for live refresh [end]

		getContext().registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);

		// A date tap refetches the tracks for the new day without rebuilding the month strip.
		dayAdapter.setDateSelectionListner(new DayAdapter.DateSelectionListner() {
			@Override
			public void onSelect() {
				if (isVisibleToUser) {
					getTipSheets(dayAdapter.getDay());
				}
			}
		});

		lvTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Reads the item from the adapter currently set on the list, which was built
					// from tracksList.
					TrackModel track = (TrackModel) lvTrackList.getAdapter().getItem(position);
					// open details when there are no races or the sheet is accessible
					if (Integer.parseInt(track.getRace_Count()) == 0 || isPaymentPaid || isInvitedDate) {
						// Opens details when the track has a race count of 0, when the day is
						// paid, or when it is the invite date. For example, a track with racecount
						// "0" opens even on an unpaid day.
						Intent tipSheetTrackActivity = new Intent(getContext(), ActivityTipSheetDetails.class);
						tipSheetTrackActivity.putExtra("type", Config.TIP_SHEET);
						tipSheetTrackActivity.putExtra("date", serverFormat.format(dayAdapter.getDay().getTime()));
						tipSheetTrackActivity.putExtra("track_id", track.getTrack_Id());
						tipSheetTrackActivity.putExtra("race_date", track.getRace_Date());
						tipSheetTrackActivity.putExtra("isPaymentPaid", isPaymentPaid);
						tipSheetTrackActivity.putExtra("isPaymentPro", isPaymentPro);
						tipSheetTrackActivity.putExtra("isPaymentBestBet", isPaymentBestBet);
						tipSheetTrackActivity.putExtra("isPaymentPlus", isPaymentPlus);

						tipSheetTrackActivity.putExtra("track_list", tracksList);
						// CLEAR_TOP together with NEW_TASK starts the details screen from this
						// fragment's context.
						tipSheetTrackActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						tipSheetTrackActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(tipSheetTrackActivity);
					} else if (Session.isGuest()) {
						ShowDialoge.messageOnGuestTrackClick(getActivity());
					} else if (Session.isInvitedUser(getContext())) {
						ShowDialoge.messageOnInvitedUserTrackClick(getActivity());
					} else if (!isPaymentPaid) {
						ShowDialoge.messageOnTipSheetClick(getActivity());
					}
				} catch (Exception e) {
					// A race count that is not a number fails Integer.parseInt and lands here, so
					// the tap does nothing.
					e.printStackTrace();
				}

			}
		});

		rg_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Refetches whenever the filter changes; picking the favorites button sends
				// only_favorite as "YES".
				getTipSheets(dayAdapter.getDay());
			}
		});

		bt_share.setVisibility(View.GONE); // hidden until the payment status is known
		bt_share.setOnClickListener(this);
		bt_daily.setOnClickListener(this);
		bt_monthly.setOnClickListener(this);

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Performs the load that setUserVisibleHint deferred because the view was missing.
		// Resetting the flag stops later resumes from loading again.
		if (!isOnCreateBeforeUserView) {
			loadMonth(Type.CURRENT);
			getTipSheets(dayAdapter.getDay());
			isOnCreateBeforeUserView = true;
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration made in onCreateView.
		getContext().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Routes the arrows, the more icon and the three purchase or share buttons by view id.
		int viewId = view.getId();
		if (viewId == R.id.iv_previous) {
			loadMonth(Type.PREVIOUS);
		} else if (viewId == R.id.iv_next) {
			loadMonth(Type.NEXT);
		} else if (viewId == R.id.iv_more) {
			openMore();
		} else if (viewId == R.id.bt_share) {
			share_one_day();
		} else if (viewId == R.id.bt_daily) {
			paymentPro();
		} else if (viewId == R.id.bt_monthly) {
			paymentProPlusDetails();
		}
	}

	private void loadMonth(Type type) {
		// Starts the cursor at the current date on the first call.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// Calendar.add keeps the day inside the target month, so stepping from the 31st into a
		// 30-day month lands on the 30th.
		if (type == Type.NEXT) {
			calendar.add(Calendar.MONTH, 1);
		} else if (type == Type.PREVIOUS) {
			calendar.add(Calendar.MONTH, -1);
		} else if (type == Type.CURRENT && dayAdapter.getDay() != null) {
			Calendar selection = dayAdapter.getDay();
			calendar.set(selection.get(Calendar.YEAR), selection.get(Calendar.MONTH), selection.get(Calendar.DAY_OF_MONTH));
		}
		tv_month.setText(simpleDateFormat.format(calendar.getTime()));
		days.clear();
		// Day 1 of the cursor's month is the starting point for the loop. Only the date fields
		// matter, not the time.
		Calendar dayCalendar = Calendar.getInstance();
		dayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		dayCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		dayCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// Gives the month length, for example 28 or 29 for February. The loop advances one day per
		// pass after the first, so dayCalendar ends on the last day of the same month. The month
		// check below relies on that.
		int max = dayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < max; i++) {
			if (i > 0) {
				dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Produces an upper-cased English day abbreviation such as "MON" for each day cell.
			SimpleDateFormat df = new SimpleDateFormat("E", Locale.US);
			days.add(new DayModel(dayCalendar.get(Calendar.YEAR), dayCalendar.get(Calendar.MONTH), dayCalendar.get(Calendar.DAY_OF_MONTH), df.format(dayCalendar.getTime()).toUpperCase(), serverFormat.format(dayCalendar.getTime())));
		}
		dayAdapter.notifyDataSetChanged();
		// dayAdapter.getDay() must be non-null at this point, because its month and year are read
		// directly.
		Calendar selectedDate = dayAdapter.getDay();
		// When the shown month contains the selected day, the strip scrolls to index day minus
		// one, so the 15th gives position 14. Otherwise it scrolls to the first day.
		if (dayCalendar.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH) && dayCalendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)) {
			final int pos = dayAdapter.getDay().get(Calendar.DATE) - 1;
			// Posting runs the scroll on a later main-thread pass, after the data-set change above
			// has been handled.
			tv_month.post(new Runnable() {
				@Override
				public void run() {
					rv_days.smoothScrollToPosition(pos);
				}
			});
		} else {
			rv_days.smoothScrollToPosition(0);
		}
	}

	private void openMore() {
		// A fresh popup view is inflated on every tap.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_more, null);
		// Returns early while a popup is already showing, so repeated taps do not stack menus.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		// Being focusable and outside-touchable lets a tap outside the popup dismiss it.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(actionBarIcon);
		popupView.findViewById(R.id.menuMyAccounts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				Intent intent = new Intent(getContext(), ActivityProfile.class);
				startActivity(intent);
			}
		});
		popupView.findViewById(R.id.menuInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.INFO_URL));
				startActivity(intent);
			}
		});
		popupView.findViewById(R.id.menuLogout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Logout asks for confirmation first. The dialog cannot be cancelled, so the user
				// must choose yes or no.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(R.string.Are_you_Sure);
				builder.setCancelable(false);
				builder.setPositiveButton(getContext().getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signOut();
					}
				});
				builder.setNegativeButton(getContext().getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//do nothing on click
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	private void signOut() {
		// With a session, the server logout must report status true before the session is cleared
		// and the landing screen opens. Without a session, both happen at once locally.
		if (Session.check(getContext())) {
			try {
				SessionModel session = Session.getDetails(getContext());
				final JSONObject params = new JSONObject();
				params.put("user_id", session.getId());
				VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_LOG_OUT, params, true, "Signing Out...", new VolleyResponseListener() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getBoolean("status")) {
								Session.clear(getContext());
								Intent loginIntent = new Intent(getContext(), ActivityLanding.class);
								// The landing screen starts with these flags and this activity is
								// finished, so Back does not return to the signed-in screen.
								loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(loginIntent);
								getActivity().finish();
							} else {
								ShowDialoge.message(getContext(), response.getString("message"));
							}
						} catch (JSONException exception) {
							ShowDialoge.somethinWentWrong(getContext());
							Print.exception(exception);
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
			Intent loginIntent = new Intent(getContext(), ActivityLanding.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			getActivity().finish();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// Before the view exists, the load cannot run, so it is left to onResume.
			if (getView() == null) {
				isOnCreateBeforeUserView = false;
				return;
			} else {
				// Set to true so that onResume does not repeat the load made just below.
				isOnCreateBeforeUserView = true;
			}
			loadMonth(Type.CURRENT);
			getTipSheets(dayAdapter.getDay());
		}
	}

	/**
	 * The parameter is the day to load and shadows the month-cursor field of the same name.
	 */
	private void getTipSheets(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.ENGLISH);
		// Resets the screen to a loading state: the list and message are hidden, the buy buttons
		// show but are disabled, and share is hidden until the response decides.
		tv_message.setVisibility(View.GONE);
		lvTrackList.setVisibility(View.GONE);
		bt_daily.setVisibility(View.VISIBLE);
		bt_monthly.setVisibility(View.VISIBLE);
		button_divider.setVisibility(View.VISIBLE);
		bt_daily.setEnabled(false);
		bt_monthly.setEnabled(false);
		bt_share.setVisibility(View.GONE);

		// Kept final because the callback compares it with the stored invite date.
		final String sheet_date = serverFormat.format(calendar.getTime());

		try {
			// Reset on each call, so a guest sends an empty user_id.
			user_id = "";
			SessionModel session = Session.getDetails(getContext());
			if (Session.check(getContext())) {
				user_id = Integer.toString(session.getId());
			}
			JSONObject obj = new JSONObject();
			obj.put("date", sheet_date);
			// Sends the current local time as four digits, so 14:05 is sent as "1405".
			obj.put("time", sdf.format(new Date()));
			obj.put("user_id", user_id);
			obj.put("only_favorite", (rg_filter.getCheckedRadioButtonId() == R.id.rb_favorite_tracks ? "YES" : "NO"));
			// Location comes from the dashboard's static field. When it is absent, latitude and
			// longitude are sent as 0 and location sorting as false.
			if (ActivityDashboard.location != null) {
				obj.put("location_sort", Session.isLocationSort(getContext()));
				obj.put("lat", ActivityDashboard.location.getLatitude());
				obj.put("long", ActivityDashboard.location.getLongitude());
			} else {
				obj.put("lat", 0.00D);
				obj.put("long", 0.00D);
				obj.put("location_sort", false);
			}
			// Cancels any tip-sheet request still pending under this tag before sending the new
			// one, so an older day's response does not arrive after this one.
			VolleyJsonBodyRequest.cancelRequest(getActivity(), Config.API_TAG_TIP_SHEET);
			VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_TIP_SHEET, obj, true, new VolleyResponseListener() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getBoolean("status")) {
							// When the payment object is missing, the flags and amounts keep their
							// earlier values and the buttons stay as reset above.
							if (response.has("payment")) {
								JSONObject payments = response.getJSONObject("payment");

								if (Session.isInvitedUser(getContext())) {
									isInvitedDate = Session.getInviteDate(getContext()).equals(sheet_date);
								} else {
									isInvitedDate = false;
								}
								isPaymentPaid = payments.getString("paid").equals("YES") || payments.getString("paid").equals("Y");
								isPaymentBestBet = payments.getString("best_bet").equals("YES") || payments.getString("best_bet").equals("Y");
								isPaymentPro = payments.getString("pro").equals("YES") || payments.getString("pro").equals("Y");
								isPaymentPlus = payments.getString("plus").equals("YES") || payments.getString("plus").equals("Y");

								// A missing amount key skips all of the button setup below. The
								// buy buttons then stay disabled from the reset.
								try {
									planTipSheetAmount = payments.getString("pro_amount");
									planProPlusOneMonthAmount = payments.getString("plus_amount");
									planProPlusThreeMonthAmount = payments.getString("plus3_amount");

									// set purchase info to button
									bt_daily.setText(Common.injectInsideStringResource(getContext(), R.string.BUY_NOW, "$" + planTipSheetAmount));

									// Branches in priority order: plus, then pro with paid, then
									// paid, then invite date, then unpaid. Only the plus case and
									// the pro-and-paid case show the share button.
									if (isPaymentPlus) {
										bt_monthly.setVisibility(View.GONE);
										bt_daily.setVisibility(View.GONE);
										button_divider.setVisibility(View.GONE);
										bt_share.setVisibility(View.VISIBLE);
										bt_share.setEnabled(isSharable);
									} else if (isPaymentPro && isPaymentPaid) { // check if user already have pro payment for that day then PRO + PLUS option should be
										// visible
										bt_daily.setVisibility(View.GONE);
										bt_monthly.setVisibility(View.VISIBLE);
										bt_monthly.setEnabled(true);
										button_divider.setVisibility(View.VISIBLE);
										bt_share.setVisibility(View.VISIBLE);
										bt_share.setEnabled(isSharable);
									} else if (isPaymentPaid) { // already paid but not pro
										bt_monthly.setVisibility(View.VISIBLE);
										bt_monthly.setEnabled(true);
										button_divider.setVisibility(View.VISIBLE);
										bt_daily.setVisibility(View.VISIBLE);
										bt_daily.setEnabled(true);
										bt_share.setVisibility(View.GONE);
									} else if (isInvitedDate) {
										bt_monthly.setVisibility(View.VISIBLE);
										bt_monthly.setEnabled(true);
										button_divider.setVisibility(View.VISIBLE);
										bt_daily.setVisibility(View.VISIBLE);
										bt_daily.setEnabled(false);
										bt_share.setVisibility(View.GONE);
									} else {
										bt_monthly.setVisibility(View.VISIBLE);
										bt_monthly.setEnabled(true);
										button_divider.setVisibility(View.VISIBLE);
										bt_daily.setVisibility(View.VISIBLE);
										bt_daily.setEnabled(true);
										bt_share.setVisibility(View.GONE);
									}
								} catch (JSONException ex) {
									Print.exception(ex);
								}

							}
							// The data array is required. If it is missing, a JSONException is
							// thrown and the generic error dialog is shown.
							JSONArray data = response.getJSONArray("data");
							// A new list is built for every response, so the details screen and
							// favorite positions always refer to the latest load.
							tracksList = new ArrayList<>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject dateTrackRace = data.getJSONObject(i);
								TrackModel trackModel = new TrackModel();
								trackModel.setTrack_Id(dateTrackRace.getString("track_id"));
								trackModel.setTrack_Name(dateTrackRace.getString("trackname"));
								trackModel.setRace_Date(dateTrackRace.getString("race_date"));
								trackModel.setRace_Count(dateTrackRace.getString("racecount"));
								trackModel.setImage(dateTrackRace.getString("track_image"));
								trackModel.setTemperature(dateTrackRace.getString("temperature"));
								trackModel.setCloud_image(dateTrackRace.getString("cloud_image"));
								trackModel.setFavorite(dateTrackRace.getBoolean("is_fav"));
								tracksList.add(trackModel);
							}
							// An empty array shows the no-tracks message in place of the list.
							if (data.length() > 0) {
								tv_message.setVisibility(View.GONE);
								lvTrackList.setVisibility(View.VISIBLE);
							} else {
								tv_message.setVisibility(View.VISIBLE);
								tv_message.setText(R.string.no_tracks_found);
								lvTrackList.setVisibility(View.GONE);
							}
							// A new adapter is built for each response. Its listener sends
							// favorite toggles to the server.
							adapter = new TrackListAdapter(getActivity(), tracksList, Config.TIP_SHEET, new TrackListAdapter.Listener() {
								@Override
								public void onFavoriteChanged(final int trackId, final int position, final boolean isFav) {
									try {
										JSONObject obj = new JSONObject();
										obj.put("user_id", user_id);
										obj.put("track_id", trackId);
										obj.put("is_fav", isFav);
										VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_TRACK_FAV, obj, true, "Updating...", new VolleyResponseListener() {
											@Override
											public void onResponse(JSONObject response) {
												try {
													if (response.getBoolean("status")) {
														// While the favorites filter is on, the row is
														// removed from the list. Otherwise only its favorite
														// flag is updated.
														if (rg_filter.getCheckedRadioButtonId() == R.id.rb_favorite_tracks) {
															tracksList.remove(position);
														} else {
															tracksList.get(position).setFavorite(isFav);
														}
														adapter.notifyDataSetChanged();
														// DataSyncService is started only after the server
														// confirms the change.
														Intent refreshIntent = new Intent(getContext(), DataSyncService.class);
														getContext().startService(refreshIntent);
													} else {
														ShowDialoge.message(getContext(), response.getString("message"));
													}
												} catch (JSONException exception) {
													ShowDialoge.somethinWentWrong(getContext());
													Print.exception(exception);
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
							// When the status is false, the server's own message is shown and the
							// list stays hidden.
							ShowDialoge.message(getContext(), response.getString("message"));
						}
					} catch (JSONException exception) {
						ShowDialoge.somethinWentWrong(getContext());
						Print.exception(exception);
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

	@Override
	public void checkPermissionStatus(String[] permission, PermissionListener listener) {
		// Only delegates to the base fragment.
		super.checkPermissionStatus(permission, listener);
	}

	private void paymentPro() {
		// Only a signed-in user reaches the purchase screen. Otherwise an invited-user or a guest
		// dialog is shown.
		if (Session.check(getContext())) {
			float planTipSheetPrice = 0;
			try {
				// An empty or non-numeric amount is logged and sent as 0.
				planTipSheetPrice = Float.parseFloat(planTipSheetAmount);
			} catch (NumberFormatException ex) {
				Print.exception(ex);
			}
			Intent paymentActivity = new Intent(getContext(), ActivityPurchaseTipSheet.class);
			paymentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			paymentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			paymentActivity.putExtra("DATE", serverFormat.format(dayAdapter.getDay().getTime()));
			paymentActivity.putExtra("AMOUNT", planTipSheetPrice);
			paymentActivity.putExtra("TYPE", "pro");
			startActivity(paymentActivity);
		} else {
			if (Session.isInvitedUser(getContext())) {
				ShowDialoge.messageOnInvitedUserBuyTipSheetButtonClick(getActivity());
			} else {
				ShowDialoge.messageOnGuestBuyTipSheetButtonClick(getActivity());
			}
		}

	}

	// proplus details
	private void paymentProPlusDetails() {
		if (Session.check(getContext())) {
			float planPrice1Month = 0f;
			float planPrice3Month = 0f;
			// Both amounts are parsed in one try block. If the one-month amount fails, the
			// three-month amount is never parsed and stays 0.
			try {
				planPrice1Month = Float.parseFloat(planProPlusOneMonthAmount);
				planPrice3Month = Float.parseFloat(planProPlusThreeMonthAmount);
			} catch (NumberFormatException ex) {
				Print.exception(ex);
			}

			Intent paymentProPlusDeatilsActivity = new Intent(getContext(), ActivityPurchaseProPlusDetails.class);
			paymentProPlusDeatilsActivity.putExtra("ONE_MONTH_AMOUNT", planPrice1Month);
			paymentProPlusDeatilsActivity.putExtra("THREE_MONTH_AMOUNT", planPrice3Month);
			paymentProPlusDeatilsActivity.putExtra("DATE", serverFormat.format(dayAdapter.getDay().getTime()));
			paymentProPlusDeatilsActivity.putExtra("ONE_MONTH_TYPE", "plus");
			paymentProPlusDeatilsActivity.putExtra("THREE_MONTH_TYPE", "plus3");

			startActivity(paymentProPlusDeatilsActivity);
		} else {
			if (Session.isInvitedUser(getContext())) {
				ShowDialoge.messageOnInvitedUserBuyTipSheetButtonClick(getActivity());
			} else {
				ShowDialoge.messageOnGuestBuyTipSheetButtonClick(getActivity());
			}
		}

	}

	public void share_one_day() {
		// The progress dialog is dismissed on each failure path here. On success, shareLink
		// dismisses it once the short link succeeds or fails.
		MyProgressDialog progressDialog = new MyProgressDialog(getContext());

		try {

			progressDialog.show();

			final SessionModel session = Session.getDetails(getContext());
			JSONObject params = new JSONObject();
			params.put("user_id", session.getId());
			params.put("date", serverFormat.format(dayAdapter.getDay().getTime()));

			VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_SHARE_ONE_DAY, params, false, "Signing Out...", new VolleyResponseListener() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getBoolean("status")) {
							String inviteCode = response.getString("invite_code");
							// The share date is formatted for display as a short month name,
							// two-digit day and four-digit year.
							shareLink(getContext(), session.getName(), new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(dayAdapter.getDay().getTime()), inviteCode, progressDialog);

						} else {
							progressDialog.dismiss();
							ShowDialoge.message(getContext(), response.getString("message"));

						}
					} catch (JSONException exception) {
						progressDialog.dismiss();
						ShowDialoge.somethinWentWrong(getContext());
						Print.exception(exception);
					}
				}

				@Override
				public void onErrorResponse(VolleyResponseError error) {
					progressDialog.dismiss();
					Print.exception(error.getDetails());
					ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
				}
			});
		} catch (Exception e) {
			progressDialog.dismiss();
			Print.exception(e);
			ShowDialoge.somethinWentWrong(getContext());
		}
	}

	public void shareLink(final Context context, final String name, final String date, String code, final MyProgressDialog progressDialog) {
		// Fills the invitation link string resource with the invite code, the date and the name,
		// in that order.
		final String link_string = getString(R.string.invitation_link, code, date, name);
		// Builds a short dynamic link with Android and iOS parameters. On failure, the dialog is
		// dismissed and a short toast is shown.
		FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(link_string)).setDynamicLinkDomain("links.example").setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.talrivio.gts").build()).setIosParameters(new DynamicLink.IosParameters.Builder("newage.Guaranteed-Tip-Sheet").setAppStoreId("YOUR_APP_STORE_ID").build()).buildShortDynamicLink().addOnFailureListener(e -> {
			progressDialog.dismiss();
			Toast.makeText(context, "Unable to share the sheet now", Toast.LENGTH_SHORT).show();
		}).addOnSuccessListener(shortDynamicLink -> {
			progressDialog.dismiss();
			final String message = "You are sharing your tipsheet purchase for " + date + " with a friend." + " They will receive instructions on how to redeem." + " Limit one share per user per day.";
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			// The share text takes the date, the short link and the name in proper case.
			String invitationMessage = getString(R.string.invitation_message, date, shortDynamicLink.getShortLink().toString(), Common.string2ProperCase(name));
			// Sends the invitation as plain text through the system share chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Guaranteed Tip Sheet Invitation");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, invitationMessage);
			getActivity().startActivity(sharingIntent);
		});
	}
}
