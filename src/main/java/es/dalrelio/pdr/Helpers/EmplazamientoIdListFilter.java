/*
 * Predicate that keeps Emplazamiento elements accepted by
 * StationFilter.hasTerminalWithConnectorType2 for the id array given to ofIds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoIdListFilter implements Predicate {

    private final int[] ids;

    private EmplazamientoIdListFilter(int[] ids) {
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new EmplazamientoIdListFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        // Elements that are not Emplazamiento objects fail here with a ClassCastException.
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasTerminalWithConnectorType2(ids, e);
    }
}
