/*
 * Holds three int values mapped to JSON keys by Gson and is Java-serializable. The accessors use
 * Integer while the fields are int: getters never return null, and setters unbox, so passing null
 * throws NullPointerException.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Conector implements Serializable {

    private static final long serialVersionUID = 4090924760518190604L;
    @SerializedName("estado")
    @Expose
    private int estado;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("tipoConector")
    @Expose
    private int tipoConector;

    /**
     * @return The estado
     */
    public Integer getEstado() {
        return estado;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The tipoConector
     */
    public Integer getTipoConector() {
        return tipoConector;
    }

    /**
     * @param estado The estado
     */
    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param tipoConector The tipoConector
     */
    public void setTipoConector(Integer tipoConector) {
        this.tipoConector = tipoConector;
    }

}
