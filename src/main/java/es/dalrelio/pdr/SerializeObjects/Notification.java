/*
 * Serializable holder of two long values and six strings with plain accessors. Unlike the
 * annotated classes here, it has no Gson annotations, so a Gson instance that requires @Expose
 * skips every field.
 */
package es.dalrelio.pdr.SerializeObjects;

import java.io.Serializable;

public class Notification implements Serializable {

    /**
     * Fixed version id; changing a field's type breaks reading copies written before.
     */
    private static final long serialVersionUID = -5692543348931319559L;
    private long date;
    private String direction;
    private long endDate;
    private String longMessage;
    private String message;
    private String objectId;
    private String terminalId;
    private String ubicationName;

    /**
     * Explicit no-argument constructor; every field starts at 0 or null until a setter runs.
     */
    public Notification() {
    }

    public long getDate() {
        return date;
    }

    public String getDirection() {
        return direction;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getUbicationName() {
        return ubicationName;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLongMessage(String longMessage) {
        this.longMessage = longMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setUbicationName(String ubicationName) {
        this.ubicationName = ubicationName;
    }
}
