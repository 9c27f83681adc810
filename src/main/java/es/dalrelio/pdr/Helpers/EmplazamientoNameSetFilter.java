package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoNameSetFilter implements a_2 {

    private final String[] names;

    private EmplazamientoNameSetFilter(String[] names) {
        this.names = names;
    }

    public static a_2 ofNames(String[] ids) {
        return new EmplazamientoNameSetFilter(ids);
    }

    @Override
    public boolean a(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasStationType(names, e);
    }
}
