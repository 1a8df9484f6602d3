/*
 * Tests BaseDAOImpl against a DataSource bound in the in-memory JNDI context. init needs both the
 * DataSource named by getNomeDataSource and the java:comp/env/QueryTimeout entry. After a
 * successful init, createConnection hands out a working connection and closeConnection closes it.
 */
package it.branora.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class BaseDAOImplTest {

	static class ItemDAO extends BaseDAOImpl {
		protected String getNomeDataSource() {
			return "jdbc/Items";
		}
	}

	@Test
	public void initFindsTheDataSourceAndTheConnectionWorks() throws Exception {
		InitialContext ic = new InitialContext();
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:dao");
		ic.bind("jdbc/Items", dataSource);
		ItemDAO dao = new ItemDAO();

		// With no QueryTimeout bound, init wraps the NamingException in a RuntimeException and
		// leaves jdbcFactory null.
		RuntimeException noTimeout = assertThrows(RuntimeException.class, dao::init);
		assertTrue(noTimeout.getCause() instanceof NamingException);
		assertNull(dao.jdbcFactory);

		// Once the timeout is bound, the same DAO can call init again; the value 15 is copied into
		// queryTimeout.
		ic.bind("java:comp/env/QueryTimeout", 15);
		dao.init();
		assertEquals(15, dao.queryTimeout);
		dao.createConnection();
		Connection connection = dao.getConnessione();
		ResultSet resultSet = connection.createStatement().executeQuery("select 1");
		assertTrue(resultSet.next());
		dao.closeConnection();
		assertTrue(connection.isClosed());
	}
}
