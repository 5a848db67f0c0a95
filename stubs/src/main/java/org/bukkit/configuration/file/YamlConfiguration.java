package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API: a plugin's config, held as nested sections and read and
 * written as YAML. A dotted path names nested sections ("Players.Steve.tag"); a missing key reads
 * as null, 0 or false; setting null removes the key.
 */
public class YamlConfiguration {
	private final Map<String, Object> root;

	private YamlConfiguration(Map<String, Object> root){
		this.root = root;
	}
	/** Reads the file, or starts empty when there is none. Section keys are read back as text. */
	public static YamlConfiguration loadConfiguration(File file){
		if(!file.exists()){
			return new YamlConfiguration(new LinkedHashMap<>());
		}
		try(Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)){
			Object loaded = new Yaml().load(in);
			return new YamlConfiguration(loaded instanceof Map ? textKeys((Map<?, ?>) loaded) : new LinkedHashMap<>());
		}
		catch(IOException e){
			// An unreadable file throws here, unlike Bukkit, which logs the error and returns an
			// empty configuration.
			throw new UncheckedIOException(e);
		}
	}
	private static Map<String, Object> textKeys(Map<?, ?> map){
		Map<String, Object> section = new LinkedHashMap<>();
		for(Map.Entry<?, ?> entry : map.entrySet()){
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map ? textKeys((Map<?, ?>) value) : value);
		}
		return section;
	}
	public void save(File file){
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)){
			new Yaml(options).dump(root, out);
		}
		catch(IOException e){
			// Bukkit's save declares a checked IOException; this stub wraps it as an unchecked one
			// instead.
			throw new UncheckedIOException(e);
		}
	}
	public Object get(String path){
		Object node = root;
		for(String key : path.split("\\.")){
			if(!(node instanceof Map)){
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	public int getInt(String path){
		return get(path) instanceof Number number ? number.intValue() : 0;
	}
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0 ; i < keys.length - 1 ; i++){
			Object child = section.get(keys[i]);
			if(!(child instanceof Map)){
				if(value == null){
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if(value == null){
			section.remove(keys[keys.length - 1]);
		}
		else{
			section.put(keys[keys.length - 1], value);
		}
	}
}
