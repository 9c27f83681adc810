/*
 * Posts a fixed string event to the default EventBus on every broadcast it receives. It ignores
 * the intent's action and extras, so subscribers learn only that a broadcast arrived.
 */
package es.dalrelio.pdr.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_internet_change");
    }
}
