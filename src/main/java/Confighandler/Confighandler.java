/*
 * Loads and saves the plugin's message texts, prefix, server address and ingnoreban list, which
 * live as fields on the ban instance returned by ban.getBan(). loadConfig reads the config object
 * stored under key "conf" in plugins/BanManager/conf.dat and copies its fields onto ban, or, if
 * that file is absent, fills ban with built-in defaults and sets creatconf. saveData packs the
 * current ban fields into a new config and stores it under the same key, so a later loadConfig
 * reads them back.
 */
package Confighandler;

import classes.config;

import datamanager.FileStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import main.ban;

public class Confighandler {

	public ban getBan() {
		return ban.getBan();
	}

	File path = new File("plugins/BanManager/");
	File file = new File(path.getPath() + "/", "conf.dat");

	public void loadConfig() {
		// Ensures the directory exists so a later saveData can create conf.dat; its result is
		// ignored when the directory is already there.
		path.mkdirs();
		if (file.exists()) {
			try {
				loadConf();
			} catch (IllegalArgumentException | IOException e) {
				e.printStackTrace();
			}
		} else {
			// Nothing is written to disk here; creatconf only marks that defaults were applied.
			getBan().creatconf = true;
			getBan().Prefix = "§8[§5System§8] ";
			getBan().baninfoperm = "§eYou got banned! \n  \n §eReason: §5%reason%";
			getBan().baninfotemp = "§eYou got banned! \n \n §eReason: §5%reason% \n §ePlayer: §5%player% \n \n§etime: §5%time%";
			getBan().kickinfo = "§eYou got kicked! \n \n §eReason: §5%reason%";
			getBan().ServerIP = "play.example";
			getBan().tempipban = "§eYou ip was banned!";
			getBan().ingnoreban = new ArrayList<String>();
		}
	}

	/**
	 * readConf copies from the config just assigned, so it must run after the cast. The "conf"
	 * entry stays in the file.
	 */
	private void loadConf() throws IllegalArgumentException, IOException {
		FileStorage storage = new FileStorage(file);
		getBan().config = (config) storage.get("conf");
		readConf();
	}

	// Speichert die Konfiguration in ein File ab.
	public void saveData() throws IllegalArgumentException, IOException {
		FileStorage storage = new FileStorage(file);
		storage.store(
				"conf",
				new config(getBan().Prefix, getBan().ServerIP, getBan().baninfoperm, getBan().baninfotemp,
						getBan().kickinfo, getBan().tempipban, getBan().ingnoreban));
	}

	private void readConf() {
		getBan().Prefix = getBan().config.prefix;
		getBan().baninfoperm = getBan().config.baninfoperm;
		getBan().baninfotemp = getBan().config.baninfotemp;
		getBan().kickinfo = getBan().config.kickinfo;
		getBan().ServerIP = getBan().config.serverip;
		getBan().tempipban = getBan().config.tempipban;
		// The list is assigned by reference, so ban and the loaded config share the same list
		// object.
		getBan().ingnoreban = getBan().config.ingnoreban;

	}
}
