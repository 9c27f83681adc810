/*
 * Predicate that keeps Emplazamiento elements accepted by StationFilter.hasConnectorTypeTerminal
 * for the id array given to ofIds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoIdFilter implements Predicate {

    private final int[] ids;

    private EmplazamientoIdFilter(int[] ids) {
        // Stored without copying, so later edits to the caller's array change what the filter
        // tests.
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new EmplazamientoIdFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasConnectorTypeTerminal(ids, e);
    }
}
