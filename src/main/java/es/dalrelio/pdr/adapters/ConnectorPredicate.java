/*
 * Binds a connector position to ConnectorsAdapter.isSameTypeOtherConnector as a ListQuery
 * Predicate, so a query keeps connectors with the same type as the one at that position but a
 * different id.
 */
package es.dalrelio.pdr.adapters;

import es.dalrelio.pdr.SerializeObjects.Conector;

import query.list.stream.core.function.Predicate;

final class ConnectorPredicate implements Predicate {
	private final ConnectorsAdapter adapter;
	private final int position;

	private ConnectorPredicate(ConnectorsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public static Predicate create(ConnectorsAdapter adapter, int position) {
		return new ConnectorPredicate(adapter, position);
	}

	@Override
	public boolean test(Object object) {
		return adapter.isSameTypeOtherConnector(position, (Conector) object);
	}
}
