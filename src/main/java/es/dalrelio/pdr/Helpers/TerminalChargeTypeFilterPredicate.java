/*
 * Predicate over Terminal elements used by hasTerminalWithChargeTypeName: a terminal passes when
 * matchesChargeTypeOfTerminal finds its normalized charge type among the captured keys.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Terminal;

final class TerminalChargeTypeFilterPredicate implements Predicate {
    private final String[] chargeTypes;

    private TerminalChargeTypeFilterPredicate(String[] chargeTypes) {
        this.chargeTypes = chargeTypes;
    }

    public static Predicate create(String[] chargeTypes) {
        return new TerminalChargeTypeFilterPredicate(chargeTypes);
    }

    @Override
    public boolean test(Object arg) {
        final Terminal terminal = (Terminal)arg;

        // The match is exact after lowercasing, mapping "á" to "a" and trimming, so the keys must
        // already be in that form.
        return StationFilter.matchesChargeTypeOfTerminal(chargeTypes, terminal);
    }
}
