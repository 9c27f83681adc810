/*
 * Reply of ReservationsUserClient. getReservations returns the stored list itself, which is null
 * if the reply never set it.
 */
package es.dalrelio.pdr.Network.Responses;

import es.dalrelio.pdr.SerializeObjects.Reservation;

import java.io.Serializable;
import java.util.List;

public class ReservationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Reservation> reservations;

    public List<Reservation> getReservations() {
        return reservations;
    }
}
