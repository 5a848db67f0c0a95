package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, not a rebuild of one: it loads one plugin, enables it, takes
 * console commands and player actions one line at a time, and disables it. Everything the server,
 * the console or a player is told is printed to its output.
 * Start: java -jar stubs/target/server.jar target/BetterChat.jar (the server folder is the
 * working directory).
 */
public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender(){
		@Override
		public void sendMessage(String message){
			out.println(message);
		}
		@Override
		public boolean hasPermission(String node){
			return true;
		}
		@Override
		public String getName(){
			return "CONSOLE";
		}
	};
	private JavaPlugin plugin;
	private Map<?, ?> commands;

	public Server(PrintStream out){
		this.out = out;
		Bukkit.server = this;
	}
	public static void main(String[] args) throws Exception{
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Server server = new Server(out);
		server.load(new URLClassLoader(new URL[]{ new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do{
			line = in.readLine();
		}
		while(server.handle(line == null ? "stop" : line));
	}
	/**
	 * Reads plugin.yml through the loader, creates the class its "main:" names, gives it the data
	 * folder plugins/&lt;name&gt;/ under the server folder, and enables it.
	 */
	public void load(ClassLoader loader, File serverFolder) throws Exception{
		Map<?, ?> description;
		try(InputStream in = loader.getResourceAsStream("plugin.yml")){
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(serverFolder, "plugins/" + description.get("name")));
		commands = (Map<?, ?>) description.get("commands");
		plugin.onEnable();
	}
	/** Runs one console line; false once the server has stopped. */
	public boolean handle(String line){
		String[] words = line.trim().split(" ", 3);
		try{
			switch(words[0]){
			case "join":
				Player joining = player(words[1]);
				online.put(joining.getName(), joining);
				println(pluginManager.callEvent(new PlayerJoinEvent(joining, ChatColor.YELLOW + joining.getName() + " joined the game")).getJoinMessage());
				break;
			case "quit":
				Player quitting = player(words[1]);
				println(pluginManager.callEvent(new PlayerQuitEvent(quitting, ChatColor.YELLOW + quitting.getName() + " left the game")).getQuitMessage());
				online.remove(quitting.getName());
				break;
			case "op":
				player(words[1]).setOp(true);
				break;
			case "perm":
				player(words[1]).grant(words[2]);
				break;
			case "chat":
				Player chatting = player(words[1]);
				if(words[2].startsWith("/")){
					dispatch(chatting, words[2]);
				}
				else{
					AsyncPlayerChatEvent chat = pluginManager.callEvent(new AsyncPlayerChatEvent(chatting, words[2]));
					if(!chat.isCancelled()){
						out.println("<" + chatting.getName() + "> " + chat.getMessage());
					}
				}
				break;
			case "stop":
				plugin.onDisable();
				return false;
			default:
				dispatch(console, line.trim());
			}
		}
		catch(RuntimeException e){
			out.println("Could not run \"" + line + "\": " + e);
		}
		return true;
	}
	private void println(String message){
		if(message != null){
			out.println(message);
		}
	}
	private Player player(String name){
		return players.computeIfAbsent(name, key -> new Player(key, out));
	}
	/** Runs a command plugin.yml declares: its name, then the arguments split on spaces. */
	private void dispatch(CommandSender sender, String commandLine){
		String[] words = commandLine.split(" ");
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		if(commands == null || !commands.containsKey(label.toLowerCase())){
			sender.sendMessage("Unknown command");
			return;
		}
		plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length));
	}
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	public CommandSender getConsoleSender(){
		return console;
	}
	public int broadcastMessage(String message){
		out.println(message);
		return online.size() + 1;
	}
	public Collection<Player> getOnlinePlayers(){
		return online.values();
	}
}
