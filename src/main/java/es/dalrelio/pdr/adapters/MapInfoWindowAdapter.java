/*
 * Builds the whole info window for a map marker by finding the place at the marker's coordinates.
 * It fills in the place's name, address, icon, distance from the last known location, number of
 * charging points and up to three connector-type icons. An availability badge is added only for a
 * stored user with the special role while connected. The `connectorTypes` field is rebuilt on each
 * call, so nothing carries over between markers. When no place matches, the freshly inflated
 * layout is returned with no data filled in.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.DistanceCalculator;
import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.state.AppState;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import com.androidquery.AQuery;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
	private Context				context;
	/**
	 * Distinct connector type codes of the current place, in first-seen order; replaced with a new
	 * list on every call that reaches the connector step.
	 */
	private List<Integer>		connectorTypes;

	public MapInfoWindowAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.map_custom_window_adapter, null);

		// Find the place at the marker position
		Emplazamiento place = EmplazamientoLookup.findByCoordinates(marker.getPosition().latitude, marker.getPosition().longitude);
		// With no place at these coordinates, every field is skipped and the bare layout is still
		// returned.
		if(place!=null){
			AQuery viewHolder = new AQuery(view);
			// A null or empty name falls back to the interoperable label.
			viewHolder.id(R.id.mcw_text1).text(place.getNombre() != null && !place.getNombre().isEmpty() ? place.getNombre() : context.getString(R.string.interoperable));
			viewHolder.id(R.id.mcw_text2).text(place.getDireccion());
			
			// Set the place icon
			if(place.getVinculado()){
				int idIcon = context.getResources().getIdentifier("vinculado", "drawable", context.getPackageName());
				viewHolder.id(R.id.mcw_icon).image(idIcon);
			} else if(place.getTipoUbicacion()!=null){
				String icon_name = place.getTipoUbicacion().toLowerCase();
				int idIcon = context.getResources().getIdentifier(icon_name, "drawable", context.getPackageName());
				viewHolder.id(R.id.mcw_icon).image(idIcon);
			} else if(place.getTerminals()!=null){
				boolean fastRecharge = false;
				
				// One terminal with a non-null type other than "Normal" (case ignored) is enough.
				// For example, types [Normal, null, Rapida] give the fast icon, and [Normal, null]
				// give the plain one.
				for (Terminal terminal : place.getTerminals()) {
					if(terminal.getTiporecarga() != null &&
							!terminal.getTiporecarga().equalsIgnoreCase("Normal")){
						fastRecharge = true;
					}
				}
				viewHolder.id(R.id.mcw_icon).image(fastRecharge ? R.drawable.interoperablerapida : R.drawable.interoperable);
			}
			
			// Calculate distance between current phone position and place position
			if (AppState.getLastLocation() != null)
			{
				double dist = DistanceCalculator.distanceKm(AppState.getLastLocation().getLatitude(), AppState.getLastLocation().getLongitude(), place.getLatitud(), place.getLongitud());
				// Under 100 km one decimal is kept, so 12.34 shows "12.3" and 250.6 shows "251".
				// `String.format` uses the default locale, so the decimal mark may be a comma.
				String format = "%.0f";
				if (dist < 100) // If distance less than 100, 1 decimal
								// place
					format = "%.1f";
				String res = String.format(format, dist);
				viewHolder.id(R.id.mcw_km).text(res);
				viewHolder.id(R.id.mcw_unit).text(R.string.km);
			}
			// Calculate number of charigpoints
			int chargingPoints = 0;
			if (place.getTerminals() != null)
			{
				for (Terminal terminal : place.getTerminals())
				{
					// A mode 0 terminal counts as one point whatever its connectors; any other
					// mode counts its connectors. For example, a mode 0 terminal with 2 connectors
					// plus a mode 1 terminal with 3 gives 4.
					if (terminal.getModoRecarga() == 0){
						chargingPoints++;
					}
					else
					{
						if (terminal.getConectores() != null)
							chargingPoints += terminal.getConectores().size();
					}
				}
				
				if(UserSession.hasStoredUserId() && UserSession.hasSpecialRole(context) && ConnectivityHelper.checkConnection(context, false)){
					// Starts above every per-terminal value (0 to 2) and keeps the lowest one
					// seen. If there are no terminals, it stays 3, no badge branch matches and the
					// layout keeps its defaults.
					int idFormato = 3;
					for (Terminal terminal : place.getTerminals()) {
						// A terminal whose mode is neither 0 nor 1 keeps this value of 2.
						int idFormatoTemp = 2;
						
						//Formatos Solo Normal
						if(terminal.getModoRecarga() == 0){
							// For mode 0, state 1 keeps 0 only while nothing worse was seen, and
							// keeps 1 after a busy one. States 2, 3 and 5 give 1. Any other state
							// gives 2 and stops the scan. States [1,2] and [2,1] both give 1.
							idFormatoTemp = 0;
							if (terminal.getConectores() != null)
							{
								for (Conector conector : terminal.getConectores())
								{
									if (conector.getEstado() == 1 && idFormatoTemp <= 0)
									{
										idFormatoTemp = 0;
									}
									else
									{
										if (idFormatoTemp <= 1 && (conector.getEstado() == 1 || conector.getEstado() == 2 || conector.getEstado() == 3 || conector.getEstado() == 5))
										{
											idFormatoTemp = 1;
										}
										else
										{
											idFormatoTemp = 2;
											break;
										}
									}
								}
							}
						}
						//Formatos todos lo tienen
						else if(1 == terminal.getModoRecarga()){
							// For mode 1, one connector in state 1 gives 0 and stops the scan.
							// States 2, 3, 5 and 0 give 1. Any other state stops at 2 only if it
							// comes first; after a 1 it is skipped. For example, [4, 1] gives 2,
							// while [2, 4, 1] gives 1, then stays 1, then becomes 0.
							idFormatoTemp = 2;
							if (terminal.getConectores() != null)
							{
								for (Conector conector : terminal.getConectores())
								{
									if (conector.getEstado() == 1)
									{
										idFormatoTemp = 0;
										break;
									}
									else
									{
										if (idFormatoTemp >= 1 && (conector.getEstado() == 2 || 
												conector.getEstado() == 3 || 
												conector.getEstado() == 5 ||
												conector.getEstado() == 0 ))
										{
											idFormatoTemp = 1;
										}
										else
										{
											if(idFormatoTemp >= 2){
												idFormatoTemp = 2;
												break;
											}
										}
									}
								}
							}
						}
						
						// Keeps the minimum over terminals: values 2 then 1 then 2 give 1.
						if(idFormato >= idFormatoTemp){
							idFormato = idFormatoTemp;
						}
						
						
						// This runs inside the loop, so the badge is redrawn after each terminal
						// and the last terminal's type picks the layout. A null recharge type is
						// read as "null", so it is not fast. "Rápida" matches because á is
						// replaced by a.
						if(idFormato == 0 && 
								String.valueOf(terminal.getTiporecarga()).replace("á", "a").equalsIgnoreCase("Rapida")){ 			//Some one free and in fast mode
							viewHolder.id(R.id.mcw_separator).visible();
							viewHolder.id(R.id.mcw_separator2).gone();
							viewHolder.id(R.id.mcw_icon_reserva).gone();
							viewHolder.id(R.id.mcw_icon_free).gone();

							viewHolder.id(R.id.mcw_icon_middle).visible();
							viewHolder.id(R.id.mcw_icon_middle_image).image(R.drawable.libreetiqueta);
							viewHolder.id(R.id.mcw_icon_middle_text).text(R.string.free);
						}else if(idFormato == 0 && 
								!String.valueOf(terminal.getTiporecarga()).replace("á", "a").equalsIgnoreCase("Rapida")){			//Some one free and in normal and fast mode
							viewHolder.id(R.id.mcw_separator).visible();
							viewHolder.id(R.id.mcw_separator2).visible();
							viewHolder.id(R.id.mcw_icon_reserva).visible();
							viewHolder.id(R.id.mcw_icon_free).visible();
							viewHolder.id(R.id.mcw_icon_middle).gone();
						}else if(idFormato == 1){
							viewHolder.id(R.id.mcw_separator).visible();
							viewHolder.id(R.id.mcw_separator2).gone();
							viewHolder.id(R.id.mcw_icon_reserva).gone();
							viewHolder.id(R.id.mcw_icon_free).gone();

							viewHolder.id(R.id.mcw_icon_middle).visible();
							viewHolder.id(R.id.mcw_icon_middle_image).image(R.drawable.ocupadoetiqueta);
							viewHolder.id(R.id.mcw_icon_middle_text).text(R.string.busy);
						}else if(idFormato == 2){
							viewHolder.id(R.id.mcw_separator).visible();
							viewHolder.id(R.id.mcw_separator2).gone();
							viewHolder.id(R.id.mcw_icon_reserva).gone();
							viewHolder.id(R.id.mcw_icon_free).gone();

							viewHolder.id(R.id.mcw_icon_middle).visible();
							viewHolder.id(R.id.mcw_icon_middle_image).image(R.drawable.nodisponibleetiqueta);
							
							// A start date still in the future shows the coming-soon label instead
							// of unavailable.
							DateTime fechaIniFuncionamiento = new DateTime(place.getFechainifuncionamiento());
							if(fechaIniFuncionamiento.isAfterNow()){
								viewHolder.id(R.id.mcw_icon_middle_text).text(R.string.prox);
							}else{
								viewHolder.id(R.id.mcw_icon_middle_text).text(R.string.unavaliable);
							}
						}
					}
				}
				
				//Charges --> Conectores
				if (place.getTerminals() != null)
				{
					// Rebuilt here so types from a previously shown place do not linger.
					connectorTypes = new ArrayList<Integer>();
					for (Terminal terminal : place.getTerminals()) {
						if (terminal.getConectores() != null)
						{
							for (Conector conector : terminal.getConectores())
							{
								if(!connectorTypes.contains(conector.getTipoConector())){
									connectorTypes.add(conector.getTipoConector());
								}
							}
						}
					}
										
					if (connectorTypes != null && !connectorTypes.isEmpty())
					{
						//Pintamos los iconos
						for(int i = 0; i < connectorTypes.size() && i <= 2; i++){
							String icon_name = AppState.connectorTypeNames.get(connectorTypes.get(i)).replace("-", "_").toLowerCase()+"gris";
							int idIcon = context.getResources().getIdentifier(icon_name, "drawable", context.getPackageName());
							
							switch(i){
								case 0:
									viewHolder.id(R.id.mcw_charginpoints_icon1).image(idIcon).visible();
									break;
								case 1:
									viewHolder.id(R.id.mcw_charginpoints_icon2).image(idIcon).visible();
									break;
								case 2:
									viewHolder.id(R.id.mcw_charginpoints_icon3).image(idIcon).visible();
									break;
							}
						}
					}
				}
			}
			
			// With zero points the count is left blank.
			viewHolder.id(R.id.mcw_num_chargepoints).text(chargingPoints != 0 ? String.valueOf(chargingPoints) : "");
			// For exactly one point, every lowercase "s" is removed from the label, not just a
			// trailing one.
			viewHolder.id(R.id.mcw_chargepoint).text((1 == chargingPoints ? context.getString(R.string.chargepoints).replace("s", "") : context.getString(R.string.chargepoints)));
		}

		return view;

	}

	@Override
	public View getInfoContents(Marker marker)
	{
		// `getInfoWindow` always returns a view, so the map uses that view as the whole window and
		// does not need contents from here.
		return null;
	}

}
