package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the Bukkit server API: the base of a plugin. The server creates it, hands it its
 * data folder plugins/&lt;name&gt;/ and enables it. Its config is config.yml in that folder, read
 * on first use.
 */
public abstract class JavaPlugin {
	private File dataFolder;
	private YamlConfiguration config;

	/** Called by the server before onEnable. */
	public final void init(File dataFolder){
		this.dataFolder = dataFolder;
	}
	public void onEnable(){
	}
	public void onDisable(){
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
	public File getDataFolder(){
		return dataFolder;
	}
	private File configFile(){
		return new File(dataFolder, "config.yml");
	}
	public YamlConfiguration getConfig(){
		if(config == null){
			config = YamlConfiguration.loadConfiguration(configFile());
		}
		return config;
	}
	public void saveConfig(){
		getConfig().save(configFile());
	}
	/** Copies the config.yml bundled in the plugin jar into the data folder, unless one is there. */
	public void saveDefaultConfig(){
		if(configFile().exists()){
			return;
		}
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")){
			if(in == null){
				throw new IllegalArgumentException("The plugin jar holds no config.yml");
			}
			dataFolder.mkdirs();
			Files.copy(in, configFile().toPath());
		}
		catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
