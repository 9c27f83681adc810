package es.dalrelio.pdr.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.views.ViewHolder;

import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.Screens.CardsScreen_;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.state.AppState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import query.list.stream.core.ListQuery;

/**
 * Shows connectors for one terminal. With modoRecarga 0 there is a single row that sums up all
 * connectors; otherwise there is one row per connector. It listens on EventBus so rows redraw when
 * connectivity changes.
 */
public class ConnectorsAdapter extends BaseAdapter {

	private List<Conector> connectors;
	private Terminal terminal;
	private Context context;
	private Emplazamiento emplazamiento;
	private int count;

	public ConnectorsAdapter(Context context, Terminal terminal,
			Emplazamiento emplazamiento) {
		super();
		this.context = context;
		// A copy, so removing same-type connectors leaves the terminal's own list whole.
		this.connectors = new ArrayList<Conector>(terminal.getConectores());
		// The row count is fixed here, before duplicates are removed. For example, 4 connectors
		// with modoRecarga 2 give 4 rows, while modoRecarga 0 always gives 1.
		this.count = terminal.getModoRecarga() != null && terminal.getModoRecarga() == 0 ? 1 : connectors.size();
		this.terminal = terminal;
		this.emplazamiento = emplazamiento;

		// In mode 0 only the first connector of each type is kept, e.g. types A, A, B become A, B.
		if (terminal.getModoRecarga() != null && terminal.getModoRecarga() == 0) {
			removeSameTypeConnectors();
		}

		// EventBus throws if the same instance registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * The adapter listens on EventBus only while a view shows it: a view that drops it, or that
	 * leaves the window, unregisters its observer, and the bus lets the adapter go with it.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Remove the connectors of the same type as others
	 */
	private void removeSameTypeConnectors() {
		if (connectors != null && !connectors.isEmpty()) {
			// size() is read on every pass because removal shrinks the list. Removed entries
			// always come after i, so i moves on to the next kept connector.
			for (int i = 0; i < connectors.size(); i++) {
				List<Conector> con = ListQuery.from(connectors)
						.where(ConnectorPredicate.create(this, i)).toList();
				if (con != null && !con.isEmpty()) {
					connectors.removeAll(con);
				}
			}
		}
	}

	/**
	 * Clears every optional icon so a reused row keeps nothing from the connector it showed
	 * before.
	 */
	private void resetHolder(ViewHolder viewHolder) {
		// hide all the icons that we can possibly show
		viewHolder.findView(R.id.ca_connector_icon1).setImageResource(0).hide();
		viewHolder.findView(R.id.ca_connector_icon2).setImageResource(0).hide();
		viewHolder.findView(R.id.ca_connector_icon3).setImageResource(0).hide();
		viewHolder.findView(R.id.ca_icon_free).hide();
		viewHolder.findView(R.id.ca_icon_middle).hide();
		viewHolder.findView(R.id.ca_icon_middle_image)
				.setImageResource(0);
		viewHolder.findView(R.id.ca_icon_middle_text).setText("");
		viewHolder.findView(R.id.ca_icon_reserva).hide();
		viewHolder.findView(R.id.ca_gray).hide();
	}

	/**
	 * True when member has the same type as the connector at position but a different id.
	 * ConnectorPredicate uses it for removal.
	 */
	final boolean isSameTypeOtherConnector(int position, Conector member) {

		return member.getTipoConector() == connectors.get(position)
				.getTipoConector()
				&& member.getId() != connectors.get(position).getId();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return connectors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.connector_adapter, null);
		}

		ViewHolder holder = new ViewHolder(convertView);

		resetHolder(holder);

		// Fork point between Socket and (Coche+Conector)
		if (1 != count) {
			// Socket
			String iconName = AppState.connectorTypeNames.get(connectors.get(position).getTipoConector());

			// The type name becomes a drawable name: "-" turns into "_", then "gris" is added and
			// it is lowercased, e.g. "Type-2" becomes "type_2gris".
			iconName = iconName.replace("-", "_");
			iconName = iconName.concat("gris");
			iconName = iconName.toLowerCase();

			int resId = context.getResources().getIdentifier(iconName,
					"drawable", context.getPackageName());
			holder.findView(R.id.ca_connector_icon1).show().setImageResource(resId);

			Conector conector = connectors.get(position);

			// Status 1 is shown as free, 2, 3 and 5 as busy, and any other value as unavailable.
			// Reservation is offered only to a stored user with a connection and the special role.
			if (conector.getEstado() == 1) {
				// we check the special role
				if (UserSession.hasStoredUserId()
						&& ConnectivityHelper.checkConnection(context, false)
						&& UserSession.hasSpecialRole(context)) {
					// free charging point show reservation icon
					holder.findView(R.id.ca_icon_free).show();

					// prepare for click
					holder.findView(R.id.ca_icon_reserva).setConector(conector);
					// onClick only acts when the clicked view has a tag.
					holder.findView(R.id.ca_icon_reserva).show().getView().setOnClickListener(clickListener);
				}
			} else if (conector.getEstado() == 2
					|| conector.getEstado() == 3
					|| conector.getEstado() == 5) {
				// we check the stored user and the connection
				if (UserSession.hasStoredUserId()
						&& ConnectivityHelper.checkConnection(context, false)) {
					// busy charging points show busy image
					holder.findView(R.id.ca_gray).show();
					if (UserSession.hasSpecialRole(context)) {
						holder.findView(R.id.ca_icon_middle).show();

						holder.findView(R.id.ca_icon_middle_image).setImageResource(R.drawable.ocupadoetiqueta);
						holder.findView(R.id.ca_icon_middle_text).setText(R.string.busy);
					}
				}
			} else {
				// we check the stored user and the connection
				if (UserSession.hasStoredUserId()
						&& ConnectivityHelper.checkConnection(context, false)) {
					// out charging points show unavaliable image
					holder.findView(R.id.ca_gray).show();
					if (UserSession.hasSpecialRole(context)) {
						holder.findView(R.id.ca_icon_middle)
								.show();

						holder.findView(R.id.ca_icon_middle_image)
								.setImageResource(R.drawable.nodisponibleetiqueta);
						holder
								.findView(R.id.ca_icon_middle_text)
								.setText(R.string.unavaliable);

						// A site whose start date is still in the future shows the prox text in
						// place of unavailable.
						if (new DateTime(
								emplazamiento.getFechainifuncionamiento())
								.isAfterNow()) {
							holder
									.findView(R.id.ca_icon_middle_text)
									.setText(R.string.prox);
						}
					}
				}
			}

		} else {

			// Final point(Coche+Conector)
			Conector freeConnector = null;
			// Busy wins over out of service when the label is chosen.
			boolean busyOrInternetOut = false;
			boolean outOfService = false;
			// The states come from all the terminal's connectors, the icons from one of each type.
			for (int j = 0; j < terminal.getConectores().size(); j++) {
				Conector conector = terminal.getConectores().get(j);
				// prepare free conector
				if (1 == (conector.getEstado())) {
					// The first free connector in list order is the one offered for reservation.
					if (freeConnector == null) {
						freeConnector = conector;
					}

				} else if (2 == (conector.getEstado())
						|| 3 == (conector.getEstado())
						|| 5 == (conector.getEstado())) {
					busyOrInternetOut = true;
				} else if (0 == (conector.getEstado())
						|| 4 == (conector.getEstado())
						|| 6 == (conector.getEstado())) {
					outOfService = true;
				}
				// Only the first three connector types get an icon slot, but all connectors count
				// toward the status flags.
				if (j <= 2 && j < connectors.size()) {
					// the final point can have a max of 3 icons of the
					// connectors.
					String iconName = AppState.connectorTypeNames.get(connectors.get(j).getTipoConector());

					iconName = iconName.replace("-", "_");
					iconName = iconName.concat("gris");
					iconName = iconName.toLowerCase();

					int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
					switch (j) {
						case 0 :
							holder.findView(R.id.ca_connector_icon1).show().setImageResource(resId);
							break;
						case 1 :
							holder.findView(R.id.ca_connector_icon2).show().setImageResource(resId);
							break;
						case 2 :
							holder.findView(R.id.ca_connector_icon3).show().setImageResource(resId);
						default :
							break;
					}
				}
			}

			// if not special role shows grey image
			if (!UserSession.hasSpecialRole(context)) {
				// not special role
				holder.findView(R.id.ca_gray).show();
			} else if (freeConnector != null && !busyOrInternetOut) {
				// A terminal whose recharge type is known and not "Rapida" ("á" counts as "a") can
				// be reserved. A null or fast type shows the free label instead.
				if (UserSession.hasStoredUserId()
						&& UserSession.hasSpecialRole(context)
						&& ConnectivityHelper.checkConnection(context, false)) {
					// special role and connector free
					if (terminal.getTiporecarga() != null
							&& !terminal.getTiporecarga().replace("á", "a").equalsIgnoreCase("Rapida")) {

						// terminal recarga not fast
						holder.findView(R.id.ca_icon_reserva).setConector(freeConnector);
						holder.findView(R.id.ca_icon_reserva).show().getView().setOnClickListener(clickListener);
						holder.findView(R.id.ca_icon_free).show();
					} else {
						// terminal recarga fast->LIBRE
						holder.findView(R.id.ca_icon_middle).show();

						holder.findView(R.id.ca_icon_middle_image).setImageResource(R.drawable.libreetiqueta);
						holder.findView(R.id.ca_icon_middle_text).setText(R.string.free);
					}
				}

			} else {
				// Reached when no connector is free or any is busy. The label is busy if any
				// connector is busy, otherwise unavailable, and that includes statuses outside
				// every group.
				if (UserSession.hasStoredUserId()
						&& ConnectivityHelper.checkConnection(context, false)) {
					// busy charging points show busy/unavaliable image
					holder.findView(R.id.ca_gray).show();

					// busy or internetout->OCUPADO
					// outofservice but no busyintenetout->not free && not busy->no disponible
					holder.findView(R.id.ca_icon_middle).show();

					holder.findView(R.id.ca_icon_middle_image).setImageResource(busyOrInternetOut ? R.drawable.ocupadoetiqueta : R.drawable.nodisponibleetiqueta);
					holder.findView(R.id.ca_icon_middle_text).setText(busyOrInternetOut ? R.string.busy : R.string.unavaliable);

					// The prox text replaces the label only when a connector is out of service and
					// the site start date is in the future.
					if (outOfService
							&& new DateTime(emplazamiento.getFechainifuncionamiento()).isAfterNow()) {
						holder.findView(R.id.ca_icon_middle_text).setText(R.string.prox);
					}
				}
			}
		}
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getTag() != null) {
				// This holds the result of the connection check, not a login state.
				boolean isLogged = ConnectivityHelper.checkConnection(context, true);
				if (isLogged) {
					// Opens card selection with this terminal and the connector taken from the
					// clicked view's tag.
					CardsScreen_.intent(context).terminal(terminal).conector((Conector) v.getTag()).start();
				}
			}

		}
	};

	/**
	 * Every row is redrawn when the internet-change event arrives, because the icons depend on
	 * connectivity. Other strings are ignored.
	 */
	@Subscribe
	public void onEvent(final String internet) {

		if (internet != null && internet.equals("com.fiveflamesmobile.ibil.event_bus_internet_change"))
			notifyDataSetChanged();
	}

}
