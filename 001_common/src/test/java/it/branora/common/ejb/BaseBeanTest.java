/*
 * Tests two helpers of BaseBean. getUsername turns the caller principal of a SessionContext into
 * an upper-case user id. paginaLista cuts one page out of a list and stores the list size in the
 * DTO.
 */
package it.branora.common.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import it.branora.common.dto.BaseDTO;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.SessionContext;

import org.junit.Test;

public class BaseBeanTest {

	private final BaseBean bean = new BaseBean() {
	};

	/**
	 * Every method of the proxy returns the given principal, or null, so whatever getUsername asks
	 * of the context yields it.
	 */
	private static SessionContext caller(String name) {
		Principal principal = name == null ? null : () -> name;
		return (SessionContext) Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
				new Class[] { SessionContext.class }, (proxy, method, args) -> principal);
	}

	@Test
	public void usernameComesFromTheCallersPrincipal() {
		// "uid=abc,ou=x" gives ABC and "realm/ext_joe" gives JOE. "Guest", a null principal and a
		// null context all give null, while "uid=abc" with no comma throws.
		assertEquals("ABC", bean.getUsername(caller("uid=abc,ou=x")));
		assertEquals("JOE", bean.getUsername(caller("realm/ext_joe")));
		assertNull(bean.getUsername(caller("Guest")));
		assertNull(bean.getUsername(caller(null)));
		assertNull(bean.getUsername(null));
		assertThrows(RuntimeException.class, () -> bean.getUsername(caller("uid=abc")));
	}

	@Test
	public void paginaListaCutsOnePageAndSetsTheTotal() {
		List list = new ArrayList();
		for (int i = 0; i < 25; i++)
			list.add(i);
		BaseDTO dto = new BaseDTO();
		dto.setPage("3");
		dto.setRange("10");
		// Page 3 of size 10 over 25 items starts at index (3-1)*10 = 20 and stops at the end of
		// the list, giving the five items 20 to 24. tot becomes "25" as a string.
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), bean.paginaLista(dto, list));
		assertEquals("25", dto.getTot());
	}
}
