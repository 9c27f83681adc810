package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Terminal;

final class TerminalIdFilter implements a_2 {

    private final int[] ids;

    private TerminalIdFilter(int[] ids) {
        this.ids = ids;
    }

    public static a_2 ofIds(int[] ids) {
        return new TerminalIdFilter(ids);
    }

    @Override
    public boolean a(Object o) {
        Terminal t = (Terminal) o;
        return StationFilter.hasConnectorOfType(ids, t);
    }
}
