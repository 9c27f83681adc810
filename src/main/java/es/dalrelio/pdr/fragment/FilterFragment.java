/*
 * Drives the filter screen: a seek bar for the search radius, kept in preferences, and a list of
 * primary filters whose rows open filter screens. setUp needs the three public view fields
 * assigned first. It loads the stored radius, attaches the listeners, registers on the EventBus
 * and sets the adapter. The radius is saved on every change, but the filter-change event is posted
 * only when a touch ends. Without a stored user id, a login dialog appears and the bar snaps back
 * to the saved value.
 */
package es.dalrelio.pdr.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;

import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.IbilApp;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.Screens.FilterConnectorTypeScreen_;
import es.dalrelio.pdr.Screens.FilterInteroperabilidadScreen_;
import es.dalrelio.pdr.Screens.FilterStateScreen_;
import es.dalrelio.pdr.Screens.FilterTypeChargeScreen_;
import es.dalrelio.pdr.Screens.FilterUbicationTypeScreen_;
import es.dalrelio.pdr.adapters.PrimaryFiltersAdapter;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterFragment extends Fragment implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * These fields are assigned from outside before setUp and are read directly by the listeners.
     */
    public SeekBarCompat ff_seekbar;
    public TextView ff_ratio_text;
    public ListView ff_list;

    /**
     * The dialog is built once in setUp, so onProgressChanged can check isShowing and never stacks
     * copies.
     */
    private MaterialDialog dialog;

    // Cleared while the seek bar is reset programmatically, so that change is not handled
    private boolean handleProgressChange = true;

    public void setUp() {
        dialog = new MaterialDialog.Builder(getActivity()).title(R.string.init_session)
                .content(R.string.error_login_functions).cancelable(false).positiveText(R.string.accept).build();
        // The range is 0 to 10000, and the default stored value equals the maximum, so with
        // nothing saved the bar shows 10000 km.
        ff_seekbar.setMax(10000);
        ff_seekbar.setProgress(PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000));
        ff_ratio_text.setText(getString(R.string.search_ratio) + " " + PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000) + " " + getString(R.string.km));
        ff_seekbar.setOnSeekBarChangeListener(this);
        // EventBus rejects a second registration of the same subscriber, so this check lets setUp
        // run again safely for a new view.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        ff_list.setOnItemClickListener(this);
        ff_list.setAdapter(new PrimaryFiltersAdapter(getActivity()));
    }

    public void refreshAdapter() {
        ((BaseAdapter) ff_list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Every String posted on the EventBus arrives here. Only the login event acts, and only once
     * setUp has set an adapter.
     */
    @Subscribe
    public void onEvent(String message) {
        if (message != null && message.equals("com.fiveflamesmobile.ibil.event_bus_login_user")) {
            if (ff_list != null && ff_list.getAdapter() != null) {
                refreshAdapter();
            }
        }
    }

    /**
     * A screen view is sent for every row click, before the position is checked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((IbilApp) getActivity().getApplication()).getTracker().setScreenName("DetalleFiltroScreen");
        ((IbilApp) getActivity().getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // Positions follow the rows of PrimaryFiltersAdapter. Any position other than 0 to 4 does
        // nothing.
        switch (position) {
            case 0:
                // This filter needs both a stored user id and the special role. The dialog is not
                // cancelable, so only its button closes it.
                if (UserSession.hasStoredUserId() && UserSession.hasSpecialRole(getActivity())) {
                    FilterStateScreen_.intent(getActivity()).start();
                } else {
                    new MaterialDialog.Builder(getActivity()).title(R.string.pack_maps)
                            .content(R.string.error_login_maps).positiveText(R.string.accept).cancelable(false).show();
                }
                break;
            case 1:
                // The connector filter checks only for a stored user id, not the role.
                if (!UserSession.hasStoredUserId()) {
                    new MaterialDialog.Builder(getActivity()).title(R.string.init_session)
                            .content(R.string.error_login_functions).positiveText(R.string.accept).cancelable(false).show();
                }  else {
                    FilterConnectorTypeScreen_.intent(getActivity()).start();
                }
                break;
            case 2:
                if (UserSession.hasStoredUserId() && UserSession.hasSpecialRole(getActivity())) {
                    FilterUbicationTypeScreen_.intent(getActivity()).start();
                } else {
                    new MaterialDialog.Builder(getActivity()).title(R.string.pack_maps)
                            .content(R.string.error_login_maps).positiveText(R.string.accept).cancelable(false).show();
                }
                break;
            case 3:
                // Charge type and interoperability open with no login check.
                FilterTypeChargeScreen_.intent(getActivity()).start();
                break;
            case 4:
                FilterInteroperabilidadScreen_.intent(getActivity()).start();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example without a user: a drag to 5000 shows the dialog and clears the flag.
        // setProgress(10000) then re-enters this method, where the nested call skips handling and
        // sets the flag back to true. If setProgress causes no callback, the last line still
        // restores the flag.
        if (handleProgressChange) {
            if (UserSession.hasStoredUserId()) {
                ff_ratio_text.setText(getString(R.string.search_ratio) + " "
                        + progress
                        + " " + getString(R.string.km));
                // The radius is saved on each step while dragging, not only when the touch ends.
                PrefsHelper.putInt("com.fiveflamesmobile.ibil.user_filter_ratio", progress);
            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                handleProgressChange = false;
                ff_seekbar.setProgress(PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000));
            }
        }
        handleProgressChange = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One event per finished drag. MapFragment rebuilds its markers when it receives it.
        if (UserSession.hasStoredUserId()) {
            EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_filter_change");
        }
    }

    // setUp registers again when the view is made anew.
    @Override
    public void onDestroyView() {
        // Unregistering before super keeps events from reaching a fragment whose view is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
