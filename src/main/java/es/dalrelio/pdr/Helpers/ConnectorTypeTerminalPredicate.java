package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Terminal;

/**
 * Matches a terminal through hasConnectorOfType, which applies ConnectorTypePredicate to each of
 * its connectors.
 */
final class ConnectorTypeTerminalPredicate implements a_2 {
    private final int[] connectorTypes;

    private ConnectorTypeTerminalPredicate(int[] connectorTypes) {
        this.connectorTypes = connectorTypes;
    }

    public static a_2 create(int[] connectorTypes) {
        return new ConnectorTypeTerminalPredicate(connectorTypes);
    }

    @Override
    public boolean a(Object arg) {
        final Terminal terminal = (Terminal)arg;

        return StationFilter.hasConnectorOfType(connectorTypes, terminal);
    }
}
