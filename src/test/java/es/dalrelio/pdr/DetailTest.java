/*
 * Drives the charging point detail screen against StubServer. It covers the terminal list and each
 * terminal's connector cells, the reload of states on resume, the navigation intent, the route
 * button's errors, and how ConnectorsAdapter draws mode-0 and other terminals. terminalRow and
 * connectors build rows fresh from the list's adapter, while shownConnectors reads the rows
 * actually on screen. The tests use shownConnectors where the attached views matter, as for
 * EventBus registration or measured sizes.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.Views.HorizontalListView;
import es.dalrelio.pdr.adapters.ConnectorsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DetailTest extends AppTest {

    /**
     * Builds a new row from the adapter on each call, so it reflects the adapter's current data
     * and is never a view taken from the screen.
     */
    private static View terminalRow(CharginPointDetailScreen_ detail, int i) {
        ListView list = (ListView) detail.findViewById(R.id.cd_list);
        return list.getAdapter().getView(i, null, list);
    }

    private static ViewGroup connectors(CharginPointDetailScreen_ detail, int terminal) {
        return (ViewGroup) terminalRow(detail, terminal).findViewById(R.id.ta_conector_list);
    }

    /** The connectors adapter of the first terminal row on screen. */
    private static ListAdapter shownConnectors(CharginPointDetailScreen_ detail) throws Exception {
        ListView shown = (ListView) detail.findViewById(R.id.cd_list);
        waitFor(() -> shown.getChildCount() > 0);
        // Reads the adapter off the on-screen HorizontalListView, which is the adapter the tests
        // check against EventBus.
        return ((HorizontalListView) shown.getChildAt(0).findViewById(R.id.ta_conector_list)).getAdapter();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void detailShowsTerminalsRefreshesStatesOnResumeRoutesAndCloses() throws Exception {
        MainScreen_ main = launch();
        setLocation(43.2630, -2.9350);
        login(main, "maximiliano@example.com", "secret1");
        // Logging in and setting a fix after launch are both needed for the route button below to
        // start navigation, as routeNeedsSpecialRoleAndKnownLocation shows.
        ActivityController<CharginPointDetailScreen_> controller = openDetail(main, "Super Indautxu");
        CharginPointDetailScreen_ detail = controller.get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> ((ListView) detail.findViewById(R.id.cd_list)).getAdapter() != null);
        assertEquals("Super Indautxu", text(root, R.id.cd_text1));
        assertEquals("Calle Urquijo 40, Bilbao", text(root, R.id.cd_text2));
        assertEquals("0", text(root, R.id.cd_km));
        assertNotNull(((ImageView) root.findViewById(R.id.cd_icon)).getDrawable());
        assertEquals(1, ((ListView) detail.findViewById(R.id.cd_list)).getAdapter().getCount());
        assertEquals("Terminal 1", text(terminalRow(detail, 0), R.id.ta_terminal_name));
        assertEquals(2, connectors(detail, 0).getChildCount());
        assertEquals(View.VISIBLE, visibility(connectors(detail, 0).getChildAt(1), R.id.ca_icon_reserva));
        ListAdapter before = shownConnectors(detail);
        // While its row is on screen, the connectors adapter is subscribed to the default
        // EventBus.
        assertTrue(EventBus.getDefault().isRegistered(before));
        // Another driver reserves the free connector; coming back to the screen shows it taken.
        assertEquals(200, serverPost("/ibilmaps/reservation", "ane@example.com", "secret2", "{\"idTerminal\":103,\"idConector\":1}"));
        // Pausing and resuming is what triggers the reload of states; the wait below fails if
        // resume does not fetch them again.
        controller.pause().resume();
        waitFor(() -> visibility(connectors(detail, 0).getChildAt(1), R.id.ca_icon_reserva) == View.GONE);
        // The redrawn row's new connectors adapter takes the old one's place on the event bus.
        waitFor(() -> shownConnectors(detail) != before);
        assertFalse(EventBus.getDefault().isRegistered(before));
        assertEquals(main.getString(R.string.busy), text(connectors(detail, 0).getChildAt(1), R.id.ca_icon_middle_text));
        click(root, R.id.cd_look_rute);
        Intent route = shadowOf(detail).getNextStartedActivity();
        // The route is a google.navigation URI aimed at the Google Maps app's package.
        assertEquals("google.navigation:q=43.2615,-2.941", route.getData().toString());
        assertEquals("com.google.android.apps.maps", route.getPackage());
        click(root, R.id.cp_back);
        // Back only finishes the activity. destroy is called by hand below, after the last
        // on-screen adapter has been captured.
        assertTrue(detail.isFinishing());
        ListAdapter last = shownConnectors(detail);
        controller.destroy();
        // Once the screen is destroyed, no connectors adapter is left subscribed.
        assertFalse(EventBus.getDefault().isRegistered(last));
    }

    @Test
    public void routeNeedsSpecialRoleAndKnownLocation() throws Exception {
        MainScreen_ main = launch();
        CharginPointDetailScreen_ detail = openDetail(main, "Plaza Moyua").get();
        // Without login, the first tap gives error_login_maps. After login, the second tap gives
        // error_location, because this test sets no fix after launch, unlike the one above.
        click(detail.getWindow().getDecorView(), R.id.cd_look_rute);
        assertEquals(main.getString(R.string.error_login_maps), dialogText(latestDialog()));
        login(main, "maximiliano@example.com", "secret1");
        click(detail.getWindow().getDecorView(), R.id.cd_look_rute);
        assertEquals(main.getString(R.string.error_location), dialogText(latestDialog()));
    }

    @Test
    public void connectorsShowOneRowInModeZeroAndOneRowPerConnectorOtherwise() throws Exception {
        MainScreen_ main = launch();
        login(main, "maximiliano@example.com", "secret1");
        CharginPointDetailScreen_ fast = openDetail(main, "Gasolinera Deusto").get();
        waitFor(() -> ((ListView) fast.findViewById(R.id.cd_list)).getAdapter() != null);
        View single = connectors(fast, 0).getChildAt(0);
        assertEquals(1, connectors(fast, 0).getChildCount());
        assertEquals(View.VISIBLE, visibility(single, R.id.ca_connector_icon3));
        assertEquals(main.getString(R.string.free), text(single, R.id.ca_icon_middle_text));
        CharginPointDetailScreen_ normal = openDetail(main, "Plaza Moyua").get();
        waitFor(() -> ((ListView) normal.findViewById(R.id.cd_list)).getAdapter() != null);
        ViewGroup rows = connectors(normal, 0);
        // On this station, the terminal gets one cell per connector: first reservable, then busy,
        // then unavailable with the grey overlay.
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, visibility(rows.getChildAt(0), R.id.ca_icon_reserva));
        assertEquals(main.getString(R.string.busy), text(rows.getChildAt(1), R.id.ca_icon_middle_text));
        assertEquals(main.getString(R.string.unavaliable), text(rows.getChildAt(2), R.id.ca_icon_middle_text));
        assertEquals(View.VISIBLE, visibility(rows.getChildAt(2), R.id.ca_gray));
        // On screen, the busy and the unavailable cells are greyed all over, the free one is not.
        ListView shown = (ListView) normal.findViewById(R.id.cd_list);
        waitFor(() -> shown.getChildCount() > 0);
        ViewGroup cells = (ViewGroup) shown.getChildAt(0).findViewById(R.id.ta_conector_list);
        assertEquals(View.GONE, visibility(cells.getChildAt(0), R.id.ca_gray));
        for (int i = 1; i < 3; i++) {
            View cell = cells.getChildAt(i), gray = cell.findViewById(R.id.ca_gray);
            assertEquals(View.VISIBLE, gray.getVisibility());
            // These sizes depend on HorizontalListView measuring each child a second time at
            // exactly the size it took, so match_parent children fill the cell inside its padding.
            assertEquals(cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight(), gray.getWidth());
            assertEquals(cell.getHeight() - cell.getPaddingTop() - cell.getPaddingBottom(), gray.getHeight());
        }
        // A mode-0 terminal shows one icon a connector type.
        Terminal terminal = new Terminal();
        terminal.setModoRecarga(0);
        terminal.setTiporecarga("Normal");
        terminal.setConectores(new ArrayList<>(Arrays.asList(connector(1, 2), connector(2, 2), connector(3, 3))));
        // The adapter is built straight from the hand-made Terminal and the station looked up by
        // terminal 101, and its row is made without a parent view.
        View row = new ConnectorsAdapter(normal, terminal, EmplazamientoLookup.findByTerminalId(101)).getView(0, null, null);
        assertEquals(View.VISIBLE, visibility(row, R.id.ca_connector_icon2));
        assertEquals(View.GONE, visibility(row, R.id.ca_connector_icon3));
        assertEquals(View.VISIBLE, visibility(row, R.id.ca_icon_reserva));
        // A busy connector of a type already shown still makes the terminal busy, and the
        // terminal keeps all its connectors.
        terminal.setConectores(new ArrayList<>(Arrays.asList(connector(1, 2), connector(2, 2), connector(3, 3))));
        // Index 1 is the second connector of type 2, a type already shown through index 0.
        terminal.getConectores().get(1).setEstado(2);
        row = new ConnectorsAdapter(normal, terminal, EmplazamientoLookup.findByTerminalId(101)).getView(0, null, null);
        assertEquals(main.getString(R.string.busy), text(row, R.id.ca_icon_middle_text));
        // Drawing the row must not remove the connectors that share a type from the terminal's
        // list.
        assertEquals(3, terminal.getConectores().size());
    }

    private static Conector connector(int id, int type) {
        Conector c = new Conector();
        c.setId(id);
        // Every connector built here starts in estado 1, which the first mode-0 case shows as
        // reservable.
        c.setEstado(1);
        c.setTipoConector(type);
        return c;
    }
}
