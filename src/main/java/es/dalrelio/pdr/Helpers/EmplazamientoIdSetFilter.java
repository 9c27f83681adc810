package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoIdSetFilter implements a_2 {

    private final int[] ids;

    private EmplazamientoIdSetFilter(int[] ids) {
        this.ids = ids;
    }

    public static a_2 ofIds(int[] ids) {
        return new EmplazamientoIdSetFilter(ids);
    }

    @Override
    public boolean a(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasTerminalWithConnectorType(ids, e);
    }
}
