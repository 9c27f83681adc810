/*
 * Predicate that keeps Conector elements accepted by StationFilter.hasConnectorState for the id
 * array passed to ofIds, its only way of being built.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConectorIdSetFilter implements Predicate {

    private final int[] ids;

    private ConectorIdSetFilter(int[] ids) {
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new ConectorIdSetFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        // A non-Conector element throws ClassCastException here.
        Conector s = (Conector) o;
        return StationFilter.hasConnectorState(ids, s);
    }
}
