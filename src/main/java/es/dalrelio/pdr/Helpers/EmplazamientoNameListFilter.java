/*
 * Predicate that keeps Emplazamiento elements accepted by StationFilter.hasTerminalWithChargeType
 * for the name array given to ofNames.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoNameListFilter implements Predicate {

    private final String[] names;

    private EmplazamientoNameListFilter(String[] names) {
        this.names = names;
    }

    public static Predicate ofNames(String[] ids) {
        return new EmplazamientoNameListFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        // Elements that are not Emplazamiento objects fail here with a ClassCastException.
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasTerminalWithChargeType(names, e);
    }
}
