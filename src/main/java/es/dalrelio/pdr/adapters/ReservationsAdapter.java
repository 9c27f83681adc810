/*
 * Lists reservations, one row each. A row shows the place name and icon, found by terminal id,
 * then the start and end times, then a state label. The label is picked by comparing the
 * reservation's state number with `AppState` filter fields. The given list is kept as is, not
 * copied.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Reservation;
import es.dalrelio.pdr.state.AppState;

import java.util.List;

import org.joda.time.DateTime;
import com.androidquery.AQuery;

public class ReservationsAdapter extends BaseAdapter
{

	private Context				context;
	private List<Reservation>	reservations;

	public ReservationsAdapter(Context context, List<Reservation> reservations)
	{
		super();
		this.context = context;
		this.reservations = reservations;
	}

	@Override
	public int getCount()
	{
		return reservations.size();
	}

	@Override
	public Object getItem(int position)
	{
		return reservations.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.reservations_adapter, null);
		}
		
		AQuery holder = new AQuery(convertView);
		// Name and icon are filled only when a place is found; a linked place uses the "vinculado"
		// drawable. A reused row is cleared first.
		Emplazamiento place = EmplazamientoLookup.findByTerminalId(reservations.get(position).getTerminal());
		
		// The name and icon are filled only when a place is found. A linked place uses the
		// "vinculado" drawable. A reused row is cleared first.
		holder.id(R.id.ra_text1).text("");
		holder.id(R.id.ra_icon).image(0);
		if(place!=null){
			holder.id(R.id.ra_text1).text(place.getNombre());
			
			if(place.getTipoUbicacion()!=null){
				int idIcon = 0;
				if(!place.getVinculado()){
					idIcon = context.getResources().getIdentifier(place.getTipoUbicacion().toLowerCase(), "drawable", context.getPackageName());
				}else{
					idIcon = context.getResources().getIdentifier("vinculado", "drawable", context.getPackageName());
				}
				holder.id(R.id.ra_icon).image(idIcon);
			}
		}

		// Times are formatted as dd/MM/yyyy HH:mm in the default time zone.
		holder.id(R.id.ra_text2).text(context.getString(R.string.begin) + ": " + new DateTime(reservations.get(position).getFechaReservaDesde()).toString("dd/MM/yyyy HH:mm"));
		holder.id(R.id.ra_text3).text(context.getString(R.string.end) + ": " + new DateTime(reservations.get(position).getGetFechaReservaHasta()).toString("dd/MM/yyyy HH:mm"));
		String state = "";
		
		int reservationState = reservations.get(position).getEstado();
		// The checks run in order, so the first matching field wins. `filterAll` and `filterFast`
		// both give cancelled, and a state matching none leaves the label empty.
		if(AppState.filterAll == reservationState){
			state = context.getString(R.string.state) + ": " + context.getString(R.string.cancelled);  
		}else if(AppState.filterNormal == reservationState){
			state = context.getString(R.string.state) + ": " + context.getString(R.string.reserved);  
		}else if(AppState.filterCombo == reservationState){
			state = context.getString(R.string.state) + ": " + context.getString(R.string.finished);  
		}else if(AppState.filterFast == reservationState){
			state = context.getString(R.string.state) + ": " + context.getString(R.string.cancelled);  
		}else if(AppState.filterMotorbike == reservationState){
			state = context.getString(R.string.state) + ": " + context.getString(R.string.expired);  
		}
		
		
		
		holder.id(R.id.ra_text4).text(state);
		return convertView;
	}

}
