/*
 * Creates, deletes and checks rows of the Webusers table and reads a user's stored password. Each
 * value is escaped into SQL strings sent over the plugin's shared MySQL handle.
 */
package manager;

import java.sql.ResultSet;
import java.sql.SQLException;

import main.ban;

public class UserManager {

	public ban getBan() {
		return ban.getBan();
	}

	/**
	 * Returns false only when update throws; whether a duplicate user throws depends on the table
	 * definition.
	 */
	public boolean createuser(String User, String Password, String Rang) {
		try {
			getBan().mySQL.update("INSERT INTO Webusers(User, Password, Rang) VALUES ('" + ban.escapeSql(User) + "','"
					+ ban.escapeSql(Password) + "','" + ban.escapeSql(Rang) + "')");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void removeUser(String user) {
		getBan().mySQL.update("DELETE FROM Webusers WHERE User= '" + ban.escapeSql(user) + "'");
	}

	/**
	 * A user exists if at least one row matches.
	 */
	public boolean existUser(String user) {
		try (ResultSet rs = getBan().mySQL.getResult("SELECT Rang FROM Webusers WHERE User='" + ban.escapeSql(user) + "'")) {
			return rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns an empty string both when no row matches and after an SQL error, so callers cannot
	 * tell these apart from an empty stored password.
	 */
	public String getPassword(String user) {
		try (ResultSet rs = getBan().mySQL.getResult("SELECT * FROM Webusers WHERE User='" + ban.escapeSql(user) + "'")) {
			if (!rs.next())
				return "";

			return rs.getString("Password");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
}
