/*
 * Predicate that keeps Emplazamiento elements accepted by StationFilter.hasTerminalWithState2 for
 * the id array given to ofIds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoIdSetFilter implements Predicate {

    private final int[] ids;

    private EmplazamientoIdSetFilter(int[] ids) {
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new EmplazamientoIdSetFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        // A non-Emplazamiento element throws ClassCastException here.
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasTerminalWithState2(ids, e);
    }
}
