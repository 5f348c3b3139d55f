/*
 * Decides at login whether the connecting UUID may enter, first checking the NoBan cache in
 * BanManager and only then the BannedPlayers table. Unbanned UUIDs are cached, expired temporary
 * bans are deleted, and active bans cancel the login with a StringManager template.
 */
package listener;

import main.ban;

import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class BanListener implements Listener {
	@EventHandler
	public void onConnect(LoginEvent e) {
		String uuid = e.getConnection().getUUID();
		// Dashes are stripped so the key matches what NoBan stores and what BanManager.ban removes
		// from it.
		uuid = uuid.replaceAll("-", "");

		// UUIDs already known to be unbanned skip the database lookup
		if (ban.getBan().banm.NoBan.contains(uuid)) {

		} else if (ban.getBan().banm.isBanned(uuid) == false) {

			ban.getBan().banm.NoBan.add(uuid);
			return;

		} else {
			// An end of -1 marks a permanent ban; anything else is an epoch-millisecond deadline.
			long end = ban.getBan().banm.getEnd(uuid);
			// A temporary ban whose end has passed is removed and the player gets in
			if (end != -1 && end <= System.currentTimeMillis()) {
				ban.getBan().banm.unban(uuid);
				return;
			}
			if (end == -1) {
				e.setCancelReason(ban.getBan().smanager.getPermBan()
						.replace("%player%", e.getConnection().getName())
						.replace("%reason%", ban.getBan().banm.getReason(uuid))
						.replace("%server%", ban.getBan().ServerIP));
			} else {
				e.setCancelReason(ban.getBan().smanager.getTempBan()
						.replace("%player%", e.getConnection().getName())
						.replace("%reason%", ban.getBan().banm.getReason(uuid))
						.replace("%time%", ban.getBan().banm.getRemainingTime(uuid))
						.replace("%server%", ban.getBan().ServerIP));
			}
			e.setCancelled(true);
			return;
		}
	}
}
