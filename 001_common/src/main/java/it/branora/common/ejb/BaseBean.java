/*
 * Helpers for session beans: extracting the caller's username and cutting one page from a result
 * list.
 */
package it.branora.common.ejb;

import it.branora.common.dto.BaseDTO;

import java.util.List;

import javax.ejb.SessionContext;

public abstract class BaseBean {

        /**
         * metodo per estrarre lo username dal DN dell'utente connesso
         */
		protected String getUsername(SessionContext sessContext) {
    		// Returns null for no context, no principal or a principal named "guest" in any case.
    		String username=null;
    		if(sessContext==null || sessContext.getCallerPrincipal()==null || sessContext.getCallerPrincipal().getName().equalsIgnoreCase("guest"))
    			return username;
        	try {
        		String DN=sessContext.getCallerPrincipal().getName();
        		DN=DN.toUpperCase();
        		DN=DN.trim();
        		if (DN.startsWith("UID=")){
        			// Takes the text between the first '=' and the first comma, e.g.
        			// "uid=abc,ou=x" gives "ABC"; a name without a comma throws, and the error is
        			// rethrown as RuntimeException.
        			username=DN.substring(DN.indexOf("=")+1,DN.indexOf(","));
        		}
        		else{
        			// With no '/' indexOf gives -1, so the whole name is kept.
        			username=DN.substring(DN.indexOf('/')+1);
        		}
        		String prefix = "EXT_";
        		if(username.startsWith(prefix)) username = username.substring(prefix.length());
        		return username;
        	} catch(Exception e){
        		throw new RuntimeException(e);
        	}
        }

		protected java.util.List paginaLista(BaseDTO dto, java.util.List lista){

			int page=Integer.parseInt(dto.getPage());
			int range=Integer.parseInt(dto.getRange());
			// Pages are 1-based: page 3 with range 10 over 25 items gives start 20, end 30 clipped
			// to 25.
			int posizione= page*range-range;
			int fine=posizione + range;
			fine=(fine > lista.size()) ? lista.size() : fine;
			dto.setTot(""+lista.size());
			dto.setPage(""+page);
			// A start past the list size makes subList throw IndexOutOfBoundsException.
			return lista.subList(posizione,fine);
	   }
}
