/*
 * Shows charging-station locations (Emplazamiento) in a list, filtered by StationFilter against
 * the last known location, and opens a detail screen when a row is tapped. initList must run after
 * emplazamientoList is assigned. It attaches the click listener, subscribes to the default
 * EventBus and does a first refresh. Each matching bus event repeats refreshList, and
 * onDestroyView unsubscribes.
 */
package es.dalrelio.pdr.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import es.dalrelio.pdr.Helpers.StationFilter;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.adapters.ChargingPointsAdapter;
import es.dalrelio.pdr.state.AppState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmplazamientoListFragment extends Fragment implements AdapterView.OnItemClickListener {

	public ListView emplazamientoList;

	public void initList() {
		emplazamientoList.setOnItemClickListener(this);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		refreshList();
	}

	public void refreshList() {
		// Nothing changes unless stations are loaded and a location is known; in that case the
		// list keeps its previous contents.
		if (AppState.emplazamientosResponse != null && AppState.emplazamientosResponse.getEmplazamientos() != null && AppState.getLastLocation() != null) {
			List<Emplazamiento> emplazamientos = StationFilter.getFilteredStations(AppState.getLastLocation());

			if (emplazamientos != null && !emplazamientos.isEmpty()) {
				if (emplazamientoList != null && emplazamientoList.getAdapter() == null) {
					emplazamientoList.setAdapter(new ChargingPointsAdapter(getActivity(), emplazamientos));
				} else if (emplazamientoList != null && emplazamientoList.getAdapter() != null) {
					ChargingPointsAdapter adapter = (ChargingPointsAdapter)emplazamientoList.getAdapter();
					adapter.setEmplazamientos(emplazamientos);
				}
			} else {
				if (emplazamientoList!=null) {
					// An empty or null result removes the adapter, so the next non-empty result
					// builds a new one.
					emplazamientoList.setAdapter(null);
				}
			}
		}
	}

	@Subscribe
	public void onEvent(String event) {
		// Each of the four event strings leads to the same refresh; null and any other string are
		// ignored.
		if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_location_changed")) {
			refreshList();
		} else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_reload_emplazamientos")) {
			refreshList();
		} else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_filter_change")) {
			refreshList();
		} else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_login_user")) {
			refreshList();
		}
	}

	//Si tenemos resultados, abrimos la pantalla de detalle.
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
		// The row's tag is cast to Emplazamiento and passed to the detail screen; a row with no
		// tag opens nothing.
		if (view.getTag()!=null) {
			CharginPointDetailScreen_.intent(getActivity()).emplazamiento((Emplazamiento) view.getTag()).start();
		}
	}

	// initList registers again when the view is made anew.
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
