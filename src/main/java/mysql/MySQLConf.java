/*
 * Loads or creates the YAML file with the MySQL connection settings under plugins/BanManager and
 * uses it to start the plugin's database link. checkConf picks the branch by whether the folder
 * exists. If it is missing, default values are written and the proxy is stopped so they can be
 * edited. If it exists, the five keys are read and a MySQL instance is built on the shared ban
 * object, connected, given its table, and the blacklist is loaded. Errors in either branch stop
 * the proxy.
 */
package mysql;

import java.io.File;
import java.io.IOException;

import main.ban;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class MySQLConf {
	File path = new File("plugins/BanManager/");
	File file = new File(path.getPath() + "/", "MySQL.yml");
	Configuration configuration;

	/**
	 * Only the folder's existence picks the branch, so after the first run every start reads the
	 * file.
	 */
	public void checkConf() {
		if (!path.exists()) {
			path.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				createConf();
			} catch (Exception e) {
				
				System.out.println("Conf error!");
				BungeeCord.getInstance().stop("Error on creating a File!");
				e.printStackTrace();
			}
		} else {
			try {
				readConf();
			} catch (IOException e) {
				System.out.println("Conf error!");
				ban.getBan().getProxy().stop();
				BungeeCord.getInstance().stop("Error on reading a File!");
				e.printStackTrace();
			}
		}
	}

	private void readConf() throws IOException {
		configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		String port = configuration.getString("mysql.port");
		String user = configuration.getString("mysql.user");
		String database = configuration.getString("mysql.database");
		String host = configuration.getString("mysql.host");
		String password = configuration.getString("mysql.password");
		
		// Constructor order is port, host, password, user, database, which differs from the read
		// order above. The instance is stored on the ban object before the three calls that
		// follow.
		ban.getBan().mySQL = new MySQL(port, host, password, user, database);
		ban.getBan().mySQL.connectMysql();
		ban.getBan().mySQL.createTable();
		ban.getBan().loadBlacklist();
	
	}

	private void createConf() throws IOException {
		configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		// All values, port included, are stored as strings to match the getString reads in
		// readConf.
		configuration.set("mysql.user", "root");
		configuration.set("mysql.password", "changeme");
		configuration.set("mysql.port", "3306");
		configuration.set("mysql.database", "report");
		configuration.set("mysql.host", "localhost");
		ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, file);
		System.out.println("[BanManager] \u001B[32m MYSQL CFG CREATED(SUCCESS). \u001B[31m PROXY IS RESTARTING. IF YOU DO NOT HAVE A RESTART SCRIPT RESTART YOUR PROXY MANUELL! \u001B[37m ");
		// Stops right after saving, so the default credentials are never used to connect on this
		// start.
		BungeeCord.getInstance().stop();
	}

}
