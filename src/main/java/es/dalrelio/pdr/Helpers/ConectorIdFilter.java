package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConectorIdFilter implements a_2 {

    private final int[] ids;

    private ConectorIdFilter(int[] ids) {
        this.ids = ids;
    }

    public static a_2 ofIds(int[] ids) {
        return new ConectorIdFilter(ids);
    }

    @Override
    public boolean a(Object o) {
        Conector s = (Conector) o;
        return StationFilter.hasConnectorType(ids, s);
    }
}
