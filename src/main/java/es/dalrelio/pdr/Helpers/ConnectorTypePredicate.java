package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;
import es.dalrelio.pdr.SerializeObjects.Conector;

/**
 * Matches a connector by its type through hasConnectorType. The argument must be a Conector.
 */
final class ConnectorTypePredicate implements a_2 {
    private final int[] connectorTypes;

    private ConnectorTypePredicate(int[] connectorTypes) {
        this.connectorTypes = connectorTypes;
    }

    public static a_2 create(int[] connectorTypes) {
        return new ConnectorTypePredicate(connectorTypes);
    }

    @Override
    public boolean a(Object arg) {
        final Conector conector = (Conector)arg;

        return StationFilter.hasConnectorType(connectorTypes, conector);
    }
}
