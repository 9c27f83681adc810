/*
 * Holds account data: six fields mapped from JSON by Gson and marked with @Expose, plus a
 * password, notification and reservation lists and a CardsResponse with no Gson annotations. A
 * Gson instance set to require @Expose leaves those four out, while default Gson settings map them
 * under their field names.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import es.dalrelio.pdr.Network.Responses.CardsResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {

    private static final long serialVersionUID = -5877435650300750414L;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("screenName")
    @Expose
    private String screenName;
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("userRoles")
    @Expose
    private List<UserRole> userRoles = new ArrayList<UserRole>();
    private String password;
    private List<Notification> notifications;
    private List<Reservation> reservations;
    /**
     * Type from the Network.Responses package; writing a User with this set through Java
     * serialization works only if that type is Serializable too.
     */
    private CardsResponse userCards;

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public String getPassword() {
        return password;
    }

    public List<Reservation> getReservations() {
        return reservations;
    }

    public String getScreenName() {
        return screenName;
    }

    public CardsResponse getUserCards() {
        return userCards;
    }

    /**
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * @return The userRoles
     */
    public List<UserRole> getUserRoles() {
        return userRoles;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReservations(List<Reservation> reservations) {
        this.reservations = reservations;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setUserCards(CardsResponse userCards) {
        this.userCards = userCards;
    }

    /**
     * @param userId The userId
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * @param userRoles The userRoles
     */
    public void setUserRoles(List<UserRole> userRoles) {
        // Stores the reference as given, so it can replace the empty default with null.
        this.userRoles = userRoles;
    }

}
