package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoValidFilter implements a_2 {

    private static final EmplazamientoValidFilter instance = new EmplazamientoValidFilter();

    private EmplazamientoValidFilter() {
    }

    public static a_2 getInstance() {
        return instance;
    }

    @Override
    public boolean a(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.isLinked(e);
    }
}
