/*
 * Shows charging sites as list rows, in the order set by sorting the list with a
 * LocationComparator built from AppState's last location. The sort runs in the constructor and
 * again in setEmplazamientos, in place on the list passed in. Each row shows the site's name or a
 * fallback string, its address, an icon picked by priority, the distance when a location is known,
 * and a horizontal strip whose RechargeTypesAdapter lists the site's terminals. The row view is
 * tagged with its Emplazamiento.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.views.ViewHolder;

import es.dalrelio.pdr.Helpers.DistanceCalculator;
import es.dalrelio.pdr.Helpers.LocationComparator;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.Views.HorizontalListView;
import es.dalrelio.pdr.state.AppState;

import java.util.Collections;
import java.util.List;

public class ChargingPointsAdapter extends BaseAdapter {

    private List<Emplazamiento> emplazamientos;
    private Context context;

    public ChargingPointsAdapter(Context context, List<Emplazamiento> emplazamientos) {
        super();
        this.emplazamientos = emplazamientos;
        this.context = context;
        // The caller's list is held, not copied, so the caller sees it reordered. It is sorted
        // only here and in setEmplazamientos.
        Collections.sort(this.emplazamientos, new LocationComparator(AppState.getLastLocation()));
    }
    
    public void setEmplazamientos(List<Emplazamiento> emplazamientos) {
        // A null list is ignored: the old list stays and no change is notified.
        if(emplazamientos!=null) {
            this.emplazamientos = emplazamientos;
            Collections.sort(this.emplazamientos, new LocationComparator(AppState.getLastLocation()));
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount() {

        return emplazamientos.size();
    }

    @Override
    public Object getItem(int position) {

        return emplazamientos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.chargingpoints_adapter, null);
        }

        ViewHolder holder = new ViewHolder(convertView);
        
        Emplazamiento emplazamiento = emplazamientos.get(position);

        String emplazamientoNombre = emplazamiento.getNombre();
        // A site with a null or empty name is labelled with the interoperable string.
        if (emplazamientoNombre == null || emplazamientoNombre.isEmpty()){
        	emplazamientoNombre = context.getString(R.string.interoperable);
        }
        holder.findView(R.id.ca_text1).setText(emplazamientoNombre);
        holder.findView(R.id.ca_text2).setText(emplazamiento.getDireccion());
        int resId;
		// Icon priority: linked first, then the location type, then fast or normal as derived from
		// the terminals. A reused row is cleared first.
		holder.findView(R.id.ca_icon).setImageResource(0);
		if (emplazamiento.getVinculado()) {
			// getIdentifier returns 0 when no drawable has that name, which leaves the icon empty.
			resId = context.getResources().getIdentifier("vinculado",
					"drawable", context.getPackageName());
			holder.findView(R.id.ca_icon).setImageResource(resId);
        } else if (emplazamiento.getTipoUbicacion() != null) {
			// The lowercased location type names the drawable, so "Parking" would look up
			// "parking".
			String iconName = emplazamiento.getTipoUbicacion().toLowerCase();
			resId = context.getResources().getIdentifier(iconName, "drawable",
					context.getPackageName());
			holder.findView(R.id.ca_icon).setImageResource(resId);
		} else if(emplazamiento.getTerminals() != null) {
            boolean hasFastCharging = false;
            for(Terminal t : emplazamiento.getTerminals()) {
                // Any terminal with a non-null type other than "Normal", in any case, marks the
                // site as fast. Null types count as normal.
                if(t.getTiporecarga() != null && !t.getTiporecarga().equalsIgnoreCase("Normal")) {
                	hasFastCharging = true;
                }
            }
            int resId2;
            if(hasFastCharging) {
            	resId2 = R.drawable.interoperablerapida;
            } else {
            	resId2 = R.drawable.interoperable;
            }
            holder.findView(R.id.ca_icon).setImageResource(resId2);
        }

        convertView.setTag(emplazamientos.get(position));

        Location current_location = AppState.getLastLocation();
        if (current_location != null) {
            double distance = DistanceCalculator.distanceKm( current_location.getLatitude(), current_location.getLongitude(), emplazamiento.getLatitud(), emplazamiento.getLongitud());

            String result;

            // Below 100 km one decimal is kept, so 12.34 gives "12.3". From 100 up the value is
            // rounded, so 150.6 gives "151". The format follows the default locale.
            if (distance < 100) {
                result = String.format("%.1f", distance);
            } else {
                result = String.format("%.0f", distance);
            }
            holder.findView(R.id.ca_km).setText(result);
            holder.findView(R.id.ca_unit).setText(R.string.km);
        }

        HorizontalListView hv = (HorizontalListView) holder.findView(R.id.ca_horizontal_listview).getView();
        // The terminal strip only gets an adapter when the site has terminals; else it is emptied.
        if(emplazamientos.get(position).getTerminals() != null) {
            // A new RechargeTypesAdapter is built on each bind, for the site's terminals.
            hv.setAdapter(new RechargeTypesAdapter(context, emplazamientos.get(position).getTerminals(), emplazamientos.get(position)));
        } else {
            hv.setAdapter(null);
        }
        return convertView;
    }

}
