/*
 * Plugin entry point that keeps its one instance in a static field, through which listeners,
 * commands and managers reach shared state: the MySQL handle, the managers, the in-memory
 * blacklist and message templates filled in by configuration. onEnable sets that instance first,
 * then checks the MySQL config, loads the config and registers listeners and commands. The
 * Blacklist table is read only when loadBlacklist is called. onDisable saves configuration data.
 */
package main;

import Confighandler.Confighandler;

import classes.config;

import cmds.BanCMDs;
import cmds.Blacklist;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import listener.BanListener;
import listener.ChatListener;

import manager.BanManager;
import manager.StringManager;
import manager.UserManager;

import mysql.MySQL;
import mysql.MySQLConf;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;

public class ban extends Plugin {
/**
 * Null until onEnable runs, so getBan returns null before enabling.
 */
private static ban ban;
	
	public static ban getBan() {
		return ban;
	}
	
	public static MySQLConf conf = new MySQLConf();
	/**
	 * Stays null within this class; every database call dereferences it, so it must be assigned
	 * before any command or login is handled.
	 */
	public MySQL mySQL = null;
	public BanManager banm = new BanManager();
	public UserManager manager = new UserManager();
	public Confighandler cfgh = new Confighandler();
	public StringManager smanager = new StringManager();
	public boolean creatconf = false;
	/**
	 * Read by ChatListener on each message; loadBlacklist appends without clearing, so calling it
	 * twice duplicates entries.
	 */
	public ArrayList<String> Blacklist = new ArrayList<String>();
	
	public config config;
	public String Prefix;
	public String ServerIP;
	public String baninfoperm;
	public String baninfotemp = "a";
	public String kickinfo;
	public String tempipban;
	public ArrayList<String> ingnoreban;
	
	@Override
	public void onEnable() {
		// loadListener and loadCMD pass getBan() as the owning plugin, so the instance must be set
		// before them.
		ban = this;
		conf.checkConf();
		cfgh.loadConfig();
		loadListener();
		loadCMD();
		Blacklist.add("Marek");
		printMess("THANK YOU FOR USING THIS PLUGIN!");
		printMess("Plugin bye SampleDev (Marek K)");
		printMess("Do not copy my code!");
		printMess("Please give me a result on SpigotMC.");
		
	}
	public void loadBlacklist() {
		// Try-with-resources closes the result set even when reading fails.
		try (ResultSet rs = mySQL.getResult("SELECT * FROM Blacklist")) {
			while(rs.next())
				Blacklist.add(rs.getString("words"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	// Escapes a value for use inside a single-quoted SQL literal
	public static String escapeSql(String s) {
		if (s == null)
			return null;
		// Backslashes are doubled before quotes are, so O'Brien becomes O''Brien and a\' becomes
		// a\\''.
		return s.replace("\\", "\\\\").replace("'", "''");
	}
	
	private String red =  "\u001B[31m";
	private String blue = "\u001B[36m";
	private String yellow = "\u001B[33m";
	private String magenta = "\u001B[35m";
	private String reset = "\u001B[37m";
	
	private String aPrefix = yellow + "[" + magenta + "BanManager" + yellow + "]" + reset;

	public void printErr(String s) {
		System.out.println(aPrefix + " " + red + s + reset);
	}

	public void printMess(String s) {
		System.out.println(aPrefix + " " + blue + s + reset);
	}
	
	@Override
	public void onDisable() {
		try {
			// A failed save is printed and shutdown continues.
			cfgh.saveData();
		} catch (IllegalArgumentException | IOException e) {
			e.printStackTrace();
		}
		printMess("I hope you enjoyed my plugin!");
		printMess("Goodbye! See you later!");
	}

	public void loadListener() {
		BungeeCord.getInstance().pluginManager.registerListener(getBan(), new BanListener());
		BungeeCord.getInstance().pluginManager.registerListener(getBan(), new ChatListener());
	}

	public void loadCMD() {
		BungeeCord.getInstance().pluginManager.registerCommand(getBan(), new BanCMDs("banmanager"));
		BungeeCord.getInstance().pluginManager.registerCommand(getBan(), new Blacklist("blacklist"));
	}
}
