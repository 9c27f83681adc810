/*
 * Serializable holder of four int values, two long values and one boolean, with direct accessors
 * and no Gson annotations.
 */
package es.dalrelio.pdr.SerializeObjects;

import java.io.Serializable;

public class Reservation implements Serializable {

    private static final long serialVersionUID = 7225908903504082501L;
    /**
     * conector and terminal are plain ints, not Conector or Terminal objects.
     */
    private int conector;
    private int estado;
    private long fechaReservaDesde;
    private long getFechaReservaHasta;
    private int idReserva;
    private boolean interoperable;
    private int terminal;

    /**
     * All fields start at 0 or false, and no accessor checks its argument.
     */
    public Reservation() {
    }

    public int getConector() {
        return conector;
    }

    public int getEstado() {
        return estado;
    }

    public long getFechaReservaDesde() {
        return fechaReservaDesde;
    }

    public long getGetFechaReservaHasta() {
        return getFechaReservaHasta;
    }

    public int getIdReserva() {
        return idReserva;
    }

    public int getTerminal() {
        return terminal;
    }

    /**
     * The boolean uses the is- prefix, unlike the other getters.
     */
    public boolean isInteroperable() {
        return interoperable;
    }

    public void setConector(int conector) {
        this.conector = conector;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setFechaReservaDesde(long fechaReservaDesde) {
        this.fechaReservaDesde = fechaReservaDesde;
    }

    public void setGetFechaReservaHasta(long getFechaReservaHasta) {
        this.getFechaReservaHasta = getFechaReservaHasta;
    }

    public void setIdReserva(int idReserva) {
        this.idReserva = idReserva;
    }

    public void setInteroperable(boolean interoperable) {
        this.interoperable = interoperable;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }
}
