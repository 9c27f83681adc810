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

/**
 * Holds the search radius seek bar and the primary filter list. The three public views must be
 * assigned before setUp runs.
 */
public class FilterFragment extends Fragment implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {


    public SeekBarCompat ff_seekbar;
    public TextView ff_ratio_text;
    public ListView ff_list;

    private MaterialDialog dialog;

    // Cleared while the seek bar is reset programmatically, so that change is not handled
    private boolean handleProgressChange = true;

    /**
     * The dialog is built once here and reused by onProgressChanged whenever there is no stored
     * user.
     */
    public void setUp() {
        dialog = new MaterialDialog.Builder(j()).a(R.string.init_session)
                .b(R.string.error_login_functions).a(false).c(R.string.accept).b();
        // The radius ranges from 0 to 10000. The saved value defaults to the maximum, 10000, when
        // nothing is stored.
        ff_seekbar.setMax(10000);
        ff_seekbar.setProgress(PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000));
        ff_ratio_text.setText(a(R.string.search_ratio) + " " + PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000) + " " + a(R.string.km));
        ff_seekbar.setOnSeekBarChangeListener(this);
        // Registration is checked first so that a repeated setUp does not register twice.
        if (!EventBus.a().b(this))
            EventBus.a().a(this);
        ff_list.setOnItemClickListener(this);
        ff_list.setAdapter(new PrimaryFiltersAdapter(j()));
    }

    public void refreshAdapter() {
        ((BaseAdapter) ff_list.getAdapter()).notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(String message) {
        // Only the login event is handled. The list may already be gone once the views have been
        // released.
        if (message != null && message.equals("com.fiveflamesmobile.ibil.event_bus_login_user")) {
            if (ff_list != null && ff_list.getAdapter() != null) {
                refreshAdapter();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((IbilApp) j().getApplication()).getTracker().a("DetalleFiltroScreen");
        ((IbilApp) j().getApplication()).getTracker().a(new HitBuilders.b_3().a());
        // Positions follow the row order of the PrimaryFiltersAdapter set in setUp.
        switch (position) {
            case 0:
                // This condition reduces to "stored user id and special role": A && !(A && !S)
                // equals A && S.
                if (UserSession.hasStoredUserId() && !(UserSession.hasStoredUserId() && !UserSession.hasSpecialRole(j()))) {
                    FilterStateScreen_.intent(j()).a();
                } else {
                    new MaterialDialog.Builder(j()).a(R.string.pack_maps)
                            .b(R.string.error_login_maps).c(R.string.accept).a(false).c();
                }
                break;
            case 1:
                // The connector type filter only needs a stored user id, not the special role.
                if (!UserSession.hasStoredUserId()) {
                    new MaterialDialog.Builder(j()).a(R.string.init_session)
                            .b(R.string.error_login_functions).c(R.string.accept).a(false).c();
                }  else {
                    FilterConnectorTypeScreen_.intent(j()).a();
                }
                break;
            case 2:
                if (UserSession.hasStoredUserId() && !(UserSession.hasStoredUserId() && !UserSession.hasSpecialRole(j()))) {
                    FilterUbicationTypeScreen_.intent(j()).a();
                } else {
                    new MaterialDialog.Builder(j()).a(R.string.pack_maps)
                            .b(R.string.error_login_maps).c(R.string.accept).a(false).c();
                }
                break;
            case 3:
                // Positions 3 and 4 open without any session check.
                FilterTypeChargeScreen_.intent(j()).a();
                break;
            case 4:
                FilterInteroperabilidadScreen_.intent(j()).a();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (handleProgressChange) {
            if (UserSession.hasStoredUserId()) {
                ff_ratio_text.setText(a(R.string.search_ratio) + " "
                        + progress
                        + " " + a(R.string.km));
                // The saved value is exactly the value shown, in km.
                PrefsHelper.putInt("com.fiveflamesmobile.ibil.user_filter_ratio", progress);
            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // The reset below calls back into this method. Clearing the flag makes that nested
                // call skip the dialog and the reset.
                handleProgressChange = false;
                ff_seekbar.setProgress(PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000));
            }
        }
        // This runs after every call, including the nested one, so the next change by the user is
        // handled again.
        handleProgressChange = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter change is broadcast once, when the bar is released, not on every tick, and
        // only with a stored user.
        if (UserSession.hasStoredUserId()) {
            EventBus.a().d("com.fiveflamesmobile.ibil.event_bus_filter_change");
        }
    }
}
