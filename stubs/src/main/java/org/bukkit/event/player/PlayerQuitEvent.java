package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: a player goes offline. The server prints the quit message
 * the event ends with, and nothing when it is null.
 */
public class PlayerQuitEvent extends PlayerEvent {
	private String quitMessage;

	public PlayerQuitEvent(Player player, String quitMessage){
		super(player);
		this.quitMessage = quitMessage;
	}
	public String getQuitMessage(){
		return quitMessage;
	}
	public void setQuitMessage(String quitMessage){
		this.quitMessage = quitMessage;
	}
}
