/*
 * Drives the plugin end to end through the stub Server and checks both what it prints and the
 * config.yml it writes. Each test gets a fresh temporary server folder. start() builds a Server
 * that prints into a byte buffer and loads the plugin from the test classpath. run() feeds it
 * console lines (betterchat commands, join, quit, chat, perm, op, stop) and returns exactly the
 * text printed since the previous call. config() rereads plugins/BetterChat/config.yml from disk
 * on every call, and restart() stops the plugin and starts a new Server on the same folder, so
 * only what is on disk carries over.
 */
package chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin the way the stand-in server does and drives it with console lines. */
class BetterChatTest {
	/**
	 * Leads every reply the plugin sends for a betterchat subcommand, apart from lists and
	 * broadcasts.
	 */
	static final String PREFIX = "§7[§a§lBetter Chat§7] ";
	static final String DENIED = PREFIX + "§cYou do not have permission for this command!";

	/**
	 * JUnit makes a new empty folder for each test, so config files never leak between tests.
	 */
	@TempDir
	File folder;
	/**
	 * Collects everything the server, the console and players print; run() empties it after each
	 * read.
	 */
	ByteArrayOutputStream output;
	Server server;
	String started;

	@BeforeEach
	void start() throws Exception{
		output = new ByteArrayOutputStream();
		// The constructor also makes this Server the one the static Bukkit class hands out, so
		// after restart() the plugin talks to the new instance.
		server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader(), folder);
		// Calling run() with no lines just drains the enable output into started.
		started = run();
	}
	/** Runs the lines and returns what the server printed since the last call. */
	String run(String... lines){
		for(String line : lines){
			server.handle(line);
		}
		// Reading and then resetting means each call returns only the lines its own input
		// produced.
		String printed = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return printed;
	}
	void restart() throws Exception{
		run("stop");
		start();
	}
	File configFile(){
		return new File(folder, "plugins/BetterChat/config.yml");
	}
	/**
	 * A fresh read from disk on each call, so assertions see only what the plugin has saved, never
	 * its in-memory state.
	 */
	YamlConfiguration config(){
		return YamlConfiguration.loadConfiguration(configFile());
	}

	@Test
	void enablePrintsBannerAndWritesDefaultConfigOnlyWhenMissing() throws Exception{
		assertEquals("§aBetter Chat v1.0§a has been §lENABLED!\n§aBetter Chat v1.0 §bCreated by ExampleDev\n", started);
		assertFalse(config().getBoolean("CancelVanillaJoinMsg"));
		// get rather than getBoolean, because getBoolean also gives false for a missing key; this
		// proves the default file really holds false.
		assertEquals(Boolean.FALSE, config().get("CancelVanillaLeaveMsg"));
		// The file now exists without the flags, so after the restart the key staying absent shows
		// the default config is copied only when no file is there.
		Files.writeString(configFile().toPath(), "tagnumbers: 7\n");
		restart();
		assertNull(config().get("CancelVanillaJoinMsg"));
	}

	@Test
	void disableSavesAndRestartReadsBack() throws Exception{
		// The toggle turns admin chat on; after the restart, toggling answers "enabled", which
		// proves the on state survived the stop.
		run("betterchat createtag &c[Admin]", "betterchat settag Steve 1", "betterchat toggleadminchat");
		assertEquals("§cBetter Chat v1.0§c has been §lDISABLED!\n", run("stop"));
		start();
		assertEquals("§aList of tags:\n§a1. §r§c[Admin]\n", run("betterchat taglist"));
		assertEquals("§a§lChat has been enabled!\n", run("betterchat toggleadminchat"));
		assertEquals("§c[Admin]§r Steve §rhi\n", run("chat Steve hi"));
	}

	@Test
	void chatLineWithTagNicknameAndChatcolor(){
		run("betterchat createtag &c[Admin]", "betterchat settag Steve 1");
		// A tagged line is built as tag, reset, space, name, space, reset, chat colour, message; a
		// player with no tag keeps the vanilla "<name> message" line.
		assertEquals("§c[Admin]§r Steve §rhi\n", run("chat Steve hi"));
		run("betterchat setnickname Steve &bSteveo");
		assertEquals("§c[Admin]§r §bSteveo §rhi\n", run("chat Steve hi"));
		run("betterchat setchatcolor Steve &e");
		assertEquals("§c[Admin]§r §bSteveo §r§ehi\n", run("chat Steve hi"));
		assertEquals("<Alex> hi\n", run("chat Alex hi"));
	}

	@Test
	void colorCodesOnlyForHoldersOfThePermission(){
		run("betterchat createtag [M]", "betterchat settag Steve 1");
		// Without betterchat.colorcodes the & codes stay literal; with it both &a and the
		// upper-case &L are translated, the latter to lower-case §l.
		assertEquals("[M]§r Steve §r&ahi &Lx\n", run("chat Steve &ahi &Lx"));
		assertEquals("[M]§r Steve §r§ahi §lx\n", run("perm Steve betterchat.colorcodes", "chat Steve &ahi &Lx"));
		// Alex has no tag, so the vanilla line is printed, yet its message is still translated.
		assertEquals("<Alex> §ahi\n", run("perm Alex betterchat.colorcodes", "chat Alex &ahi"));
	}

	@Test
	void adminChatSilencesPlayersWithoutThePermission(){
		assertEquals("§c§lChat has been disabled! Only those with permission can now speak!\n", run("betterchat toggleadminchat"));
		assertTrue(config().getBoolean("Server.adminchat"));
		// Steve lacks betterchat.talkinadminchat, so his message is dropped and only he is told.
		assertEquals("[to Steve] §c§lYou may not speak now!\n", run("chat Steve hi"));
		assertEquals("<Alex> hi\n", run("perm Alex betterchat.talkinadminchat", "chat Alex hi"));
		assertEquals("§a§lChat has been enabled!\n", run("betterchat toggleadminchat"));
		assertFalse(config().getBoolean("Server.adminchat"));
		assertEquals("<Steve> hi\n", run("chat Steve hi"));
	}

	@Test
	void joinMessagePerPlayerWinsOverDefault(){
		assertEquals("§eAlex joined the game\n", run("join Alex"));
		// The arguments are joined with a space after each word, so the stored message ends in a
		// trailing space, and & codes are translated when it is stored.
		assertEquals(PREFIX + "The default join message is now: §rHi §a%name% (%onlinepeople%) \n",
				run("betterchat setdefaultjoinmsg Hi &a%name% (%onlinepeople%)"));
		assertEquals("Hi §a%name% (%onlinepeople%) ", config().getString("Server.defaultjoinmsg"));
		assertEquals(PREFIX + "§9Steve§a has had their join message set to: §rWelcome %name%, %onlineppl% on \n",
				run("betterchat setjoinmsg Steve Welcome %name%, %onlineppl% on"));
		assertEquals("Welcome %name%, %onlineppl% on ", config().getString("Players.Steve.joinmsg"));
		// Alex joined first and the server adds a player to the online list before firing the join
		// event, so Steve's join counts 2 online.
		assertEquals("Welcome Steve, 2 on \n", run("join Steve"));
		// Bob has no own message, so the default is used, and %onlinepeople% is replaced like
		// %onlineppl%: Alex, Steve and Bob give 3.
		assertEquals("Hi §aBob (3) \n", run("join Bob"));
	}

	@Test
	void quitMessagePerPlayerAsStoredElseDefault(){
		run("join Steve", "join Alex");
		assertEquals("§eAlex left the game\n", run("quit Alex"));
		assertEquals(PREFIX + "The default leave message is now: §r%name% left, %onlineppl% on \n",
				run("betterchat setdefaultleavemsg %name% left, %onlineppl% on"));
		assertEquals(PREFIX + "§9Steve§a has had their leave message set to: §rbye %name% \n", run("betterchat setleavemsg Steve bye %name%"));
		assertEquals("bye %name% ", config().getString("Players.Steve.leavemsg"));
		run("join Alex");
		// Steve and Alex are online and the quit event fires before the server drops the quitter,
		// so the count still includes Alex: 2.
		assertEquals("Alex left, 2 on \n", run("quit Alex"));
		// Steve's own leave message prints as stored, with %name% left in place.
		assertEquals("bye %name% \n", run("quit Steve"));
	}

	@Test
	void listedQuitCommandNamesSetTheLeaveKeys(){
		// The mixed-case names shown by cmdlist are accepted and write the same leavemsg keys as
		// setleavemsg and setdefaultleavemsg.
		run("betterchat SetQuitMSG Steve bye", "betterchat SetDefaultQuitMSG bye all");
		assertEquals("bye ", config().getString("Players.Steve.leavemsg"));
		assertEquals("bye all ", config().getString("Server.defaultleavemsg"));
	}

	@Test
	void cancelVanillaMessagesClearTheLines() throws Exception{
		// Stopping first lets the file written next be the one the new start reads.
		run("stop");
		Files.writeString(configFile().toPath(), "CancelVanillaJoinMsg: true\nCancelVanillaLeaveMsg: true\n");
		start();
		// Both flags on: the join and quit events end with a null message, which the server prints
		// as nothing.
		assertEquals("", run("join Steve", "quit Steve"));
		run("betterchat setdefaultjoinmsg hello");
		// A default join message set afterwards is printed even though vanilla join messages are
		// cancelled.
		assertEquals("hello \n", run("join Steve"));
	}

	@Test
	void invalidCommandAnswer(){
		String invalid = PREFIX + "§cInvalid command! For a list of commands use /betterchat cmdlist\n";
		assertEquals(invalid, run("betterchat"));
		// Steve holds no permission yet gets the invalid-command answer rather than a denial, and
		// it goes to him as sender.
		assertEquals("[to Steve] " + invalid, run("chat Steve /betterchat nosuch"));
	}

	@Test
	void cmdlistListsEveryCommand(){
		String list = run("betterchat cmdlist");
		assertTrue(list.startsWith("§a----- §lBetter Chat Commands§a -----\n§a/betterchat CMDList\n"), list);
		// The heading line plus one line per listed command add up to 16 lines.
		assertEquals(16, list.lines().count());
		assertTrue(list.contains("§a/betterchat SetQuitMSG <Player Name> <Quit Message>\n"));
	}

	@Test
	void createtagRefusesRepeatedAndEmptyTagsAndNeverReusesANumber(){
		assertEquals(PREFIX + "§aThe tag §r§c[Admin]§a has been created!\n", run("betterchat createtag &c[Admin]"));
		assertEquals("§c[Admin]", config().getString("tag.1.name"));
		assertEquals(1, config().getInt("tag.1.number"));
		assertEquals(1, config().getInt("tagnumbers"));
		assertEquals(PREFIX + "§cThis tag has already been created!\n", run("betterchat createtag &c[Admin]"));
		// The double space yields an empty tag name argument, which is refused with the usage
		// answer.
		assertEquals(PREFIX + "§cInvalid usage! Please use /betterchat createtag <Rank/Tag Name>\n", run("betterchat createtag  x"));
		assertEquals(PREFIX + "§cThe tag §r1 §c[Admin]§c has been deleted!\n", run("betterchat deletetag 1"));
		assertNull(config().getString("tag.1.name"));
		// The counter in tagnumbers stays at 1 after the delete, so the recreated tag gets number
		// 2, not the freed 1.
		assertEquals(PREFIX + "§aThe tag §r§c[Admin]§a has been created!\n", run("betterchat createtag &c[Admin]"));
		assertEquals("§c[Admin]", config().getString("tag.2.name"));
		assertEquals("§aList of tags:\n§a2. §r§c[Admin]\n", run("betterchat taglist"));
	}

	@Test
	void edittagRenamesSoOnlyTheNewTextIsTaken(){
		run("betterchat createtag Old");
		assertEquals(PREFIX + "§aThe tag §r1§a has been changed to: §aNew\n", run("betterchat edittag 1 &aNew"));
		assertEquals("§aNew", config().getString("tag.1.name"));
		// The duplicate check compares against current tag names: the new name is taken and the
		// old one is free again.
		assertEquals(PREFIX + "§cThis tag has already been created!\n", run("betterchat createtag &aNew"));
		assertEquals(PREFIX + "§aThe tag §rOld§a has been created!\n", run("betterchat createtag Old"));
	}

	@Test
	void invalidTagNumbersAreRefused(){
		run("betterchat createtag A", "betterchat deletetag 1");
		String invalid = PREFIX + "§cInvalid tag number! For a list of tag numbers do /betterchat taglist\n";
		assertEquals(invalid, run("betterchat edittag 1 B"));
		assertEquals(invalid, run("betterchat deletetag 5"));
		// settag refuses a deleted tag with its own differently worded message and stores nothing
		// for the player.
		assertEquals(PREFIX + "§cInvalid Tag number! For a list of tags do /betterchat taglist\n", run("betterchat settag Steve 1"));
		assertNull(config().getString("Players.Steve.tag"));
	}

	@Test
	void settagCopiesTheTagText(){
		run("betterchat createtag &c[Admin]");
		assertEquals(PREFIX + "§9Steve§a has had their tag set to: §r§c[Admin]\n", run("betterchat settag Steve 1"));
		run("betterchat edittag 1 Other");
		// The player keeps the text copied at settag time; editing the tag afterwards does not
		// reach it.
		assertEquals("§c[Admin]", config().getString("Players.Steve.tag"));
	}

	@Test
	void setnicknameAndSetchatcolorStoreTheirKeys(){
		assertEquals(PREFIX + "§9Steve§a has had their name set to: §r§bSteveo\n", run("betterchat setnickname Steve &bSteveo"));
		assertEquals("§bSteveo", config().getString("Players.Steve.nickname"));
		// "&c&lxx" stores only "§c§l", and the reply shows the stored codes applied to the sample
		// word "this".
		assertEquals(PREFIX + "§9Steve§a has had their chatcolor set to: §r§c§lthis\n", run("betterchat setchatcolor Steve &c&lxx"));
		assertEquals("§c§l", config().getString("Players.Steve.chatcolor"));
		// An argument that does not begin with a colour code stores an empty string.
		run("betterchat setchatcolor Steve x&c");
		assertEquals("", config().getString("Players.Steve.chatcolor"));
	}

	@Test
	void clearchatPushesOutOldLines(){
		run("join Steve");
		String cleared = run("chat Steve hi", "betterchat clearchat");
		// The 100 blank lines follow the earlier chat line, then each online player is told who
		// cleared; startsWith lets any further output pass.
		assertTrue(cleared.startsWith("<Steve> hi\n" + "\n".repeat(100) + "[to Steve] §a§lChat cleared by: §c§lCONSOLE\n"), cleared);
	}

	@Test
	void broadcastColoursTheMessage(){
		assertEquals("§7[§cBroadcast§7] §r§ahello all \n", run("betterchat broadcast &ahello all"));
	}

	@Test
	void resetstatsRemovesThePlayersKeys(){
		run("betterchat createtag T", "betterchat settag Steve 1", "betterchat setnickname Steve N", "betterchat setchatcolor Steve &a",
				"betterchat setjoinmsg Steve hi", "betterchat setleavemsg Steve bye", "betterchat resetstats Steve");
		for(String key : new String[]{ "tag", "nickname", "chatcolor", "joinmsg", "leavemsg" }){
			assertNull(config().get("Players.Steve." + key), key);
		}
		// With every key removed, Steve's chat falls back to the vanilla line.
		assertEquals("<Steve> hi\n", run("chat Steve hi"));
	}

	@Test
	void missingArgumentsGetTheUsageAnswer() throws Exception{
		String[][] usages = {
				{ "edittag 1", "EditTag <Tag Number> <New Tag Name>" }, { "deletetag", "DeleteTag <Tag Number>" },
				{ "setjoinmsg Steve", "setjoinmsg <Player Name> <Join Message>" }, { "broadcast", "broadcast <Message>" },
				{ "setdefaultjoinmsg", "setdefaultjoinmsg <Join Message>" }, { "setdefaultleavemsg", "setdefaultleavemsg <Leave Message>" },
				{ "setleavemsg Steve", "setleavemsg <Player Name> <Leave Message>" }, { "resetstats", "resetstats <Player Name>" },
				{ "createtag", "createtag <Rank/Tag Name>" }, { "settag Steve", "settag <Player Name> <Tag>" },
				{ "setnickname Steve", "setnickname <Player Name> <New Name>" }, { "setchatcolor Steve", "setchatcolor <Player Name> <Chat Color>" } };
		for(String[] usage : usages){
			assertEquals(PREFIX + "§cInvalid usage! Please use /betterchat " + usage[1] + "\n", run("betterchat " + usage[0]));
		}
		// None of the refused commands touched the file: it still holds exactly the default config
		// text.
		assertEquals("CancelVanillaJoinMsg: false\nCancelVanillaLeaveMsg: false\n", Files.readString(configFile().toPath(), StandardCharsets.UTF_8));
	}

	@Test
	void everySubcommandRefusesASenderWithoutItsNode(){
		String[][] nodes = {
				{ "cmdlist", "betterchat.cmdlist" }, { "clearchat", "betterchat.clearchat" }, { "edittag 1 A", "betterchat.edittag" },
				{ "deletetag 1", "betterchat.deletetag" }, { "toggleadminchat", "betterchat.toggleadminchat" },
				{ "setjoinmsg S a", "betterchat.setjoinmsg" }, { "broadcast a", "betterchat.broadcast" },
				{ "setdefaultjoinmsg a", "betterchat.setdefaultjoinmsg" }, { "setdefaultleavemsg a", "betterchat.setdefaultleavemsg" },
				{ "setleavemsg S a", "betterchat.setleavemsg" }, { "resetstats S", "betterchat.resetstats" },
				{ "createtag A", "betterchat.createtag" }, { "settag S 1", "betterchat.settag" },
				{ "setnickname S a", "betterchat.setnickname" }, { "setchatcolor S &a", "betterchat.setchatcolor" }, { "taglist", "betterchat.taglist" } };
		for(String[] node : nodes){
			// The same Player is kept across iterations and gathers the nodes granted earlier, so
			// this denial shows each subcommand checks its own node.
			assertEquals("[to Steve] " + DENIED + "\n", run("chat Steve /betterchat " + node[0]), node[0]);
			assertFalse(run("perm Steve " + node[1], "chat Steve /betterchat " + node[0]).contains(DENIED), node[0]);
		}
		// An op passes every permission check without any node being granted.
		assertFalse(run("op Alex", "chat Alex /betterchat cmdlist").contains(DENIED));
	}
}
