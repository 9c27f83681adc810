/*
 * Status reply for one terminal: its id and an array of estados. getEstados hands out the array
 * itself, so changes to it show in this object.
 */
package es.dalrelio.pdr.Network.Responses;

import java.io.Serializable;

public class TerminalStatusResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private int idTerminal;
    private int[] estados;

    public int getIdTerminal() {
        return idTerminal;
    }

    public int[] getEstados() {
        return estados;
    }
}
