/*
 * Blocks player chat when any space-separated token exactly matches an entry in the plugin's
 * in-memory Blacklist; non-player senders are never cancelled.
 */
package listener;

import main.ban;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ChatListener implements Listener  {
	
	public ban getBan() {
		return ban.getBan();
	}
	
	@EventHandler
	public void onChat(ChatEvent e) {
		if(!(e.getSender() instanceof ProxiedPlayer)) {
			e.setCancelled(false);
			return;
		}
		// Matching is exact and case-sensitive, so a listed word followed by a comma does not
		// match.
		String[] messages = e.getMessage().split(" ");
		for(int i = 0; i <messages.length; i++) {
			if(getBan().Blacklist.contains(messages[i])) {
				// The first hit cancels the message and stops the scan.
				e.setCancelled(true);
				ProxiedPlayer p = (ProxiedPlayer) e.getSender();
				p.sendMessage(getBan().Prefix + "§cYour messages was blocked!");
				return;
			}
		}
		e.setCancelled(false);
		
	}

}
