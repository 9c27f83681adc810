/*
 * Checks that a connectivity change broadcast makes the open detail screen redraw its connector
 * cells. After login, the first station's detail shows a reservation icon on one cell and a grey
 * overlay on another. Once both networks read disconnected and the broadcast is sent, both of them
 * turn GONE.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import es.dalrelio.pdr.Helpers.ConnectionChangeReceiver;
import es.dalrelio.pdr.Screens.CharginPointDetailScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;

import org.junit.Test;

public class ConnectivityTest extends AppTest {

    @Test
    public void lostConnectionBroadcastRedrawsTheConnectorRows() throws Exception {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first receiver matched for CONNECTIVITY_ACTION must be ConnectionChangeReceiver,
        // because the redraw below depends on the broadcast reaching it.
        assertTrue(shadowOf(app()).getReceiversForIntent(change).get(0) instanceof ConnectionChangeReceiver);
        MainScreen_ main = launch();
        setLocation(43.2630, -2.9350); // the first fix after the start
        login(main, "maximiliano@example.com", "secret1");
        click(main.getWindow().getDecorView(), R.id.am_list);
        ListView stations = (ListView) main.findViewById(R.id.lf_list);
        // Waits until the named station is in the first row, so the item click below opens that
        // station.
        waitFor(() -> stations.getChildCount() > 0 && text(stations.getChildAt(0), R.id.ca_text1).equals("Plaza Moyua"));
        stations.performItemClick(stations.getChildAt(0), 0, 0);
        CharginPointDetailScreen_ detail = startNext(main, CharginPointDetailScreen_.class);
        waitFor(() -> detail.terminalList.getChildCount() > 0);
        ViewGroup connectors = (ViewGroup) detail.terminalList.getChildAt(0).findViewById(R.id.ta_conector_list);
        // Plaza Moyua: a free, a busy and an out-of-service connector, one row each.
        assertEquals(View.VISIBLE, connectors.getChildAt(0).findViewById(R.id.ca_icon_reserva).getVisibility());
        assertEquals(View.VISIBLE, connectors.getChildAt(1).findViewById(R.id.ca_gray).getVisibility());

        setOffline();
        // setOffline only changes what ConnectivityManager reports; the broadcast is what lets the
        // receiver act on it.
        app().sendBroadcast(change);
        // The same connectors group is read again, and its current children must show the change.
        waitFor(() -> connectors.getChildAt(0).findViewById(R.id.ca_icon_reserva).getVisibility() == View.GONE);
        assertEquals(View.GONE, connectors.getChildAt(1).findViewById(R.id.ca_gray).getVisibility());
    }
}
