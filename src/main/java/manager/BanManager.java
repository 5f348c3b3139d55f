/*
 * Stores, queries and removes bans in the BannedPlayers table, where Ende holds an end time in
 * epoch milliseconds or -1 for a permanent ban. It also keeps NoBan, a list of dash-free UUIDs
 * already found unbanned. BanListener fills that list and ban clears an entry, so a new ban takes
 * effect at the next login. Lookups return empty or null values when no row matches or when an SQL
 * error is printed.
 */
package manager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import main.ban;

import net.md_5.bungee.BungeeCord;

public class BanManager {

	public ban getBan() {
		return ban.getBan();
	}

	/**
	 * Seconds of -1 means permanent; otherwise 3600 seconds yields an end of now plus 3,600,000
	 * ms.
	 */
	public void ban(String uuid, String playername, String reason, long seconds) {
		long end = 0;
		if (seconds == -1) {
			end = -1;
		} else {
			long current = System.currentTimeMillis();
			long millis = seconds * 1000;
			end = current + millis;
		}

		// Uses the dash-free form, matching the keys BanListener caches.
		NoBan.remove(uuid.replaceAll("-", ""));

		getBan().mySQL.update("INSERT INTO BannedPlayers(Spielername, UUID, Ende, Grund) VALUES ('"
				+ ban.escapeSql(playername) + "','" + ban.escapeSql(uuid) + "','" + end + "','"
				+ ban.escapeSql(reason) + "')");

		// Only an online player is kicked; only %player%, %reason% and, for temporary bans, %time%
		// are filled here.
		if (BungeeCord.getInstance().getPlayer(playername) != null) {
			if (end == -1) {
				BungeeCord.getInstance().getPlayer(playername).disconnect(
						(ban.getBan().smanager.getPermBan().replace("%player%", playername)).replace("%reason%", reason));
			} else {
				// getRemainingTime reads back the row just inserted to fill %time%.
				BungeeCord.getInstance().getPlayer(playername).disconnect(ban.getBan().smanager.getTempBan()
						.replace("%player%", playername).replace("%reason%", reason)
						.replace("%time%", getRemainingTime(uuid)));
			}
		}
	}

	public void unban(String uuid) {
		getBan().mySQL.update("DELETE FROM BannedPlayers WHERE UUID= '" + ban.escapeSql(uuid) + "'");
	}

	public boolean isBanned(String uuid) {
		try (ResultSet rs = getBan().mySQL
				.getResult("SELECT Ende FROM BannedPlayers WHERE UUID='" + ban.escapeSql(uuid) + "'")) {
			// Any row counts as banned, even an expired one; expiry is handled by the caller.
			return rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getReason(String uuid) {
		try (ResultSet rs = getBan().mySQL
				.getResult("SELECT * FROM BannedPlayers WHERE UUID='" + ban.escapeSql(uuid) + "'")) {
			if (!rs.next())
				return "";

			return rs.getString("Grund");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Boxed so that a missing row or SQL error can return null.
	 */
	public Long getEnd(String uuid) {
		try (ResultSet rs = getBan().mySQL
				.getResult("SELECT * FROM BannedPlayers WHERE UUID='" + ban.escapeSql(uuid) + "'")) {
			if (!rs.next())
				return null;
			return rs.getLong("Ende");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<String> getBannedPlayers() {
		List<String> list = new ArrayList<String>();
		try (ResultSet rs = getBan().mySQL.getResult("SELECT * FROM BannedPlayers")) {
			while (rs.next())
				list.add(rs.getString("Spielername"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getRemainingTime(String uuid) {
		long current = System.currentTimeMillis();
		long end = getEnd(uuid);
		if (end == -1)
			return "permanent";

		// Whole units are peeled off by repeated subtraction: 90,061,000 ms gives 90,061 s, then
		// 1501 min 1 s, then 25 h 1 min, then 1 day 1 h. Leftover milliseconds are dropped, and a
		// past end gives all zeros.
		long different = end - current;
		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		long days = 0;
		long weeks = 0;
		while (different >= 1000) {
			different = different - 1000;
			seconds = seconds + 1;
		}
		while (seconds >= 60) {
			seconds = seconds - 60;
			minutes = minutes + 1;
		}
		while (minutes >= 60) {
			minutes = minutes - 60;
			hours = hours + 1;
		}
		while (hours >= 24) {
			hours = hours - 24;
			days = days + 1;
		}
		while (days >= 7) {
			days = days - 7;
			weeks = weeks + 1;
		}
		return "§5" + weeks + " §eWeeks " + "§5" + days + " §eDays " + "§5" + hours + " §eHours " + "§5" + minutes
				+ " §eMinutes " + "§5" + seconds + " §eSeconds";
	}
	/**
	 * Dash-free UUIDs known to be unbanned; a list, so contains and remove scan it linearly.
	 */
	public ArrayList<String> NoBan = new ArrayList<String>();
}
