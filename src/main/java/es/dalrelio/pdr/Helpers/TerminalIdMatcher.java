/*
 * Predicate for ListQuery that accepts a Terminal whose id equals the stored id, through
 * EmplazamientoLookup.matchesTerminalId. hasTerminalWithId uses it to scan one emplazamiento's
 * terminals.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Terminal;

final class TerminalIdMatcher implements Predicate {

    private final int id;

    private TerminalIdMatcher(final int id) {
        this.id = id;
    }

    public static Predicate byId(final int id) {
        return new TerminalIdMatcher(id);
    }

    @Override
    public boolean test(final Object o) {
        return EmplazamientoLookup.matchesTerminalId(id, (Terminal) o);
    }
}
