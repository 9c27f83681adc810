/*
 * Shows one recharge-type icon per distinct terminal type of a place. The constructor copies the
 * terminal list and prunes it so that, for each remaining entry, other terminals of the same type
 * with a different id are dropped. `getView` maps each type to a drawable, using one naming scheme
 * when the place has a location type and another otherwise.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;

import java.util.ArrayList;
import java.util.List;
import query.list.stream.core.ListQuery;

public class RechargeTypesAdapter extends BaseAdapter{

	private Context context;
	private List<Terminal> terminals;
	private Emplazamiento place;
	
	public RechargeTypesAdapter(Context context,
			List<Terminal> list, Emplazamiento place) {
		super();
		this.context = context;
		// The copy lets pruning leave the caller's list untouched; a null list throws here.
		this.terminals = new ArrayList<Terminal>(list);
		this.place = place;
		filterTerminals();
	}

	private void filterTerminals(){
		
		if(terminals != null && !terminals.isEmpty()
				&& place != null){
		   	// The size is re-read each pass because removals shrink the list. For example, [Normal
		   	// id1, normal id2, Rapida id3] loses id2 at i=0, then i=1 finds no other Rapida.
		   	// Terminals with a null id are never removed.
		   	for(int i = 0;i < terminals.size(); i++){
	   			String recharge_type = "";
	   			if(terminals.get(i).getTiporecarga() != null){
	   				recharge_type = terminals.get(i).getTiporecarga();
	   			}
	   			if(recharge_type != null && !recharge_type.isEmpty()){
	   				//find other stations with the same type
					List<Terminal> ubications = ListQuery.from(terminals)
					.where(RechargeTypeFilter.create(this, recharge_type, i)).toList();
					if(ubications != null && !ubications.isEmpty()){
						terminals.removeAll(ubications);
					}
	   			}
			}
		}
	}
	
	 /**
	  * True only when the terminal has the same type (case ignored), a non-null id, and an id
	  * different from the terminal at `position`. A null type gives false.
	  */
	 final boolean isOtherTerminalOfType(String recharge_type, int position, Terminal terminal) {
	  if(terminal.getTiporecarga() != null){
		return terminal.getTiporecarga().equalsIgnoreCase(recharge_type)
				&&
				terminal.getId() != null
				&&
				!terminal.getId().equals(terminals.get(position).getId());
	  }
	  return false;
	 }

	@Override
	public int getCount() { return terminals.size(); }

	@Override
	public Object getItem(int position) {
		return terminals.get(position);
	}

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.recharges_types_adapter, null);
		}
		
		String name = "";
		// With a location type, the lowercased type with "á" replaced by "a" picks the suffix, and
		// an unlisted type leaves it empty. Without one, only the exact strings "Normal" or
		// "Normalprox" give `inter_normal`; every other non-null type gives `inter_fast`.
		if(place.getTipoUbicacion() != null &&
				terminals.get(position).getTiporecarga() != null){
			switch (terminals.get(position).getTiporecarga().toLowerCase().replace("á", "a")) {
				case "normal":
					name = "normal";
				break;
				case "rapida":
					name = "fast";
				break;
				case "motos":
					name = "motorbike";
				break;
				case "normalprox":
					name = "normal_coming_soon";
				break;
				case "rapidaprox":
					name = "fast_coming_soon";
				break;
				case "motosprox":
					name = "motorbike_coming_soon";
				break;
			}
		}else if(terminals.get(position).getTiporecarga() != null){
			if( terminals.get(position).getTiporecarga().equals("Normal") ||
		   		terminals.get(position).getTiporecarga().equals("Normalprox")){
				name = "inter_normal";
			}else{
				name = "inter_fast";
			}
		}
					
		String image = "filter_details_recharge_type_" + name;
		// An empty or unknown suffix yields a name with no matching drawable, so the id is 0.
		int idIcon = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
		((ImageView) convertView.findViewById(R.id.rta_image)).setImageResource(idIcon);
		return convertView;
	}
}
