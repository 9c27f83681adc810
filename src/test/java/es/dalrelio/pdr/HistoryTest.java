/*
 * Covers the notification and reservation history screens opened from the session panel after
 * login, with data from the test server, plus unit checks of the two date comparators and of
 * adapter row reuse. rows() idles the main looper and reads one TextView from each list child, so
 * it sees only rows already laid out. The screen tests check list order, the detail dialog,
 * deletion confirmed by dialog and reflected on the server, listing without a network, reservation
 * state labels, and the messages for an account with no history.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dalrelio.pdr.Helpers.NotificationDateComparator;
import es.dalrelio.pdr.Helpers.ReservationDateComparator;
import es.dalrelio.pdr.Screens.HistoryNotifyScreen_;
import es.dalrelio.pdr.Screens.HistoryReservasScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.SerializeObjects.Notification;
import es.dalrelio.pdr.SerializeObjects.Reservation;
import es.dalrelio.pdr.adapters.NotificationsAdapter;
import es.dalrelio.pdr.adapters.ReservationsAdapter;
import es.dalrelio.pdr.fragment.InitSessionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class HistoryTest extends AppTest {

    private static List<String> rows(ListView list, int id) {
        // Idling first lets pending adapter updates reach the list before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    private static HistoryNotifyScreen_ openNotifications(MainScreen_ main, InitSessionFragment session) throws Exception {
        click(session.getView(), R.id.id_panel_history_notify);
        return startNext(main, HistoryNotifyScreen_.class);
    }

    @Test
    public void notificationsListNewestFirstShowDetailAndDeleteOnParse() throws Exception {
        MainScreen_ main = launch();
        ListView list = openNotifications(main, login(main, "maximiliano@example.com", "secret1")).listView;
        assertEquals(Arrays.asList("Taller Zorrotza", "Gasolinera Deusto", "Plaza Moyua"), rows(list, R.id.na_text1));

        // Tapping the second row opens a detail dialog whose text gives the place name followed by
        // its address.
        list.performItemClick(list.getChildAt(1), 1, 1);
        String detail = dialogText(latestDialog());
        assertTrue(detail, detail.contains("Gasolinera Deusto Avenida Lehendakari Aguirre 20, Bilbao"));

        // The long press calls the listener directly on the first row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        MaterialDialog ask = latestDialog();
        assertEquals(main.getString(R.string.question_delete_notification), dialogText(ask));
        clickPositive(ask);
        // Deletion finishes later, so the test waits for the adapter to shrink to two before
        // reading rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Gasolinera Deusto", "Plaza Moyua"), rows(list, R.id.na_text1));
        // The server must have lost the deleted notification's object while keeping another.
        String onServer = serverGet("/1/classes/Notification");
        assertFalse(onServer.contains("nTf0000003"));
        assertTrue(onServer.contains("nTf0000001"));
    }

    @Test
    public void notificationsOfflineComeFromStoredUser() throws Exception {
        MainScreen_ main = launch();
        InitSessionFragment session = login(main, "maximiliano@example.com", "secret1");
        // A first online visit, closed with the back view, comes before going offline.
        HistoryNotifyScreen_ online = openNotifications(main, session);
        click(online.getWindow().getDecorView(), R.id.ns_back);
        assertTrue(online.isFinishing());
        setOffline();
        server.stop();
        // With the network off and the server stopped, the same three rows must still appear, so
        // this list cannot come from the server.
        ListView list = openNotifications(main, session).listView;
        assertEquals(Arrays.asList("Taller Zorrotza", "Gasolinera Deusto", "Plaza Moyua"), rows(list, R.id.na_text1));
    }

    @Test
    public void reservationsListByDateWithStateLabels() throws Exception {
        MainScreen_ main = launch();
        click(login(main, "maximiliano@example.com", "secret1").getView(), R.id.id_panel_history_reservas);
        ListView list = startNext(main, HistoryReservasScreen_.class).listView;
        assertEquals(Arrays.asList("Taller Zorrotza", "Gasolinera Deusto"), rows(list, R.id.ra_text1));
        // Each reservation carries a state label: the first expired, the second finished.
        assertEquals(Arrays.asList("Estado: " + main.getString(R.string.expired), "Estado: " + main.getString(R.string.finished)), rows(list, R.id.ra_text4));
    }

    @Test
    public void userWithoutHistoryGetsNoNotificationsAndNoReservationsMessages() throws Exception {
        MainScreen_ main = launch();
        InitSessionFragment session = login(main, "ane@example.com", "secret2");
        click(session.getView(), R.id.id_panel_history_notify);
        // The no-notifications dialog appears only after a later reply, so the test waits for its
        // text instead of asserting at once.
        waitFor(() -> dialogText(latestDialog()).equals(main.getString(R.string.no_notifications)));
        clickPositive(latestDialog());
        click(session.getView(), R.id.id_panel_history_reservas);
        waitFor(() -> dialogText(latestDialog()).equals(main.getString(R.string.no_historial)));
        // Neither tap may start a history screen.
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    private static Notification notification(long date) {
        Notification n = new Notification();
        n.setDate(date);
        return n;
    }

    private static Reservation reservation(long from) {
        Reservation r = new Reservation();
        r.setFechaReservaDesde(from);
        return r;
    }

    @Test
    public void dateComparatorsPutNewestFirst() {
        Notification n1 = notification(1000), n2 = notification(2000), n3 = notification(3000);
        List<Notification> notifications = new ArrayList<>(Arrays.asList(n2, n1, n3));
        // Sorting dates 2000, 1000, 3000 gives 3000, 2000, 1000, so both comparators order by date
        // descending.
        Collections.sort(notifications, new NotificationDateComparator());
        assertEquals(Arrays.asList(n3, n2, n1), notifications);
        assertEquals(0, new NotificationDateComparator().compare(n1, notification(1000)));
        // Comparing with null returns 0 instead of throwing, just as equal dates do.
        assertEquals(0, new NotificationDateComparator().compare(n1, null));

        Reservation r1 = reservation(1000), r2 = reservation(2000), r3 = reservation(3000);
        List<Reservation> reservations = new ArrayList<>(Arrays.asList(r2, r1, r3));
        Collections.sort(reservations, new ReservationDateComparator());
        assertEquals(Arrays.asList(r3, r2, r1), reservations);
        assertEquals(0, new ReservationDateComparator().compare(r1, null));
        assertEquals(0, new ReservationDateComparator().compare(r1, reservation(1000)));
    }

    @Test
    public void reusedRowsKeepNothingOfThePlaceBefore() throws Exception {
        MainScreen_ main = launch();
        Notification known = notification(1000), unknown = notification(2000);
        known.setTerminalId("101");
        unknown.setTerminalId("999");
        NotificationsAdapter notifications = new NotificationsAdapter(main, new ArrayList<>(Arrays.asList(known, unknown)));
        View row = notifications.getView(1, null, null);
        // Built fresh for the notification on terminal 999, the row shows a picture in na_icon;
        // reused for terminal 101, it must show none.
        assertFalse(noPicture(row, R.id.na_icon));
        assertTrue(noPicture(notifications.getView(0, row, null), R.id.na_icon));

        Reservation there = reservation(1000), nowhere = reservation(2000);
        there.setTerminal(101);
        nowhere.setTerminal(999);
        ReservationsAdapter reservations = new ReservationsAdapter(main, Arrays.asList(there, nowhere));
        row = reservations.getView(0, null, null);
        assertEquals("Plaza Moyua", text(row, R.id.ra_text1));
        // The row that showed terminal 101's place name is reused for 999 and must come back with
        // empty text and no picture.
        row = reservations.getView(1, row, null);
        assertEquals("", text(row, R.id.ra_text1));
        assertTrue(noPicture(row, R.id.ra_icon));
    }
}
