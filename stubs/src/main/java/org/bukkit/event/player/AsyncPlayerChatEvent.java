package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: a player chats. Unless a listener cancels it, the server
 * prints the vanilla line "&lt;name&gt; message" with the message as listeners left it.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
	private String message;
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player, String message){
		super(player);
		this.message = message;
	}
	public String getMessage(){
		return message;
	}
	public void setMessage(String message){
		this.message = message;
	}
	public boolean isCancelled(){
		return cancelled;
	}
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
