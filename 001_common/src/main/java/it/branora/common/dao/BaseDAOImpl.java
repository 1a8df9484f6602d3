/*
 * Base for DAOs that take connections from a container DataSource found through JNDI. init must
 * run first: it reads the query timeout and resolves the DataSource whose JNDI name the subclass
 * returns from getNomeDataSource. createConnection then borrows a connection from that DataSource
 * into connessione, which subclass queries share until closeConnection; setConnessione lets a
 * caller hand in a connection instead. SQL and naming failures are rethrown as RuntimeException.
 */
package it.branora.common.dao;

import it.branora.common.servicelocator.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;
import javax.sql.DataSource;

public abstract class BaseDAOImpl implements BaseDAO {		

    /**
     * Stays 0 until init replaces it with the configured value.
     */
    protected int queryTimeout=0;
    protected Connection connessione=null;
    protected DataSource jdbcFactory;

/******************************************************************************
 * closeAll
 *******************************************************************************/
	
	protected void closeAll(PreparedStatement statement, ResultSet resultSet) {
		// The result set is closed before its statement and nulls are skipped; the other overloads
		// follow the same rule.
		try {
			if (resultSet != null) 
				resultSet.close();
			if (statement != null)
				statement.close();
		}catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected void closeAll(java.sql.Statement statement, ResultSet resultSet) {
		try {
			if (resultSet != null) 
				resultSet.close();
			if (statement != null)
				statement.close();
		}catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected void closeAll(java.sql.Statement statement) {
		try {
			if (statement != null)
				statement.close();
		}catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	protected void closeAll(PreparedStatement statement) {
		try {
			if (statement != null)
				statement.close();
		}catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected void closeAll(ResultSet result) {
		try {
			if (result != null)
				result.close();
		}catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/******************************************************************************
	 * createConnection
	 ******************************************************************************/
	
		public void createConnection()
	{		
		setFactoryConnection();
	}

	private void setFactoryConnection()
		{
	        try
	        {
	        	// Without a prior init jdbcFactory is null, and the resulting NullPointerException
	        	// propagates unwrapped because only SQLException is caught.
	        	connessione = jdbcFactory.getConnection();	        	
			}
			catch (SQLException e) {
		    	throw new RuntimeException(e);
			}
		} 
	
	/******************************************************************************
	 * closeConnection
	 ******************************************************************************/
		public void closeConnection(){
			try {
				// Null-safe; the field keeps the closed reference, so a later getConnessione
				// returns a closed connection.
				if(connessione!=null)
					connessione.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			} 
		}
	
		public void init(){
			try {
				ServiceLocator sl=ServiceLocator.getInstance();
				// The "java:comp/env/" prefix names the component's own JNDI environment
				// namespace.
				queryTimeout=sl.getInt("java:comp/env/QueryTimeout");
				jdbcFactory=sl.getDataSource(getNomeDataSource());
			} catch (NamingException e) {
				throw new RuntimeException(e);
			}
		}
		
		//metodo astratto per ottenere il nome JNDI del DataSource 
		abstract protected String getNomeDataSource();

	public java.sql.Connection getConnessione() {
		return connessione;
	}

	public void setConnessione(java.sql.Connection connessione) {
		this.connessione = connessione;
	}	
}
