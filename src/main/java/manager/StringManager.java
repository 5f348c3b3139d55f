/*
 * Turns the configured message templates on the plugin into multi-line text by splitting each on
 * the %n% marker and joining the pieces with newlines. The four getters differ only in which
 * plugin field they read.
 */
package manager;

import main.ban;

public class StringManager {
	public String getPermBan() {
		String first = ban.getBan().baninfoperm;
		// Pieces are joined with a trailing newline each, so "A%n%B" becomes "A\nB\n". split drops
		// trailing empty pieces, so "A%n%" becomes "A\n".
		String[] array = first.split("%n%");
		String ausgabe = "";
		for (int i = 0; i < array.length; i++) {
			ausgabe = ausgabe + array[i] + "\n";
		}
		ausgabe.replace("%n%", "");
		return ausgabe;
	}

	public String getTempBan() {
		String first = ban.getBan().baninfotemp;
		String[] array = first.split("%n%");
		String ausgabe = "";
		for (int i = 0; i < array.length; i++) {
			ausgabe = ausgabe + array[i] + "\n";
		}
		ausgabe.replace("%n%", "");
		return ausgabe;
	}
	public String getKick() {
		String first = ban.getBan().kickinfo;
		String[] array = first.split("%n%");
		String ausgabe = "";
		for (int i = 0; i < array.length; i++) {
			ausgabe = ausgabe + array[i] + "\n";
		}
		ausgabe.replace("%n%", "");
		return ausgabe;
	}
	public String getipBan() {
		String first = ban.getBan().tempipban;
		String [] array = first.split("%n%");
		String ausgabe = "";
		for(int i = 0; i < array.length; i++) {
			ausgabe = ausgabe + array[i] + "\n";
		}
		ausgabe.replace("%n%", "");
		return ausgabe;
	}
}
