package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: a player comes online. The server prints the join message
 * the event ends with, and nothing when it is null.
 */
public class PlayerJoinEvent extends PlayerEvent {
	private String joinMessage;

	public PlayerJoinEvent(Player player, String joinMessage){
		super(player);
		this.joinMessage = joinMessage;
	}
	public String getJoinMessage(){
		return joinMessage;
	}
	public void setJoinMessage(String joinMessage){
		this.joinMessage = joinMessage;
	}
}
