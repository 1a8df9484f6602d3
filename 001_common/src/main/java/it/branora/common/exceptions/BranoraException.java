/*
 * Carries an error code and, once a code-to-text map is supplied, one or more resolved messages
 * plus a running count of them.
 */
package it.branora.common.exceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Classe estesa dalla Exception standard.
 * Permette  la gestione di uno o più messaggi di errore
 */
public class BranoraException extends Exception{

	private int numMessaggi=0;

	private String codice;
	private String messaggio;
	private ArrayList messaggi;
	private HashMap map = null;

	private String getValue(String key) {
		return (String) map.get(key);
	}

	public BranoraException () {}

	public BranoraException (String Cod) {
		super(Cod);
		codice = Cod;
	}
	/**
	 * Resolves the constructor's code against the map; each call adds one to the count.
	 */
	public void setMap(HashMap Map) {
		map = Map;
		messaggio = getValue(codice);
		numMessaggi++;
	}

	/**
	 * Resolves each code in order into a new message list; messaggio ends as the last one, and the
	 * count keeps growing across calls.
	 */
	public void setMap(ArrayList Cod,HashMap Map) {
		map = Map;
		Iterator it = Cod.iterator();
		messaggi = new ArrayList();
		while(it.hasNext()) {
			numMessaggi++;
			messaggio = getValue((String) it.next());
			messaggi.add(messaggio);
		}
	}

	public String getCodice() {
		return codice;	
	}

	/**
	 * Returns null until setMap has resolved a message.
	 */
	public String getMessage() {
		return messaggio;	
	}

	public ArrayList getMessages() {
		return messaggi;	
	}

	public int getNumMessages() {
		return numMessaggi;
	}
}
