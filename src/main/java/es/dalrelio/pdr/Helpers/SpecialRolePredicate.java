/*
 * Stateless singleton predicate for ListQuery that accepts a UserRole when
 * UserSession.isSpecialRole does. It holds no fields, so one shared instance serves every query.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.function.Predicate;

import es.dalrelio.pdr.SerializeObjects.UserRole;

final class SpecialRolePredicate implements Predicate {

    private static final SpecialRolePredicate INSTANCE = new SpecialRolePredicate();

    private SpecialRolePredicate() {}

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object o) {
        return UserSession.isSpecialRole((UserRole) o);
    }
}
