/*
 * Wraps a User and a validity flag, read from the JSON keys user and valid.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserResponse implements Serializable {

    private static final long serialVersionUID = 755420087076462474L;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("valid")
    @Expose
    private boolean valid;

    public User getUser() {
        return user;
    }

    public boolean getValid() {
        return valid;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
