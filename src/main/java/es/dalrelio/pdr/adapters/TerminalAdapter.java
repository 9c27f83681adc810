/*
 * Binds a list of Terminal objects to list rows. Each row shows a numbered label, an optional
 * charge-type icon and name, and a nested list of connectors. The single Emplazamiento held here
 * is shared by every row and is passed to each row's ConnectorsAdapter. updateData swaps both the
 * list and the Emplazamiento, then asks the ListView to rebind. Because getView reuses old row
 * views, it sets or clears most row fields on each call.
 */
package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;

import java.util.List;

import com.androidquery.AQuery;

public class TerminalAdapter extends BaseAdapter {


    /**
     * Backs the rows directly: getCount, getItem and getView index into it by position. It must
     * not be null, because getCount calls size on it.
     */
    private List<Terminal> terminals;
    private Context context;
    private Emplazamiento emplazamiento;

    public TerminalAdapter(Context context, List<Terminal> terminals, Emplazamiento emplazamiento) {
        this.context = context;
        this.terminals = terminals;
        this.emplazamiento = emplazamiento;
    }

    /**
     * Replaces both values before notifyDataSetChanged, so every visible row rebinds through
     * getView against the new pair.
     */
    public void updateData(Emplazamiento emplazamiento, List<Terminal> terminals) {
        this.emplazamiento = emplazamiento;
        this.terminals = terminals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return terminals.size();
    }

    @Override
    public Object getItem(int position) {
        return terminals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across updateData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AQuery holder;
        if (convertView == null) {
            // Inflation happens only when there is no row to reuse. With a null parent, the layout
            // root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.terminal_adapter,null);
        }
        holder = new AQuery(convertView);
        // The label is 1-based, so position 0 shows the termical string followed by " 1".
        holder.id(R.id.ta_terminal_name).text(context.getString(R.string.termical) + " " + (position+1));
        // A reused row is cleared first, for a terminal whose charge or location type is unknown.
        holder.id(R.id.ta_charger_icon).image(0);
        holder.id(R.id.ta_charger_name).text("");
        // Charge details are filled in only when both the shared location type and this terminal's
        // charge type are set. Otherwise the cleared icon and empty name stay.
        if (emplazamiento.getTipoUbicacion() != null && terminals.get(position).getTiporecarga() != null) {
            String iconName = "";
            String name = "";
            int imageIcon;
            // Lowercasing comes before replacing "á", so "RÁPIDA" becomes "rápida" and then
            // "rapida". A value matching no case leaves both name and iconName empty.
            switch (terminals.get(position).getTiporecarga().toLowerCase().replace("á","a")) {
                case "normal":
                    name = context.getString(R.string.normal);
                    iconName = "normal";
                    break;
                case "normalprox":
                    name = context.getString(R.string.normal_prox);
                    iconName = "normal_coming_soon";
                    break;
                case "rapida":
                    name = context.getString(R.string.fast);
                    iconName = "fast";
                    break;
                case "rapidaprox":
                    name = context.getString(R.string.fast_prox);
                    iconName = "fast_coming_soon";
                    break;
                case "motos":
                    name = context.getString(R.string.motos);
                    iconName = "motorbike";
                    break;
                case "motosprox":
                    name = context.getString(R.string.motos_prox);
                    iconName = "motorbike_coming_soon";
                    break;
            }
            // For example, "rapida" gives "filter_details_recharge_type_fast". An unmatched type
            // leaves only the prefix.
            iconName = "filter_details_recharge_type_" + iconName;
            // getIdentifier returns 0 when no drawable has that name. That is the same value used
            // to clear the icon above.
            imageIcon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            holder.id(R.id.ta_charger_icon).image(imageIcon);
            holder.id(R.id.ta_charger_name).text(name);
        }
        // The connector list is shown only when there is at least one connector. A null or empty
        // list hides it with gone().
        if (terminals.get(position).getConectores() != null && !terminals.get(position).getConectores().isEmpty()) {
            // Mode 0 sizes the list to one element's width. Mode 1 multiplies that width by the
            // connector count, so three connectors give three element widths. A null or other mode
            // leaves whatever layout params the reused view already had.
            if (terminals.get(position).getModoRecarga() != null && terminals.get(position).getModoRecarga() == 0) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.connector_listview_width_element);
                int height = context.getResources().getDimensionPixelSize(R.dimen.connector_listview_height_element);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
                p.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.connector_listview_margin_top), 0, 0);
                holder.id(R.id.ta_conector_list).getView().setLayoutParams(p);
            } else if (terminals.get(position).getModoRecarga() != null && 1 == terminals.get(position).getModoRecarga()) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.connector_listview_width_element);
                width = terminals.get(position).getConectores().size() * width;
                int height = context.getResources().getDimensionPixelSize(R.dimen.connector_listview_height_element);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
                p.setMargins(0,context.getResources().getDimensionPixelSize(R.dimen.connector_listview_margin_top),0,0);
                holder.id(R.id.ta_conector_list).getView().setLayoutParams(p);
            }
            // A new ConnectorsAdapter is built on every bind. visible() undoes a gone() left by an
            // earlier row that used this view.
            holder.id(R.id.ta_conector_list).adapter(new ConnectorsAdapter(context, terminals.get(position), emplazamiento)).visible();
        } else {
            holder.id(R.id.ta_conector_list).gone();
        }
        return convertView;
    }
}
