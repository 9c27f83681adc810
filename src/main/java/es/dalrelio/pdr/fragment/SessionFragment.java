/*
 * Handles user login and logout, and the signed-in panel with its notification switch and history
 * buttons. setupViews must run first, because it builds viewFinder and the loading dialog that the
 * other methods use. Login goes through attemptLogin (input and connection checks, dialog), then
 * performLogin (network login and station reload, or rollback of stored state), then
 * onLoginResult; logout and the notification and reservation loads follow similar chains. The
 * session is kept in PrefsHelper under the user id key, and both login and logout post the login
 * event on the default EventBus and refresh the current MainScreen tab.
 */
package es.dalrelio.pdr.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.EmplazamientoStorage;
import es.dalrelio.pdr.Helpers.StationFilter;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.Network.NetworkCalls;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.Screens.HistoryNotifyScreen_;
import es.dalrelio.pdr.Screens.HistoryReservasScreen_;
import es.dalrelio.pdr.Screens.MainScreen;
import es.dalrelio.pdr.SerializeObjects.Notification;
import es.dalrelio.pdr.SerializeObjects.Reservation;
import es.dalrelio.pdr.SerializeObjects.UserResponse;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SessionFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Created in setupViews; the methods that use it must not run before setupViews has run.
	 */
	private AQuery viewFinder ;

	public EditText username;
	public EditText password;
	/**
	 * Built but not shown in setupViews, and replaced by a shown one in attemptLogin.
	 * onLoginResult and the load callbacks dismiss whichever one is current, and cancelable(false)
	 * leaves dismiss as the only way to close it.
	 */
	private MaterialDialog loadingDialog;

	public void setupViews() {
		viewFinder = new AQuery(getView()) ;
		viewFinder.id(R.id.id_panel_notify_switch).checked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false));
		Switch notifySwitch = (Switch)viewFinder.id(R.id.id_panel_notify_switch).getView();
		// The listener is attached after the switch takes its stored value, so that initial
		// setting does not call onCheckedChanged.
		notifySwitch.setOnCheckedChangeListener(this);

		// The form and the user panel are exclusive: a stored user id shows the panel, otherwise
		// the form is shown.
		viewFinder.id(R.id.is_form).visibility((UserSession.hasStoredUserId() ? View.GONE : View.VISIBLE));
		viewFinder.id(R.id.is_panel_user).visibility((UserSession.hasStoredUserId() ? View.VISIBLE : View.GONE));
		password.setTransformationMethod(new android.text.method.PasswordTransformationMethod());
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// The keyboard Done action calls attemptLogin directly, without the
				// loadingEmplazamientos check done in onLoginButtonClicked.
				if (id == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		loadingDialog = new MaterialDialog.Builder(getActivity())
				.title(R.string.loading)
				.content(R.string.please_wait)
				.progress(true, 0)
				.cancelable(false)
				.build();
	}

	// Posted to the UI thread by the generated subclass.
	public void onLoginResult(boolean result) {
		if (result) {
			// Posting the login event also makes EmplazamientoListFragment refresh. The cast below
			// requires the host activity to be a MainScreen.
			EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_login_user");
			((MainScreen) getActivity()).refreshCurrentTab();

			// The panel replaces the form, and the switch is reset from the stored preference,
			// which defaults to false.
			viewFinder.id(R.id.is_form).gone();
			viewFinder.id(R.id.is_panel_user).visible();
			viewFinder.id(R.id.id_panel_notify_switch).checked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false));
		} else {
			new MaterialDialog.Builder(getActivity())
					.title(R.string.alert)
					.content(R.string.error_login)
					.positiveText(R.string.accept)
					.cancelable(false)
					.show();
		}
		// Dismissed on both success and failure.
		loadingDialog.dismiss();
	}

	public void onNotificationsLoaded(List<Notification> notificationList) {
		loadingDialog.dismiss();
		// There are three outcomes. A non-empty list opens the history screen and an empty list
		// shows a no-notifications alert. Null, which loadNotifications passes on any exception,
		// shows an error alert only when the connection check passes.
		if (notificationList != null && !notificationList.isEmpty()) {
			HistoryNotifyScreen_.intent(getActivity()).start();
		} else if (notificationList != null && notificationList.isEmpty()) {
			new MaterialDialog.Builder(getActivity())
					.title(R.string.alert)
					.content(R.string.no_notifications)
					.positiveText(R.string.accept)
					.cancelable(false)
					.show();
		} else if(ConnectivityHelper.checkConnection(getActivity(), true)) {
			new MaterialDialog.Builder(getActivity())
					.title(R.string.alert)
					.content(R.string.error_get_notifications)
					.positiveText(R.string.accept)
					.cancelable(false)
					.show();
		}
	}

	public void onReservationsLoaded(List<Reservation> reservationsList) {
		loadingDialog.dismiss();
		// Same three-way split as onNotificationsLoaded, applied to reservations.
		if (reservationsList != null && !reservationsList.isEmpty()) {
			HistoryReservasScreen_.intent(getActivity()).start();
		} else if (reservationsList != null && reservationsList.isEmpty()) {
			new MaterialDialog.Builder(getActivity())
					.title(R.string.alert)
					.content(R.string.no_historial)
					.positiveText(R.string.accept)
					.cancelable(false)
					.show();
		} else if(ConnectivityHelper.checkConnection(getActivity(), true)) {
			new MaterialDialog.Builder(getActivity())
					.title(R.string.alert)
					.content(R.string.error_get_reservations)
					.positiveText(R.string.accept)
					.cancelable(false)
					.show();
		}
	}

	public void openForgotPassword() {
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		webIntent.setData(Uri.parse("https://accounts.example/web/guest/login;jsessionid=SESSION_ID?p_p_id=58&p_p_lifecycle=0&p_p_state=normal&p_p_mode=view&p_p_col_id=column-1&p_p_col_count=1&_58_struts_action=%2Flogin%2Fforgot_password"));
		startActivity(webIntent);
	}

	public void onLoginButtonClicked() {
		// Ignored while AppState.loadingEmplazamientos is set, as is closing the session.
		if (!AppState.loadingEmplazamientos) {
			attemptLogin();
		}
	}

	// Callback desde switch
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
		// The preference is written only while a user id is stored.
		if (UserSession.hasStoredUserId()) {
			PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", isOn);
		}
	}

	public void confirmCloseSession() {
		// Ignored while stations are loading; otherwise logout runs only after the user accepts
		// the dialog.
		if (!AppState.loadingEmplazamientos) {
			new MaterialDialog.Builder(getActivity())
					.title(R.string.close_session)
					.content(R.string.question_close_session)
					.positiveText(R.string.accept)
					.negativeText(R.string.cancel)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							logout();
						}
					})
					.show();
		}
	}

	// Run on a background thread by the generated subclass.
	public void logout() {
		// With no stored id the empty-string default is passed; if a stored user is found, its
		// stored file is deleted by user id.
		UserResponse responseUser = EmplazamientoStorage.readUser(getActivity(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", ""));
		if(responseUser != null) {
			EmplazamientoStorage.deleteStoredFile(getActivity(), responseUser.getUser().getUserId().toString());
		}
		// Clears the session: notifications are turned off, the user id is removed and the filters
		// are reset before the form is shown.
		PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false);
		PrefsHelper.putString("com.fiveflamesmobile.ibil.user_id", null);
		StationFilter.setDefaultFilters();
		showUserPanel();
		NetworkCalls.registerForPushNotificationsWithUserName(getActivity(), "-1", "");
		// Stations are fetched again after the session is cleared.
		NetworkCalls.getAndSaveEmplazamientos(getActivity());
	}

	public void showUserPanel() {
		// The login event is also posted on logout, so subscribers such as
		// EmplazamientoListFragment refresh for the signed-out state; the form is shown and the
		// panel hidden.
		EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_login_user");
		viewFinder.id(R.id.is_form).visible();
		viewFinder.id(R.id.is_panel_user).gone();
		((MainScreen) getActivity()).refreshCurrentTab();
	}

	public void showNotifications() {
		// Shown before loading; each outcome in onNotificationsLoaded dismisses it.
		loadingDialog.show();
		loadNotifications();
	}

	public void loadNotifications() {
		try {
			// When online, notifications are fetched and cached; when offline, they are read from
			// the stored user.
			if (ConnectivityHelper.checkConnection(getActivity(), false)) {
				onNotificationsLoaded(NetworkCalls.getAndCacheNotificationsForUser(getActivity()));
			} else {
				UserResponse response = EmplazamientoStorage.readUser(getActivity(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null));
				onNotificationsLoaded(response.getUser().getNotifications());
			}
		} catch(Exception ex) {
			// Any exception, including a failed read of the stored user, is turned into null,
			// which onNotificationsLoaded handles as the failure case.
			onNotificationsLoaded(null);
		}
	}

	public void showReservations() {
		loadingDialog.show();
		loadReservations();
	}

	public void loadReservations() {
		try {
			// Same online and offline split as loadNotifications, for reservations.
			if (ConnectivityHelper.checkConnection(getActivity(), false)) {
				onReservationsLoaded(NetworkCalls.getAndCacheReservationsForUser(getActivity()));
			} else {
				UserResponse response = EmplazamientoStorage.readUser(getActivity(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null));
				onReservationsLoaded(response.getUser().getReservations());
			}
		} catch(Exception ex) {
			onReservationsLoaded(null);
		}
	}

	// Run on a background thread by the generated subclass.
	public void performLogin() {
		boolean result = NetworkCalls.login(getActivity(), username.getText().toString(), password.getText().toString());
		if(result) {
			// Stations are fetched only after a successful login, and the result ends false if
			// either step fails.
			result = NetworkCalls.getAndSaveEmplazamientos(getActivity());
		}
		if(!result) {
			// On failure, the stored state is cleared the same way as in logout, so a login that
			// fails partway leaves no user id stored.
			UserResponse responseUser = EmplazamientoStorage.readUser(getActivity(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", ""));
			if(responseUser != null) {
				EmplazamientoStorage.deleteStoredFile(getActivity(), responseUser.getUser().getUserId().toString());
			}
			PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false);
			PrefsHelper.putString("com.fiveflamesmobile.ibil.user_id", null);
			StationFilter.setDefaultFilters();
		}
		// Reports the final result; the generated subclass posts it to the UI thread.
		onLoginResult(result);
	}

	public void attemptLogin() {
		// An empty user name or password sets an error on that field and stops; the user name is
		// checked first.
		if (username.getText() != null && username.getText().toString() != null && !username.getText().toString().isEmpty()) {
			if (password.getText() != null && password.getText().toString() != null && !password.getText().toString().isEmpty()) {
				if(ConnectivityHelper.checkConnection( getActivity(), true)) {
					// A new, shown dialog replaces the one built in setupViews; if the connection
					// check fails, nothing further runs.
					loadingDialog = new MaterialDialog.Builder( getActivity())
							.title(R.string.loading)
							.content(R.string.please_wait)
							.progress(true, 0)
							.cancelable(false)
							.show();
					performLogin();
				}
			} else {
				password.setError(getString(R.string.ibil_need_password));
			}
		} else {
			username.setError(getString(R.string.ibil_need_user));
		}
	}
}
