/*
 * Shows six charge-type filter switches in three pairs: fast, normal and moto, each with a _prox
 * companion. Every switch is read from a stored boolean that defaults to true, so with nothing
 * stored all six start checked. setupSwitches creates viewFinder and must run before
 * onBackPressed. Leaving writes each switch back under the key it was read from, posts a
 * filter-change string on the default EventBus and finishes.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;

import com.views.ViewHolder;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class FilterTypeChargeScreen extends AppCompatActivity {

    /**
     * Null until setupSwitches runs. onBackPressed dereferences it without a check.
     */
    private ViewHolder viewFinder;

    /**
     * Re-creates the finder each time it is called and overwrites every switch with its stored
     * value, so it also discards toggles that have not been saved.
     */
    public void setupSwitches() {
        this.viewFinder = new ViewHolder(this);

        ViewHolder fastChargeSwitch = viewFinder.find(R.id.ctfs_charge_fast);
        fastChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_rapida", true));

        // The _prox switch of each pair has its own key, so the pair members are stored
        // independently.
        ViewHolder fastChargeProxSwitch =  viewFinder.find(R.id.ctfs_charge_fast_prox);
        fastChargeProxSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_rapida_proximamente", true));

        ViewHolder normalChargeSwitch = viewFinder.find(R.id.ctfs_charge_normal);
        normalChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_normal", true));

        ViewHolder normalProxChargeSwitch = viewFinder.find(R.id.ctfs_charge_normal_prox);
        normalProxChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_normal_proximamente", true));

        ViewHolder motosChargeSwitch = viewFinder.find(R.id.ctfs_charge_moto);
        motosChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_moto", true));

        ViewHolder motosProxChargeSwitch = viewFinder.find(R.id.ctfs_charge_motos_prox);
        motosProxChargeSwitch.setChecked(
                PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_motos_proximamente", true));
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Each of the six puts must use the key that setupSwitches reads for the same view. A mismatch
     * would make that switch reopen at its default instead of the saved value.
     */
    @Override
    public void onBackPressed() {
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_rapida", viewFinder.<ViewHolder>find(R.id.ctfs_charge_fast).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_rapida_proximamente", viewFinder.<ViewHolder>find(R.id.ctfs_charge_fast_prox).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_normal", viewFinder.<ViewHolder>find(R.id.ctfs_charge_normal).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_normal_proximamente", viewFinder.<ViewHolder>find(R.id.ctfs_charge_normal_prox).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_moto", viewFinder.<ViewHolder>find(R.id.ctfs_charge_moto).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_motos_proximamente", viewFinder.<ViewHolder>find(R.id.ctfs_charge_motos_prox).isChecked());

        // Posted only after all six values are handed to PrefsHelper, so subscribers run after the
        // writes are requested.
        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_filter_change");
        // Ends the screen with finish() rather than super.onBackPressed.
        finish();
    }
}
