/*
 * Loads the current user by taking the user id kept in preferences and reading the matching
 * serialized file written by EmplazamientoStorage.saveUser. hasSpecialRole loads that user and
 * filters its roles with SpecialRolePredicate, which calls back into isSpecialRole.
 */
package es.dalrelio.pdr.Helpers;

import android.content.Context;

import query.list.stream.core.ListQuery;

import es.dalrelio.pdr.SerializeObjects.UserResponse;
import es.dalrelio.pdr.SerializeObjects.UserRole;
import es.dalrelio.pdr.state.PrefsHelper;

/**
 * Convenience methods for getting data from the user session.
 */
public class UserSession {

    public static UserResponse getStoredUser(Context context) {

        // A missing preference passes null on to readUser, which returns null on any failure.
        String userId = PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null);

        return EmplazamientoStorage.readUser(context, userId);
    }

    public static boolean hasStoredUserId() {
        return PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null) != null;
    }

    //Roles
    static boolean isSpecialRole(final UserRole role) {
        // The role counts as special only when its id equals 18702 exactly.
        return role.getRoleId() == 18702;
    }

    public static boolean hasSpecialRole(Context contexto) {
        boolean result = false;
        UserResponse userResponse = UserSession.getStoredUser(contexto);

        // These null checks cover a missing user file, user or role list, each of which leaves the
        // result false.
        if (userResponse != null && userResponse.getUser() != null && userResponse.getUser().getUserRoles() != null)
            result = ListQuery.from(userResponse.getUser().getUserRoles()).where(SpecialRolePredicate.getInstance()).first() != null;

        return result;
    }
}
