package es.dalrelio.pdr.Helpers;

import b.a.a.a.a.a_2;

import es.dalrelio.pdr.SerializeObjects.UserRole;

/**
 * Stateless, so one shared instance serves every caller.
 */
final class SpecialRolePredicate implements a_2 {

    private static final SpecialRolePredicate INSTANCE = new SpecialRolePredicate();

    private SpecialRolePredicate() {}

    public static a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean a(final Object o) {
        return UserSession.isSpecialRole((UserRole) o);
    }
}
