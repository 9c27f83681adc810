/*
 * Shows one charging location: its name, address, an icon, the distance from the last known
 * position and the list of its terminals, and offers turn-by-turn navigation to it. initScreen
 * fills the static info, the distance and the terminals, then registers on the default EventBus;
 * onResume asks NetworkCalls to refresh terminal status. String events keep the screen current. A
 * location change recomputes the distance. A reload or a login looks the location up again by id
 * and linked flag, then either replaces chargingPoint and refreshes the list or closes the screen
 * when the location is gone. onDestroy unregisters from the bus.
 */
package es.dalrelio.pdr.Screens;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;

import es.dalrelio.pdr.Helpers.DistanceCalculator;
import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.IbilApp;
import es.dalrelio.pdr.Network.NetworkCalls;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.adapters.TerminalAdapter;
import es.dalrelio.pdr.state.AppState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CharginPointDetailScreen extends AppCompatActivity {

    /**
     * Comes from the intent extras and may be replaced with a fresh copy in onEvent.
     */
    public Emplazamiento chargingPoint;

    public ListView terminalList;

    private AQuery query;

    /**
     * The AQuery instance is created first because every fill method goes through it.
     */
    public void initScreen(){
        query = new AQuery(this);
        //informacion inicial
        fillInfo();
        //calculos de distancia
        updateDistance();
        //terminales
        updateTerminalList();
        //event bus
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        //Analytical calls
        ((IbilApp) getApplication()).getTracker().setScreenName("DetalleEmplazamientoScreen");
        ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void updateTerminalStatus(){
        // Passes the current chargingPoint to NetworkCalls on every resume.
        NetworkCalls.updateAndSaveTerminalStatus(this,chargingPoint);
    }

    public void fillInfo(){
        if(chargingPoint != null){
            // Falls back to the interoperable label when the name is null or empty.
            query.id(R.id.cd_text1).text(chargingPoint.getNombre() != null && !chargingPoint.getNombre().isEmpty() ? chargingPoint.getNombre() : getString(R.string.interoperable));

            query.id(R.id.cd_text2).text(chargingPoint.getDireccion());

            //iconos
            if(chargingPoint.getVinculado().booleanValue()){
                String text = "vinculado";
                int resId = getResources().getIdentifier(text, "drawable", getPackageName());
                query.id(R.id.cd_icon).image(resId);
            }else{
                if(chargingPoint.getTipoUbicacion() != null ) {
                    String iconName = chargingPoint.getTipoUbicacion().toLowerCase();
                    // getIdentifier returns 0 when no drawable has that name.
                    int resId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                    query.id(R.id.cd_icon).image(resId);
                }else{//tipoUbicacion en null si es interoperable
                    // With neither a type nor terminals, no icon is set.
                    if(chargingPoint.getTerminals() != null ){
                        boolean fast = false;
                        for (Terminal term : chargingPoint.getTerminals() )
                            fast = (term.getTiporecarga() != null) && !term.getTiporecarga().equalsIgnoreCase("Normal") ? true : fast;
                        query.id(R.id.cd_icon).image(fast ? R.drawable.interoperablerapida : R.drawable.interoperable);
                    }
                }
            }
        }
    }

    /**
     * Without a last location the screen shows 0 km.
     */
    public void updateDistance(){
        //sacamos la distancia desde la ultima localizacion hasta aqui y la redondeamos
        if(AppState.getLastLocation() != null){
            // The int cast truncates rather than rounds, so 12.9 km shows as 12.
            double distance = DistanceCalculator.distanceKm(AppState.getLastLocation().getLatitude(),
                    AppState.getLastLocation().getLongitude(),
                    chargingPoint.getLatitud(),
                    chargingPoint.getLongitud());
            // Called again on every location-change event, so the shown value follows the user's
            // position.
            query.id(R.id.cd_km).text(String.valueOf((int) distance));
            query.id(R.id.cd_unit).text(R.string.km);
        }else{
            query.id(R.id.cd_km).text(String.valueOf(0));
            query.id(R.id.cd_unit).text(R.string.km);
        }
    }

    public void updateTerminalList(){
        if(chargingPoint != null && chargingPoint.getTerminals() != null) {
            // The adapter is created once and later updated in place with the current location and
            // its terminals.
            if (this.terminalList.getAdapter() == null) {
                this.terminalList.setAdapter(new TerminalAdapter(this, chargingPoint.getTerminals(),chargingPoint));
            } else {
                ((TerminalAdapter) this.terminalList.getAdapter()).updateData(chargingPoint, chargingPoint.getTerminals());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration done in initScreen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //EVENTO DE POSICION CAMBIADA
    @Subscribe
    public void onEvent(String message){
        //recibimos el evento de que la posicion se ha cambiado por eso refrescamos el texto de distancia
        if(message != null && message.equals("com.fiveflamesmobile.ibil.event_bus_location_changed"))
            updateDistance();
        else if(message != null && (message.equals("com.fiveflamesmobile.ibil.event_bus_reload_emplazamientos") || message.equals("com.fiveflamesmobile.ibil.event_bus_login_user"))){
            //chquear que el emplazamiento existe al autenticar o recargar emplazamientos
            Emplazamiento punto = EmplazamientoLookup.findByIdAndLinked(chargingPoint.getId().intValue(), chargingPoint.getVinculado().booleanValue());
            // A null result means the location is no longer available under the same id and linked
            // flag, so the screen closes.
            if(punto != null) {
                chargingPoint = punto;
                updateTerminalList();
            }else
                finish();
        }
    }

    @Override
    public void onResume() {
        // The refresh runs on every return to the screen, including the first one after onCreate.
        super.onResume();
        //actualizamos el estado del terminal cada vez que vuelve a esta pantalla
        updateTerminalStatus();
    }

    //click to open navigation access
    public void openNavigation(){
        //comprobamos si hay datos para montar la uri de navegacion
        if(chargingPoint != null && UserSession.hasStoredUserId() && UserSession.hasSpecialRole(this)){
            // A location counts as usable only when it is not null and not exactly 0,0.
            if(AppState.getLastLocation() != null && (AppState.getLastLocation().getLatitude() != 0 || AppState.getLastLocation().getLongitude() != 0)) {
                try {
                    // The URI takes "lat,lng", so 43.26 and -2.93 give
                    // "google.navigation:q=43.26,-2.93"; pinning the intent to the Maps package
                    // makes startActivity throw when that app is missing, which the catch handles.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + chargingPoint.getLatitud() + "," + chargingPoint.getLongitud());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }catch (Exception e){
                    //no hay google maps
                    new MaterialDialog.Builder(CharginPointDetailScreen.this)
                            .title(R.string.pack_maps)
                            .content(R.string.error_login_maps)
                            .positiveText(R.string.accept).show();
                }
            }else{
                //mostramos un mensaje de error indicando que no tiene localizacion por lo tanto no puede realizar esta funcionalidad
                new MaterialDialog.Builder(CharginPointDetailScreen.this)
                        .title(R.string.error_location_title)
                        .content(R.string.error_location)
                        .positiveText(R.string.accept).show();
            }
        }else{
            // Shown when there is no location, no stored user id, or no special role; it reuses
            // the maps dialog.
            new MaterialDialog.Builder(CharginPointDetailScreen.this)
                    .title(R.string.pack_maps)
                    .content(R.string.error_login_maps)
                    .positiveText(R.string.accept).show();
        }
    }

    public void close(){
        finish();
    }
}
