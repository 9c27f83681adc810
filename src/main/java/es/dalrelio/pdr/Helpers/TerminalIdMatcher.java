package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Terminal;

final class TerminalIdMatcher implements a_2 {

    private final int id;

    private TerminalIdMatcher(final int id) {
        this.id = id;
    }

    public static a_2 byId(final int id) {
        return new TerminalIdMatcher(id);
    }

    @Override
    public boolean a(final Object o) {
        // Exact id match on a single terminal; used by hasTerminalWithId.
        return EmplazamientoLookup.matchesTerminalId(id, (Terminal) o);
    }
}
