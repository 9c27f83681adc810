/*
 * A fixed five-row list of primary filter titles, chosen by position. Rows 0 and 2 also show a map
 * icon when no user id is stored.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.R;
import com.androidquery.AQuery;

public class PrimaryFiltersAdapter extends BaseAdapter {

	private Context context;
	private final int count = 5;

	public PrimaryFiltersAdapter(Context context){
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() { return count; }

	@Override
	public Object getItem(int position) {
		// The item is just the row index, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.primary_filters_adapter, null);
		}
		
		AQuery holder = new AQuery(convertView);
		
		// Visibility is set in both branches because a recycled row may carry the icon state of
		// another position.
		if(!UserSession.hasStoredUserId() &&
				(position == 0 || 2 == position)){
			holder.id(R.id.pfa_map_icon).visibility(View.VISIBLE);
		}else{
			holder.id(R.id.pfa_map_icon).visibility(View.GONE);
		}			
		
		switch (position) {
			case 0: holder.id(R.id.pfa_text).text(R.string.state); break;
			case 1: holder.id(R.id.pfa_text).text(R.string.type_connector); break;
			case 2: holder.id(R.id.pfa_text).text(R.string.type_ubication); break;
			case 3: holder.id(R.id.pfa_text).text(R.string.type_charge); break;
			case 4: holder.id(R.id.pfa_text).text(R.string.interoperabilidad); break;
		}
			
		
		return convertView;
	}
	
}
