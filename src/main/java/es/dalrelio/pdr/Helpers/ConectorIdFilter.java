/*
 * Predicate that keeps Conector elements for which StationFilter.hasConnectorType accepts the id
 * array given to ofIds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConectorIdFilter implements Predicate {

    private final int[] ids;

    private ConectorIdFilter(int[] ids) {
        this.ids = ids;
    }

    public static Predicate ofIds(int[] ids) {
        return new ConectorIdFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        // Elements that are not Conector objects fail here with a ClassCastException.
        Conector s = (Conector) o;
        return StationFilter.hasConnectorType(ids, s);
    }
}
