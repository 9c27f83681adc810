package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class CoordinatesMatcher implements a_2 {

    private final double longitud;
    private final double latitud;

    /**
     * Longitude is stored first, which is the order matchesCoordinates takes.
     */
    private CoordinatesMatcher(final double longitude, final double latitud) {
        this.longitud = longitude;
        this.latitud = latitud;
    }

    public static a_2 byCoordinates(final double longitude,final double latitude) {
        return new CoordinatesMatcher(longitude,latitude);
    }

    @Override
    public boolean a(final Object o) {
        return EmplazamientoLookup.matchesCoordinates(longitud,latitud,(Emplazamiento) o);
    }
}
