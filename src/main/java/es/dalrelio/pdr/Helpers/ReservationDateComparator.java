package es.dalrelio.pdr.Helpers;

import es.dalrelio.pdr.SerializeObjects.Reservation;

import java.util.Comparator;

import org.joda.time.DateTime;

public class ReservationDateComparator implements Comparator {

    public int compareReservations(
            Reservation a,
            Reservation b) {

        // Starts at 1 and becomes -1 when a starts later, so later reservations sort first.
        // Equal starts give 0, and so does an exception.
        int returnValue = 1;

        try {
            if (1 == new DateTime(a.getFechaReservaDesde()).compareTo(new DateTime(b.getFechaReservaDesde()))) {
                returnValue = -1;
            } else if (0 == new DateTime(a.getFechaReservaDesde()).compareTo(new DateTime(b.getFechaReservaDesde()))) {
                returnValue = 0;
            }
        } catch (Exception e) {
            returnValue = 0;
        }
        return returnValue;
    }


    @Override
    public int compare(Object o1, Object o2) {
        return compareReservations((Reservation) o1, (Reservation) o2);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}
