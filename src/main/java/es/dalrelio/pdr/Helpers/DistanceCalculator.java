/*
 * Great-circle distance in kilometres by the spherical law of cosines, using an Earth radius of
 * 6371 km.
 */
package es.dalrelio.pdr.Helpers;

public class DistanceCalculator {

    public static double distanceKm(double lat1d, double lon1d, double lat2d, double lon2d) {

        double lat1 = Math.toRadians(lat1d);
        double lat2 = Math.toRadians(lat2d);
        double deltaLon = Math.toRadians(lon2d - lon1d);

        double earthRadius = 6371;
        double calculo;
        // Any coordinate equal to 0 short-circuits the result to 0. Example: (40, 1) to (41, 1)
        // gives acos(cos 1°) = 0.01745 rad, about 111.2 km.
        if (0 == lat1d || 0 == lon1d || 0 == lat2d || 0 == lon2d) {
            calculo = 0;
        } else {
            // Rounding can push the cosine just past 1 for the same point, so it is capped at 1.
            calculo = (earthRadius * Math.acos(Math.min(1, Math.cos(lat1) * Math.cos(lat2) * Math.cos(deltaLon) + Math.sin(lat1) * Math.sin(lat2))));
        }
        return calculo;

    }
}
