/*
 * Adds one word to the Blacklist table through a proxy command open to the console or to holders
 * of ban.admin. The word reaches chat filtering only after the in-memory blacklist is reloaded.
 */
package cmds;

import main.ban;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Blacklist extends Command {

	public Blacklist(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Console senders pass regardless of permission; players without ban.admin get no reply at
		// all.
		if (sender.hasPermission("ban.admin") || !(sender instanceof ProxiedPlayer)) {
			if (args.length == 0) {
				sender.sendMessage(ban.getBan().Prefix + "§cNeeds a word to blacklist!");
				return;
			} else if (args.length == 1) {
				ban.getBan().mySQL
						.update("INSERT INTO Blacklist(words) VALUES ('" + ban.escapeSql(args[0]) + "')");
				sender.sendMessage(ban.getBan().Prefix + "§4PLEASE RELOAD THE BLACKLIST AFTER ADDING A WORD!");
				return;
			}
		}

	}

}
