/*
 * Holds one JDBC connection for batch code, built from a driver class name, URL, user and
 * password. Three constructors gather these four values from a ResourceBundle, Properties or
 * Hashtable under keys formed as prefix plus "_dbDriver", "_dbUrl", "_dbUser" and "_dbPwd", then
 * copy them into fields; the fourth constructor takes them directly. openConnection must run, or
 * setConnessione be called, before setAutoCommit, commit or rollBack, since all of them act on the
 * shared connessione field. Subclasses use the closeAll helpers for statements and result sets,
 * and closeConnection ends the session. JDBC failures come back as unchecked RuntimeException.
 */
package it.branora.common.batch;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

public class DBConnection {
	
	protected ResourceBundle jdbcparamRes=null;
	protected Properties jdbcparamProp=null;
	/**
	 * Maps each prefixed key to its value; the four-argument constructor leaves it null.
	 */
	protected Hashtable jdbcparamHash=null;
	protected Connection connessione=null;
	
	protected String prefix=null;
	
	private String dbDriver=null;
	private String dbUrl=null;
	private String dbUser=null;
	private String dbPwd=null; 
	
	public DBConnection(ResourceBundle res, String prefix) {
		this.jdbcparamRes=res;
		this.prefix=prefix;
		this.jdbcparamHash=new Hashtable();
		// ResourceBundle.getString throws MissingResourceException for an absent key, so a bundle
		// missing any of the four entries makes construction fail.
		loadHashJDBCParameterFromResourceBundle();
	}
	
	public DBConnection(Hashtable hash, String prefix){
		this.jdbcparamHash=hash;
		this.prefix=prefix;
		// The caller's table is used as given; a key it lacks leaves the matching field null.
		setDBParameter(jdbcparamHash);
	}	
	
	public DBConnection(Properties prop, String prefix){
		this.jdbcparamProp=prop;
		this.prefix=prefix;
		this.jdbcparamHash=new Hashtable();
		// Properties.getProperty returns null for an absent key, and Hashtable.put rejects a null
		// value with NullPointerException, so every key must be present.
		loadHashJDBCParameterFromProperties();
	}
	
	public DBConnection(String dbDriver, String dbUrl, String dbUser,  String dbPwd){
		// Skips the parameter tables entirely, so prefix and the three table fields stay null.
		this.dbDriver=dbDriver;
		this.dbUrl=dbUrl;
		this.dbUser=dbUser;
		this.dbPwd=dbPwd;
	}	
	
	private void loadHashJDBCParameterFromResourceBundle(){
		this.jdbcparamHash.put(prefix+"_dbDriver", this.jdbcparamRes.getString(prefix+"_dbDriver"));
		this.jdbcparamHash.put(prefix+"_dbUrl", this.jdbcparamRes.getString(prefix+"_dbUrl"));
		this.jdbcparamHash.put(prefix+"_dbUser", this.jdbcparamRes.getString(prefix+"_dbUser"));
		this.jdbcparamHash.put(prefix+"_dbPwd", this.jdbcparamRes.getString(prefix+"_dbPwd"));
		setDBParameter(this.jdbcparamHash);
	}
	
	private void loadHashJDBCParameterFromProperties(){
		this.jdbcparamHash.put(prefix+"_dbDriver", this.jdbcparamProp.getProperty(prefix+"_dbDriver"));
		this.jdbcparamHash.put(prefix+"_dbUrl", this.jdbcparamProp.getProperty(prefix+"_dbUrl"));
		this.jdbcparamHash.put(prefix+"_dbUser", this.jdbcparamProp.getProperty(prefix+"_dbUser"));
		this.jdbcparamHash.put(prefix+"_dbPwd", this.jdbcparamProp.getProperty(prefix+"_dbPwd"));
		setDBParameter(this.jdbcparamHash);
	}

	private void setDBParameter(Hashtable jdbcParam){
		// Reads all four values from jdbcparamHash; with prefix "ora" the driver comes from
		// "ora_dbDriver".
		this.dbDriver=(String)jdbcparamHash.get(prefix+"_dbDriver");
		this.dbUrl=(String)jdbcparamHash.get(prefix+"_dbUrl");
		this.dbUser=(String)jdbcparamHash.get(prefix+"_dbUser");
		this.dbPwd=(String)jdbcparamHash.get(prefix+"_dbPwd");
	}
	
/******************************************************************************
 * openConnection
 *******************************************************************************/
	
	public void openConnection(){
		try {
			// Loading the driver class by name lets drivers that self-register make themselves
			// known to DriverManager before getConnection.
			Class.forName(dbDriver);
			connessione = DriverManager.getConnection(dbUrl, dbUser, dbPwd);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
	}		
	
	public void setAutoCommit(boolean auto) 
	{
		try{
		
			// If no connection was opened, the NullPointerException is caught by the Exception
			// clause below and rethrown as RuntimeException.
			connessione.setAutoCommit(auto);
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void commit()
	{
		try{
		
			// Has an effect only after setAutoCommit(false); the same holds for rollBack.
			connessione.commit();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void rollBack()
	{
		try{
		
			connessione.rollback();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public java.sql.Connection getConnessione() {
		return connessione;
	}

	/**
	 * Lets a caller supply an existing connection instead of openConnection; closeConnection will
	 * then close that connection too.
	 */
	public void setConnessione(java.sql.Connection connessione) {
		this.connessione = connessione;
	}
	
/******************************************************************************
 * closeAll
 ******************************************************************************/
	
	protected void closeAll(PreparedStatement statement, ResultSet resultSet) {
		// The result set is closed before the statement that produced it; null arguments are
		// skipped.
		try {
			if (resultSet != null) 
				resultSet.close();
			if (statement != null)
				statement.close();
		}catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * PreparedStatement extends Statement, so a variable declared as PreparedStatement picks the
	 * overload above, and a plain Statement lands here.
	 */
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
 * closeConnection
 ******************************************************************************/
	public void closeConnection(){
		try {
			// Null-safe, but the field is not cleared afterwards.
			if(connessione!=null)
				connessione.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} 
	}
}
