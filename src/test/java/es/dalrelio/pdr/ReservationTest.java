/*
 * Covers reserving a charging connector with a user card and how connector states are stored.
 * openCards logs in, opens one station's detail, taps the reserve icon of the first connector of
 * the first terminal and waits for the card list. reserveWithFirstCard picks the first card and
 * confirms the dialog. states() reads connector states from the in-memory lookup, so checks see
 * what the app holds locally, and serverGet shows what the server holds.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Helpers.EmplazamientoStorage;
import es.dalrelio.pdr.Screens.CardsScreen_;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.state.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReservationTest extends AppTest {

    /** Logs in with the special role, opens Plaza Moyua and taps the free connector's reserve icon: the card screen. */
    private static CardsScreen_ openCards() throws Exception {
        MainScreen_ main = launch();
        login(main, "maximiliano@example.com", "secret1");
        CharginPointDetailScreen_ detail = openDetail(main, "Plaza Moyua").get();
        waitFor(() -> ((ListView) detail.findViewById(R.id.cd_list)).getAdapter() != null);
        ListView terminals = (ListView) detail.findViewById(R.id.cd_list);
        // Builds the first terminal's row fresh and takes its connector container; the reserve
        // icon clicked is on that container's first child.
        ViewGroup connectors = (ViewGroup) terminals.getAdapter().getView(0, null, terminals).findViewById(R.id.ta_conector_list);
        click(connectors.getChildAt(0), R.id.ca_icon_reserva);
        CardsScreen_ cards = startNext(detail, CardsScreen_.class);
        // Returns only once the card list has an adapter, so callers can read cards right away.
        waitFor(() -> cards.cardList.getAdapter() != null);
        return cards;
    }

    private static void reserveWithFirstCard(CardsScreen_ cards) throws Exception {
        View row = cards.cardList.getAdapter().getView(0, null, cards.cardList);
        cards.cardList.performItemClick(row, 0, 0);
        // Picking a card opens a confirmation dialog; its positive button sends the reservation.
        clickPositive(latestDialog());
    }

    /**
     * Finds the station that holds the given terminal id but reads that station's first terminal,
     * whatever its id, in connector order.
     */
    private static List<Integer> states(int terminal) {
        List<Integer> states = new ArrayList<>();
        for (Conector c : EmplazamientoLookup.findByTerminalId(terminal).getTerminals().get(0).getConectores()) states.add(c.getEstado());
        return states;
    }

    @Test
    public void reservationWithCardIsMadeOnServerAndUpdatedLocally() throws Exception {
        CardsScreen_ cards = openCards();
        // This account has two cards; the first row shows its number and its label in parentheses.
        assertEquals(2, cards.cardList.getAdapter().getCount());
        View row = cards.cardList.getAdapter().getView(0, null, cards.cardList);
        assertEquals("IB0001", text(row, R.id.ca_number));
        assertEquals("(Coche)", text(row, R.id.ca_ibil_label));
        reserveWithFirstCard(cards);
        waitFor(() -> dialogText(latestDialog()).equals(cards.getString(R.string.reserve_done_info)));
        // After the reservation the server reports states [3,2,0] for terminal 101, and the local
        // first connector also reads 3.
        assertTrue(serverGet("/ibilmaps/terminal/101/status").contains("[3,2,0]"));
        assertEquals(Integer.valueOf(3), states(101).get(0));
        clickPositive(latestDialog());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void refusedReservationShowsErrorAndKeepsScreen() throws Exception {
        CardsScreen_ cards = openCards();
        // Another account reserves the same terminal and connector on the server first, so the
        // app's request is refused. The screen stays open after the error.
        serverPost("/ibilmaps/reservation", "ane@example.com", "secret2", "{\"idTerminal\":101,\"idConector\":1}");
        reserveWithFirstCard(cards);
        waitFor(() -> dialogText(latestDialog()).equals(cards.getString(R.string.reserve_error)));
        assertFalse(cards.isFinishing());
    }

    @Test
    public void updateConnectorStateChangesEveryConnectorInModeZeroElseOnlyTheMatchingOne() throws Exception {
        launch();
        // Waits until loading has finished, so a late load cannot overwrite the changes made
        // below.
        waitFor(() -> AppState.emplazamientosResponse != null && !AppState.loadingEmplazamientos);
        // Terminal 101 changes only the connector it names: connector 3 becomes 1, giving [1,2,1].
        EmplazamientoStorage.updateConnectorState(app(), 101, 3, 1);
        assertEquals(Arrays.asList(1, 2, 1), states(101));
        // Terminal 102 ignores which connector is named and sets every connector to 2.
        EmplazamientoStorage.updateConnectorState(app(), 102, 3, 2);
        assertEquals(Arrays.asList(2, 2, 2), states(102));
        // Reloads from storage; the same states prove the updates were written to disk, not only
        // made in memory.
        AppState.emplazamientosResponse = EmplazamientoStorage.readEmplazamientos(app());
        assertEquals(Arrays.asList(2, 2, 2), states(102));
        assertEquals(Arrays.asList(1, 2, 1), states(101));
    }
}
