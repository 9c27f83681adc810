/*
 * Request body for a reservation, written as an object with idTerminal and idConector, the ids of
 * the terminal and connector to reserve.
 */
package es.dalrelio.pdr.Network.PostClients;

public class ReservationPost {

    private int idTerminal;
    private int idConector;

    public ReservationPost(int idTerminal, int idConector) {
        this.idTerminal = idTerminal;
        this.idConector = idConector;
    }
}
