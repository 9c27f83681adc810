/*
 * Lists the user's notifications, shows one's details on a tap and deletes one after a long press.
 * init() picks the source: the stored user's list when isFromNotification is false, or a network
 * fetch behind a progress dialog when it is true, which fetchNotifications hands to
 * showNotifications. A delete runs from the long press to a confirmation, then a connectivity
 * check, then deleteNotification, and ends in onNotificationDeleted, which closes the same
 * progress dialog. listView and isFromNotification are public fields that must be set before
 * init() runs; adapterHelper and progressDialog exist only after it.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.IbilApp;
import es.dalrelio.pdr.Network.NetworkCalls;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Notification;
import es.dalrelio.pdr.adapters.NotificationsAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class HistoryNotifyScreen extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Must be bound before init(); every adapter call on this screen goes through it.
     */
    public ListView listView;

    /**
     * Read in init() to choose the data source; false shows the stored user's list with no network
     * call.
     */
    public boolean isFromNotification;

    private AQuery adapterHelper;
    /**
     * One dialog shared by the fetch path and the delete path; it is built in init(), so none of
     * the methods below may run before that.
     */
    private MaterialDialog progressDialog;


    /**
     * Waits for NetworkCalls.deleteNotification to return its result, then reports it with the
     * same notification to onNotificationDeleted; the caller decides which thread this runs on.
     */
    public void deleteNotification(Notification notification) {

        onNotificationDeleted(NetworkCalls.deleteNotification(notification), notification);
    }


    public void showNotifications(List<Notification> notifications) {

        // Closes the loading dialog first, whichever branch follows.
        progressDialog.dismiss();

        // Null and empty both count as a failure: the alert cannot be cancelled and its accept
        // button closes the screen.
        if (notifications == null || notifications.isEmpty()) {

            new MaterialDialog.Builder(HistoryNotifyScreen.this)
                    .title(R.string.alert)
                    .content(R.string.error_get_notifications)
                    .positiveText(R.string.accept)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            finish();
                        }
                    })
                    .show();

        } else {

            // Installs the adapter, sends taps to onItemClick and long presses to onItemLongClick.
            this.adapterHelper.id(listView).adapter(new NotificationsAdapter(this, notifications)).itemClicked(HistoryNotifyScreen.this).getListView().setOnItemLongClickListener(this);

        }
    }


    public void onNotificationDeleted(boolean isSuccess, Notification notification) {

        // Ends the dialog that the long-press path showed before the delete.
        progressDialog.cancel();

        // The row is removed by object id only on success with a NotificationsAdapter attached;
        // any other case shows an error alert and leaves the screen open.
        if (isSuccess && listView.getAdapter() != null && listView.getAdapter() instanceof NotificationsAdapter) {

            ((NotificationsAdapter) listView.getAdapter()).removeNotification(notification.getObjectId());

        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.error_delete_notification)
                    .positiveText(R.string.accept)
                    .show();
        }
    }


    public void init() {

        this.adapterHelper = new AQuery(this);
        // Indeterminate and not cancellable, so it stays until showNotifications or
        // onNotificationDeleted closes it.
        this.progressDialog = new MaterialDialog.Builder(this).title(R.string.loading).content(R.string.please_wait).progress(true, 0).cancelable(false).build();

        if (!isFromNotification) {
            // Unlike showNotifications, this path has no empty check, so an empty stored list
            // shows an empty list.
            List<Notification> notifications = UserSession.getStoredUser(this).getUser().getNotifications();

            this.adapterHelper.id(listView).adapter(new NotificationsAdapter(this, notifications)).itemClicked(HistoryNotifyScreen.this).getListView().setOnItemLongClickListener(this);

        } else {

            // Without a connection the progress dialog never appears, and accepting the alert
            // closes the screen.
            if (ConnectivityHelper.checkConnection(this, false)) {
                progressDialog.show();
                fetchNotifications();
            } else {

                new MaterialDialog.Builder(this)
                        .title(R.string.alert)
                        .content(R.string.error_internet)
                        .positiveText(R.string.accept)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                finish();
                            }
                        })
                        .show();
            }

        }


        ((IbilApp) getApplication()).getTracker().setScreenName("HistorialNotificacionesScreen");
        ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());

    }

    public void fetchNotifications() {

        // Fetches and caches, then passes the list on; a null or empty result becomes the error
        // alert in showNotifications.
        showNotifications(NetworkCalls.getAndCacheNotificationsForUser(this));
    }


    public void goBack() {

        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows carry their Notification in the view tag; a row with any other tag is ignored.
        if (view.getTag() != null) {

            if (view.getTag() instanceof Notification) {

                Notification notification = (Notification) view.getTag();

                // The time is the end date plus 15 minutes and the date is the end date itself, so
                // an end of 18:50 shows as 19:05 followed by that day in dd-MM-yyyy.
                String message = getString(R.string.notification_message_long_text) + " " + notification.getUbicationName() + " " + notification.getDirection() + " (" + getString(R.string.from) + " " + new DateTime(notification.getEndDate()).plusMinutes(15).toString("HH:mm") + " " + new DateTime(notification.getEndDate()).toString("dd-MM-yyyy") + ")";

                new MaterialDialog.Builder(this)
                        .title(R.string.your_car_finish_charge)
                        .content(message)
                        .positiveText(R.string.accept)
                        .show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (view.getTag() != null) {

            if (view.getTag() instanceof Notification) {

                final Notification notification = (Notification) view.getTag();

                new MaterialDialog.Builder(HistoryNotifyScreen.this)
                        .title(R.string.alert)
                        .content(R.string.question_delete_notification)
                        .positiveText(R.string.accept)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // Connectivity is checked again on confirm; if it fails, nothing
                                // is deleted and no progress dialog appears.
                                if (ConnectivityHelper.checkConnection(HistoryNotifyScreen.this, true)) {
                                    progressDialog.show();
                                    deleteNotification(notification);
                                }
                            }
                        })
                        .show();

            }
        }

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
