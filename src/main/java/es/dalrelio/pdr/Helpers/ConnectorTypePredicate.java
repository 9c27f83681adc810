/*
 * Wraps StationFilter.hasConnectorType as a Predicate over Conector elements, so
 * hasConnectorOfType can find a connector whose type code is in the captured array.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Conector;

final class ConnectorTypePredicate implements Predicate {
    private final int[] connectorTypes;

    private ConnectorTypePredicate(int[] connectorTypes) {
        this.connectorTypes = connectorTypes;
    }

    public static Predicate create(int[] connectorTypes) {
        return new ConnectorTypePredicate(connectorTypes);
    }

    @Override
    public boolean test(Object arg) {
        // Any argument that is not a Conector makes this cast throw ClassCastException.
        final Conector conector = (Conector)arg;

        return StationFilter.hasConnectorType(connectorTypes, conector);
    }
}
