/*
 * Predicate for ListQuery that accepts an Emplazamiento whose longitude and latitude exactly equal
 * the stored pair. It delegates the comparison to EmplazamientoLookup.matchesCoordinates and takes
 * longitude first.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class CoordinatesMatcher implements Predicate {

    private final double longitud;
    private final double latitud;

    private CoordinatesMatcher(final double longitude, final double latitud) {
        this.longitud = longitude;
        this.latitud = latitud;
    }

    public static Predicate byCoordinates(final double longitude,final double latitude) {
        return new CoordinatesMatcher(longitude,latitude);
    }

    @Override
    public boolean test(final Object o) {
        // The cast assumes that every item in the queried list is an Emplazamiento.
        return EmplazamientoLookup.matchesCoordinates(longitud,latitud,(Emplazamiento) o);
    }
}
