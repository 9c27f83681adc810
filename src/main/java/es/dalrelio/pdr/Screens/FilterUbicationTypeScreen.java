/*
 * Presents nine location-type filter switches, including my terminals, service station,
 * supermarket, parking and shopping centre. Each is read from a stored boolean that defaults to
 * true, so with nothing stored every switch starts checked. setupSwitches creates viewFinder,
 * which onBackPressed then uses to read each switch back. Leaving writes each switch back under
 * the same key it was read from, posts a filter-change string on the default EventBus and finishes
 * the activity.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;

import com.views.ViewHolder;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class FilterUbicationTypeScreen extends AppCompatActivity {

    /**
     * Assigned in setupSwitches only, so onBackPressed needs that method to have run first.
     */
    private ViewHolder viewFinder;

    /**
     * Rebuilds the finder on each call and sets all nine switches from storage, so a repeat call
     * discards any unsaved toggles.
     */
    public void setupSwitches() {
        this.viewFinder = new ViewHolder(this);

        ViewHolder myTerminalsSwitch = viewFinder.find(R.id.utfs_my_terminals);
        myTerminalsSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_my_terminals", true));

        ViewHolder gasStationSwitch = viewFinder.find(R.id.utfs_estacion_servicio);
        gasStationSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_estacion_servicio", true));

        ViewHolder supermercadoSwitch = viewFinder.find(R.id.utfs_supermarket);
        supermercadoSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_supermercado", true));

        ViewHolder viaPublicaSwitch = viewFinder.find(R.id.utfs_via_publica);
        viaPublicaSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_via_publica", true));

        ViewHolder restaurantesSwitch = viewFinder.find(R.id.utfs_restaurants);
        restaurantesSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_restaurantes", true));

        ViewHolder parkingSwitch = viewFinder.find(R.id.utfs_parking);
        parkingSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_parking", true));

        ViewHolder parqueTecnologicoSwitch = viewFinder.find(R.id.utfs_parque_tecnologico);
        parqueTecnologicoSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_parque_tecnologico", true));

        // The view id and key names differ for this switch. onBackPressed writes the same key from
        // the same view, which keeps the pair consistent.
        ViewHolder tallerConcesionarioSwitch = viewFinder.find(R.id.utfs_taller_concesionario);
        tallerConcesionarioSwitch.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_concesionario", true));

        ViewHolder centroComercial = viewFinder.find(R.id.utfs_centro_comercial);
        centroComercial.setChecked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_centro_comercial", true));
    }

    public void goBack() {
        onBackPressed();
    }


    /**
     * Nine puts, one per switch. Each key must equal the one setupSwitches reads for that view, or
     * the switch reopens at its default of true. Adding a switch means adding a matching read
     * there and a write here.
     */
    @Override
    public void onBackPressed() {
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_my_terminals", viewFinder.<ViewHolder>find(R.id.utfs_my_terminals).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_estacion_servicio", viewFinder.<ViewHolder>find(R.id.utfs_estacion_servicio).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_supermercado", viewFinder.<ViewHolder>find(R.id.utfs_supermarket).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_via_publica", viewFinder.<ViewHolder>find(R.id.utfs_via_publica).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_restaurantes", viewFinder.<ViewHolder>find(R.id.utfs_restaurants).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_parking", viewFinder.<ViewHolder>find(R.id.utfs_parking).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_parque_tecnologico", viewFinder.<ViewHolder>find(R.id.utfs_parque_tecnologico).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_concesionario", viewFinder.<ViewHolder>find(R.id.utfs_taller_concesionario).isChecked());

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_centro_comercial", viewFinder.<ViewHolder>find(R.id.utfs_centro_comercial).isChecked());

        // The event is posted after all nine values are handed to PrefsHelper, so subscribers run
        // after the writes are requested.
        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_filter_change");
        // Closes the screen with finish() instead of super.onBackPressed.
        finish();
    }

}
