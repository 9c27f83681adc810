/*
 * Runs the SessionFragment logic on the threads each step needs and wires its views. Network and
 * storage work (performLogin, logout, loadNotifications, loadReservations) is sent to
 * BackgroundExecutor. The callbacks that touch views (onLoginResult, onNotificationsLoaded,
 * onReservationsLoaded, showUserPanel) are queued on the UI thread, so a chain such as
 * attemptLogin, performLogin, onLoginResult goes from the UI thread to a background thread and
 * back. View binding follows the fragment lifecycle: onCreate registers this as a view-changed
 * listener, onViewCreated notifies it, and onViewChanged binds the fields, sets the click handlers
 * and calls setupViews.
 */
package es.dalrelio.pdr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Notification;
import es.dalrelio.pdr.SerializeObjects.Reservation;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Binds the views of init_session_fragment and runs the base methods on background or UI threads.
public final class InitSessionFragment extends SessionFragment implements HasViews, OnViewChangedListener {

	/**
	 * Root view from onCreateView; findViewById searches only inside it, and onDestroyView clears
	 * it.
	 */
	private View contentView_;
	/**
	 * Per-instance notifier that onCreate installs while registering and that onViewCreated fires
	 * once the view exists.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void logout() {
		// The base method does network and file access, so it runs off the UI thread; its view
		// follow-up, showUserPanel, is posted back by the override below.
		BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					InitSessionFragment.super.logout();
				} catch (final Throwable e) {
					// Any Throwable from the base method is handed to the default
					// uncaught-exception handler on the worker thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		};
		BackgroundExecutor.execute(task);
	}

	@Override
	public void showUserPanel() {
		// logout calls this from a background thread, so the view changes are queued on the UI
		// thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				InitSessionFragment.super.showUserPanel();
			}
		}, 0L);
	}

	@Override
	public void performLogin() {
		// Called from attemptLogin on the UI thread; the base method's call to onLoginResult is
		// posted back to the UI thread by the override below.
		BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					InitSessionFragment.super.performLogin();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		};
		BackgroundExecutor.execute(task);
	}

	@Override
	public void loadNotifications() {
		// Called from showNotifications after the loading dialog is shown; the result arrives
		// through onNotificationsLoaded, which is posted to the UI thread.
		BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					InitSessionFragment.super.loadNotifications();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		};
		BackgroundExecutor.execute(task);
	}

	@Override
	public void loadReservations() {
		// Same pattern as loadNotifications, ending in onReservationsLoaded on the UI thread.
		BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					InitSessionFragment.super.loadReservations();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		};
		BackgroundExecutor.execute(task);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The support Fragment's default onCreateView returns null, so the layout is inflated here
		// without attaching it to the container.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.init_session_fragment, container, false);
		}
		return contentView_;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The returned notifier is passed back after super.onCreate; registerAnnotations must stay
		// between the two calls.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// registerOnViewChangedListener adds this to the notifier installed just above, which is
		// why it must run before the previous notifier is restored.
		registerAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void registerAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged only once the view exists, so the lookups there find the inflated
		// layout.
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onNotificationsLoaded(final List<Notification> notificationList) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				InitSessionFragment.super.onNotificationsLoaded(notificationList);
			}
		}, 0L);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Lookups go through the findViewById override below, so they search inside contentView_.
		// Views absent from the layout come back null and get no click handler.
		username = ((EditText) hasViews.findViewById(R.id.is_user));
		password = ((EditText) hasViews.findViewById(R.id.is_password));
		View view_login = hasViews.findViewById(R.id.is_login);
		View view_forgot_password = hasViews.findViewById(R.id.is_forgot_password);
		View view_panel_close = hasViews.findViewById(R.id.id_panel_close_session);
		View view_panel_history_notify = hasViews.findViewById(R.id.id_panel_history_notify);
		View view_panel_history_reservas = hasViews.findViewById(R.id.id_panel_history_reservas);

		if (view_login != null) {
			view_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onLoginButtonClicked();
				}
			});
		}
		if (view_forgot_password != null) {
			view_forgot_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openForgotPassword();
				}
			});
		}
		if (view_panel_close != null) {
			view_panel_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmCloseSession();
				}
			});
		}
		if (view_panel_history_notify != null) {
			view_panel_history_notify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showNotifications();
				}
			});
		}
		if (view_panel_history_reservas != null) {
			view_panel_history_reservas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showReservations();
				}
			});
		}
		// Runs after the bindings because it uses password and the fragment's view.
		setupViews();
	}

	@Override
	public void onLoginResult(final boolean result) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				InitSessionFragment.super.onLoginResult(result);
			}
		}, 0L);
	}

	@Override
	public void onReservationsLoaded(final List<Reservation> reservationsList) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				InitSessionFragment.super.onReservationsLoaded(reservationsList);
			}
		}, 0L);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these references releases the old view hierarchy; the next onCreateView and
		// onViewCreated bind fresh ones.
		contentView_ = null;
		username = null;
		password = null;
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView or after onDestroyView.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}
}
