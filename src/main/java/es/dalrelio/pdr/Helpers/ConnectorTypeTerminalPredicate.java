/*
 * Lets hasConnectorTypeTerminal scan a station's terminals: a Terminal passes when
 * StationFilter.hasConnectorOfType finds one of its connectors whose type code is in the captured
 * array.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Terminal;

final class ConnectorTypeTerminalPredicate implements Predicate {
    private final int[] connectorTypes;

    private ConnectorTypeTerminalPredicate(int[] connectorTypes) {
        this.connectorTypes = connectorTypes;
    }

    public static Predicate create(int[] connectorTypes) {
        return new ConnectorTypeTerminalPredicate(connectorTypes);
    }

    @Override
    public boolean test(Object arg) {
        // Any argument that is not a Terminal makes this cast throw ClassCastException.
        final Terminal terminal = (Terminal)arg;

        return StationFilter.hasConnectorOfType(connectorTypes, terminal);
    }
}
