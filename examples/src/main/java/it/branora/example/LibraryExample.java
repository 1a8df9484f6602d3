package it.branora.example;

import it.branora.common.dao.BaseDAOImpl;
import it.branora.common.servicelocator.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The common library outside the server: the server's part (an H2 DataSource and the env
 * entries) is bound in simple-jndi's in-memory context, then a DAO reads rows through its
 * DataSource and ServiceLocator finds an env entry by its logical name.
 */
public class LibraryExample {

	static class PersonDAO extends BaseDAOImpl {

		protected String getNomeDataSource() {
			return "personDS";
		}

		void printAdults() throws SQLException {
			// Uses the connection opened by createConnection, so that call must come first.
			PreparedStatement statement = connessione.prepareStatement(
					"select name, age from person where age >= ? order by name");
			// queryTimeout holds the QueryTimeout env entry read by init, 30 seconds here.
			statement.setQueryTimeout(queryTimeout);
			// Of Anna 34, Bruno 17 and Carla 52, only Anna and Carla are printed.
			statement.setInt(1, 18);
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next())
				System.out.println(resultSet.getString("name") + " " + resultSet.getInt("age"));
			closeAll(statement, resultSet);
		}
	}

	public static void main(String[] args) throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory data after the setup connection closes, so the
		// DAO's connection still sees the table.
		dataSource.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		InitialContext ic = new InitialContext();
		ic.bind("jdbc/Example", dataSource);
		// BaseDAOImpl.init fails without this entry.
		ic.bind("java:comp/env/QueryTimeout", 30);
		ic.bind("java:comp/env/Office", "Milano");

		Connection connection = dataSource.getConnection();
		connection.createStatement().execute("create table person(name varchar(40), age int)");
		PreparedStatement insert = connection.prepareStatement("insert into person values (?, ?)");
		Object[][] people = { { "Anna", 34 }, { "Bruno", 17 }, { "Carla", 52 } };
		for (Object[] person : people) {
			insert.setString(1, (String) person[0]);
			insert.setInt(2, (Integer) person[1]);
			insert.executeUpdate();
		}
		connection.close();

		// Logical names mapped to the JNDI names the server bound
		Properties names = new Properties();
		// The DAO's name personDS reaches jdbc/Example through this mapping.
		names.setProperty("personDS", "jdbc/Example");
		names.setProperty("office", "java:comp/env/Office");
		ServiceLocator locator = ServiceLocator.getInstance(names);
		System.out.println("Office: " + locator.getString("office"));

		PersonDAO dao = new PersonDAO();
		// init runs only after the bindings and the locator are in place.
		dao.init();
		dao.createConnection();
		try {
			dao.printAdults();
		} finally {
			// Closed even when printing fails.
			dao.closeConnection();
		}
	}
}
