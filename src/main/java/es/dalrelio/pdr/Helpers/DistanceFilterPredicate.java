package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

/**
 * Matches stations within maxDistance, inclusive. Each station's user distance must already be set
 * by filterByDistance.
 */
final class DistanceFilterPredicate implements a_2 {
    private final int maxDistance;

    private DistanceFilterPredicate(int distance) {
        maxDistance = distance;
    }

    public static a_2 create(int maxDistance) {
        return new DistanceFilterPredicate(maxDistance);
    }

    @Override
    public boolean a(Object emplazamientoObject) {
        Emplazamiento emplazamiento = (Emplazamiento)emplazamientoObject;

        return StationFilter.isWithinDistance(maxDistance, emplazamiento);
    }
}
