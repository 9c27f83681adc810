/*
 * Predicate that keeps Conector elements accepted by StationFilter.hasConnectorState2 for the id
 * array given to ofIds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConectorIdListFilter implements Predicate {

    private final int[] ids;

    private ConectorIdListFilter(int[] ids) {
        // The array is kept by reference, so later changes by the caller alter what the filter
        // tests.
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new ConectorIdListFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        Conector s = (Conector) o;
        return StationFilter.hasConnectorState2(ids, s);
    }
}
