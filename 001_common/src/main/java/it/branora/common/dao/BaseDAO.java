/*
 * Contract for DAOs that initialise, then open, inject, expose and close a JDBC connection.
 */
package it.branora.common.dao;

import java.sql.Connection;

public interface BaseDAO {
	
	public void init();
	
	public void closeConnection();
	
	public void createConnection();

	public void setConnessione(java.sql.Connection connessione);

	public java.sql.Connection getConnessione(); 
	
	
}
