/*
 * Handles a proxy command that staff players use to ban, unban, kick and inspect bans, manage web
 * accounts, reload the word blacklist and change message templates. Each action reads and writes
 * state on the main plugin instance that ban.getBan() returns: its banm ban store, its manager web
 * accounts, its smanager kick template, its Blacklist list and string fields such as Prefix and
 * ServerIP. execute first requires a ProxiedPlayer sender who holds ban.admin or ban.team. It then
 * picks a subcommand by argument count and by the case-insensitive first argument. Players are
 * keyed by the UUIDFettcher UUID with dashes removed, and a stored ban end of -1 marks a permanent
 * ban.
 */
package cmds;

import main.ban;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import utils.BanUnit;
import utils.UUIDFettcher;

/**
 * Registered as a BungeeCord Command, so the proxy calls execute with the words after the label as
 * args.
 */
public class BanCMDs extends Command{

/**
 * The name is passed unchanged to Command and becomes the label the proxy matches.
 */
public BanCMDs(String name) {
		super(name);
		
	}
	/*
	 *Hier wird das zurückkehlren des Projektes einfacher
	 *Man muss nut die Methode so benutzen
	 *
	 *ban.getBan() zurück kehlrt die Instanz  des Projektes so kan man einfach auf die Instanzvariabeln und Methoden zugreifen von der Haupt Klasse
	 */ 
	public ban getBan() {
		
		// The instance is looked up through the static accessor on each call and is not cached in
		// this command.
		return ban.getBan();
		
	}
	/**
	 * Each handled case ends in return, so at most one action runs per call; a request that
	 * matches no case gets no reply.
	 */
	public void execute(CommandSender sender, String[] args) {
		// Console and other non-player senders go to the else branch and are ignored without a
		// message.
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer proxiedPlayer = (ProxiedPlayer) sender;
			// Players who hold neither permission also get no reply.
			if(proxiedPlayer.hasPermission("ban.admin") || proxiedPlayer.hasPermission("ban.team") ) {
				//Hier werden alle CMDs aufgelistet
				if(proxiedPlayer.hasPermission("ban.admin")) {
					// Zero or one argument shows the full help, so an unknown single word such as
					// "/banmanager foo" also lists the commands.
					if(args.length == 0 || args.length == 1) {
						proxiedPlayer.sendMessage(getBan().Prefix + " §ePlugin CMDs");
						proxiedPlayer.sendMessage("  §8>> §a/banmanager unban <name>");
						proxiedPlayer.sendMessage("  §8>> §a/banmanager info <player>");
						proxiedPlayer.sendMessage("  §8>> §a/banmanager permban <name> <reason>");
						proxiedPlayer.sendMessage("  §8>> §a/banmanager tempban <name> <reason> <weeks> <day> <hours>");
						proxiedPlayer.sendMessage("  §8>> §a/banmanager kick <name> <reason>");
						proxiedPlayer.sendMessage(getBan().Prefix + " §5Admin CMDs");
						proxiedPlayer.sendMessage(getBan().Prefix + "§8>> §4/blacklist <word>");
						proxiedPlayer.sendMessage(getBan().Prefix + "§8>> §4/banmanager blacklist reload");
						proxiedPlayer.sendMessage(getBan().Prefix + "  §8>> §4/banmanager createwebuser <user> <password> <team/admin>");
						proxiedPlayer.sendMessage(ban.getBan().Prefix + "  §8>> §4/banmanager removewebuser <user>");
						proxiedPlayer.sendMessage(ban.getBan().Prefix + "  §8>> §4/banmanager config <kick/ban/tempban/serverip/prefix/tempipban> <value>");
						
							return;
					}
					
					//Hier wird die BLacklist reloaded und alle Wörter aus der Liste genommen
					if(args.length == 2) {
						if(args[0].equalsIgnoreCase("Blacklist")) {
							if(args[1].equalsIgnoreCase("reload")) {
								// The list is emptied before loadBlacklist runs, so words held
								// from before are dropped unless the reload adds them again.
								getBan().Blacklist.clear();
								getBan().loadBlacklist();
								proxiedPlayer.sendMessage(getBan().Prefix + "§eBlacklist was succesfully reloaded!");
								return;
							}
						}
						if(args[0].equalsIgnoreCase("unban")) {
							
							// Dashes are removed so that the key has the same form the ban calls
							// in this class store under.
							String uuid = UUIDFettcher.getUUID(args[1]).replaceAll("-", "");
							//Wenn der Spieler gebannt ist wird er endbannt 
							if(getBan().banm.isBanned(uuid)) {
								getBan().banm.unban(uuid);
							}
							// The confirmation is sent even when the player was not banned, so it
							// does not show whether anything changed.
							proxiedPlayer.sendMessage(getBan().Prefix + "§aSpieler wurde entbannt!");
							return;
						}
						if(args[0].equalsIgnoreCase("info")) {
							String uuid = UUIDFettcher.getUUID(args[1]).replaceAll("-", "");
							if(ban.getBan().banm.isBanned(uuid)) {
								proxiedPlayer.sendMessage(getBan().Prefix + " §ePlayerinfo");
								proxiedPlayer.sendMessage(" §8>> §eName: §c" + args[1]);
								// The UUID is shown as UUIDFettcher returns it, without the dash
								// stripping that is used for the lookup key.
								proxiedPlayer.sendMessage(" §8>> §eUUID: §c" + UUIDFettcher.getUUID(args[1]));
								proxiedPlayer.sendMessage(" §8>> §eReason: §c" + getBan().banm.getReason(uuid));
								// An end of -1 is the value permban stores, so it is shown as
								// Permanent; any other end is shown through getRemainingTime.
								if(ban.getBan().banm.getEnd(uuid) == -1) {
									proxiedPlayer.sendMessage(" §8>> §eTime: §cPermanent" );
								}else {
									proxiedPlayer.sendMessage(" §8>> §eTime: §c" + getBan().banm.getRemainingTime(uuid));
								}
							}else {
								// A player who is not banned gets only name and UUID, printed in
								// green instead of red.
								proxiedPlayer.sendMessage(getBan().Prefix + " §ePlayerinfo");
								proxiedPlayer.sendMessage(" §8>> §eName: §a" + args[1]);
								proxiedPlayer.sendMessage(" §8>> §eUUID: §a" + UUIDFettcher.getUUID(args[1]));
							}
							return;
						}
						if(args[0].equalsIgnoreCase("removewebuser")) {
							String user = args[1];
							if(getBan().manager.existUser(user)) {
								getBan().manager.removeUser(user);
								
							}
								// As with unban, this reply is sent whether or not the account
								// existed.
								proxiedPlayer.sendMessage(getBan().Prefix + "§eWeb Account deleted.");
								return;
							
						}
					}
					//Unbedingt richtige erfassung der zeit wird wie folgt abgespeichert:
					//1. Wochen 
					//2. Tage 
					//3. Stunden
					//4.min
					if(args.length == 3) {
						//permban
						if(args[0].equalsIgnoreCase("permban")) {
							// Only the third word becomes the reason, so a reason has to be a
							// single word here.
							String player = args[1];
							String reason = args[2];
							// Both branches store the same permanent ban with end -1; the online
							// check only decides which reply is sent.
							if(getBan().getProxy().getPlayer(player) != null) {
								getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, -1);
								proxiedPlayer.sendMessage(getBan().Prefix + "§ePlayer was kicked and banned for " + reason + ".");
								return;
							}else {
								getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, -1);
								proxiedPlayer.sendMessage(getBan().Prefix + "§ePlayer got banned!");
								return;
							}
						}
						if(args[0].equalsIgnoreCase("kick")) {
							String player = args[1];
							String reason = args[2];
							if(getBan().getProxy().getPlayer(player) != null) {
									// The smanager kick template has its %player%, %reason% and
									// %server% placeholders filled with the name, the one-word
									// reason and the ServerIP field. For example, "%player% left:
									// %reason%" becomes "Steve left: spam".
									getBan().getProxy().getPlayer(player).disconnect(
											getBan().smanager.getKick().replace("%player%", player).replace("%reason%", reason).replace("%server%", getBan().ServerIP));
									proxiedPlayer.sendMessage(getBan().Prefix + "§ePlayer was kicked.");
									return;
							}else {
								// An offline player is neither kicked nor recorded; only this
								// reply is sent.
								proxiedPlayer.sendMessage(getBan().Prefix + "§ePlaser is still Offline.");
								return;
							}	
						}
					}
					if(args.length == 4) {
						// This check runs before the tempban block below, which also accepts four
						// arguments; a four-word tempban does not match here and passes on to that
						// block.
						if(args[0].equalsIgnoreCase("createwebuser")) {
							String User = args[1];
							if(getBan().manager.existUser(User)) {
								proxiedPlayer.sendMessage(getBan().Prefix + "§cUser already exists!");
								return;
							}
							String Password = args[2];
							String Rang = args[3];
							// The rank word is passed to createuser as typed; this method does not
							// check it against team or admin.
							getBan().manager.createuser(User, Password, Rang);
							proxiedPlayer.sendMessage(getBan().Prefix + "§eWebaccount was created!");
							return;
						}
					}
					// Accepts four to seven arguments, so the duration can give weeks only, or
					// weeks and days, and so on down to minutes; the numbers must come in that
					// order.
					if(args.length == 4 || args.length > 4 && args.length < 8) {
						if(args[0].equalsIgnoreCase("tempban")) {
							String player = args[1];
							String reason = args[2];
							if(args.length == 4) {
								// Long.parseLong throws NumberFormatException for a non-numeric
								// word, and nothing here catches it.
								long weeks = Long.parseLong(args[3]);
								// Only the presence of the week unit is checked; if it is missing,
								// no ban is stored and nothing is sent.
								if(BanUnit.getUnitsAsString().contains("week")) {
									BanUnit weekUnit = BanUnit.getUnit("week");
									// The ban length is passed in seconds, computed as the count
									// times the unit's getToSecond value.
									long seconds = weeks * weekUnit.getToSecond();
									ban.getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
									proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
									return;
									
								}
							}
							if(args.length == 5 ) {
								long weeks = Long.parseLong(args[3]);
								long day = Long.parseLong(args[4]);
								if(BanUnit.getUnitsAsString().contains("week")) {
									BanUnit weekUnit = BanUnit.getUnit("week");
									BanUnit dayUnit = BanUnit.getUnit("day");
									// For example, "tempban Steve spam 1 2" gives 1 × week seconds
									// plus 2 × day seconds.
									long seconds = weeks * weekUnit.getToSecond();
									seconds +=	day * dayUnit.getToSecond();
									ban.getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
									proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
									return;
									
								}
							
							}
							if(args.length == 6 ) {
								long weeks = Long.parseLong(args[3]);
								long day = Long.parseLong(args[4]);
								long hours = Long.parseLong(args[5]);
								if(BanUnit.getUnitsAsString().contains("week")) {
									BanUnit weekUnit = BanUnit.getUnit("week");
									BanUnit dayUnit = BanUnit.getUnit("day");
									BanUnit hourUnit = BanUnit.getUnit("hour");
									long seconds = weeks * weekUnit.getToSecond();
									seconds +=	day * dayUnit.getToSecond();
									seconds += 	hours * hourUnit.getToSecond();
									ban.getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
									proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
									return;
									
								}
							
							}
							if(args.length == 7) {
								long weeks = Long.parseLong(args[3]);
								long day = Long.parseLong(args[4]);
								long hours = Long.parseLong(args[5]);
								long min = Long.parseLong(args[6]);
								if(BanUnit.getUnitsAsString().contains("week")) {
									BanUnit weekUnit = BanUnit.getUnit("week");
									BanUnit dayUnit = BanUnit.getUnit("day");
									BanUnit hourUnit = BanUnit.getUnit("hour");
									BanUnit minuteUnit = BanUnit.getUnit("min");
									// With four numbers such as 0 1 6 30, the sum is one day, six
									// hours and thirty minutes, each converted through its
									// BanUnit.
									long seconds = weeks * weekUnit.getToSecond();
									seconds +=	day * dayUnit.getToSecond();
									seconds += 	hours * hourUnit.getToSecond();
									seconds += min * minuteUnit.getToSecond();
									ban.getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
									proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
									return;
									
								}
							}
						}
					}
					// Three or more words are required, so the join loop below runs at least once
					// and save is never null when it is used.
					if(args.length == 3 || args.length > 3) {
						if(args[0].equalsIgnoreCase("config")) {
							if(args[1].equalsIgnoreCase("kick")) {
								String save = null;
								// Joins every word after the key with single spaces, so a template
								// can contain spaces.
								for(int i = 2;i<args.length;i++) {
									if(save == null) {
										save = args[i];
									}else {
										save = save+ " " + args[i];
									}
									
								}
								// Turns & into the § colour code and %n% into a line break, then adds one
								// trailing space to the stored value. The echoed text has the
								// colours converted but not the %n% replacement or the trailing
								// space.
								save = save.replaceAll("&", "§");
								getBan().kickinfo = save.replaceAll("%n%", "\n") + " ";
								proxiedPlayer.sendMessage(ban.getBan().Prefix +"§eNew kick message:");
								proxiedPlayer.sendMessage(save);
								return;
							}else if(args[1].equalsIgnoreCase("ban")) {
								String save = null;
								for(int i = 2;i<args.length;i++) {
									if(save == null) {
										save = args[i];
									}else {
										save = save+ " " + args[i];
									}
									
								}
								save = save.replaceAll("&", "§");
								// Uses the same conversion as the kick message and stores the
								// result as the permanent ban template.
								getBan().baninfoperm = save.replaceAll("%n%", "\n") + " ";
								proxiedPlayer.sendMessage(ban.getBan().Prefix +"§eNew Permaban message:");
								proxiedPlayer.sendMessage(save);
								return;
							}else if(args[1].equalsIgnoreCase("tempban")) {
								String save = null;
								for(int i = 2;i<args.length;i++) {
									if(save == null) {
										save = args[i];
									}else {
										save = save+ " " + args[i];
									}
									
								}
								save = save.replaceAll("&", "§");
								// Stored as the temporary ban template, with the same conversion.
								getBan().baninfotemp = save.replaceAll("%n%", "\n") + " ";
								proxiedPlayer.sendMessage(ban.getBan().Prefix +"§eNew Tempban message:");
								proxiedPlayer.sendMessage(save);
								return;
							}else if(args[1].equalsIgnoreCase("serverip")) {
								String save = null;
								for(int i = 2;i<args.length;i++) {
									if(save == null) {
										save = args[i];
									}else {
										save = save+ " " + args[i];
									}
								}
								save = save.replaceAll("/n", "/n") + " ";
								// Only & codes are converted here; the stored address ends with
								// two added spaces, while the echo shows the text with one.
								getBan().ServerIP = save.replaceAll("&", "§") + " ";
								proxiedPlayer.sendMessage(ban.getBan().Prefix +"§eNew ServerIP:");
								proxiedPlayer.sendMessage(save);
								return;
							}else if(args[1].equalsIgnoreCase("prefix")) {
								String save = null;
								for(int i = 2;i<args.length;i++) {
									if(save == null) {
										save = args[i];
									}else {
										save = save+ " " + args[i];
									}	
								}
								save = save.replaceAll("&", "§");
								// The new prefix is set before the confirmation is sent, so that
								// reply already uses it.
								getBan().Prefix = save.replaceAll("%n%", "\n") + " ";
								proxiedPlayer.sendMessage(ban.getBan().Prefix +"§eNew Prefix message:");
								proxiedPlayer.sendMessage(save);
								return;
							}else if(args[1].equalsIgnoreCase("tempipban")) {
								String save = null;
								for(int i = 2;i<args.length;i++) {
									if(save == null) {
										save = args[i];
									}else {
										save = save+ " " + args[i];
									}
									
								}
								save = save.replaceAll("&", "§");
								// Stored as the temporary IP ban template, with the same
								// conversion as the other messages.
								getBan().tempipban = save.replaceAll("%n%", "\n") +" ";
								proxiedPlayer.sendMessage(ban.getBan().Prefix +"§eNew TempIpBan message:");
								proxiedPlayer.sendMessage(save);
								return;
							}
						}
					}
					
				}
					// The team set covers help, unban, info, permban, kick and tempban, without
					// the blacklist, web account or config commands.
					if(proxiedPlayer.hasPermission("ban.team")) {
						if(args.length == 0 || args.length == 1) {
							proxiedPlayer.sendMessage(getBan().Prefix + " §ePlugin CMDs");
							proxiedPlayer.sendMessage("  §8>> §a/banmanager unban <name>");
							proxiedPlayer.sendMessage("  §8>> §a/banmanager info <player>");
							proxiedPlayer.sendMessage("  §8>> §a/banmanager permban <name> <reason>");
							proxiedPlayer.sendMessage("  §8>> §a/banmanager tempban <name> <reason> <weeks> <day> <hours>");
							proxiedPlayer.sendMessage("  §8>> §a/banmanager kick <name> <reason>");
							// The team help leaves out the admin section.
							return;
						}
						if(args.length == 2) {
							if(args[0].equalsIgnoreCase("unban")) {
								String uuid = UUIDFettcher.getUUID(args[1]).replaceAll("-", "");
								if(getBan().banm.isBanned(uuid)) {
									getBan().banm.unban(uuid);
								}
								proxiedPlayer.sendMessage(getBan().Prefix + "§aSpieler wurde entbannt!");
								return;
							}
							if(args[0].equalsIgnoreCase("info")) {
								// Team info performs the same lookup and shows the same fields as
								// the admin version.
								String uuid = UUIDFettcher.getUUID(args[1]).replaceAll("-", "");
								if(ban.getBan().banm.isBanned(uuid)) {
									proxiedPlayer.sendMessage(getBan().Prefix + " §ePlayerinfo");
									proxiedPlayer.sendMessage(" §8>> §eName: §c" + args[1]);
									proxiedPlayer.sendMessage(" §8>> §eUUID: §c" + UUIDFettcher.getUUID(args[1]));
									proxiedPlayer.sendMessage(" §8>> §eReason: §c" + getBan().banm.getReason(uuid));
									if(ban.getBan().banm.getEnd(uuid) == -1) {
										proxiedPlayer.sendMessage(" §8>> §eTime: §cPermanent" );
									}else {
										proxiedPlayer.sendMessage(" §8>> §eTime: §c" + getBan().banm.getRemainingTime(uuid));
									}
								}else {
									proxiedPlayer.sendMessage(getBan().Prefix + " §ePlayerinfo");
									proxiedPlayer.sendMessage(" §8>> §eName: §a" + args[1]);
									proxiedPlayer.sendMessage(" §8>> §eUUID: §a" + UUIDFettcher.getUUID(args[1]));
								}
								return;
							}
						}
						if(args.length == 3) {
							//permban
							if(args[0].equalsIgnoreCase("permban")) {
								String player = args[1];
								String reason = args[2];
								if(getBan().getProxy().getPlayer(player) != null) {
									getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, -1);
									proxiedPlayer.sendMessage(getBan().Prefix + "§ePlayer was kicked and banned for " + reason + ".");
									return;
								}else {
									getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, -1);
									proxiedPlayer.sendMessage(getBan().Prefix + "§ePlayer got banned!");
									return;
								}
							}
							if(args[0].equalsIgnoreCase("kick")) {
								String player = args[1];
								String reason = args[2];
								if(getBan().getProxy().getPlayer(player) != null) {
										getBan().getProxy().getPlayer(player).disconnect(
												getBan().smanager.getKick().replace("%player%", player).replace("%reason%", reason).replace("%server%", getBan().ServerIP));
										proxiedPlayer.sendMessage(getBan().Prefix + "§ePlayer was kicked.");
										return;
								}else {
									proxiedPlayer.sendMessage(getBan().Prefix + "§ePlaser is still Offline.");
									return;
								}	
							}
						}
						// Uses the same duration arithmetic and week-unit guard as the admin
						// tempban.
						if(args.length == 4 || args.length > 4 && args.length < 7) {
							if(args[0].equalsIgnoreCase("tempban")) {
								String player = args[1];
								String reason = args[2];
								if(args.length == 4) {
									long weeks = Long.parseLong(args[3]);
									if(BanUnit.getUnitsAsString().contains("week")) {
										BanUnit weekUnit = BanUnit.getUnit("week");
										long seconds = weeks * weekUnit.getToSecond();
										getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
										proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
										return;
										
									}
								}
								if(args.length == 5 ) {
									long weeks = Long.parseLong(args[3]);
									long day = Long.parseLong(args[4]);
									if(BanUnit.getUnitsAsString().contains("week")) {
										BanUnit weekUnit = BanUnit.getUnit("week");
										BanUnit dayUnit = BanUnit.getUnit("day");
										long seconds = weeks * weekUnit.getToSecond();
										seconds +=	day * dayUnit.getToSecond();
										getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
										proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
										return;
										
									}
								
								}
								if(args.length == 6 ) {
									long weeks = Long.parseLong(args[3]);
									long day = Long.parseLong(args[4]);
									long hours = Long.parseLong(args[5]);
									if(BanUnit.getUnitsAsString().contains("week")) {
										BanUnit weekUnit = BanUnit.getUnit("week");
										BanUnit dayUnit = BanUnit.getUnit("day");
										BanUnit hourUnit = BanUnit.getUnit("hour");
										long seconds = weeks * weekUnit.getToSecond();
										seconds +=	day * dayUnit.getToSecond();
										seconds += 	hours * hourUnit.getToSecond();
										getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
										proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
										return;
										
									}
								
								}
								if(args.length == 7) {
									long weeks = Long.parseLong(args[3]);
									long day = Long.parseLong(args[4]);
									long hours = Long.parseLong(args[5]);
									long min = Long.parseLong(args[6]);
									if(BanUnit.getUnitsAsString().contains("week")) {
										BanUnit weekUnit = BanUnit.getUnit("week");
										BanUnit dayUnit = BanUnit.getUnit("day");
										BanUnit hourUnit = BanUnit.getUnit("hour");
										BanUnit minuteUnit = BanUnit.getUnit("min");
										long seconds = weeks * weekUnit.getToSecond();
										seconds +=	day * dayUnit.getToSecond();
										seconds += 	hours * hourUnit.getToSecond();
										seconds += min * minuteUnit.getToSecond();
										getBan().banm.ban(UUIDFettcher.getUUID(player).replaceAll("-", ""), player, reason, seconds);
										proxiedPlayer.sendMessage(getBan().Prefix + "§aPlayer was banned.");
										return;
										
									}
								}
							}
						}
				}
				
			}
			// Reached when no case returned, and nothing is sent to the player.
			return;
			
		}else {
			return;
		}
	}
}
