// Stand-in for the server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
	private File dataFolder;
	private FileConfiguration config;

	public void onEnable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public void setDataFolder(File dataFolder){
		this.dataFolder = dataFolder;
	}

	// config.yml is read once, on first use.
	public FileConfiguration getConfig(){
		if(config == null){
			// Unlike Bukkit, no defaults come from a config.yml inside the plug-in jar.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig(){
		try{
			getConfig().save(new File(dataFolder, "config.yml"));
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
