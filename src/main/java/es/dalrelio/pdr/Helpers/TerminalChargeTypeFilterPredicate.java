package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Terminal;

/**
 * Same test as TerminalChargeTypePredicate, run through matchesChargeTypeOfTerminal. A
 * non-Terminal argument throws ClassCastException.
 */
final class TerminalChargeTypeFilterPredicate implements a_2 {
    private final String[] chargeTypes;

    private TerminalChargeTypeFilterPredicate(String[] chargeTypes) {
        this.chargeTypes = chargeTypes;
    }

    public static a_2 create(String[] chargeTypes) {
        return new TerminalChargeTypeFilterPredicate(chargeTypes);
    }

    @Override
    public boolean a(Object arg) {
        final Terminal terminal = (Terminal)arg;

        return StationFilter.matchesChargeTypeOfTerminal(chargeTypes, terminal);
    }
}
