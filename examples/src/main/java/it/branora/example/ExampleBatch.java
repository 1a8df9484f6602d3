package it.branora.example;

import it.branora.common.batch.StdBatchJ2SE;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A batch class that BatchLauncher starts (CLASS_LOAD.01 in custom.properties): it stores the
 * ITEMS of the custom file in the MAIN database, reads them back and records their count as
 * LAST_COUNT.
 */
public class ExampleBatch extends StdBatchJ2SE {

	public static void main(String[] args) {
		ExampleBatch batch = new ExampleBatch();
		try {
			batch.logInit(batch, args);
			// ITEMS is comma-separated, and spaces around each name are trimmed below.
			String[] items = batch.getProperty("ITEMS").split(",");
			Connection connection = batch.getConnection("MAIN");
			// The table is created on every run, so the database must not hold one yet.
			connection.createStatement().execute("create table item(name varchar(40))");
			PreparedStatement insert = connection.prepareStatement("insert into item(name) values (?)");
			for (String item : items) {
				insert.setString(1, item.trim());
				insert.executeUpdate();
			}
			ResultSet resultSet = connection.createStatement().executeQuery("select name from item order by name");
			int count = 0;
			while (resultSet.next()) {
				log.info("Item: " + resultSet.getString("name"));
				count++;
			}
			// Written to the custom file, where later runs read it through getProperty.
			batch.setProperty("LAST_COUNT", String.valueOf(count));
			batch.closeConnection("MAIN");
			log.info("Items stored: " + count);
		} catch (Exception e) {
			log.error("Batch failed", e);
			// The exit status is the code configured for the exception's class, for example 200
			// for a plain Exception.
			System.exit(batch.getNumberException(e));
		}
	}
}
