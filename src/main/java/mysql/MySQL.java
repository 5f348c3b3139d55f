/*
 * Holds one JDBC connection. connectMysql must succeed before createTable, update or getResult,
 * because all three use con. update closes its statement itself, while getResult leaves the
 * statement open until the caller closes the ResultSet.
 */
package mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import main.ban;

/**
 * The connection to the MySQL database named in MySQL.yml. Errors are printed, not thrown.
 */
public class MySQL {
	private String port;
	private String host;
	private String password;
	private String user;
	private String database;
	private Connection con;

	public MySQL(String port, String host, String password, String user, String database) {
		this.port = port;
		this.host = host;
		this.password = password;
		this.user = user;
		this.database = database;
	}

	public void connectMysql() {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + "?autoReconnect=true",
					user, password);
			ban.getBan().printMess("MySQL connected.");
		} catch (SQLException e) {
			ban.getBan().printErr("MySQL connection failed: " + e.getMessage());
		}
	}

	// Creates the tables the plugin's SQL uses, if they are missing.
	public void createTable() {
		update("CREATE TABLE IF NOT EXISTS BannedPlayers(Spielername VARCHAR(100), UUID VARCHAR(100), Ende BIGINT, Grund VARCHAR(255))");
		update("CREATE TABLE IF NOT EXISTS Webusers(User VARCHAR(100), Password VARCHAR(255), Rang VARCHAR(100))");
		update("CREATE TABLE IF NOT EXISTS Blacklist(words VARCHAR(255))");
	}

	/**
	 * A failing statement is only printed here, so the caller cannot tell that it failed.
	 */
	public void update(String qry) {
		try (Statement st = con.createStatement()) {
			st.executeUpdate(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Closing the result closes its statement too.
	public ResultSet getResult(String qry) {
		try {
			Statement st = con.createStatement();
			st.closeOnCompletion();
			return st.executeQuery(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after a failed query, so callers get null and must check for it before
		// reading.
		return null;
	}
}
