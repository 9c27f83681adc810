/*
 * Predicate for ListQuery that accepts an Emplazamiento holding at least one terminal with the
 * given id. The id is a terminal id, not the Emplazamiento's own id.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoIdMatcher implements Predicate {

    private final int id;

    private EmplazamientoIdMatcher(final int id) {
        this.id = id;
    }

    public static Predicate byId(final int id) {
        return new EmplazamientoIdMatcher(id);
    }

    @Override
    public boolean test(final Object o) {
        return EmplazamientoLookup.hasTerminalWithId(id, (Emplazamiento ) o);
    }
}
