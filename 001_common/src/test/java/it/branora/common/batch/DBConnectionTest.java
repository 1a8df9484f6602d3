/*
 * Tests DBConnection against an in-memory H2 database. The first test opens a connection built
 * from Properties and turns off auto-commit. It checks that rollBack drops an insert, that commit
 * keeps the next one and that closeConnection closes the JDBC connection. It then reads the
 * committed row back through the ResourceBundle, Hashtable and explicit-argument constructors. The
 * second test checks how a missing key is reported by each settings source.
 */
package it.branora.common.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import org.junit.Test;

public class DBConnectionTest {

	/**
	 * Keys are the prefix given to the constructor ("T" here) plus an underscore and the setting
	 * name. DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
	 * closes, so the later DBConnections still find the committed row.
	 */
	private static final String SETTINGS = "T_dbDriver=org.h2.Driver\nT_dbUrl=jdbc:h2:mem:dbc;DB_CLOSE_DELAY=-1\n"
			+ "T_dbUser=sa\nT_dbPwd=\n";

	private static int count(Connection connection) throws Exception {
		ResultSet resultSet = connection.createStatement().executeQuery("select count(*) from item");
		resultSet.next();
		return resultSet.getInt(1);
	}

	@Test
	public void opensCommitsRollsBackAndCloses() throws Exception {
		Properties properties = new Properties();
		properties.load(new StringReader(SETTINGS));
		DBConnection db = new DBConnection(properties, "T");
		db.openConnection();
		db.setAutoCommit(false);
		Connection connection = db.getConnessione();
		connection.createStatement().execute("create table item(id int)");
		connection.createStatement().execute("insert into item values (1)");
		// The create table survives the rollback, since the count query still works, but the
		// inserted row is gone, so the count is 0.
		db.rollBack();
		assertEquals(0, count(connection));
		connection.createStatement().execute("insert into item values (2)");
		db.commit();
		db.closeConnection();
		assertTrue(connection.isClosed());

		Hashtable table = new Hashtable(properties);
		// The fourth URL leaves out DB_CLOSE_DELAY but names the same database, which the first
		// URL kept alive, so every connection counts exactly one row.
		DBConnection[] others = { new DBConnection(new PropertyResourceBundle(new StringReader(SETTINGS)), "T"),
				new DBConnection(table, "T"), new DBConnection("org.h2.Driver", "jdbc:h2:mem:dbc", "sa", "") };
		for (DBConnection other : others) {
			other.openConnection();
			assertEquals(1, count(other.getConnessione()));
			other.closeConnection();
		}
	}

	@Test
	public void aMissingKeyFailsInTheConstructor() throws Exception {
		String noPassword = SETTINGS.replace("T_dbPwd=\n", "");
		assertThrows(MissingResourceException.class,
				() -> new DBConnection(new PropertyResourceBundle(new StringReader(noPassword)), "T"));
		Properties properties = new Properties();
		properties.load(new StringReader(noPassword));
		// Properties returns null for the absent password key instead of throwing, so this
		// constructor fails with a NullPointerException rather than the bundle's
		// MissingResourceException.
		assertThrows(NullPointerException.class, () -> new DBConnection(properties, "T"));
	}
}
