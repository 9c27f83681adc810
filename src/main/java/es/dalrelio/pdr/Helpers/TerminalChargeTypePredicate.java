package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Terminal;

/**
 * Tests a terminal's charge type as normalized by matchesChargeType. A null charge type throws
 * NullPointerException.
 */
final class TerminalChargeTypePredicate implements a_2 {
    private final String[] chargeTypes;

    private TerminalChargeTypePredicate(String[] chargeTypes) {
        this.chargeTypes = chargeTypes;
    }

    public static a_2 create(String[] chargeTypes) {
        return new TerminalChargeTypePredicate(chargeTypes);
    }

    @Override
    public boolean a(Object arg) {
        final Terminal terminal = (Terminal)arg;

        return StationFilter.matchesChargeType(chargeTypes, terminal);
    }
}
