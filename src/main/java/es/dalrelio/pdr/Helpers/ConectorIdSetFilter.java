package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConectorIdSetFilter implements a_2 {

    private final int[] ids;

    private ConectorIdSetFilter(int[] ids) {
        this.ids = ids;
    }

    public static a_2 ofIds(int[] ids) {
        return new ConectorIdSetFilter(ids);
    }

    @Override
    public boolean a(Object o) {
        Conector s = (Conector) o;
        return StationFilter.hasConnectorTypeInSet(ids, s);
    }
}
