/*
 * Edits four connector-type filter flags kept in PrefsHelper. initSwitches loads each switch from
 * its preference, defaulting to on; leaving by back or by close writes all four switch states
 * back, posts the filter-change event and finishes the screen.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;

import com.androidquery.AQuery;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class FilterConnectorTypeScreen extends AppCompatActivity {

    private AQuery query;

    public void initSwitches(){
        query = new AQuery(this);
        // The default of true means a filter that was never saved shows that connector type.
        query.id(R.id.ctfs_type_f_switch).checked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_f",true));
        query.id(R.id.ctfs_type_2_switch).checked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_2",true));
        query.id(R.id.ctfs_chademo_switch).checked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo",true));
        query.id(R.id.ctfs_combo2_type).checked(PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2",true));
    }

    public void close(){
        // Goes through onBackPressed so that saving happens on both exit paths.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //guardamos todos los selectores para aplicar de nuevo el filtro
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_f",query.id(R.id.ctfs_type_f_switch).isChecked());
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_2",query.id(R.id.ctfs_type_2_switch).isChecked());
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo",query.id(R.id.ctfs_chademo_switch).isChecked());
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2",query.id(R.id.ctfs_combo2_type).isChecked());
        //lanzamos el evento indicando que el filtro ha cambiado
        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_filter_change");
        //cerramos la pantalla
        finish();
    }
}
