/*
 * Lets the user pick one of their stored cards to reserve a given connector on a terminal.
 * initScreen shows a modal progress dialog and calls loadCards, which fetches and stores the
 * user's cards and passes the success flag to displayCards; that method sizes the list to fit the
 * cards and wires item clicks. A click on a tagged row, with a working connection, asks for
 * confirmation, shows the same progress dialog again and calls reserve. reserve sends the
 * reservation, marks the connector as reserved in local storage on success, and reports through
 * showReservationResult. The dialog field is shared by all of these steps, so initScreen must run
 * before any of them.
 */
package es.dalrelio.pdr.Screens;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.EmplazamientoLookup;
import es.dalrelio.pdr.Helpers.EmplazamientoStorage;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.IbilApp;
import es.dalrelio.pdr.Network.NetworkCalls;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.SerializeObjects.UserResponse;
import es.dalrelio.pdr.adapters.CardsAdapter;
import es.dalrelio.pdr.state.AppState;

import org.joda.time.DateTime;

public class CardsScreen extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled and resized by displayCards; its height is set explicitly rather than left to the
     * layout.
     */
    public ListView cardList;

    /**
     * Must be set before reserve runs, because its id goes into both the reservation request and
     * the local state update.
     */
    public Terminal terminal;

    /**
     * Must be set before reserve runs; its id identifies which connector on the terminal is
     * reserved.
     */
    public Conector conector;

    /**
     * Separator under the list, made visible only once cards have been loaded into it.
     */
    public View listLine;

    /**
     * Single progress dialog built in initScreen, dismissed by displayCards and
     * showReservationResult, and shown again before each reservation attempt.
     */
    private MaterialDialog dialog;

    /**
     * Dismisses the progress dialog first. On failure, a non-cancelable dialog closes the screen
     * when accepted. On success with no stored user or no card list, nothing is shown and the
     * screen stays open with an empty list.
     */
    public void displayCards(boolean result){
        dialog.dismiss();
        if(result){
            UserResponse user = UserSession.getStoredUser(this);
            if(user != null && user.getUser() != null && user.getUser().getUserCards() != null){
                //ajustamos el tamaño en base al numero de tarjetas del usuario
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cardList.getLayoutParams();
                // The list is exactly as tall as its rows: the row height times the card count, so
                // three cards give three row heights and zero cards give height 0.
                params.height = getResources().getDimensionPixelSize(R.dimen.cards_list_height) * user.getUser().getUserCards().getCards().size();

                cardList.setOnItemClickListener(this);
                cardList.setAdapter(new CardsAdapter(this,user.getUser().getUserCards().getCards()));
                cardList.setLayoutParams(params);
                listLine.setVisibility(View.VISIBLE);
            }
        }else{
            new MaterialDialog.Builder(this)
                    .title(R.string.no_cards)
                    .content(R.string.error_cards)
                    .positiveText(R.string.accept)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction action) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * After a success, accepting the dialog closes the screen. After a failure, the dialog only
     * closes itself, so the user stays here and can pick a card again.
     */
    public void showReservationResult(boolean result){
        this.dialog.dismiss();
        if(result) {
                new MaterialDialog.Builder(CardsScreen.this)
                        .title(R.string.reserve_done)
                        .content(R.string.reserve_done_info)
                        .cancelable(false)
                        .positiveText(R.string.accept)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction action) {
                                finish();
                            }
                        })
                    .show();
        }else{
            new MaterialDialog.Builder(CardsScreen.this)
                    .title(R.string.alert)
                    .content(R.string.reserve_error)
                    .cancelable(false)
                    .positiveText(R.string.accept)
                    .show();
        }
    }

    /**
     * The dialog must exist and be showing before loadCards, because displayCards dismisses it
     * unconditionally.
     */
    public void initScreen(){
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.loading)
                .content(R.string.please_wait).progress(true, 0).cancelable(false).build();
        dialog.show();
        loadCards();

        //Analytical calls
        ((IbilApp) getApplication()).getTracker().setScreenName("SeleccionTarjetaScreen");
        ((IbilApp) getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());

    }

    public void loadCards(){
        // The boolean returned by the card fetch alone decides which branch displayCards takes.
        displayCards(NetworkCalls.getAndSaveUserCards(this));
    }

    public void close(){
        finish();
    }

    /**
     * The network call comes first; local state changes only after a successful reservation, and
     * only for a terminal the lookup knows.
     */
    public void reserve(){
        boolean result = NetworkCalls.makeReservation(this,terminal.getId(),conector.getId());
        if(result) {
            //actualizamos estado del punto de recarga localmente
            if(EmplazamientoLookup.findByTerminalId(terminal.getId().intValue()) != null){
                // Marks the connector as reserved in stored data, so screens reading that storage
                // see the new state without reloading from the network.
                EmplazamientoStorage.updateConnectorState(this, terminal.getId().intValue(), conector.getId().intValue(), AppState.reservedConnectorState);
            }
        }
        showReservationResult(result);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows without a tag are ignored, and nothing happens when the connection check fails.
        if(view.getTag() != null && ConnectivityHelper.checkConnection(this,true)){
            new MaterialDialog.Builder(this)
                .title(R.string.question_reserva_confirmed)
                    .content(getString(R.string.reserva_action).replace("@",DateTime.now().plusMinutes(15).toString("dd/MM/yyyy")).replace("#",DateTime.now().plusMinutes(15).toString("HH:mm")))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //realizamos la reserva
                        CardsScreen.this.dialog.show();
                        //enviamos la reserva
                        reserve();
                    }
                })
                .cancelable(false)
                .show();

        }
    }
}
