/*
 * Orders Notification objects newest first by their dates, using Joda-Time DateTime for the
 * comparison.
 */
package es.dalrelio.pdr.Helpers;

import es.dalrelio.pdr.SerializeObjects.Notification;

import java.util.Comparator;

import org.joda.time.DateTime;

public class NotificationDateComparator implements Comparator {


    @Override
    public int compare(Object lhs, Object rhs) {

            return compareDates((Notification) lhs, (Notification) rhs);

    }

    public int compareDates(Notification o1, Notification o2)
    {
        int result = 1;
        try
        {
            DateTime val1 = new DateTime(o1.getDate());
            DateTime val2 = new DateTime(o2.getDate());
            // A later lhs gives -1 so it sorts first, equal dates give 0 and an earlier lhs keeps
            // the initial 1. Example: lhs at 2000 ms and rhs at 1000 ms returns -1.
            if ( 1 == val1.compareTo(val2)) {
                result = -1;
            } else if (0 == val1.compareTo(val2)) {
                result = 0;
            }
        }
        catch(Exception ex){
            result = 0;

        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }
}
