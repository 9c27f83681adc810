/*
 * Predicate for ListQuery that accepts an Emplazamiento whose id and linked flag both equal the
 * stored values, through EmplazamientoLookup.matchesIdAndLinked.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoIdLinkedMatcher implements Predicate {

    private final int id;
    private final boolean linked;

    private EmplazamientoIdLinkedMatcher(final int id, final boolean linked) {
        this.id = id;
        this.linked = linked;
    }

    public static Predicate byIdAndLinked(final int id, final boolean linked) {
        return  new EmplazamientoIdLinkedMatcher(id,linked);
    }

    @Override
    public boolean test(final Object o) {
        return EmplazamientoLookup.matchesIdAndLinked(id, linked,(Emplazamiento) o);
    }
}
