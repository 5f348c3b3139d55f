import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in proxy (stubs/) in a fresh folder with the built plugin jar in its
 * plugins folder and MySQL.yml pointed at the local MariaDB, types console lines, and reads what
 * the proxy printed and what the database holds.
 */
class BanManagerIT {
	/**
	 * These are the same server, database and root user with empty password that setUp writes into
	 * MySQL.yml, so the assertions read the tables the plugin writes.
	 */
	static final String DB = "jdbc:mysql://127.0.0.1:3306/test";

	/**
	 * JUnit gives each test a new empty folder, which becomes the proxy's working folder. This way
	 * conf.dat and MySQL.yml from one test never reach another.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		// Creating the plugin folder and MySQL.yml before start sends the plugin down its
		// configured path. firstStartWritesDefaultsAndStops deletes both to reach the first-start
		// path.
		Files.createDirectories(dir.resolve("plugins/BanManager"));
		Files.copy(Paths.get(System.getProperty("plugin.jar")), dir.resolve("plugins/BanManager.jar"));
		Files.write(dir.resolve("plugins/BanManager/MySQL.yml"), Arrays.asList("mysql:", "  user: root",
				"  password: ''", "  port: '3306'", "  database: test", "  host: 127.0.0.1"));
		// The database outlives each test, so the three tables are dropped here and the plugin
		// must recreate them when it starts.
		sql("DROP TABLE IF EXISTS BannedPlayers, Webusers, Blacklist");
	}

	Process start() throws IOException {
		// Starts the proxy with the same Java runtime as the tests. Output and errors share one
		// stream, and the file redirect truncates out.txt on every start.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", System.getProperty("proxy.jar"))
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
	}

	String output(Process proxy) throws Exception {
		// Fails if the proxy is still running after 60 seconds. It exits only when its input ends,
		// when it reads an end line, or when the plugin stops it.
		assertTrue(proxy.waitFor(60, TimeUnit.SECONDS), "the proxy did not stop");
		return new String(Files.readAllBytes(dir.resolve("out.txt")), UTF_8);
	}

	/** Types the lines at the console, then ends the input, which stops the proxy. */
	String run(String... lines) throws Exception {
		Process proxy = start();
		type(proxy, lines);
		// Closing stdin makes the proxy's readLine return null, which ends its loop, disables the
		// plugins and exits.
		proxy.getOutputStream().close();
		return output(proxy);
	}

	/**
	 * Writes and flushes without closing the stream, so a test can type more lines later into the
	 * same running proxy.
	 */
	static void type(Process proxy, String... lines) throws IOException {
		for (String line : lines)
			proxy.getOutputStream().write((line + "\n").getBytes(UTF_8));
		proxy.getOutputStream().flush();
	}

	static List<String> sql(String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(DB, "root", ""); Statement st = c.createStatement()) {
			// execute returns true only for statements with a result set, so DROP, CREATE and
			// INSERT give an empty list. Only the first column of each row is kept, which is why
			// the queries use CONCAT_WS to put a whole row into one column.
			if (st.execute(sql)) {
				ResultSet rs = st.getResultSet();
				while (rs.next())
					rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	static String uuid(String name) {
		// Computes the same name-based UUID that the proxy and profile service under stubs give a
		// player. For Tom, it is the UUID of the bytes "OfflinePlayer:Tom". Callers strip the
		// dashes where the plugin stores the UUID without them.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)).toString();
	}

	/**
	 * Puts the whole output in the failure message, so the missing text can be compared with what
	 * was printed.
	 */
	static void assertHas(String out, String... parts) {
		for (String part : parts)
			assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
	}

	@Test
	void firstStartWritesDefaultsAndStops() throws Exception {
		// The folder must be empty before Files.delete can remove it. Deleting it makes the plugin
		// create the folder and both files itself.
		Files.delete(dir.resolve("plugins/BanManager/MySQL.yml"));
		Files.delete(dir.resolve("plugins/BanManager"));
		Process proxy = start(); // the console stays open: the plugin stops the proxy itself
		String out = output(proxy);
		assertHas(out, "MYSQL CFG CREATED(SUCCESS)", "Goodbye!");
		// Any printed stack trace, for example from a database connection, fails this test.
		assertFalse(out.contains("Exception"), out);
		assertHas(new String(Files.readAllBytes(dir.resolve("plugins/BanManager/MySQL.yml")), UTF_8),
				"user: root", "password: changeme", "port: '3306'", "database: report", "host: localhost");
		// Checks only that the file is not empty, since its content is Java serialization, not
		// text.
		assertTrue(Files.size(dir.resolve("plugins/BanManager/conf.dat")) > 0);
	}

	@Test
	void configuredStartCreatesTablesAndRegistersCommands() throws Exception {
		// The bare console line blacklist has no word, and the usage error it prints shows that
		// the command also works from the console.
		String out = run("login Admin ban.admin", "chat Admin /banmanager", "blacklist");
		assertHas(out, "MySQL connected.", "Admin joined.", "[Admin] §8[§5System§8]  §ePlugin CMDs",
				"[CONSOLE] §8[§5System§8] §cNeeds a word to blacklist!");
		// All three tables exist after startup even though setUp dropped them.
		assertEquals(Arrays.asList("BannedPlayers", "Blacklist", "Webusers"),
				sql("SHOW TABLES WHERE Tables_in_test IN ('BannedPlayers', 'Webusers', 'Blacklist')"));
	}

	@Test
	void settingsAreKeptAcrossARestart() throws Exception {
		// The settings are typed in a first run that ends normally.
		run("login Admin ban.admin", "chat Admin /banmanager config prefix &aKept",
				"chat Admin /banmanager config kick Bye %reason% on %server%", "chat Admin /banmanager config serverip play.test");
		// a start that is killed before it can save at stop
		Process killed = start();
		// Polls every 100 ms, up to 300 times (30 seconds). Because out.txt was truncated at this
		// start, it sees only this run's startup text.
		for (int i = 0; i < 300 && !new String(Files.readAllBytes(dir.resolve("out.txt")), UTF_8).contains("THANK YOU"); i++)
			Thread.sleep(100);
		// destroyForcibly skips the proxy's shutdown loop, so no plugin's onDisable runs. The
		// third run must therefore still see the first run's settings.
		killed.destroyForcibly().waitFor();
		String out = run("login Admin ban.admin", "login Tom", "chat Admin /banmanager", "chat Admin /banmanager kick Tom afk");
		// The prefix &aKept shows as §aKept. The kick message fills %reason% with afk and %server%
		// with the saved serverip play.test.
		assertHas(out, "[Admin] §aKept  §ePlugin CMDs", "Tom was disconnected: Bye afk on play.test");
	}

	@Test
	void helpDependsOnPermission() throws Exception {
		// Admin has ban.admin, Team only ban.team, and Tom no permission. The console line
		// banmanager comes last.
		String out = run("login Admin ban.admin", "login Team ban.team", "login Tom", "chat Admin /banmanager",
				"chat Team /banmanager help", "chat Tom /banmanager", "banmanager");
		assertHas(out, "[Admin] §8[§5System§8]  §5Admin CMDs", "[Team]   §8>> §a/banmanager kick <name> <reason>");
		// Team gets only the team command list, not the admin one.
		assertFalse(out.contains("[Team] §8[§5System§8]  §5Admin CMDs"), out);
		// A player without permission and the console get no output at all from banmanager.
		assertFalse(out.contains("[Tom]") || out.contains("[CONSOLE]"), out);
	}

	@Test
	void permbanStoresTheBanAndDisconnects() throws Exception {
		String out = run("login Admin ban.admin", "login Tom", "chat Admin /banmanager permban Tom griefing");
		assertHas(out, "Tom was disconnected: §eYou got banned! \n  \n §eReason: §5griefing",
				"[Admin] §8[§5System§8] §ePlayer was kicked and banned for griefing.");
		// A permanent ban is stored with Ende -1, and the UUID is stored without dashes.
		assertEquals(Collections.singletonList("Tom " + uuid("Tom").replace("-", "") + " -1 griefing"),
				sql("SELECT CONCAT_WS(' ', Spielername, UUID, Ende, Grund) FROM BannedPlayers"));
	}

	@Test
	void tempbanStoresTheEndAndTeamIsLimitedToHours() throws Exception {
		long before = System.currentTimeMillis();
		// The numbers are weeks, days, hours and minutes. Eve gets 1 week 2 days 3 hours 4
		// minutes, Bob (offline) gets 2 hours from Team, and Team's four-number ban for Max is not
		// stored.
		String out = run("login Admin ban.admin", "login Team ban.team", "login Eve",
				"chat Admin /banmanager tempban Eve spam 1 2 3 4", "chat Team /banmanager tempban Bob spam 0 0 2",
				"chat Team /banmanager tempban Max spam 0 0 0 5");
		long after = System.currentTimeMillis();
		assertHas(out, "Eve was disconnected: §eYou got banned! \n \n §eReason: §5spam \n §ePlayer: §5Eve",
				"§etime: §5§51 §eWeeks §52 §eDays §53 §eHours §5");
		long eve = Long.parseLong(sql("SELECT Ende FROM BannedPlayers WHERE Spielername = 'Eve'").get(0));
		long bob = Long.parseLong(sql("SELECT Ende FROM BannedPlayers WHERE Spielername = 'Bob'").get(0));
		// Eve's length: (9 days × 1440 + 3 × 60 + 4) minutes = 13144 minutes, times 60000 gives
		// 788,640,000 ms.
		long eveBan = ((7 + 2) * 24 * 60 + 3 * 60 + 4) * 60 * 1000L;
		// Ende is an absolute epoch time in milliseconds, so it must lie between the start and end
		// of the run plus the ban length.
		assertTrue(eve >= before + eveBan && eve <= after + eveBan, "end " + eve);
		assertTrue(bob >= before + 2 * 3600 * 1000L && bob <= after + 2 * 3600 * 1000L, "end " + bob);
		// No row for Max means Team's ban with minutes was refused.
		assertEquals(0, sql("SELECT Ende FROM BannedPlayers WHERE Spielername = 'Max'").size());
	}

	@Test
	void expiredTempbanLetsThePlayerInAndIsRemoved() throws Exception {
		// A tempban of 0 has already ended when Eve logs in, while 1 (one week, as infoShowsTheBan
		// prints it) keeps Bob out.
		String out = run("login Admin ban.admin", "chat Admin /banmanager tempban Eve spam 0",
				"chat Admin /banmanager tempban Bob spam 1", "login Eve", "login Bob");
		assertHas(out, "Eve joined.", "Bob was refused: §f§eYou got banned!");
		// Only Bob's row is left, because Eve's expired row was removed when she joined.
		assertEquals(Collections.singletonList("Bob"), sql("SELECT Spielername FROM BannedPlayers"));
	}

	@Test
	void unbanRemovesTheBan() throws Exception {
		String out = run("login Admin ban.admin", "chat Admin /banmanager permban Tom x", "chat Admin /banmanager unban Tom",
				"login Tom");
		assertHas(out, "[Admin] §8[§5System§8] §aSpieler wurde entbannt!", "Tom joined.");
		assertEquals(0, sql("SELECT * FROM BannedPlayers").size());
	}

	@Test
	void infoShowsTheBan() throws Exception {
		String out = run("login Admin ban.admin", "chat Admin /banmanager permban Tom griefing",
				"chat Admin /banmanager tempban Eve spam 1", "chat Admin /banmanager info Tom", "chat Admin /banmanager info Eve",
				"chat Admin /banmanager info Max");
		// Banned players are shown in §c and unknown ones, such as Max, in §a, each with the
		// dashed UUID. Eve's one-week ban already reads 0 weeks 6 days 23 hours.
		assertHas(out, "[Admin]  §8>> §eName: §cTom\n[Admin]  §8>> §eUUID: §c" + uuid("Tom")
				+ "\n[Admin]  §8>> §eReason: §cgriefing\n[Admin]  §8>> §eTime: §cPermanent",
				"[Admin]  §8>> §eReason: §cspam\n[Admin]  §8>> §eTime: §c§50 §eWeeks §56 §eDays §523 §eHours",
				"[Admin]  §8>> §eName: §aMax\n[Admin]  §8>> §eUUID: §a" + uuid("Max"));
	}

	@Test
	void kickDisconnectsAnOnlinePlayer() throws Exception {
		String out = run("login Admin ban.admin", "login Tom", "chat Admin /banmanager kick Tom spam",
				"chat Admin /banmanager kick Tom again");
		// The second kick reports Tom offline, because the first disconnect took him off the
		// player list.
		assertHas(out, "Tom was disconnected: §eYou got kicked! \n \n §eReason: §5spam",
				"[Admin] §8[§5System§8] §ePlayer was kicked.", "[Admin] §8[§5System§8] §ePlaser is still Offline.");
	}

	@Test
	void webAccountsAreCreatedAndRemoved() throws Exception {
		String out = run("login Admin ban.admin", "chat Admin /banmanager createwebuser bob secret admin",
				"chat Admin /banmanager createwebuser bob other team");
		assertHas(out, "§eWebaccount was created!", "§cUser already exists!");
		// The second createwebuser with the same name leaves the first row as it was.
		assertEquals(Collections.singletonList("bob secret admin"), sql("SELECT CONCAT_WS(' ', User, Password, Rang) FROM Webusers"));
		// The removal runs in a new proxy, so the account must have survived the restart.
		assertHas(run("login Admin ban.admin", "chat Admin /banmanager removewebuser bob"), "§eWeb Account deleted.");
		assertEquals(0, sql("SELECT * FROM Webusers").size());
	}

	@Test
	void configSetsMessagesUsedAtOnce() throws Exception {
		// & codes become § when a message is set. %n% stays as typed in the echo but becomes a
		// line break when the kick message is used.
		String out = run("login Admin ban.admin", "login Tom", "login Eve", "chat Admin /banmanager config kick &cOut%n%Reason: %reason%",
				"chat Admin /banmanager config ban Banned: %reason%", "chat Admin /banmanager config tempban For %time%",
				"chat Admin /banmanager config tempipban &4IP", "chat Admin /banmanager config prefix &b[P]",
				"chat Admin /banmanager kick Tom testing", "chat Admin /banmanager permban Eve spam");
		assertHas(out, "[Admin] §8[§5System§8] §eNew kick message:\n[Admin] §cOut%n%Reason: %reason%",
				"[Admin] §8[§5System§8] §eNew Permaban message:", "[Admin] §8[§5System§8] §eNew Tempban message:\n[Admin] For %time%",
				"[Admin] §8[§5System§8] §eNew TempIpBan message:\n[Admin] §4IP", "[Admin] §b[P] §eNew Prefix message:",
				"Tom was disconnected: §cOut\nReason: testing \n", "Eve was disconnected: Banned: spam \n",
				"[Admin] §b[P] §ePlayer was kicked and banned for spam.");
	}

	@Test
	void blacklistStoresWordsAndReloads() throws Exception {
		// Tom lacks the permission for /blacklist, so only badword is stored. The filter keeps its
		// loaded list until the reload, so Tom's first badword message still goes through.
		String out = run("login Admin ban.admin", "login Tom", "chat Admin /blacklist badword", "chat Tom /blacklist evil",
				"chat Tom say badword", "chat Admin /banmanager blacklist reload", "chat Tom say badword now");
		assertHas(out, "[Admin] §8[§5System§8] §4PLEASE RELOAD THE BLACKLIST AFTER ADDING A WORD!", "<Tom> say badword\n",
				"[Admin] §8[§5System§8] §eBlacklist was succesfully reloaded!", "[Tom] §8[§5System§8] §cYour messages was blocked!");
		// After the reload, a message containing badword is blocked and not shown as chat.
		assertFalse(out.contains("<Tom> say badword now"), out);
		assertEquals(Collections.singletonList("badword"), sql("SELECT words FROM Blacklist"));
	}

	@Test
	void loginRefusesBannedPlayersAndRemembersOthers() throws Exception {
		Process proxy = start();
		type(proxy, "login Admin ban.admin", "chat Admin /banmanager config serverip play.test",
				"chat Admin /banmanager config ban Banned: %reason% on %server%", "chat Admin /banmanager permban Tom hacking",
				"chat Admin /banmanager tempban Eve spam 1", "login Tom", "login Eve", "login Max");
		// Polls until Max is online before the row is inserted behind the plugin's back.
		for (int i = 0; i < 300 && !new String(Files.readAllBytes(dir.resolve("out.txt")), UTF_8).contains("Max joined."); i++)
			Thread.sleep(100);
		// banned behind the plugin's back: Max is already known not to be banned
		sql("INSERT INTO BannedPlayers VALUES ('Max', '" + uuid("Max").replace("-", "") + "', -1, 'late')");
		// end stops the proxy's loop while stdin stays open.
		type(proxy, "quit Max", "login Max", "end");
		String out = output(proxy);
		// Tom gets the custom permanent message with %reason% and %server% filled in. Eve gets the
		// default temp message, because only the permanent one was changed.
		assertHas(out, "Tom was refused: §f§fBanned: hacking on §fplay.test",
				"Eve was refused: §f§eYou got banned! \n \n §eReason: §5spam \n §ePlayer: §5Eve \n \n§etime: §50 §eWeeks §56 §eDays",
				"Max joined.\nMax left.\nMax joined.");
	}

	@Test
	void chatFilterBlocksStoredWordsFromTheStart() throws Exception {
		// The table and word exist before the proxy starts, so the filter must load them at
		// startup.
		sql("CREATE TABLE Blacklist(words VARCHAR(255))");
		sql("INSERT INTO Blacklist VALUES ('rude')");
		String out = run("login Tom", "chat Tom you rude", "chat Tom hello there");
		assertHas(out, "[Tom] §8[§5System§8] §cYour messages was blocked!", "<Tom> hello there");
		assertFalse(out.contains("<Tom> you rude"), out);
	}

	@Test
	void unknownNameHasNoUUID() throws Exception {
		String out = run("login Admin ban.admin", "chat Admin /banmanager info Eve", "chat Admin /banmanager info no-such-name");
		// The profile service answers 404 for no-such-name, because a hyphen is outside its
		// accepted name pattern, so the UUID line is left empty.
		assertHas(out, "[Admin]  §8>> §eUUID: §a" + uuid("Eve") + "\n", "[Admin]  §8>> §eUUID: §a\n");
	}
}
