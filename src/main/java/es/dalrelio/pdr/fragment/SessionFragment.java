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

import com.a.a_2;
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

/**
 * Shows either the login form or the logged-in panel, depending on whether a user id is stored. A
 * subclass binds the views and the username and password fields before setupViews runs.
 */
public class SessionFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{

	private a_2 viewFinder ;

	public EditText username;
	public EditText password;
	private MaterialDialog loadingDialog;

	public void setupViews() {
		viewFinder = new a_2(r()) ;
		// The switch gets its stored state before the listener is attached, so loading it never
		// calls onCheckedChanged.
		viewFinder.a(R.id.id_panel_notify_switch).a(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false));
		Switch notifyLabel = (Switch)viewFinder.a(R.id.id_panel_notify_switch).a();
		notifyLabel.setOnCheckedChangeListener(this);

		// The form and the user panel are always set to opposite visibilities.
		viewFinder.a(R.id.is_form).d((UserSession.hasStoredUserId() ? View.GONE : View.VISIBLE));
		viewFinder.a(R.id.is_panel_user).d((UserSession.hasStoredUserId() ? View.VISIBLE : View.GONE));
		password.setTransformationMethod(new android.text.method.PasswordTransformationMethod());
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Only the Done action logs in; returning false leaves other actions to the
				// default handling.
				if (id == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		loadingDialog = new MaterialDialog.Builder(j())
				.a(R.string.loading)
				.b(R.string.please_wait)
				.a(true, 0)
				.a(false)
				.b();
	}

	// Posted to the UI thread by the generated subclass.
	public void onLoginResult(boolean result) {
		if (result) {
			// Subscribers such as the station list refresh when this event is posted.
			EventBus.a().d("com.fiveflamesmobile.ibil.event_bus_login_user");
			((MainScreen) j()).refreshCurrentTab();

			viewFinder.a(R.id.is_form).c();
			viewFinder.a(R.id.is_panel_user).d();
			// Re-read so the switch matches the preference of the user who just logged in.
			viewFinder.a(R.id.id_panel_notify_switch).a(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false));
		} else {
			new MaterialDialog.Builder(j())
					.a(R.string.alert)
					.b(R.string.error_login)
					.c(R.string.accept)
					.a(false)
					.c();
		}
		// Dismissed after both success and failure.
		loadingDialog.dismiss();
	}

	public void onNotificationsLoaded(List<Notification> notificationList) {
		loadingDialog.dismiss();
		// A null list means the load failed; an empty list means there is nothing to show.
		if (notificationList != null && !notificationList.isEmpty()) {
			HistoryNotifyScreen_.intent(j()).start();
		} else if (notificationList != null && notificationList.isEmpty()) {
			new MaterialDialog.Builder(j())
					.a(R.string.alert)
					.b(R.string.no_notifications)
					.c(R.string.accept)
					.a(false)
					.c();
		} else if(ConnectivityHelper.checkConnection(j(), true)) {
			// The failure dialog appears only when checkConnection(..., true) returns true.
			new MaterialDialog.Builder(j())
					.a(R.string.alert)
					.b(R.string.error_get_notifications)
					.c(R.string.accept)
					.a(false)
					.c();
		}
	}

	public void onReservationsLoaded(List<Reservation> reservationsList) {
		loadingDialog.dismiss();
		// Same null and empty handling as onNotificationsLoaded.
		if (reservationsList != null && !reservationsList.isEmpty()) {
			HistoryReservasScreen_.intent(j()).start();
		} else if (reservationsList != null && reservationsList.isEmpty()) {
			new MaterialDialog.Builder(j())
					.a(R.string.alert)
					.b(R.string.no_historial)
					.c(R.string.accept)
					.a(false)
					.c();
		} else if(ConnectivityHelper.checkConnection(j(), true)) {
			new MaterialDialog.Builder(j())
					.a(R.string.alert)
					.b(R.string.error_get_reservations)
					.c(R.string.accept)
					.a(false)
					.c();
		}
	}

	public void openForgotPassword() {
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		webIntent.setData(Uri.parse("https://accounts.example/web/guest/login;jsessionid=SESSION_ID?p_p_id=58&p_p_lifecycle=0&p_p_state=normal&p_p_mode=view&p_p_col_id=column-1&p_p_col_count=1&_58_struts_action=%2Flogin%2Fforgot_password"));
		a(webIntent);
	}

	public void onLoginButtonClicked() {
		// Ignored while AppState.filterActive is set, as is closing the session.
		if (!AppState.filterActive) {
			attemptLogin();
		}
	}

	// Callback desde switch
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
		// Toggling while logged out leaves the stored preference unchanged.
		if (UserSession.hasStoredUserId()) {
			PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", isOn);
		}
	}

	public void confirmCloseSession() {
		if (!AppState.filterActive) {
			new MaterialDialog.Builder(j())
					.a(R.string.close_session)
					.b(R.string.question_close_session)
					.c(R.string.accept)
					.d(R.string.cancel)
					.a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							logout();
						}
					})
					.c();
		}
	}

	// Run on a background thread by the generated subclass.
	public void logout() {
		// The user is read by the stored id before that id is cleared below; reversing the order
		// would lose the file to delete.
		UserResponse responseUser = EmplazamientoStorage.readUser(j(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", ""));
		if(responseUser != null) {
			EmplazamientoStorage.deleteStoredFile(j(), responseUser.getUser().getUserId().toString());
		}
		PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false);
		PrefsHelper.putString("com.fiveflamesmobile.ibil.user_id", null);
		StationFilter.setDefaultFilters();
		// Called from a background thread here; the subclass posts it to the UI thread.
		showUserPanel();
		// "-1" re-registers push notifications without a user name.
		NetworkCalls.registerForPushNotificationsWithUserName(j(), "-1", "");
		NetworkCalls.getAndSaveEmplazamientos(j());
	}

	public void showUserPanel() {
		EventBus.a().d("com.fiveflamesmobile.ibil.event_bus_login_user");
		// Reverses the visibility calls made after a successful login.
		viewFinder.a(R.id.is_form).d();
		viewFinder.a(R.id.is_panel_user).c();
		((MainScreen) j()).refreshCurrentTab();
	}

	public void showNotifications() {
		// Shown here and dismissed by the load callback.
		loadingDialog.show();
		loadNotifications();
	}

	public void loadNotifications() {
		try {
			// Online, the list is fetched and cached; offline, the stored user's copy is used.
			if (ConnectivityHelper.checkConnection(j(), false)) {
				onNotificationsLoaded(NetworkCalls.getAndCacheNotificationsForUser(j()));
			} else {
				UserResponse response = EmplazamientoStorage.readUser(j(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null));
				onNotificationsLoaded(response.getUser().getNotifications());
			}
		} catch(Exception ex) {
			// Any exception, including a missing stored user, is reported as null, which means
			// failure.
			onNotificationsLoaded(null);
		}
	}

	public void showReservations() {
		loadingDialog.show();
		loadReservations();
	}

	public void loadReservations() {
		try {
			if (ConnectivityHelper.checkConnection(j(), false)) {
				onReservationsLoaded(NetworkCalls.getAndCacheReservationsForUser(j()));
			} else {
				UserResponse response = EmplazamientoStorage.readUser(j(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null));
				onReservationsLoaded(response.getUser().getReservations());
			}
		} catch(Exception ex) {
			onReservationsLoaded(null);
		}
	}

	// Run on a background thread by the generated subclass.
	public void performLogin() {
		boolean result = NetworkCalls.login(j(), username.getText().toString(), password.getText().toString());
		if(result) {
			// A login counts only if the station list is also saved.
			result = NetworkCalls.getAndSaveEmplazamientos(j());
		}
		// On any failure, the session state is cleared as logout does, but push registration and
		// the panels are left alone.
		if(!result) {
			UserResponse responseUser = EmplazamientoStorage.readUser(j(), PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", ""));
			if(responseUser != null) {
				EmplazamientoStorage.deleteStoredFile(j(), responseUser.getUser().getUserId().toString());
			}
			PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", false);
			PrefsHelper.putString("com.fiveflamesmobile.ibil.user_id", null);
			StationFilter.setDefaultFilters();
		}
		onLoginResult(result);
	}

	public void attemptLogin() {
		// The username is checked first, so only one field error is set at a time.
		if (username.getText() != null && username.getText().toString() != null && !username.getText().toString().isEmpty()) {
			if (password.getText() != null && password.getText().toString() != null && !password.getText().toString().isEmpty()) {
				if(ConnectivityHelper.checkConnection( j(), true)) {
					// Shown before the login call; onLoginResult dismisses it.
					loadingDialog = new MaterialDialog.Builder( j())
							.a(R.string.loading)
							.b(R.string.please_wait)
							.a(true, 0)
							.a(false)
							.c();
					performLogin();
				}
			} else {
				password.setError(a(R.string.ibil_need_password));
			}
		} else {
			username.setError(a(R.string.ibil_need_user));
		}
	}
}
