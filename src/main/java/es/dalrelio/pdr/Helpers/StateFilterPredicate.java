/*
 * Predicate for the state stage of getFilteredStations: an Emplazamiento passes when
 * hasTerminalWithState2 finds a terminal matched by the captured state codes.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

final class StateFilterPredicate implements Predicate {
    private final int[] states;

    private StateFilterPredicate(int[] states) {
        this.states = states;
    }

    public static Predicate create(int[] states) {
        return new StateFilterPredicate(states);
    }

    @Override
    public boolean test(Object emplazamientoObject) {
        Emplazamiento emplazamiento = (Emplazamiento)emplazamientoObject;

        // hasTerminalWithState2 is overloaded; the Emplazamiento argument selects the overload
        // that scans the station's terminals.
        return StationFilter.hasTerminalWithState2(states, emplazamiento);
    }
}
