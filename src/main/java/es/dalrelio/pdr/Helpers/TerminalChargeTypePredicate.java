/*
 * Predicate over Terminal elements used by hasTerminalWithChargeType: a terminal passes when
 * matchesChargeType finds its normalized charge type among the captured keys.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Terminal;

final class TerminalChargeTypePredicate implements Predicate {
    private final String[] chargeTypes;

    private TerminalChargeTypePredicate(String[] chargeTypes) {
        this.chargeTypes = chargeTypes;
    }

    public static Predicate create(String[] chargeTypes) {
        return new TerminalChargeTypePredicate(chargeTypes);
    }

    @Override
    public boolean test(Object arg) {
        // Any argument that is not a Terminal makes this cast throw ClassCastException.
        final Terminal terminal = (Terminal)arg;

        return StationFilter.matchesChargeType(chargeTypes, terminal);
    }
}
