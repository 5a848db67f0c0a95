/*
 * Bukkit plugin that reformats player chat with per-player tags, nicknames and chat colours,
 * replaces join and quit messages, and offers a /betterchat admin command set, with all of its
 * state kept in the plugin's YAML config. The command handler writes keys under "tag.<n>",
 * "tags.list.<name>", "tagnumbers", "Players.<name>" and "Server", and saves after each change.
 * The three event handlers read those same keys whenever chat, join or quit happens. ColorCode and
 * ExtractColorWords turn '&' codes into Minecraft formatting codes for both paths. Because the
 * listeners read live config, a command's effect shows on the next event with no reload.
 */
package chat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener{
	
	/**
	 * Prepended to most command replies: gray brackets around a bold green plugin name, ending in
	 * a space so the reply text follows directly.
	 */
	String prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + ChatColor.BOLD + "Better Chat" + ChatColor.GRAY + "] ";
	
	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Better Chat v1.0" + ChatColor.GREEN + " has been " + ChatColor.BOLD + "ENABLED!");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Better Chat v1.0 " + ChatColor.AQUA + "Created by ExampleDev");
		// saveDefaultConfig runs only when no config.yml exists yet, so an edited config on disk
		// is never overwritten on startup.
		if(!(new File(this.getDataFolder(), "config.yml").exists())){
		    this.saveDefaultConfig();
		}
	}
	public void onDisable(){
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Better Chat v1.0" + ChatColor.RED + " has been " + ChatColor.BOLD + "DISABLED!");
		// Writes the in-memory config back to disk; each command already saves after every change,
		// so this mostly persists anything still held only in memory.
		this.saveConfig();
	}
	/**
	 * Chat handler: it may colourize the message, then either blocks the speaker under admin chat
	 * or, when the player has a tag, cancels the normal chat line and broadcasts its own formatted
	 * line. Players without a tag fall through to normal chat formatting, though their '&' codes
	 * may already have been converted.
	 */
	@EventHandler
	public void Chat (AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		// The three per-player lookups return null when the key is absent, and the branches below
		// use that null to choose the output format.
		String tag = this.getConfig().getString("Players." + p.getName() + ".tag");
		String nickname = this.getConfig().getString("Players." + p.getName() + ".nickname");
		String chatcolor = this.getConfig().getString("Players." + p.getName() + ".chatcolor");
		String msg = e.getMessage();
		// Only players with betterchat.colorcodes get '&' codes converted, and the converted text
		// is written back into the event so the normal chat path shows it too.
		if(p.hasPermission("betterchat.colorcodes")){
			msg = ColorCode(msg);
			e.setMessage(msg);
		}
		// While Server.adminchat is true, anyone lacking betterchat.talkinadminchat is silenced
		// with a private notice and their message goes nowhere.
		if(this.getConfig().getBoolean("Server.adminchat") == true && p.hasPermission("betterchat.talkinadminchat") != true){
			e.setCancelled(true);
			p.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "You may not speak now!");	
		}
		else{
			// With a tag set, the normal chat line is cancelled and replaced by a broadcast. For
			// example, tag "[VIP]", no nickname and no chatcolor gives "[VIP]" + reset + " Steve "
			// + reset + "hello".
			if(tag != "null" && tag != null){
				e.setCancelled(true);
				// The nickname, when set, replaces the account name. The chatcolor string, already
				// converted to formatting codes, goes right after the second reset so it colours
				// only the message body.
				if(nickname == null){
					if(chatcolor == null){
						Bukkit.broadcastMessage(tag + ChatColor.RESET + " " + p.getName() + " " + ChatColor.RESET + msg);
					}
					else{
						Bukkit.broadcastMessage(tag + ChatColor.RESET + " " + p.getName() + " " + ChatColor.RESET + chatcolor + msg);
					}
				}
				else{
					if(chatcolor == null){
						Bukkit.broadcastMessage(tag + ChatColor.RESET + " " + nickname + " " + ChatColor.RESET + msg);
					}
					else{
						Bukkit.broadcastMessage(tag + ChatColor.RESET + " " + nickname + " " + ChatColor.RESET + chatcolor + msg);
					}
				}
			}
		}
	}
	/**
	 * Dispatches /betterchat subcommands by args[0], compared case-insensitively. Each branch
	 * checks its own betterchat.* permission first. Every path ends by returning true, so Bukkit
	 * never prints the plugin.yml usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("betterchat")){
			// A bare /betterchat with no arguments is rejected here, before args[0] is read.
			if(args.length == 0){
				sender.sendMessage(prefix + ChatColor.RED + "Invalid command! For a list of commands use /betterchat cmdlist");
				return true;
			}
			String chatcmd = args[0];
			if(chatcmd == null){
				sender.sendMessage(prefix + ChatColor.RED + "Incorrect usage! For a list of commands use /betterchat cmdlist");
			}
			else if(chatcmd.equalsIgnoreCase("cmdlist")){
				// Prints the help text only; this list is separate from the branches below and
				// must be updated by hand when a subcommand is added or renamed.
				if(sender.hasPermission("betterchat.cmdlist")){
					sender.sendMessage(ChatColor.GREEN + "----- " + ChatColor.BOLD + "Better Chat Commands" + ChatColor.GREEN + " -----");
					sender.sendMessage(ChatColor.GREEN +"/betterchat CMDList");
					sender.sendMessage(ChatColor.GREEN +"/betterchat CreateTag <Tag Name>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat TagList");
					sender.sendMessage(ChatColor.GREEN +"/betterchat EditTag <Tag Number> <New Tag Text>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat DeleteTag <Tag Number>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetTag <Player Name> <Tag Number>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetNickname <Player Name> <Nickname>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetChatColor <Player Name> <Chat Color(s)>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetJoinMSG <Player Name> <Join Message>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetQuitMSG <Player Name> <Quit Message>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetDefaultJoinMSG <Join Message>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat SetDefaultQuitMSG <Quit Message>");
					sender.sendMessage(ChatColor.GREEN +"/betterchat ToggleAdminChat");
					sender.sendMessage(ChatColor.GREEN +"/betterchat ClearChat");
					sender.sendMessage(ChatColor.GREEN +"/betterchat Broadcast <Message>");
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("ClearChat")){
				if(sender.hasPermission("betterchat.clearchat")){
					// Pushes 100 empty lines to everyone so earlier chat scrolls out of view. The
					// "cleared by" notice is sent on the final pass (i == 99), so it appears below
					// the blank lines.
					for(int i = 0 ; i < 100 ; i++){
						Bukkit.broadcastMessage("");
						if(i == 99){
							for(Player all : Bukkit.getOnlinePlayers()){
								all.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "Chat cleared by: " + ChatColor.RED + "" + ChatColor.BOLD + sender.getName());
								
							}
						}
					}
					// The console log uses standard output rather than the plugin logger.
					System.out.println("Chat had to be cleared by: " + sender.getName());
					return true;
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("edittag")){
				if(sender.hasPermission("betterchat.edittag")){
					// Needs at least three arguments: subcommand, tag number and new text. Only
					// args[2] is used, so the new tag text is a single word.
					if(args.length == 1 || args.length ==2){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat EditTag <Tag Number> <New Tag Name>");
						return true;
					}
					String TagNumber = args[1];
					String NewTagName = args[2];
					NewTagName = ColorCode(NewTagName);
					// A tag number is valid only if tag.<n>.name exists. Deleted numbers fail here
					// because their name key was set to null.
					if(this.getConfig().getString("tag." + TagNumber + ".name") == null){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid tag number! For a list of tag numbers do /betterchat taglist");
					}
					else{
						sender.sendMessage(prefix + ChatColor.GREEN + "The tag " + ChatColor.RESET + TagNumber + ChatColor.GREEN + " has been changed to: " + NewTagName);
						// The old name is read from tag.<n>.name and its tags.list entry is
						// removed before tag.<n>.name is overwritten. Done in the other order, the
						// old list key could no longer be found and would remain as a stale
						// duplicate guard.
						this.getConfig().set("tags.list." + this.getConfig().getString("tag." + TagNumber + ".name") , null);
						this.getConfig().set("tag." + TagNumber + ".name" , NewTagName);
						this.getConfig().set("tags.list." + NewTagName + ".name" , NewTagName);
						this.saveConfig();
					}
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("deletetag")){
				if(sender.hasPermission("betterchat.deletetag")){
					if(args.length == 1){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat DeleteTag <Tag Number>");
						return true;
					}
					String TagNumber = args[1];
					if(this.getConfig().getString("tag." + TagNumber + ".name") == null){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid tag number! For a list of tag numbers do /betterchat taglist");
					}
					else{
						// The name is captured before deletion so it can be shown in the reply and
						// used to remove the matching tags.list key.
						String tagname = this.getConfig().getString("tag." + TagNumber + ".name");
						sender.sendMessage(prefix + ChatColor.RED + "The tag " + ChatColor.RESET + TagNumber + " " + tagname + ChatColor.RED + " has been deleted!");
						// Only the name entries are removed. The tagnumbers counter is left as it
						// is, so a deleted number is never handed out again, and taglist skips the
						// gap.
						this.getConfig().set("tag." + TagNumber + ".name" , null);
						this.getConfig().set("tags.list." + tagname , null);
						this.saveConfig();
					}
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("ToggleAdminChat")){
				if(sender.hasPermission("betterchat.toggleadminchat")){
					// getBoolean returns false when the key is missing, so the first toggle on a
					// fresh config turns admin chat on.
					if(this.getConfig().getBoolean("Server.adminchat") == false){
						Bukkit.broadcastMessage(ChatColor.RED + "" + ChatColor.BOLD + "Chat has been disabled! Only those with permission can now speak!");
						this.getConfig().set("Server.adminchat" , true);
						this.saveConfig();
					}
					else if (this.getConfig().getBoolean("Server.adminchat") == true){
						Bukkit.broadcastMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "Chat has been enabled!");
						this.getConfig().set("Server.adminchat" , false);
						this.saveConfig();
					}
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("setjoinmsg")){
				if(sender.hasPermission("betterchat.setjoinmsg")){
					if(args.length == 1 || args.length ==2){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat setjoinmsg <Player Name> <Join Message>");
						return true;
					}
					String playername = args[1];
					String joinmsg = "";
					// Joins every word from args[2] on, each followed by a space. For example, "Hi
					// &aall" becomes "Hi §aall " with a trailing space.
					for(int i = 2 ; i < args.length ; i++){
						joinmsg = joinmsg + args[i] + " ";
					}
					joinmsg = ColorCode(joinmsg);
					sender.sendMessage(prefix + ChatColor.BLUE + playername + ChatColor.GREEN + " has had their join message set to: "
							+ ChatColor.RESET + joinmsg);
					// Stored with formatting already converted. The Join handler later replaces
					// %name% and %onlineppl% in this text.
					this.getConfig().set("Players." + playername + ".joinmsg" , joinmsg);
					this.saveConfig();
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("broadcast")){
				if(sender.hasPermission("betterchat.broadcast")){
					if(args.length == 1){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat broadcast <Message>");
						return true;
					}
					String msg = "";
					// The message starts at args[1], since broadcast has no player argument, and
					// is colourized for every sender who passes the permission check.
					for(int i = 1 ; i < args.length ; i++){
						msg = msg + args[i] + " ";
					}
					msg = ColorCode(msg);
					Bukkit.broadcastMessage(ChatColor.GRAY + "[" + ChatColor.RED + "Broadcast" + ChatColor.GRAY + "] " + ChatColor.RESET + msg);
					return true;
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("setdefaultjoinmsg")){
				if(sender.hasPermission("betterchat.setdefaultjoinmsg")){
					if(args.length == 1){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat setdefaultjoinmsg <Join Message>");
						return true;
					}
					String joinmsg = "";
					// Stored under Server.defaultjoinmsg, which Join uses only for players with no
					// joinmsg of their own. In this default text the player-count placeholder is
					// %onlinepeople%, not %onlineppl%.
					for(int i = 1 ; i < args.length ; i++){
						joinmsg = joinmsg + args[i] + " ";
					}
					joinmsg = ColorCode(joinmsg);
					sender.sendMessage(prefix + "The default join message is now: " + ChatColor.RESET + joinmsg);
					this.getConfig().set("Server.defaultjoinmsg" , joinmsg);
					this.saveConfig();
					return true;
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("setdefaultleavemsg") || chatcmd.equalsIgnoreCase("SetDefaultQuitMSG")){
				if(sender.hasPermission("betterchat.setdefaultleavemsg")){
					if(args.length == 1){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat setdefaultleavemsg <Leave Message>");
						return true;
					}
					String leavemsg = "";
					for(int i = 1 ; i < args.length ; i++){
						leavemsg = leavemsg + args[i] + " ";
					}
					leavemsg = ColorCode(leavemsg);
					sender.sendMessage(prefix + "The default leave message is now: " + ChatColor.RESET + leavemsg);
					this.getConfig().set("Server.defaultleavemsg" , leavemsg);
					this.saveConfig();
					return true;
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("setleavemsg") || chatcmd.equalsIgnoreCase("SetQuitMSG")){
				// Both aliases write Players.<name>.leavemsg. Quit shows this per-player text as
				// stored, with no placeholder replacement.
				if(sender.hasPermission("betterchat.setleavemsg")){
					if(args.length == 1 || args.length ==2){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat setleavemsg <Player Name> <Leave Message>");
						return true;
					}
					String playername = args[1];
					String leavemsg = "";
					for(int i = 2 ; i < args.length ; i++){
						leavemsg = leavemsg + args[i] + " ";
					}
					leavemsg = ColorCode(leavemsg);
					sender.sendMessage(prefix + ChatColor.BLUE + playername + ChatColor.GREEN + " has had their leave message set to: "
							+ ChatColor.RESET + leavemsg);
					this.getConfig().set("Players." + playername + ".leavemsg" , leavemsg);
					this.saveConfig();
					return true;
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("resetstats")){
				if(sender.hasPermission("betterchat.resetstats")){
					if(args.length == 1){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat resetstats <Player Name>");
						return true;
					}
					String playername = args[1];
					// Clears all five per-player keys that the handlers read, so the player goes
					// back to plain chat and the server-wide join and quit defaults. The sender
					// gets no confirmation message.
					this.getConfig().set("Players." + playername + ".leavemsg" , null);
					this.getConfig().set("Players." + playername + ".joinmsg" , null);
					this.getConfig().set("Players." + playername + ".nickname" , null);
					this.getConfig().set("Players." + playername + ".tag" , null);
					this.getConfig().set("Players." + playername + ".chatcolor" , null);
					this.saveConfig();
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("createtag")){
				if(sender.hasPermission("betterchat.createtag")){
					if(args.length == 1){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat createtag <Rank/Tag Name>");
						return true;
					}
					String tagname = args[1];
					// Codes are converted before the duplicate check, so the tags.list key is the
					// formatted text, and "&aVIP" and "&bVIP" count as different tags.
					tagname = ColorCode(tagname);
					if(this.getConfig().getString("tags.list." + tagname + ".name") == null){
						if(tagname != null && !tagname.equals("") && !tagname.equals(" ")){
							sender.sendMessage(prefix + ChatColor.GREEN + "The tag " + ChatColor.RESET + tagname + ChatColor.GREEN + " has been created!");
							// New tags get the next number after the stored counter, starting at 1
							// on a fresh config where getInt gives 0. For example, with tagnumbers
							// = 2 the new tag becomes number 3 and the counter is saved as 3.
							int tagnumbers = this.getConfig().getInt("tagnumbers") + 1;
							this.getConfig().set("tag." + tagnumbers + ".name" , tagname);
							this.getConfig().set("tag." + tagnumbers + ".number" , tagnumbers);
							this.getConfig().set("tagnumbers" , tagnumbers);
							// This index, keyed by tag text, is what the duplicate check above and
							// EditTag/DeleteTag keep in sync with tag.<n>.name.
							this.getConfig().set("tags.list." + tagname + ".name" , tagname);
							this.saveConfig();
						}
						else{
							sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat createtag <Rank/Tag Name>");
						}
					}
					else{
						sender.sendMessage(prefix + ChatColor.RED + "This tag has already been created!");
					}
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("settag")){
				if(sender.hasPermission("betterchat.settag")){
					if(args.length == 1 || args.length ==2){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat settag <Player Name> <Tag>");
						return true;
					}
					String playername = args[1];
					String TagNumber = args[2];
					int tagnumbers = this.getConfig().getInt("tagnumbers");
					boolean found = false;
					// Walks numbers 0 through tagnumbers inclusive, comparing each stored
					// tag.<i>.number with its index.
					for(int i = 0 ; i < tagnumbers + 1 ; i++){
						if(this.getConfig().getInt("tag." + i + ".number") == i){
							found = true;
						}
					}
					// The decisive check is that tag.<TagNumber>.name exists, which rejects
					// deleted or never-created numbers.
					if(found == false || this.getConfig().getString("tag." + TagNumber + ".name") == null){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid Tag number! For a list of tags do /betterchat taglist");
					}
					else{
						sender.sendMessage(prefix + ChatColor.BLUE + playername + ChatColor.GREEN + " has had their tag set to: "
								+ ChatColor.RESET + this.getConfig().getString("tag." + TagNumber + ".name"));
						// The tag's text is copied into the player entry rather than its number,
						// so the player keeps that text even if the tag is later edited or
						// deleted.
						this.getConfig().set("Players." + playername + ".tag" , 
								this.getConfig().getString("tag." + TagNumber + ".name"));
						this.saveConfig();
					}
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("setnickname")){
				if(sender.hasPermission("betterchat.setnickname")){
					if(args.length == 1 || args.length ==2){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat setnickname <Player Name> <New Name>");
						return true;
					}
					String playername = args[1];
					// Only args[2] is used, so a nickname is one word. It is stored with
					// formatting converted, and Chat shows it only for players who also have a
					// tag.
					String newname = args[2];
					newname = ColorCode(newname);
					sender.sendMessage(prefix + ChatColor.BLUE + playername + ChatColor.GREEN + " has had their name set to: "
							+ ChatColor.RESET + newname);
					this.getConfig().set("Players." + playername + ".nickname" , newname);
					this.saveConfig();
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("setchatcolor")){
				if(sender.hasPermission("betterchat.setchatcolor")){
					if(args.length == 1 || args.length ==2){
						sender.sendMessage(prefix + ChatColor.RED + "Invalid usage! Please use /betterchat setchatcolor <Player Name> <Chat Color>");
						return true;
					}
					String playername = args[1];
					String chatcolor = args[2];
					// Non-code text is dropped and only the formatting codes are stored. The
					// confirmation appends the word "this" so the sender sees a sample in the
					// chosen colour.
					chatcolor = ExtractColorWords(chatcolor);
					sender.sendMessage(prefix + ChatColor.BLUE + playername + ChatColor.GREEN + " has had their chatcolor set to: "
							+ ChatColor.RESET + chatcolor + "this");
					this.getConfig().set("Players." + playername + ".chatcolor" , chatcolor);
					this.saveConfig();
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else if(chatcmd.equalsIgnoreCase("taglist")){
				if(sender.hasPermission("betterchat.taglist")){
					// The counter is the highest number ever created, so the loop covers 0 through
					// that value inclusive and prints only numbers whose name still exists.
					int tagnumbers = this.getConfig().getInt("tagnumbers") + 1;
					sender.sendMessage(ChatColor.GREEN + "List of tags:");
					for(int i = 0 ; i < tagnumbers ; i++){
						if(this.getConfig().getString("tag." + i + ".name") != null && this.getConfig().getString("tag." + i + ".name") != "null"){
							sender.sendMessage(ChatColor.GREEN + "" + i + ". " + ChatColor.RESET + this.getConfig().getString("tag." + i + ".name"));
						}
					}
					return true;
				}
				else{
					sender.sendMessage(prefix + ChatColor.RED + "You do not have permission for this command!");
				}
			}
			else{
				sender.sendMessage(prefix + ChatColor.RED + "Invalid command! For a list of commands use /betterchat cmdlist");
			}
		}
		return true;
	}
	/**
	 * Each replaceAll swaps one '&' pair for the matching ChatColor string ('§' plus the same
	 * letter or digit), with upper- and lower-case letters both accepted. None of the patterns
	 * contain regex metacharacters, so they match literally. The results contain no '&', so one
	 * replacement never feeds another. Example: "&lHi&r" becomes bold "Hi" followed by "&r"
	 * unchanged, because reset is not in the list.
	 */
	public String ColorCode(String s){
        s = s.replaceAll("&0", ChatColor.BLACK + "");
        s = s.replaceAll("&1", ChatColor.DARK_BLUE + "");
        s = s.replaceAll("&2", ChatColor.DARK_GREEN + "");
        s = s.replaceAll("&3", ChatColor.DARK_AQUA + "");
        s = s.replaceAll("&4", ChatColor.DARK_RED + "");
        s = s.replaceAll("&5", ChatColor.DARK_PURPLE + "");
        s = s.replaceAll("&6", ChatColor.GOLD + "");
        s = s.replaceAll("&7", ChatColor.GRAY + "");
        s = s.replaceAll("&8", ChatColor.DARK_GRAY + "");
        s = s.replaceAll("&9", ChatColor.BLUE + "");
        s = s.replaceAll("&a", ChatColor.GREEN + "");
        s = s.replaceAll("&b", ChatColor.AQUA + "");
        s = s.replaceAll("&c", ChatColor.RED + "");
        s = s.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
        s = s.replaceAll("&e", ChatColor.YELLOW + "");
        s = s.replaceAll("&f", ChatColor.WHITE + "");
        s = s.replaceAll("&A", ChatColor.GREEN + "");
        s = s.replaceAll("&B", ChatColor.AQUA + "");
        s = s.replaceAll("&C", ChatColor.RED + "");
        s = s.replaceAll("&D", ChatColor.LIGHT_PURPLE + "");
        s = s.replaceAll("&E", ChatColor.YELLOW + "");
        s = s.replaceAll("&F", ChatColor.WHITE + "");
        s = s.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
        s = s.replaceAll("&n", ChatColor.UNDERLINE + "");
        s = s.replaceAll("&l", ChatColor.BOLD + "");
        s = s.replaceAll("&k", ChatColor.MAGIC + "");
        s = s.replaceAll("&o", ChatColor.ITALIC + "");
        s = s.replaceAll("&M", ChatColor.STRIKETHROUGH + "");
        s = s.replaceAll("&N", ChatColor.UNDERLINE + "");
        s = s.replaceAll("&L", ChatColor.BOLD + "");
        s = s.replaceAll("&K", ChatColor.MAGIC + "");
        s = s.replaceAll("&O", ChatColor.ITALIC + "");
            return s;
    }
	// Keeps only the two-character chunks that contain a color/format code, then converts them
	public String ExtractColorWords(String s){
		// Chunks start at even offsets, so a code counts only when it is aligned. "&a&l" splits
		// into "&a" and "&l", both kept, giving green bold. "x&a" splits into "x&" and "a", and
		// nothing is kept.
		List<String> parts = getParts(s,2);
		String colorlist = "";
		for(String part : parts){
			if(part.contains("&0") || part.contains("&1") || part.contains("&2") || part.contains("&3")
					|| part.contains("&4") || part.contains("&5") || part.contains("&6") || part.contains("&7")
					|| part.contains("&8") || part.contains("&9") || part.contains("&a") || part.contains("&b")
					|| part.contains("&c") || part.contains("&d") || part.contains("&e") || part.contains("&f")
					|| part.contains("&A") || part.contains("&B") || part.contains("&C") || part.contains("&D")
					|| part.contains("&E") || part.contains("&F") || part.contains("&m") || part.contains("&n")
					|| part.contains("&l") || part.contains("&k") || part.contains("&o") || part.contains("&M")
					|| part.contains("&N") || part.contains("&L") || part.contains("&K") || part.contains("&O")){
				// A kept chunk is a whole two-character pair, so at an aligned position it is
				// exactly the code itself, and the conversion below turns the joined codes into
				// formatting.
				colorlist = colorlist + part;
			}
		}
        colorlist = colorlist.replaceAll("&0", ChatColor.BLACK + "");
        colorlist = colorlist.replaceAll("&1", ChatColor.DARK_BLUE + "");
        colorlist = colorlist.replaceAll("&2", ChatColor.DARK_GREEN + "");
        colorlist = colorlist.replaceAll("&3", ChatColor.DARK_AQUA + "");
        colorlist = colorlist.replaceAll("&4", ChatColor.DARK_RED + "");
        colorlist = colorlist.replaceAll("&5", ChatColor.DARK_PURPLE + "");
        colorlist = colorlist.replaceAll("&6", ChatColor.GOLD + "");
        colorlist = colorlist.replaceAll("&7", ChatColor.GRAY + "");
        colorlist = colorlist.replaceAll("&8", ChatColor.DARK_GRAY + "");
        colorlist = colorlist.replaceAll("&9", ChatColor.BLUE + "");
        colorlist = colorlist.replaceAll("&a", ChatColor.GREEN + "");
        colorlist = colorlist.replaceAll("&b", ChatColor.AQUA + "");
        colorlist = colorlist.replaceAll("&c", ChatColor.RED + "");
        colorlist = colorlist.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
        colorlist = colorlist.replaceAll("&e", ChatColor.YELLOW + "");
        colorlist = colorlist.replaceAll("&f", ChatColor.WHITE + "");
        colorlist = colorlist.replaceAll("&A", ChatColor.GREEN + "");
        colorlist = colorlist.replaceAll("&B", ChatColor.AQUA + "");
        colorlist = colorlist.replaceAll("&C", ChatColor.RED + "");
        colorlist = colorlist.replaceAll("&D", ChatColor.LIGHT_PURPLE + "");
        colorlist = colorlist.replaceAll("&E", ChatColor.YELLOW + "");
        colorlist = colorlist.replaceAll("&F", ChatColor.WHITE + "");
        colorlist = colorlist.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
        colorlist = colorlist.replaceAll("&n", ChatColor.UNDERLINE + "");
        colorlist = colorlist.replaceAll("&l", ChatColor.BOLD + "");
        colorlist = colorlist.replaceAll("&k", ChatColor.MAGIC + "");
        colorlist = colorlist.replaceAll("&o", ChatColor.ITALIC + "");
        colorlist = colorlist.replaceAll("&M", ChatColor.STRIKETHROUGH + "");
        colorlist = colorlist.replaceAll("&N", ChatColor.UNDERLINE + "");
        colorlist = colorlist.replaceAll("&L", ChatColor.BOLD + "");
        colorlist = colorlist.replaceAll("&K", ChatColor.MAGIC + "");
        colorlist = colorlist.replaceAll("&O", ChatColor.ITALIC + "");
            return colorlist;
    }
	// Splits the string into consecutive chunks of partitionSize characters (last one may be shorter)
	private static List<String> getParts(String string, int partitionSize) {
		// Example: "abcde" with size 2 gives "ab", "cd", "e". An empty string gives an empty list,
		// and a null string would fail on length().
		List<String> parts = new ArrayList<String>();
		int len = string.length();
		for (int i=0; i<len; i+=partitionSize)
		{
			parts.add(string.substring(i, Math.min(len, i + partitionSize)));
		}
		return parts;
	}
	/**
	 * Join handler: it optionally blanks the default join line, then sets a per-player or server
	 * default message. A later setJoinMessage overrides the earlier null, so when a custom message
	 * exists the CancelVanillaJoinMsg flag makes no visible difference.
	 */
	@EventHandler
	public void Join(PlayerJoinEvent e){
		Player p = e.getPlayer();
		if(this.getConfig().getBoolean("CancelVanillaJoinMsg") == true){
			e.setJoinMessage(null);
		}
		if(this.getConfig().getString("Players." + p.getName() + ".joinmsg") != null){
			String joinmsg = this.getConfig().getString("Players." + p.getName() + ".joinmsg");
			// The player count is read during the join event; the replaced number is whatever
			// Bukkit's online list holds at that moment.
			int ppl = Bukkit.getOnlinePlayers().size();
			joinmsg = joinmsg.replaceAll("%name%", p.getName());
			joinmsg = joinmsg.replaceAll("%onlineppl%", ppl + "");
			e.setJoinMessage(joinmsg);
		}
		else if(this.getConfig().getString("Server.defaultjoinmsg") != null){
			int ppl = Bukkit.getOnlinePlayers().size();
			String joinmsg = this.getConfig().getString("Server.defaultjoinmsg");
			joinmsg = joinmsg.replaceAll("%name%", p.getName());
			joinmsg = joinmsg.replaceAll("%onlinepeople%", ppl + "");
			e.setJoinMessage(joinmsg);
		}
	}
	/**
	 * Quit handler, mirroring Join with the leave keys: the per-player leave message wins over the
	 * server default, and the cancel flag only matters when neither is set.
	 */
	@EventHandler
	public void Quit(PlayerQuitEvent e){
		Player p = e.getPlayer();
		if(this.getConfig().getBoolean("CancelVanillaLeaveMsg") == true){
			e.setQuitMessage(null);
		}
		if(this.getConfig().getString("Players." + p.getName() + ".leavemsg") != null){
			// The per-player leave text is shown exactly as stored; only the server default below
			// has %name% and %onlineppl% replaced.
			e.setQuitMessage(this.getConfig().getString("Players." + p.getName() + ".leavemsg" ));
		}
		else if(this.getConfig().getString("Server.defaultleavemsg") != null){
			String quitmsg = this.getConfig().getString("Server.defaultleavemsg");
			quitmsg = quitmsg.replaceAll("%name%", p.getName());
			quitmsg = quitmsg.replaceAll("%onlineppl%", Bukkit.getOnlinePlayers().size() + "");
			e.setQuitMessage(quitmsg);
		}
	}
}
