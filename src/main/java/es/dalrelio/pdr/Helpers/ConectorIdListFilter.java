package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConectorIdListFilter implements a_2 {

    private final int[] ids;

    private ConectorIdListFilter(int[] ids) {
        this.ids = ids;
    }

    public static a_2 ofIds(int[] ids) {
        return new ConectorIdListFilter(ids);
    }

    @Override
    public boolean a(Object o) {
        Conector s = (Conector) o;
        return StationFilter.hasConnectorTypeInList(ids, s);
    }
}
