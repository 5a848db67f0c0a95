package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: the static door to the one running stand-in {@link Server}.
 */
public final class Bukkit {
	static Server server;

	private Bukkit(){
	}
	public static Server getServer(){
		return server;
	}
	public static CommandSender getConsoleSender(){
		return server.getConsoleSender();
	}
	public static int broadcastMessage(String message){
		return server.broadcastMessage(message);
	}
	public static Collection<Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}
}
