/*
 * Stateless predicate that keeps Emplazamiento elements for which StationFilter.isLinked holds.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class EmplazamientoValidFilter implements Predicate {

    /**
     * Created once when the class loads; every getInstance call returns this shared object, which
     * holds no fields.
     */
    private static final EmplazamientoValidFilter instance = new EmplazamientoValidFilter();

    private EmplazamientoValidFilter() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object o) {
        Emplazamiento e = (Emplazamiento) o;
        return StationFilter.isLinked(e);
    }
}
