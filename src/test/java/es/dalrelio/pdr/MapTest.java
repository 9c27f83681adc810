/*
 * Drives the map tab under Robolectric, with a Geocoder shadow whose answers the tests set. The
 * helpers switch to the map tab, take the SupportMapFragment child and obtain the GoogleMap
 * through getMapAsync. Markers are read as child views of the map view tagged with a Marker, and
 * cluster counts come from private renderer fields read by reflection. tapStation zooms onto one
 * station, clicks its marker and returns the first untagged child, the info window.
 * GeocoderShadow.found is static, so the search test sets it and clears it itself.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.fragment.InjectedMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Installs GeocoderShadow for every test in this class.
 */
@Config(shadows = MapTest.GeocoderShadow.class)
public class MapTest extends AppTest {

    /** The device's geocoder, answering a name search with the addresses the test sets. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Shared by all tests in the class. getFromLocationName ignores both the name and the
         * limit and always returns this same list instance, so an empty list means nothing was
         * found.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return found;
        }
    }

    private static InjectedMapFragment mapFragment(MainScreen_ main) {
        click(main.getWindow().getDecorView(), R.id.am_map);
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof InjectedMapFragment) return (InjectedMapFragment) f;
        return null;
    }

    private static SupportMapFragment supportMap(MainScreen_ main) {
        return (SupportMapFragment) mapFragment(main).getChildFragmentManager().findFragmentById(R.id.mf_map);
    }

    /**
     * The one-slot array lets the lambda write the result. The method returns a map only if
     * getMapAsync calls back before returning; otherwise it returns null.
     */
    private static GoogleMap googleMap(MainScreen_ main) {
        GoogleMap[] map = new GoogleMap[1];
        supportMap(main).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /**
     * Only children whose tag is a Marker count, so the info window and other map children are
     * skipped.
     */
    private static List<View> markers(ViewGroup map) {
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i).getTag() instanceof Marker) markers.add(map.getChildAt(i));
        return markers;
    }

    /**
     * Coordinates are compared with exact double equality, so callers must pass the very values
     * the station holds; returns null when no marker matches.
     */
    private static View marker(ViewGroup map, double lat, double lng) {
        for (View v : markers(map)) {
            LatLng p = ((Marker) v.getTag()).getPosition();
            if (p.latitude == lat && p.longitude == lng) return v;
        }
        return null;
    }

    /** The count that the cluster renderer's icon generator drew on the icon it made last. */
    private static String clusterLabel(MainScreen_ main) throws Exception {
        // Follows the private chain from the map fragment's cluster manager through its renderer
        // to the icon generator's text view.
        Object manager = field(mapFragment(main), "clusterManager");
        Object generator = field(field(manager, "mRenderer"), "iconGenerator");
        return ((TextView) field(generator, "mTextView")).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Starts at the runtime class and walks up through superclasses, so inherited private
        // fields are found too. The first class declaring the name wins. The loop has no exit of
        // its own: if no class declares the name, type becomes null after Object and
        // getDeclaredFields throws NullPointerException.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    // Needed because these fields are private.
                    f.setAccessible(true);
                    return f.get(owner);
                }
            }
        }
    }

    /** The user zooms in on the station until its own marker shows, and taps it: the info window. */
    private static View tapStation(MainScreen_ main, double lat, double lng) throws Exception {
        ViewGroup map = (ViewGroup) supportMap(main).getView();
        googleMap(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        // Waits until the station's own marker exists and more than one marker shows, meaning the
        // cluster has split at this zoom.
        waitFor(() -> marker(map, lat, lng) != null && markers(map).size() > 1);
        marker(map, lat, lng).performClick();
        // The loop has no bound: it returns the first child not tagged as a Marker. If every child
        // is a marker, getChildAt returns null past the end and the getTag call fails.
        for (int i = 0; ; i++)
            if (!(map.getChildAt(i).getTag() instanceof Marker)) return map.getChildAt(i);
    }

    @Test
    public void mapShowsClusteredMarkersWhoseInfoWindowOpensDetail() throws Exception {
        MainScreen_ main = launch();
        setLocation(43.2630, -2.9350);
        ViewGroup map = (ViewGroup) supportMap(main).getView();
        // Before any tap all stations form a single cluster, and its icon reads "7".
        waitFor(() -> markers(map).size() == 1);
        assertEquals("7", clusterLabel(main));
        View window = tapStation(main, 43.2712, -2.9465);
        // After zooming in, seven separate markers show, each with an icon drawn.
        waitFor(() -> markers(map).size() == 7);
        for (View marker : markers(map)) assertNotNull(((ImageView) marker).getDrawable());
        assertEquals("Gasolinera Deusto", text(window, R.id.mcw_text1));
        assertEquals("Avenida Lehendakari Aguirre 20, Bilbao", text(window, R.id.mcw_text2));
        // The window shows the distance from the location set above as "1.3", and a charge point
        // count of one.
        assertEquals("1.3", text(window, R.id.mcw_km));
        assertEquals("1", text(window, R.id.mcw_num_chargepoints));
        // Without a login the status badge stays hidden.
        assertEquals(View.GONE, window.findViewById(R.id.mcw_icon_middle).getVisibility());
        window.performClick();
        CharginPointDetailScreen_ detail = startNext(main, CharginPointDetailScreen_.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.cd_text1).equals("Gasolinera Deusto"));
    }

    @Test
    public void infoWindowBadgeShowsStatusForSpecialRole() throws Exception {
        MainScreen_ main = launch();
        // With this account the badge is shown; the three stations give the free, busy and prox
        // texts in turn.
        login(main, "maximiliano@example.com", "secret1");
        View window = tapStation(main, 43.2712, -2.9465);
        assertEquals(main.getString(R.string.free), text(window, R.id.mcw_icon_middle_text));
        window = tapStation(main, 43.2680, -2.9395);
        assertEquals(main.getString(R.string.busy), text(window, R.id.mcw_icon_middle_text));
        window = tapStation(main, 43.2920, -2.8680);
        assertEquals(main.getString(R.string.prox), text(window, R.id.mcw_icon_middle_text));
        // A mode-0 terminal with a busy connector before a free one is busy.
        waitFor(() -> EmplazamientoLookup.findByTerminalId(105) != null);
        // Sets the first connector of the first terminal, in the station holding terminal 102, to
        // state 2.
        EmplazamientoLookup.findByTerminalId(102).getTerminals().get(0).getConectores().get(0).setEstado(2);
        window = tapStation(main, 43.2712, -2.9465);
        assertEquals(main.getString(R.string.busy), text(window, R.id.mcw_icon_middle_text));
        // A free place whose last terminal has no charge type is not fast.
        Terminal untyped = new Terminal();
        untyped.setModoRecarga(1);
        // The list is a new ArrayList but holds the same connector objects as the first terminal
        // of the station with terminal 101.
        untyped.setConectores(new ArrayList<>(EmplazamientoLookup.findByTerminalId(101).getTerminals().get(0).getConectores()));
        EmplazamientoLookup.findByTerminalId(101).getTerminals().add(untyped);
        window = tapStation(main, 43.2630, -2.9350);
        // With the untyped terminal last, the fast badge stays hidden while the reserve and free
        // icons still show.
        assertEquals(View.GONE, window.findViewById(R.id.mcw_icon_middle).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.mcw_icon_reserva).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.mcw_icon_free).getVisibility());
    }

    @Test
    public void searchMovesCameraToFoundPlaceOrShowsError() throws Exception {
        MainScreen_ main = launch();
        InjectedMapFragment fragment = mapFragment(main);
        GoogleMap map = googleMap(main);
        // A search with empty text comes first; the null dialog check further down shows it opened
        // no dialog.
        fragment.mf_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Address bilbao = new Address(Locale.getDefault());
        bilbao.setLatitude(43.25);
        bilbao.setLongitude(-2.92);
        GeocoderShadow.found.add(bilbao);
        fragment.mf_search.setText("Bilbao");
        fragment.mf_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the camera to reach the single address found, then checks the longitude
        // exactly and a zoom of 9.
        waitFor(() -> map.getCameraPosition().target.latitude == 43.25);
        assertEquals(-2.92, map.getCameraPosition().target.longitude, 0);
        assertEquals(9, map.getCameraPosition().zoom, 0);
        assertNull(ShadowDialog.getLatestDialog());
        // With the list cleared the geocoder finds nothing, and the search has to show the error
        // dialog.
        GeocoderShadow.found.clear();
        fragment.mf_search.setText("Nowhere");
        fragment.mf_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.error_search), dialogText(latestDialog()));
    }
}
