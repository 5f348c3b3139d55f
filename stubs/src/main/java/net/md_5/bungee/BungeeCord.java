/*
 * Stand-in for the BungeeCord proxy program, which no package registry serves. It is not the proxy:
 * it loads the plugin jars in ./plugins through the API's PluginManager and lets a person play the
 * players at its console. Lines:
 *   login <name> [permission...]   fires LoginEvent; refused: prints the reason, else the player is online
 *   chat <name> <text>             fires ChatEvent; not cancelled: a text starting with / runs as that player's command
 *   quit <name>                    the player leaves
 *   end                            stops the proxy (so does the end of the input)
 *   anything else                  runs as a console command
 * Players have the offline-mode UUID of their name. What is sent to a player is printed as "[name] text".
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import stubs.ProfileServer;

public class BungeeCord extends ProxyServer {

	private final Logger logger = Logger.getLogger("BungeeCord");
	public final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new TreeMap<String, ProxiedPlayer>(String.CASE_INSENSITIVE_ORDER);
	private final CommandSender console = (CommandSender) connection(CommandSender.class, "CONSOLE", null);
	private volatile boolean running = true;

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("banmanager.profileservice", ProfileServer.start());
		BungeeCord proxy = new BungeeCord();
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (proxy.running && (line = in.readLine()) != null && !line.trim().equals("end")) {
			try {
				proxy.handle(line.trim());
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		List<Plugin> plugins = new ArrayList<Plugin>(proxy.pluginManager.getPlugins());
		Collections.reverse(plugins);
		for (Plugin plugin : plugins) {
			plugin.onDisable();
		}
		System.out.println("Proxy stopped.");
		System.exit(0);
	}

	private void handle(String line) {
		String[] words = line.split(" +");
		if (words[0].equals("login") && words.length > 1) {
			PendingConnection pending = (PendingConnection) connection(PendingConnection.class, words[1], null);
			LoginEvent event = pluginManager.callEvent(new LoginEvent(pending, (result, error) -> { }));
			if (event.isCancelled()) {
				System.out.println(words[1] + " was refused: " + event.getCancelReason());
			} else {
				players.put(words[1], (ProxiedPlayer) connection(ProxiedPlayer.class, words[1],
						new HashSet<String>(Arrays.asList(words).subList(2, words.length))));
				System.out.println(words[1] + " joined.");
			}
		} else if (words[0].equals("chat") && words.length > 2) {
			ProxiedPlayer player = players.get(words[1]);
			String text = line.split(" +", 3)[2];
			if (player == null) {
				System.out.println(words[1] + " is not online.");
			} else if (!pluginManager.callEvent(new ChatEvent(player, null, text)).isCancelled()) {
				if (!text.startsWith("/")) {
					System.out.println("<" + words[1] + "> " + text);
				} else if (!pluginManager.dispatchCommand(player, text.substring(1))) {
					System.out.println("Unknown command: " + text);
				}
			}
		} else if (words[0].equals("quit") && words.length > 1) {
			players.remove(words[1]);
			System.out.println(words[1] + " left.");
		} else if (!line.isEmpty() && !pluginManager.dispatchCommand(console, line)) {
			System.out.println("Unknown command: " + line);
		}
	}

	/** A player, its pending connection or the console, as a dynamic proxy; null permissions: all. */
	private Object connection(Class<?> type, final String name, final Set<String> permissions) {
		final UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object self, Method method, Object[] args) {
				String m = method.getName();
				if (m.equals("getName") || m.equals("toString")) {
					return name;
				} else if (m.equals("getUniqueId")) {
					return uuid;
				} else if (m.equals("getUUID")) {
					return uuid.toString();
				} else if (m.equals("hasPermission")) {
					return permissions == null || permissions.contains(args[0]);
				} else if (m.equals("sendMessage") || m.equals("disconnect")) {
					Object text = args[0]; // the plugin sends and disconnects with plain strings
					if (m.equals("disconnect")) {
						players.remove(name);
						System.out.println(name + " was disconnected: " + text);
					} else {
						System.out.println("[" + name + "] " + text);
					}
				} else if (m.equals("hashCode")) {
					return System.identityHashCode(self);
				} else if (m.equals("equals")) {
					return self == args[0];
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public void stop(String reason) {
		// This only prints the reason and stops the loop, whereas the real proxy disconnects every
		// player with the reason before shutting down.
		System.out.println(reason);
		stop();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty here, whereas the real proxy returns the disabled commands listed in its
		// config.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		return (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProxyConfig.class },
				new InvocationHandler() {
					public Object invoke(Object self, Method method, Object[] args) {
						// Every ProxyConfig call answers false here, unlike the real proxy, whose
						// config returns the values read from its configuration file.
						return Boolean.FALSE; // isLogCommands: the only setting dispatchCommand reads
					}
				});
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values();
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key unchanged and ignores args, whereas the real proxy looks the key up in
		// its message bundle and formats the args into it.
		return name;
	}

	// What follows is part of the API that the plugin does not use.
	@Override public String getName() { return "BungeeCord stand-in"; }
	@Override public String getVersion() { return "stand-in"; }
	/**
	 * Always null here, whereas the real proxy returns the online player with that UUID.
	 */
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	@Override public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
	@Override public ServerInfo getServerInfo(String name) { return null; }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	@Override public ReconnectHandler getReconnectHandler() { return null; }
	@Override public void setReconnectHandler(ReconnectHandler handler) { }
	@Override public void registerChannel(String channel) { }
	@Override public void unregisterChannel(String channel) { }
	@Override public Collection<String> getChannels() { return Collections.emptyList(); }
	@Override public String getGameVersion() { return null; }
	@Override public int getProtocolVersion() { return 0; }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	/**
	 * Null here, whereas the real proxy returns its task scheduler.
	 */
	@Override public TaskScheduler getScheduler() { return null; }
	/**
	 * Does nothing here, whereas the real proxy sends the message to every online player.
	 */
	@Override public void broadcast(String message) { }
	@Override public void broadcast(BaseComponent... message) { }
	@Override public void broadcast(BaseComponent message) { }
	/**
	 * Always empty here, whereas the real proxy returns the online players whose names match.
	 */
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { return Collections.emptyList(); }
	@Override public Title createTitle() { return null; }
	@Override public Unsafe unsafe() { return null; }
}
