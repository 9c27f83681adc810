/*
 * Holds one place with name, address, coordinates, a link flag and its list of Terminal objects,
 * each with its own Conector objects, all mapped from JSON by Gson. It also carries userdistance,
 * set by callers and never part of JSON. Primitive fields sit behind boxed accessors, so getters
 * never return null and setters throw NullPointerException on null.
 */
package es.dalrelio.pdr.SerializeObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Emplazamiento implements Serializable {

    private static final long serialVersionUID = 4689491236564941371L;
    @SerializedName("direccion")
    @Expose
    private String direccion;
    @SerializedName("fechainifuncionamiento")
    @Expose
    private long fechainifuncionamiento;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("latitud")
    @Expose
    private double latitud;
    @SerializedName("longitud")
    @Expose
    private double longitud;
    @SerializedName("nombre")
    @Expose
    private String nombre;

    public void setUserdistance(double userdistance) {
        this.userdistance = userdistance;
    }

    /**
     * Transient, so Java serialization and Gson's default settings skip it; a deserialized
     * instance holds 0.0 until setUserdistance runs.
     */
    private transient double userdistance;

    @SerializedName("tipoUbicacion")
    @Expose
    private String tipoUbicacion;
    @SerializedName("terminales")
    @Expose
    private List<Terminal> terminals = new ArrayList<Terminal>();
    @SerializedName("vinculado")
    @Expose
    private boolean vinculado;

    public double getUserdistance() {
        return userdistance;
    }

    public String getDireccion() {
        return direccion;
    }

    public long getFechainifuncionamiento() {
        return fechainifuncionamiento;
    }

    public Integer getId() {
        return id;
    }

    public Double getLatitud() {
        return latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public List<Terminal> getTerminals() {
        return terminals;
    }

    public String getTipoUbicacion() {
        return tipoUbicacion;
    }

    public Boolean getVinculado() {
        return vinculado;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setFechainifuncionamiento(long fechainifuncionamiento) {
        this.fechainifuncionamiento = fechainifuncionamiento;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTerminals(List<Terminal> terminals) {
        this.terminals = terminals;
    }

    public void setTipoUbicacion(String tipoUbicacion) {
        this.tipoUbicacion = tipoUbicacion;
    }

    public void setVinculado(Boolean vinculado) {
        this.vinculado = vinculado;
    }

}
