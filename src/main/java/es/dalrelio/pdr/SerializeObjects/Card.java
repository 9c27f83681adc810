/*
 * Holds three strings and a nullable Integer, mapped to and from JSON by Gson through the
 * @SerializedName keys, and Java-serializable, with plain accessors that check nothing.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable {

    /**
     * Fixed, so serialized instances stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 5382871647531345367L;
    @SerializedName("codigotarjetaibil")
    @Expose
    private String codigotarjetaibil;
    @SerializedName("codigotarjetarfid")
    @Expose
    private String codigotarjetarfid;
    @SerializedName("etiquetaibil")
    @Expose
    private String etiquetaibil;
    /**
     * Boxed, so it stays null when the value is missing.
     */
    @SerializedName("idtarjetarfid")
    @Expose
    private Integer idtarjetarfid;

    public String getCodigotarjetaibil() {
        return codigotarjetaibil;
    }

    public String getCodigotarjetarfid() {
        return codigotarjetarfid;
    }

    public String getEtiquetaibil() {
        return etiquetaibil;
    }

    public Integer getIdtarjetarfid() {
        return idtarjetarfid;
    }

    public void setCodigotarjetaibil(String codigotarjetaibil) {
        this.codigotarjetaibil = codigotarjetaibil;
    }

    public void setCodigotarjetarfid(String codigotarjetarfid) {
        this.codigotarjetarfid = codigotarjetarfid;
    }

    public void setEtiquetaibil(String etiquetaibil) {
        this.etiquetaibil = etiquetaibil;
    }

    public void setIdtarjetarfid(Integer idtarjetarfid) {
        this.idtarjetarfid = idtarjetarfid;
    }
}
