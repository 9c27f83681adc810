/*
 * Checks StationFilter.getFilteredStations stage by stage against small station lists. serve
 * builds the list as JSON and parses it with Gson into AppState.emplazamientosResponse, the source
 * the filter reads. Filter settings are written through PrefsHelper under the P prefix. Each test
 * switches filter keys off and compares the surviving ids, which ids() gathers into a sorted set.
 * The user stands at a fixed point about 0.22 km from every default station.
 */
package es.dalrelio.pdr.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.gson.Gson;

import es.dalrelio.pdr.AppTest;
import es.dalrelio.pdr.Network.Responses.EmplazamientosResponse;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class StationFilterTest extends AppTest {

    /**
     * This prefix already includes the user_filter_ part, so only the setting name is appended.
     */
    private static final String P = "com.fiveflamesmobile.ibil.user_filter_";

    /** A station near the user with one terminal per "charge type:state/type,state/type" entry. */
    private static String station(int id, String extra, String... terminals) {
        // Each terminal spec reads "chargeType:state/type,state/type"; for example,
        // "Rápida:1/0,1/6" makes one Rápida terminal with connectors of state 1 type 0 and state 1
        // type 6. Terminals reuse the station id, and extra is raw JSON spliced in after the
        // coordinates, so it must start with a comma.
        List<String> json = new ArrayList<>();
        for (String terminal : terminals) {
            List<String> connectors = new ArrayList<>();
            for (String c : terminal.split(":")[1].split(",")) {
                connectors.add("{'estado':" + c.split("/")[0] + ",'tipoConector':" + c.split("/")[1] + "}");
            }
            json.add("{'id':" + id + ",'tiporecarga':'" + terminal.split(":")[0] + "','conectores':[" + String.join(",", connectors) + "]}");
        }
        // Single quotes become double quotes only in serve, so no value may contain an apostrophe.
        return "{'id':" + id + ",'latitud':43.265,'longitud':-2.935" + extra + ",'terminales':[" + String.join(",", json) + "]}";
    }

    private static void serve(String... stations) {
        String json = ("{'emplazamientos':[" + String.join(",", stations) + "]}").replace('\'', '"');
        // Replaces the response the filter reads; each call discards the previous list.
        AppState.emplazamientosResponse = new Gson().fromJson(json, EmplazamientosResponse.class);
    }

    private static Location here() {
        Location location = new Location("gps");
        // The user is 0.002 degrees of latitude south of the default station at 43.265, which is
        // about 0.22 km.
        location.setLatitude(43.2630);
        location.setLongitude(-2.9350);
        return location;
    }

    private static Set<Integer> ids() {
        List<Emplazamiento> result = StationFilter.getFilteredStations(here());
        Set<Integer> ids = new TreeSet<>();
        // A null result yields an empty set, so set() comparisons also cover the case where
        // nothing is left.
        if (result != null) for (Emplazamiento e : result) ids.add(e.getId());
        return ids;
    }

    private static Set<Integer> set(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    @Test
    public void radiusKeepsNearStationsAndWritesDistances() {
        // The second station sits at 43.308, about 0.045 degrees or 5 km north of the user; with
        // ratio 1, only the station about 0.22 km away stays.
        serve(station(1, "", "Normal:1/3"), station(2, "", "Normal:1/3").replace("43.265", "43.308"));
        PrefsHelper.putInt(P + "ratio", 1);
        List<Emplazamiento> result = StationFilter.getFilteredStations(here());
        assertEquals(1, result.size());
        assertEquals(1, (int) result.get(0).getId());
        // The kept station gets its distance written, about 0.22, inside the asserted window of
        // 0.1 to 1.
        assertTrue(result.get(0).getUserdistance() > 0.1 && result.get(0).getUserdistance() < 1);
        // Nothing within the radius gives null, not an empty list.
        PrefsHelper.putInt(P + "ratio", 0);
        assertNull(StationFilter.getFilteredStations(here()));
        // A station at the user's very point is 0 km away.
        serve(station(1, "", "Normal:1/3").replace("43.265", "40.0032"));
        Location there = here();
        there.setLatitude(40.0032);
        there.setLongitude(-2.935);
        assertEquals(0, StationFilter.getFilteredStations(there).get(0).getUserdistance(), 0);
        // Without a location the stations are not filtered by distance, and the later stages
        // leave the stored list whole.
        serve(station(1, ",'vinculado':true", "Normal:1/3"), station(2, ",'vinculado':false", "Normal:1/3"));
        assertEquals(2, StationFilter.getFilteredStations(null).size());
        PrefsHelper.putBoolean(P + "my_terminals", false);
        // Without a location, the linked-terminal stage still applies: turning my_terminals off
        // drops the linked station.
        assertEquals(1, StationFilter.getFilteredStations(null).size());
        assertEquals(2, AppState.emplazamientosResponse.getEmplazamientos().size());
    }

    @Test
    public void statesRemoveStationsWithOnlyExcludedStates() {
        // Connector states per station: 1 has state 1 only, 2 has states 1 and 2, 3 has state 2,
        // and 4 has state 0.
        serve(station(1, "", "Normal:1/3,1/8"), station(2, "", "Normal:1/3,2/3"), station(3, "", "Normal:2/3"), station(4, "", "Normal:0/3"));
        // With no filter key written, all four stations pass.
        assertEquals(set(1, 2, 3, 4), ids());
        PrefsHelper.putBoolean(P + "state_libre", false);
        // Turning libre off removes only station 1; station 2 survives through its state-2
        // connector.
        assertEquals(set(2, 3, 4), ids());
        PrefsHelper.putBoolean(P + "state_ocupado", false);
        // With ocupado off as well, stations 2 and 3 go, leaving station 4 with its single state-0
        // connector.
        assertEquals(set(4), ids());
        PrefsHelper.putBoolean(P + "state_no_disponible", false);
        assertNull(StationFilter.getFilteredStations(here()));
    }

    @Test
    public void connectorTypesRemoveStationsWithOnlyExcludedTypes() {
        // Connector types per station: 1 has type 1, 2 has types 1 and 3, 3 has type 9, and 4 has
        // types 0 and 6.
        serve(station(1, "", "Normal:1/1"), station(2, "", "Normal:1/1,1/3"), station(3, "", "Rápida:1/9"), station(4, "", "Rápida:1/0,1/6"));
        PrefsHelper.putBoolean(P + "type_f", false);
        PrefsHelper.putBoolean(P + "type_chademo", false);
        // Stations 1 and 3 go, while 2 and 4 each keep a connector of a type that is still
        // enabled.
        assertEquals(set(2, 4), ids());
        PrefsHelper.putBoolean(P + "type_2", false);
        PrefsHelper.putBoolean(P + "type_combo2", false);
        assertNull(StationFilter.getFilteredStations(here()));
    }

    @Test
    public void locationTypesRemoveStationsOfDisabledTypes() {
        // Station 1's location type has surrounding spaces and a capital letter; station 3 has no
        // location type.
        serve(station(1, ",'tipoUbicacion':' Supermercado '", "Normal:1/3"), station(2, ",'tipoUbicacion':'via_publica'", "Normal:1/3"),
                station(3, "", "Normal:1/3"), station(4, ",'tipoUbicacion':'taller_conces'", "Normal:1/3"));
        PrefsHelper.putBoolean(P + "supermercado", false);
        PrefsHelper.putBoolean(P + "concesionario", false);
        // The supermercado key still catches the padded, capitalised type, and concesionario
        // catches taller_conces; station 3, which has no type, stays.
        assertEquals(set(2, 3), ids());
    }

    @Test
    public void myTerminalsOffRemovesLinkedStations() {
        serve(station(1, ",'vinculado':true", "Normal:1/3"), station(2, ",'vinculado':false", "Normal:1/3"));
        assertEquals(set(1, 2), ids());
        PrefsHelper.putBoolean(P + "my_terminals", false);
        assertEquals(set(2), ids());
    }

    @Test
    public void chargeTypesRemoveStationsWithOnlyDisabledTypes() {
        // Station 1's charge type is padded with spaces, station 2 mixes a fast and a normal
        // terminal, and station 5 has a type that no key names.
        serve(station(1, "", " Rápida :1/0"), station(2, "", "Rápida:1/0", "Normal:1/3"), station(3, "", "Normal:1/3"),
                station(4, "", "RapidaProx:6/0"), station(5, "", "Otra:1/3"));
        PrefsHelper.putBoolean(P + "rapida", false);
        PrefsHelper.putBoolean(P + "rapida_proximamente", false);
        // Station 1 still matches rapida despite the padding, station 4 goes with
        // rapida_proximamente, and station 2 stays through its normal terminal.
        assertEquals(set(2, 3, 5), ids());
        PrefsHelper.putBoolean(P + "normal", false);
        // Station 5 remains because no key covers its charge type.
        assertEquals(set(5), ids());
    }

    @Test
    public void duplicatesAreDroppedKeepingOrder() {
        // Station 2 is served three times, and the last copy is linked.
        serve(station(2, "", "Normal:1/3"), station(1, "", "Normal:1/3"), station(2, "", "Normal:1/3"), station(2, ",'vinculado':true", "Normal:1/3"));
        List<Emplazamiento> result = StationFilter.getFilteredStations(here());
        // The exact repeat of the first station is dropped and first-seen order is kept: 2, then
        // 1, then the linked copy, which differs from the others and so stays.
        assertEquals(3, result.size());
        assertEquals(2, (int) result.get(0).getId());
        assertEquals(1, (int) result.get(1).getId());
        assertTrue(result.get(2).getVinculado());
        // A station re-added by the state stage still shows once.
        PrefsHelper.putBoolean(P + "state_libre", false);
        // The station has both a state-1 and a state-2 connector; with libre off it must still
        // appear once.
        serve(station(1, "", "Normal:1/3,2/3"));
        assertEquals(1, StationFilter.getFilteredStations(here()).size());
    }
}
