// Stand-in for the server: loads the plug-in, runs the scheduler's clock and reads console lines.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StubServer {
	private final JavaPlugin plugin;
	private final Set<String> commands;
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender(){
		public String getName(){
			return "CONSOLE";
		}

		public boolean isOp(){
			return true;
		}

		public boolean hasPermission(String permission){
			return true;
		}
	};

	// Loads the plug-in jar or classes folder through its plugin.yml, gives it plugins/<name> and enables it.
	public StubServer(File pluginFile, File pluginsFolder) throws Exception{
		URLClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, StubServer.class.getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()){
			description = new Yaml().load(in);
		}
		// Only command names are read; unlike Bukkit, aliases and command permissions in
		// plugin.yml are ignored.
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	// Runs one console line; answers false for "stop".
	public synchronized boolean line(String line){
		String[] words = line.trim().split("\\s+");
		if(words[0].equals("stop")){
			return false;
		}else if(words[0].equals("op")){
			player(words[1]).setOp(true);
		}else if(words[0].equals("as")){
			dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
		}else if(words[0].equals("kill")){
			int xp = Integer.parseInt(words[2]);
			LivingEntity victim = words.length == 4 ? player(words[3]) : new LivingEntity();
			victim.setKiller(player(words[1]));
			EntityDeathEvent event = victim instanceof Player player ? new PlayerDeathEvent(player, xp) : new EntityDeathEvent(victim, xp);
			Bukkit.getPluginManager().callEvent(event);
			System.out.println(event.getDroppedExp());
		}else if(!words[0].isEmpty()){
			dispatch(console, words);
		}
		return true;
	}

	public JavaPlugin getPlugin(){
		return plugin;
	}

	private void dispatch(CommandSender sender, String[] words){
		if(commands.contains(words[0])){
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		}else{
			System.out.println("Unknown command: " + words[0]);
		}
	}

	private Player player(String name){
		// Any name gives a player that is made on first use and kept, unlike Bukkit, where a name
		// with no online player gives none.
		return players.computeIfAbsent(name, Player::new);
	}

	public static void main(String[] args) throws Exception{
		StubServer server = new StubServer(new File(args[0]), new File("plugins"));
		Timer clock = new Timer(true);
		clock.schedule(new TimerTask(){
			public void run(){
				synchronized(server){
					Bukkit.getScheduler().tick();
				}
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null && server.line(line); line = in.readLine()){
		}
		clock.cancel();
	}
}
