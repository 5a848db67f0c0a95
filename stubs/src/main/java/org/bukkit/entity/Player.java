package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit server API: a player. An op holds every permission node, any other
 * player only the nodes granted to it. A message to it is printed as "[to name] message".
 */
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final Set<String> permissions = new HashSet<>();
	private boolean op;

	public Player(String name, PrintStream out){
		this.name = name;
		this.out = out;
	}
	public void setOp(boolean op){
		this.op = op;
	}
	public void grant(String node){
		permissions.add(node);
	}
	@Override
	public boolean hasPermission(String node){
		return op || permissions.contains(node);
	}
	@Override
	public void sendMessage(String message){
		out.println("[to " + name + "] " + message);
	}
	@Override
	public String getName(){
		return name;
	}
}
