package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Terminal;

/**
 * Matches a terminal through hasConnectorOfType2, which uses ConectorIdFilter rather than
 * ConnectorTypePredicate.
 */
final class ConnectorTypeFilterPredicate implements a_2 {
    private final int[] connectorTypes;

    private ConnectorTypeFilterPredicate(int[] connectorTypes) {
        this.connectorTypes = connectorTypes;
    }

    public static a_2 create(int[] connectorTypes) {
        return new ConnectorTypeFilterPredicate(connectorTypes);
    }

    @Override
    public boolean a(Object arg) {
        final Terminal terminal = (Terminal)arg;

        return StationFilter.hasConnectorOfType2(connectorTypes, terminal);
    }
}
