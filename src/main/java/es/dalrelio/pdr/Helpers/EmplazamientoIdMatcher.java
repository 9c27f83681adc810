package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

/**
 * Matches a site when one of its terminals has the given id.
 */
final class EmplazamientoIdMatcher implements a_2 {

    private final int id;

    private EmplazamientoIdMatcher(final int id) {
        this.id = id;
    }

    public static a_2 byId(final int id) {
        return new EmplazamientoIdMatcher(id);
    }

    @Override
    public boolean a(final Object o) {
        return EmplazamientoLookup.hasTerminalWithId(id, (Emplazamiento ) o);
    }
}
