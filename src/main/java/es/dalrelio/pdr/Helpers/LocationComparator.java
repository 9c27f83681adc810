/*
 * Orders Emplazamiento objects by straight-line distance from the user's location. When that
 * location has a zero latitude or longitude, it uses alphabetical name order instead. compare
 * casts both arguments and delegates to compareByDistance.
 */
package es.dalrelio.pdr.Helpers;

import android.location.Location;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

import java.util.Comparator;

public class LocationComparator implements Comparator {

    private Location userLocation;

    public LocationComparator(Location userLocation) {
        this.userLocation = userLocation;
    }

    public int compareByDistance(
            Emplazamiento a,
            Emplazamiento b) {

        int returnValue = 0;

        try {
            // A zero in either coordinate counts as having no position. For example, latitude 40.4
            // with longitude 0 sorts by name.
            if(userLocation.getLatitude() != 0 && userLocation.getLongitude() != 0) {

                Location locationA = new Location("A");
                locationA.setLatitude(a.getLatitud());
                locationA.setLongitude(a.getLongitud());
                Location locationB = new Location("B");
                locationB.setLatitude(b.getLatitud());
                locationB.setLongitude(b.getLongitud());

                // distanceTo returns metres, and comparing the two floats puts the nearer
                // emplazamiento first.
                float distanceToA = userLocation.distanceTo(locationA);
                float distanceToB = userLocation.distanceTo(locationB);
                returnValue = Float.valueOf(distanceToA).compareTo(Float.valueOf(distanceToB));
            }
            else{
               returnValue = a.getNombre().compareTo(b.getNombre());
            }
        } catch (Exception e) {

        }
        // Any exception, such as a null userLocation or a null name, leaves 0, so the pair counts
        // as equal.
        return returnValue;
    }


    @Override
    public int compare(Object o1, Object o2) {

        return compareByDistance((Emplazamiento) o1, (Emplazamiento) o2);
    }
}
