package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoEqualsFilter implements a_2 {

    private final Emplazamiento emplazamiento;

    private EmplazamientoEqualsFilter(Emplazamiento emplazamiento) {
        this.emplazamiento = emplazamiento;
    }

    public static a_2 of(Emplazamiento emplazamiento) {
        return new EmplazamientoEqualsFilter(emplazamiento);
    }

    @Override
    public boolean a(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.matchesEmplazamiento(emplazamiento, e);
    }
}
