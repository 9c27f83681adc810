/*
 * Predicate used by filterByDistance that keeps an Emplazamiento whose stored user distance is at
 * most the radius captured at creation.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class DistanceFilterPredicate implements Predicate {
    private final int maxDistance;

    private DistanceFilterPredicate(int distance) {
        maxDistance = distance;
    }

    public static Predicate create(int maxDistance) {
        return new DistanceFilterPredicate(maxDistance);
    }

    @Override
    public boolean test(Object emplazamientoObject) {
        Emplazamiento emplazamiento = (Emplazamiento)emplazamientoObject;

        // Only reads the distance already stored on the station; nothing is computed here, so it
        // must have been set first.
        return StationFilter.isWithinDistance(maxDistance, emplazamiento);
    }
}
