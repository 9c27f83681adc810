/*
 * Exercises the station list tab, its row rendering and the distance comparator behind its order.
 * list() switches to the list tab, finds the list fragment among the activity's fragments and
 * waits for its adapter. names() then renders every row through that adapter to read the titles.
 * The UI tests set a fixed location so the distance order is fixed, while the comparator test
 * sorts plain stations built by station() without any screen.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import es.dalrelio.pdr.Helpers.LocationComparator;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.adapters.ChargingPointsAdapter;
import es.dalrelio.pdr.fragment.EmplazamientoListInjectedFragment;
import es.dalrelio.pdr.fragment.InjectedFilterFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListTest extends AppTest {

    /**
     * The tab click comes first so the list page is the one shown; returns null when no fragment
     * of the list type is attached.
     */
    private static ListView list(MainScreen_ main) throws Exception {
        click(main.getWindow().getDecorView(), R.id.am_list);
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof EmplazamientoListInjectedFragment) {
                ListView list = ((EmplazamientoListInjectedFragment) f).emplazamientoList;
                // Returns only once the adapter is set, so callers can read rows right away; the
                // local is effectively final, which lets the lambda capture it.
                waitFor(() -> list.getAdapter() != null);
                return list;
            }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is re-read and null-checked on each pass, so an unset adapter gives an empty
        // list rather than an exception. Each row is built fresh with a null convertView.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            names.add(text(list.getAdapter().getView(i, null, list), R.id.ca_text1));
        return names;
    }

    @Test
    public void listShowsStationsNearestFirstAndTapOpensDetail() throws Exception {
        MainScreen_ main = launch();
        setLocation(43.2630, -2.9350);
        ListView list = list(main);
        // The rows may show before the location is applied, so the test waits for the nearest
        // station to come first and only then checks the whole order.
        waitFor(() -> names(list).get(0).equals("Plaza Moyua"));
        assertEquals(Arrays.asList("Plaza Moyua", "Super Indautxu", "Centro Comercial Zubiarte", "Parking Abando",
                "Restaurante Ribera", "Gasolinera Deusto", "Centro Tecnológico Zamudio"), names(list));
        // Index 3 is the fourth name in the order above; its distance and unit are shown in two
        // separate text views, "0.7" and "km".
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("0.7", text(row, R.id.ca_km));
        assertEquals("km", text(row, R.id.ca_unit));
        assertNotNull(((ImageView) row.findViewById(R.id.ca_icon)).getDrawable());
        // For this station the horizontal strip holds exactly two child views.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.ca_horizontal_listview)).getChildCount());
        // A reused row keeps nothing of the station it showed before.
        Emplazamiento bare = station("Sin datos", 43.2630, -2.9350);
        bare.setVinculado(false);
        bare.setTerminals(null);
        // The populated row from index 3 is passed as convertView to a new adapter over a station
        // with the flag cleared and null terminals, so any leftover icon or strip child would show
        // up here.
        View reused = new ChargingPointsAdapter(main, Arrays.asList(bare)).getView(0, list.getAdapter().getView(3, null, list), list);
        assertNull(((ImageView) reused.findViewById(R.id.ca_icon)).getDrawable());
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.ca_horizontal_listview)).getChildCount());
        // Clicking position 3 must open the detail screen for that same row, checked by the title
        // the detail screen shows.
        list.performItemClick(row, 3, 3);
        CharginPointDetailScreen_ detail = startNext(main, CharginPointDetailScreen_.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.cd_text1).equals("Parking Abando"));
    }

    @Test
    public void listRefreshesOnLocationLoginAndFilterEvents() throws Exception {
        MainScreen_ main = launch();
        ListView list = list(main);
        // The location is set after the list is already open, so the new first row proves the list
        // re-sorts on a location change.
        setLocation(43.2608, -2.9267);
        waitFor(() -> names(list).get(0).equals("Parking Abando"));
        // After login a station not listed before must appear, so the list reloads on a login.
        login(main, "maximiliano@example.com", "secret1");
        waitFor(() -> names(list).contains("Taller Zorrotza"));
        // The user drags the radius bar on the filters tab to 1 km and lets go.
        click(main.getWindow().getDecorView(), R.id.am_filters);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it itself to act
        // as the user letting go of the bar.
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof InjectedFilterFragment) {
                ((InjectedFilterFragment) f).ff_seekbar.setProgress(1);
                ((InjectedFilterFragment) f).onStopTrackingTouch(((InjectedFilterFragment) f).ff_seekbar);
            }
        // With the 1 km radius only three stations remain, still ordered by distance from the
        // location set above.
        waitFor(() -> names(list).size() == 3);
        assertEquals(Arrays.asList("Parking Abando", "Restaurante Ribera", "Plaza Moyua"), names(list));
    }

    /**
     * Builds a station with only a name and coordinates; every other field keeps its default.
     */
    private static Emplazamiento station(String name, double lat, double lng) {
        Emplazamiento e = new Emplazamiento();
        e.setNombre(name);
        e.setLatitud(lat);
        e.setLongitud(lng);
        return e;
    }

    @Test
    public void locationComparatorOrdersByDistanceOrByNameWithoutFix() {
        Location here = new Location("gps");
        here.setLatitude(43.2630);
        here.setLongitude(-2.9350);
        Emplazamiento far = station("A far", 43.2920, -2.8680);
        Emplazamiento near = station("B near", 43.2615, -2.9410);
        List<Emplazamiento> stations = new ArrayList<>(Arrays.asList(far, near));
        // From the given point the nearer station sorts first, whatever the names.
        stations.sort(new LocationComparator(here));
        assertEquals(Arrays.asList(near, far), stations);
        // A location with no coordinates set gives name order instead, so "A far" now comes before
        // "B near".
        stations.sort(new LocationComparator(new Location("none")));
        assertEquals(Arrays.asList(far, near), stations);
        // With a null location the comparator reports every pair as equal.
        assertEquals(0, new LocationComparator(null).compare(near, far));
    }
}
