/*
 * Login request body carrying email and password; toString prints only the email, so the password
 * never appears in its output.
 */
package es.dalrelio.pdr.Network.Clients;

public class LoginUserClientBody {

    private String email;
    private String password;

    public LoginUserClientBody(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public String toString() {
        return "LoginUserClientBody{email=" + email + "}";
    }
}
