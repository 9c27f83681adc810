/*
 * Builds one clusterable map item per station and chooses its icon when the item is created. The
 * icon name comes from the station's start date and its terminals' recharge types. The name is
 * resolved as a drawable in the app's package and decoded once. ClusterIconRenderer then reads the
 * bitmap through getIcon and the flag through isVisible.
 */
package es.dalrelio.pdr.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;

import org.joda.time.DateTime;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/*
* Cada uno de los markers que se mostrarán en el mapa
* */

public class StationMarkerItem implements ClusterItem {

    private LatLng position;
    private Context context;
    private Emplazamiento station;
    private int iconResId;
    private Bitmap icon;
    /**
     * Starts true, and ClusterIconRenderer only draws a count icon when at least one item in the
     * group reports true.
     */
    private boolean visible = true;
    private GoogleMap map;
    private ClusterManager clusterManager;

    public StationMarkerItem(
            LatLng position,
            Emplazamiento station,
            Context context,
            GoogleMap map,
            ClusterManager clusterManager) {
        this.position = position;
        this.station = station;
        this.context = context;
        this.map = map;
        this.clusterManager = clusterManager;
        // The icon is fixed at creation; if station or context is null, icon stays null.
        updateIcon();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    private void updateIcon() {
        if (this.station != null) {
            String rechargeType;
            // A start date that is still in the future gives a "coming soon" default before any
            // terminal is checked.
            if (new DateTime(this.station.getFechainifuncionamiento()).isAfterNow()){
                rechargeType = "normal_coming_soon";
            }else{
                rechargeType = "normal";
            }
            // Each matching terminal overwrites rechargeType, so the last match wins; a type that
            // matches nothing keeps the earlier value. Example: the terminals "Rápida" and then
            // "normalprox" give "rapida" → fast, then normal_coming_soon, and the icon name is
            // filter_details_recharge_type_normal_coming_soon.
            if(this.station.getTerminals() != null) for(Terminal terminal : this.station.getTerminals()){
                // The text is lowercased and "á" is replaced by "a", so "Rápida" and "RAPIDA" both
                // match "rapida".
                if(terminal.getTiporecarga() != null && terminal.getTiporecarga().toLowerCase().replace("á", "a").equals("rapida")) {
                    rechargeType = "fast";
                } else
                if(terminal.getTiporecarga() != null && terminal.getTiporecarga().toLowerCase().replace("á", "a").equals("rapidaprox")) {
                    rechargeType  =  "fast_coming_soon";
                } else
                if(terminal.getTiporecarga() != null && terminal.getTiporecarga().toLowerCase().replace("á", "a").equals("motos")) {
                    rechargeType  =  "motorbike";
                } else
                if(terminal.getTiporecarga() != null && terminal.getTiporecarga().toLowerCase().replace("á", "a").equals("motosprox")) {
                    rechargeType  =  "motorbike_coming_soon";
                } else
                if(terminal.getTiporecarga() != null && terminal.getTiporecarga().toLowerCase().replace("á", "a").equals("normalprox")){
                        rechargeType  =  "normal_coming_soon";
                    }
            }

            String iconName = "filter_details_recharge_type_" + rechargeType;
            if(this.context != null){
                // The icon is found by its name at runtime, so each name built above must match a
                // drawable resource.
                this.iconResId = this.context.getResources().getIdentifier(iconName, "drawable", this.context.getPackageName());
                this.icon = BitmapFactory.decodeResource(context.getResources(), iconResId);
            }
        }
    }

    public Bitmap getIcon(){
        return this.icon;
    }
    public boolean isVisible(){return visible;}
}
