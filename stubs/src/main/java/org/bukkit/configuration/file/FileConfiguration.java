// Stand-in for the server API: flat keys, saved as block YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public void set(String path, Object value){
		values.put(path, value);
	}

	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}

	// The stand-in is its own options: options().copyDefaults(true) puts in each default that is missing.
	public FileConfiguration options(){
		return this;
	}

	public FileConfiguration copyDefaults(boolean copy){
		if(copy){
			defaults.forEach(values::putIfAbsent);
		}
		return this;
	}

	// A missing key reads 0 or false.
	public int getInt(String path){
		return values.get(path) instanceof Number number ? number.intValue() : 0;
	}

	public long getLong(String path){
		return values.get(path) instanceof Number number ? number.longValue() : 0;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(values.get(path));
	}

	public void save(File file) throws IOException{
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = Files.newBufferedWriter(file.toPath())){
			new Yaml(options).dump(values, writer);
		}
	}
}
