/*
 * Predicate that keeps Emplazamiento elements for which StationFilter.isSameLinkedStation holds
 * against the reference emplazamiento given to of.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoEqualsFilter implements Predicate {

    private final Emplazamiento emplazamiento;

    private EmplazamientoEqualsFilter(Emplazamiento emplazamiento) {
        this.emplazamiento = emplazamiento;
    }

    public static Predicate of(Emplazamiento emplazamiento) {
        return new EmplazamientoEqualsFilter(emplazamiento);
    }

    @Override
    public boolean test(Object o) {
        // The reference is passed first and the tested element second; a non-Emplazamiento element
        // throws ClassCastException.
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.isSameLinkedStation(emplazamiento, e);
    }
}
