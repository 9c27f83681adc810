package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

/**
 * Matches a station through hasTerminalWithState2. An argument that is not an Emplazamiento throws
 * ClassCastException.
 */
final class StateFilterPredicate implements a_2 {
    private final int[] states;

    private StateFilterPredicate(int[] states) {
        this.states = states;
    }

    public static a_2 create(int[] states) {
        return new StateFilterPredicate(states);
    }

    @Override
    public boolean a(Object emplazamientoObject) {
        Emplazamiento emplazamiento = (Emplazamiento)emplazamientoObject;

        return StationFilter.hasTerminalWithState2(states, emplazamiento);
    }
}
