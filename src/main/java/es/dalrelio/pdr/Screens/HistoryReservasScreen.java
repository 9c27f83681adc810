/*
 * Shows the stored user's reservations, sorted with ReservationDateComparator, and reports a
 * screen view to analytics; listView must be bound before init() runs.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;

import es.dalrelio.pdr.Helpers.ReservationDateComparator;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.IbilApp;
import es.dalrelio.pdr.adapters.ReservationsAdapter;

import java.util.Collections;
import java.util.List;

public class HistoryReservasScreen extends AppCompatActivity {

	public ListView listView;

	private AQuery adapterHelper;
	
	
	public void init() {

		adapterHelper = new AQuery(this);
		
		List reservations = UserSession.getStoredUser(this).getUser().getReservations();
		// Sorts in place whatever list getReservations returns.
		Collections.sort(reservations, new ReservationDateComparator());
		
		// No click handlers are attached here, so the list is only for display.
		adapterHelper.id(listView).adapter(new ReservationsAdapter(this, reservations));

        ((IbilApp) getApplication()).getTracker().setScreenName("HistorialReservasScreen");
        ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	
	public void goBack() {
		finish();
	}
}
