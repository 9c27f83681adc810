/*
 * Predicate that keeps Terminal elements accepted by StationFilter.hasConnectorOfType for the id
 * array given to ofIds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Terminal;

final class TerminalIdFilter implements Predicate {

    private final int[] ids;

    private TerminalIdFilter(int[] ids) {
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new TerminalIdFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        // Elements that are not Terminal objects fail here with a ClassCastException.
        Terminal t = (Terminal) o;
        return StationFilter.hasConnectorOfType(ids, t);
    }
}
