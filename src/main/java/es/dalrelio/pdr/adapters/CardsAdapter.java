/*
 * Feeds a list of Card objects into list rows: each row shows the card's code, shows its label in
 * parentheses when there is one, and carries the Card itself as the row view's tag.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.views.ViewHolder;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Card;

import java.util.List;

public class CardsAdapter extends BaseAdapter {
	
	private Context context;
	private List<Card> cards;

	public CardsAdapter(Context context, List<Card> cards) {
		super();
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not tied to a card and shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.cards_adapter, null);
        }
        
        ViewHolder holder = new ViewHolder(convertView);
        holder.findView(R.id.ca_number).setText(cards.get(position).getCodigotarjetaibil());
        String label = cards.get(position).getEtiquetaibil();
        // For a label "A4" the row shows "(A4)". A null or empty label gives "", which also clears
        // a label left on a reused row.
        label = label != null && !label.isEmpty() ? "(" + label + ")" : "";
        holder.findView(R.id.ca_ibil_label).setText(label);
        
        ((View)convertView).setTag(cards.get(position));

        return convertView;
	}

}
