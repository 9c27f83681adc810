/*
 * Predicate that keeps Emplazamiento elements accepted by StationFilter.hasStationType for the
 * name array given to ofNames.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoNameSetFilter implements Predicate {

    private final String[] names;

    private EmplazamientoNameSetFilter(String[] names) {
        // Stored without copying, so the caller's later edits to the array change the filter.
        this.names = names;
    }

    public static Predicate ofNames(String[] ids) {
        return new EmplazamientoNameSetFilter(ids);
    }

    @Override
    public boolean test(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.hasStationType(names, e);
    }
}
