/*
 * Lets the user toggle three station-state filters: free, busy and unavailable. Each is read from
 * a stored boolean that defaults to true, so with nothing stored all three start checked.
 * setupSwitches creates viewFinder, which onBackPressed needs. Leaving stores the three values,
 * posts a filter-change string on the default EventBus and finishes.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;

import com.views.ViewHolder;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class FilterStateScreen extends AppCompatActivity {

    /**
     * Assigned only by setupSwitches, so onBackPressed assumes the views have already been loaded.
     */
    private ViewHolder viewFinder;

    /**
     * Builds a new finder on each call, so lookups use the current content.
     */
    public void setupSwitches() {
        this.viewFinder = new ViewHolder(this);

        ViewHolder freeSwitch = viewFinder.find(R.id.sfs_switch_free);
        freeSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", true));

        ViewHolder busySwitch = viewFinder.find(R.id.sfs_switch_busy);
        busySwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", true));

        ViewHolder unavaliableSwitch = viewFinder.find(R.id.sfs_switch_unavaliable);
        unavaliableSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", true));
    }

    public void goBack() {
        onBackPressed();
    }


    /**
     * Each put must use the same key that setupSwitches reads. Otherwise the switch would show its
     * default of true instead of the saved choice.
     */
    @Override
    public void onBackPressed() {
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", viewFinder.<ViewHolder>find(R.id.sfs_switch_free).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", viewFinder.<ViewHolder>find(R.id.sfs_switch_busy).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", viewFinder.<ViewHolder>find(R.id.sfs_switch_unavaliable).isChecked());

        // The event is posted after all three values are handed to PrefsHelper.
        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_filter_change");
        finish();
    }

}
