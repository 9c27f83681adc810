package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Helpers.NotificationDateComparator;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Notification;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import com.androidquery.AQuery;

/**
 * Lists notifications in the order given by NotificationDateComparator.
 */
public class NotificationsAdapter extends BaseAdapter
{

	private Context	context;
	private List<Notification>	notifications;

	public NotificationsAdapter(Context context, List<Notification> notifications)
	{
		super();
		this.context = context;
		this.notifications = notifications;
		
		//Sort notifications
		if(this.notifications != null){
			// This sorts the caller's list in place, so the caller sees the new order. Items added
			// later are not re-sorted.
			Collections.sort(this.notifications, new NotificationDateComparator());
		}		
	}

	/**
	 * Drops notifications with the given object id, then refreshes the list. The index steps back
	 * after a removal, so the next one is checked too.
	 */
	public void removeNotification(String objectId){
		for(int i = 0; i < notifications.size(); i++){
			if(notifications.get(i).getObjectId().equals(objectId)){
				notifications.remove(i--);
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return notifications.size();
	}

	@Override
	public Object getItem(int position)
	{
		return notifications.get(position);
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
			convertView = inflater.inflate(R.layout.notifications_adapter, null);
		}
		
		AQuery holder = new AQuery(convertView);
		// The terminal id is parsed as an int, so a non-numeric id throws NumberFormatException.
		Emplazamiento place = EmplazamientoLookup.findByTerminalId(Integer.parseInt(notifications.get(position).getTerminalId()));
		
		// The icon is set only when a place is found and it has a location type. A linked place
		// uses the "vinculado" drawable instead. A reused row is cleared first.
		holder.id(R.id.na_icon).image(0);
		if(place!=null && place.getTipoUbicacion()!=null){
			int idIcon = 0;
			if(!place.getVinculado()){
				idIcon = context.getResources().getIdentifier(place.getTipoUbicacion().toLowerCase(), "drawable", context.getPackageName());
			}else{
				idIcon = context.getResources().getIdentifier("vinculado", "drawable", context.getPackageName());
			}
				
			
			holder.id(R.id.na_icon).image(idIcon);
		}

		holder.id(R.id.na_text1).text(notifications.get(position).getUbicationName());
		holder.id(R.id.na_text2).text(context.getString(R.string.begin_charge) + ": " + new DateTime(notifications.get(position).getDate()).toString("dd/MM/yyyy HH:mm"));
		holder.id(R.id.na_text3).text(context.getString(R.string.detect_ocupation) + ": " + new DateTime(notifications.get(position).getEndDate()).toString("dd/MM/yyyy HH:mm"));
		// The row's notification is kept on the view so it can be read back from the view.
		convertView.setTag(notifications.get(position));
		return convertView;
	}
}
