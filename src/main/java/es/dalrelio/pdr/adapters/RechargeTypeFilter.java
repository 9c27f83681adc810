/*
 * A list-query predicate that captures a recharge type and an index, and defers to
 * `RechargeTypesAdapter.isOtherTerminalOfType` for each element.
 */
package es.dalrelio.pdr.adapters;

import es.dalrelio.pdr.SerializeObjects.Terminal;
import query.list.stream.core.function.Predicate;

final class RechargeTypeFilter implements Predicate {
	  private RechargeTypeFilter(RechargeTypesAdapter adapter, String type, int position) {
		this.adapter = adapter;
		this.type = type;
		this.position = position;
	}
	 public static Predicate create(RechargeTypesAdapter adapter, String type, int position) {
		 return new RechargeTypeFilter(adapter, type, position);
	}
	private final RechargeTypesAdapter adapter;
	 private final String type;
	 private final int position;
	
	 @Override
	 public boolean test(Object instance) {
	  // Elements must be `Terminal`; any other type throws `ClassCastException`.
	  return adapter.isOtherTerminalOfType(type, position, ((Terminal)instance));
	 }
	}
