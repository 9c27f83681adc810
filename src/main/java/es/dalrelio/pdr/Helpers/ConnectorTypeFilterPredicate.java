/*
 * Adapts StationFilter.hasConnectorOfType2 to the query library's Predicate, so a ListQuery over
 * terminals keeps each terminal that has a connector matched by the captured type codes.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;
import es.dalrelio.pdr.SerializeObjects.Terminal;

final class ConnectorTypeFilterPredicate implements Predicate {
    private final int[] connectorTypes;

    private ConnectorTypeFilterPredicate(int[] connectorTypes) {
        // The array is stored by reference, so later changes to it are seen by this predicate.
        this.connectorTypes = connectorTypes;
    }

    public static Predicate create(int[] connectorTypes) {
        return new ConnectorTypeFilterPredicate(connectorTypes);
    }

    @Override
    public boolean test(Object arg) {
        final Terminal terminal = (Terminal)arg;

        return StationFilter.hasConnectorOfType2(connectorTypes, terminal);
    }
}
