/*
 * Holds one entry of Emplazamiento's list, with its own list of Conector objects, all mapped from
 * JSON by Gson. Three int fields sit behind Integer accessors: getters never return null, and
 * setters unbox, so null throws NullPointerException. The two strings and the list are stored as
 * given.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Terminal implements Serializable {

    /**
     * Needed because Emplazamiento serializes its Terminal list along with itself; the fixed id
     * keeps earlier copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -2096818086333792500L;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("modoRecarga")
    @Expose
    private int modoRecarga;
    @SerializedName("puntorecargaidentity")
    @Expose
    private String puntorecargaidentity;
    @SerializedName("tiempoReserva")
    @Expose
    private int tiempoReserva;
    @SerializedName("tiporecarga")
    @Expose
    private String tiporecarga;
    @SerializedName("conectores")
    @Expose
    private List<Conector> conectores = new ArrayList<Conector>();

    public List<Conector> getConectores() {
        return conectores;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The modoRecarga
     */
    public Integer getModoRecarga() {
        return modoRecarga;
    }

    /**
     * @return The puntorecargaidentity
     */
    public String getPuntorecargaidentity() {
        return puntorecargaidentity;
    }

    /**
     * @return The tiempoReserva
     */
    public Integer getTiempoReserva() {
        return tiempoReserva;
    }

    /**
     * @return The tiporecarga
     */
    public String getTiporecarga() {
        return tiporecarga;
    }

    public void setConectores(List<Conector> conectores) {
        this.conectores = conectores;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param modoRecarga The modoRecarga
     */
    public void setModoRecarga(Integer modoRecarga) {
        this.modoRecarga = modoRecarga;
    }

    /**
     * @param puntorecargaidentity The puntorecargaidentity
     */
    public void setPuntorecargaidentity(String puntorecargaidentity) {
        this.puntorecargaidentity = puntorecargaidentity;
    }

    /**
     * @param tiempoReserva The tiempoReserva
     */
    public void setTiempoReserva(Integer tiempoReserva) {
        this.tiempoReserva = tiempoReserva;
    }

    /**
     * @param tiporecarga The tiporecarga
     */
    public void setTiporecarga(String tiporecarga) {
        this.tiporecarga = tiporecarga;
    }

}
