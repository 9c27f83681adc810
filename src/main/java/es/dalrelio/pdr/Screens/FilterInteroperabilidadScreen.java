/*
 * Shows two switches for the normal and fast interoperability filters, each loaded from a stored
 * boolean and written back when the user leaves the screen. setupSwitches must run before
 * onBackPressed because it creates viewFinder. Leaving stores both values, posts a filter-change
 * string on the default EventBus and finishes the activity.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;

import com.views.ViewHolder;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class FilterInteroperabilidadScreen extends AppCompatActivity {

    /**
     * Assigned only in setupSwitches and null until then, so onBackPressed relies on that call
     * having already run.
     */
    private ViewHolder viewFinder;

    public void setupSwitches() {
        this.viewFinder = new ViewHolder(this);

        ViewHolder normalChargeSwitch = viewFinder.find(R.id.ifs_charge_normal);
        // The default is false, so with nothing stored both switches start unchecked, unlike the
        // switches on the other filter screens, whose default is true.
        normalChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_normal", false));

        ViewHolder fastChargeSwitch = viewFinder.find(R.id.ifs_charge_fast);
        fastChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_rapida", false));
    }

    /**
     * Sends the on-screen back button through the same save-and-finish path as the system back
     * key.
     */
    public void goBack() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_normal", viewFinder.<ViewHolder>find(R.id.ifs_charge_normal).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_rapida", viewFinder.<ViewHolder>find(R.id.ifs_charge_fast).isChecked());

        // The event is posted only after both values have gone to PrefsHelper. finish() is then
        // called directly instead of super.onBackPressed.
        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_filter_change");
        finish();
    }

}
