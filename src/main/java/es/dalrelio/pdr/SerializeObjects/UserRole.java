/*
 * Holds a single role id mapped by Gson; the int field sits behind Integer accessors, so the
 * getter never returns null and a null argument to the setter throws NullPointerException.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRole implements Serializable {

    private static final long serialVersionUID = -3644483448840614993L;
    @SerializedName("roleId")
    @Expose
    private int roleId;

    /**
     * @return The roleId
     */
    public Integer getRoleId() {
        return roleId;
    }

    /**
     * @param roleId The roleId
     */
    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

}
