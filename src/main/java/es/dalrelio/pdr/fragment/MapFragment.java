/*
 * Shows charging stations as clustered markers on a Google Map, with an address search box. init
 * needs mf_search set first. It requests the map asynchronously, registers on the EventBus and
 * wires the search action. onMapReady builds the cluster manager, places the camera and draws the
 * first markers. refreshMarkers rebuilds every marker from the stations StationFilter returns for
 * the last location, and it reruns on several event strings. Search geocodes the text and moves
 * the camera to the first match. Tapping an info window opens that station's details.
 */
package es.dalrelio.pdr.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Helpers.StationFilter;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.adapters.MapInfoWindowAdapter;
import es.dalrelio.pdr.marker.ClusterIconRenderer;
import es.dalrelio.pdr.marker.StationMarkerItem;
import es.dalrelio.pdr.state.AppState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.androidquery.AQuery;

public class MapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    private AQuery holder;

    /**
     * Stays null until onMapReady. refreshMarkers and the search action check it before use.
     */
    private GoogleMap map;
    private ClusterManager<StationMarkerItem> clusterManager;
    private ClusterIconRenderer renderer;

    public EditText mf_search;

    public void refreshMarkers() {
        // Old markers are cleared even when no new data follows, so stale stations never stay on
        // screen.
        if (map != null && clusterManager != null) {
            map.clear();
            clusterManager.clearItems();
        }
        // Markers are drawn only once both a last location and the loaded stations exist.
        // Otherwise the map stays empty.
        if (map != null && clusterManager != null && AppState.getLastLocation() != null &&
                AppState.emplazamientosResponse != null && AppState.emplazamientosResponse.getEmplazamientos() != null) {
            List<Emplazamiento> emplazamientos = StationFilter.getFilteredStations(AppState.getLastLocation());
            double lat;
            double lng;
            StationMarkerItem markerItem;
            Emplazamiento emplazamiento;
            if (emplazamientos != null && !emplazamientos.isEmpty()) {
                for (int i = 0; i < emplazamientos.size(); i++) {
                    emplazamiento = emplazamientos.get(i);
                    lat = emplazamiento.getLatitud();
                    lng = emplazamiento.getLongitud();
                    // Each item also gets the map and cluster manager, besides its position and
                    // station.
                    markerItem = new StationMarkerItem(new LatLng(lat, lng), emplazamiento, getActivity(),
                            map, clusterManager);
                    clusterManager.addItem(markerItem);
                }
                // Each non-empty refresh installs a fresh renderer in place of the earlier one.
                // cluster() then redraws the items.
                clusterManager.setRenderer(new ClusterIconRenderer(getActivity(), map, clusterManager));
                clusterManager.cluster();
            }
        }
    }

    public void init() {
        // getView must already exist, so init runs only after the view is created.
        holder = new AQuery(getView());
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mf_map)).getMapAsync(this);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mf_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts only on the keyboard's search action, with the map ready and
                // non-empty text. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && map != null && mf_search.getText() != null
                        && mf_search.getText().toString() != null && !mf_search.getText().toString().isEmpty()) {
                    // searchAddress runs only when ConnectivityHelper reports a connection.
                    if (ConnectivityHelper.checkConnection(getActivity(), true)) {
                        searchAddress();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The cluster manager is bound to this map. As the camera-idle listener below, it
        // reclusters after each pan or zoom.
        clusterManager = new ClusterManager<StationMarkerItem>(getActivity(), map);
        renderer = new ClusterIconRenderer(getActivity(), map, clusterManager);
        clusterManager.setRenderer(renderer);
        map.setMyLocationEnabled(true);
        // The camera starts at a fixed point at zoom 5, until a search moves it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.400d, -3.700d), 5.0f));
        map.setOnCameraIdleListener(clusterManager);
        map.setInfoWindowAdapter(new MapInfoWindowAdapter(getActivity()));
        map.setOnInfoWindowClickListener(this);
        // Markers are drawn as soon as the map exists, since events that came earlier could not
        // draw them.
        refreshMarkers();
    }

    public void showSearchResults(List<Address> list) {
        if (list != null) {
            // null stands for no match or a failed lookup. A non-null list always has at least one
            // element, and only the first is used, at zoom 9.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude()), 9));
        } else {
            new MaterialDialog.Builder(getActivity()).title(R.string.alert).content(R.string.error_search)
                    .positiveText(R.string.accept).show();
        }
    }

    public void searchAddress(){
        try {
            Geocoder coder = new Geocoder(getActivity());
            // Asks for at most one match. The call can block on the network, and
            // InjectedMapFragment runs it off the main thread.
            List<Address> address = coder.getFromLocationName(mf_search.getText().toString(), 1);
            // An empty result becomes null, so showSearchResults only has to test for null.
            if (address == null || address.isEmpty()) {
                address = null;
            }
            showSearchResults(address);
        } catch (Exception e) {
            // Any failure, such as an IOException from the geocoder, shows the same error dialog
            // as no match.
            showSearchResults(null);
        }
    }

    // Opens the detail screen of the station at the marker's position
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The station is found by the marker's exact coordinates. If none matches, nothing opens.
        Emplazamiento emplazamiento = EmplazamientoLookup.findByCoordinates(marker.getPosition().latitude, marker.getPosition().longitude);
        if (emplazamiento != null) {
            CharginPointDetailScreen_.intent(getActivity()).emplazamiento(emplazamiento).start();
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // Location, station reload, filter, login and connectivity events all cause the same full
        // rebuild. Any other string is ignored.
        if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_location_changed")) {
            refreshMarkers();
        } else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_reload_emplazamientos")) {
            refreshMarkers();
        } else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_filter_change")) {
            refreshMarkers();
        } else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_login_user")) {
            refreshMarkers();
        } else if (event != null && event.equals("com.fiveflamesmobile.ibil.event_bus_internet_change")) {
            refreshMarkers();
        }
    }

    // init registers again when the view is made anew.
    @Override
    public void onDestroyView() {
        // Unregistering here stops refreshes while no view exists.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
