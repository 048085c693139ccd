/*
 * A Bukkit plugin that gives players an XP multiplier, kept in a YAML file per player under the
 * data folder's Players directory. The xpb commands write the Boost, Lenght (hours) and Starting
 * Time keys. The death handlers read the killer's Boost and multiply the dropped experience. A
 * repeating task, scheduled at enable, scans every file and zeroes all three keys once the hours
 * have passed. Every file access goes through getPlayerF, which seeds the file before returning
 * it, while config.yml supplies the multiplier cap, the console message switch and whether player
 * deaths are boosted.
 */
package me.test.test;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class test extends JavaPlugin implements Listener{
	
	public void onEnable(){
		// Registers this instance so both death handlers below receive events.
		Bukkit.getPluginManager().registerEvents(this, this);
		// The task first runs 1200 ticks after this call and reads the config on each run, so the
		// defaults written below are in place before it needs them.
		onStart();
		//Config
		getConfig().addDefault("OutPut To Console When Boost Runs Out", true);
		getConfig().addDefault("Limit Of Multiplier in a Boost (0 is infinite)", 0);
		getConfig().addDefault("Xp Boost Also Affect Death of Players", false);
		// copyDefaults followed by saveConfig writes only the missing keys into config.yml and
		// keeps values already set there.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * Every path returns true, so Bukkit never answers with a usage message of its own.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		//xpb Command
		if(label.equalsIgnoreCase("xpb")){
			//help
			if(args.length == 0){
				// With no arguments, non-operators see only the check line and operators see the
				// full list.
				if(!sender.isOp()){
					sender.sendMessage("§4/xpb check §3Shows the player how long their boost lasts");
				}else{
					sender.sendMessage("§4/xpb admin boost <player> <multitplier> <hours> §3Set XP boost and amount of hours");
					sender.sendMessage("§4/xpb check §3Shows the player how long their boost lasts");
					sender.sendMessage("§4/xpb admin check <player> §3Check if a XP is active and, the multiplier of it, and time");				
					sender.sendMessage("§4/xpb admin clear <player> §3Removes active XP boost");
				}
			}else if(args[0].equalsIgnoreCase("admin")){
				// Admin subcommands need operator status and xpb.admin, and a sender lacking
				// either gets no reply; "admin" with no further word also sends nothing.
				if(!sender.isOp() || !sender.hasPermission("xpb.admin")){
					return true;
				}
				if(args.length > 1){
					if(args[1].equalsIgnoreCase("boost")){
						if(sender.isOp() && sender.hasPermission("xpb.admin") && sender.hasPermission("xpb.admin.boost")){
							try{
								FileConfiguration conf = YamlConfiguration.loadConfiguration(getPlayerF(args[2]));
								// A missing hours word counts as empty, so the boost is infinite.
								String hours = args.length > 4 ? args[4] : "";
								// A limit of 0 means there is no cap. A missing player or multiplier,
								// or a non-numeric value, throws, and the catch below answers with
								// the usage text.
								if(Integer.parseInt(args[3]) <= getConfig().getInt("Limit Of Multiplier in a Boost (0 is infinite)") || getConfig().getInt("Limit Of Multiplier in a Boost (0 is infinite)") == 0){
									// Example: with a limit of 5, "/xpb admin boost Steve 3 2"
									// passes 3 <= 5 and stores Boost 3, Lenght 2 and the current
									// time, while a multiplier of 7 gets the cap message instead.
									conf.set("Boost", Integer.parseInt(args[3]));
									if(hours.isEmpty()){
										// Without hours the boost never ends, so an earlier timer is cleared.
										conf.set("Lenght", 0);
										conf.set("Starting Time", 0);
									} else{
										conf.set("Lenght", Integer.parseInt(hours));
										// Milliseconds since the epoch, the same clock the expiry
										// task compares against.
										conf.set("Starting Time", System.currentTimeMillis());
									}
								}else{
									sender.sendMessage("§3Invalid Amount, Maxium Boost is §6" + getConfig().getInt("Limit Of Multiplier in a Boost (0 is infinite)"));
									return true;
								}
								// Reached only when the cap check passed, because the rejected
								// branch has already returned.
								conf.save(getPlayerF(args[2]));
	                            // The hours text is echoed as given, so an endless boost shows an
	                            // empty length.
	                            sender.sendMessage("§3Setted Xp Boost For Player: §6" + args[2] + " §3To §6" + args[3] + " §3Lenght: §6" + hours);
							}catch(Exception e){
								sender.sendMessage("§4Usage: /xpb admin boost <player> <multiplier> <hours>");
							}
						}
						return true;
					}else if(args[1].equalsIgnoreCase("check")){
						if(sender.isOp() && sender.hasPermission("xpb.admin") && sender.hasPermission("xpb.admin.check")){
							try{
								FileConfiguration conf = YamlConfiguration.loadConfiguration(getPlayerF(args[2]));
	                            // getInt gives 0 for a missing key, so a player who was never
	                            // boosted shows multiplier 0 and 0 hours.
	                            sender.sendMessage("§3Player: §6" + args[2] +" §3 Has A Boost Multiplier Of: §6" + conf.getInt("Boost") + " §3Setted Amount of Hours: §5" + conf.getInt("Lenght"));
	                            return true;
							}catch(Exception e){
	                            sender.sendMessage("§4Usage: /xpb admin check <player>");
							}
						}
						return true;
					}else if(args[1].equalsIgnoreCase("clear")){
						if(!sender.isOp() || !sender.hasPermission("xpb.admin") || !sender.hasPermission("xpb.admin.clear")){
							return true;
						}
						try{
							FileConfiguration conf = YamlConfiguration.loadConfiguration(getPlayerF(args[2]));
							// Zeroing all three keys leaves the file in the same state as an
							// expired boost, so the timer skips it from then on.
							conf.set("Boost", 0);
							conf.set("Lenght", 0);
							conf.set("Starting Time", 0);
							// A failed save is ignored, and the success message below is still
							// sent.
							try {
								conf.save(getPlayerF(args[2]));
							} catch (IOException e) {
							}
							sender.sendMessage("§3Cleared The XP Boost Of Player: " + args[2]);
						}catch(Exception e){
							sender.sendMessage("§4Usage: /xpb admin clear <player>");							
						}
					}else if(args[1].equalsIgnoreCase("help")){
						if(!sender.isOp() || !sender.hasPermission("xpb.admin") || !sender.hasPermission("xpb.admin.help")){
							return true;
						}
						sender.sendMessage("§4/xpb admin boost <player> <multitplier> <hours> §3Set XP boost and amount of hours, if no amount of hours is given boost will be infinite");
						sender.sendMessage("§4/xpb check §3Shows the player how long their boost lasts");
						sender.sendMessage("§4/xpb admin check <player> §3Check if a XP is active and, the multiplier of it, and time");				
						sender.sendMessage("§4/xpb admin clear <player> §3Removes active XP boost");
					}else{
						sender.sendMessage("§4/xpb admin boost <player> <multitplier> <hours> §3Set XP boost and amount of hours");
						sender.sendMessage("§4/xpb check §3Shows the player how long their boost lasts");
						sender.sendMessage("§4/xpb admin check <player> §3Check if a XP is active and, the multiplier of it, and time");				
						sender.sendMessage("§4/xpb admin clear <player> §3Removes active XP boost");
					}
				}
			}else if(args[0].equalsIgnoreCase("check")){
				// Uses the sender's own name to find the file and reports Lenght, the total hours
				// set, not the time remaining.
				FileConfiguration conf = YamlConfiguration.loadConfiguration(getPlayerF(sender.getName()));
				sender.sendMessage("§3Your Boost Will Last: §6" +  conf.getInt("Lenght") + " §3Hour");
			}else if(args[0].equalsIgnoreCase("help")){
				sender.sendMessage("§4/xpb check §3Shows the player how long their boost lasts");
			}
		}
		
		return true;
	}
	//Create player files
	public void createPlayerF(String player){
		// The name is used exactly as given, so names that differ only in case map to separate
		// files.
		File file = new File(getDataFolder() + "/Players/",player + ".yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Boost reads 0 both for a missing file and for no boost, and in either case the file is
		// saved with a Boost default; a file holding a nonzero boost is not rewritten.
		if(config.getInt("Boost") == 0){
			config.addDefault("Boost", 0);
			config.options().copyDefaults(true);
			try {
				config.save(file);
			} catch (IOException e) {
			}
			return;
		}
	}
	//Get Player File
	public File getPlayerF(String player){
		     // Runs before every lookup, including those in the death handlers, so each call for a
		     // player without a boost saves that file again.
		     this.createPlayerF(player);
		     return new File(getDataFolder() + "/Players/",player + ".yml");
			}
	
	//Event started when a non-player entity dies
	@SuppressWarnings("deprecation")
	@EventHandler 
	public void onEntityDeath(EntityDeathEvent event) {
		// Player deaths are handled separately in onDeathOfPlayer, so they are not boosted twice.
		if (event.getEntity() instanceof Player) {
			return;
		}
		//If a player killed a mob apply boost if they have one
		if (event.getEntity().getKiller() instanceof Player) {
		// Example: a mob dropping 5 XP, killed by a player with Boost 3, drops 15.
		FileConfiguration conf = YamlConfiguration.loadConfiguration(getPlayerF(event.getEntity().getKiller().getName()));
		// A Boost of 0 means no boost, and the drop is left unchanged.
		if(conf.getInt("Boost") != 0){
            int xp = event.getDroppedExp();
		    int boost = conf.getInt("Boost");
		    event.setDroppedExp(xp * boost);
		}
		}
	}
	
	//Event started when a player dies; applies the killer's boost
	@EventHandler
	public void onDeathOfPlayer(PlayerDeathEvent e){
		// Needs the config switch and a killer, and getKiller returns a player here, so its name
		// selects the file.
		if(getConfig().getBoolean("Xp Boost Also Affect Death of Players") && e.getEntity().getKiller() != null){
			FileConfiguration conf = YamlConfiguration.loadConfiguration(getPlayerF(e.getEntity().getKiller().getName()));
			if(conf.getInt("Boost") != 0){
	            int xp = e.getDroppedExp();
			    int boost = conf.getInt("Boost");
			    e.setDroppedExp(xp * boost);
			}			
		}
	}
	
	public void onStart(){
		//Check every minute whether any boost has run out
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
		    public void run(){
            long cur = System.currentTimeMillis();
		    File folder = new File(getDataFolder() + "/Players");
			try{
			    // listFiles returns null when the folder does not exist. The broad catch below
			    // then takes the exception, and it also ends the pass for any remaining files.
			    for(File file : folder.listFiles()){
			    	FileConfiguration conf = YamlConfiguration.loadConfiguration(file);
			    	// Both keys at zero means an endless boost or no boost, so there is nothing to
			    	// expire.
			    	if(conf.getInt("Lenght") == 0 && conf.getLong("Starting Time") == 0){} else{
	                    // Hours become milliseconds in long arithmetic. Example: Lenght 2 with a
	                    // start of 1000 expires once cur reaches 7201000.
	                    long length = conf.getInt("Lenght") * 3600000L;
 	                    long start = conf.getLong("Starting Time");
	                    if(cur >= start + length){
	                    	conf.set("Boost", 0);
	                    	conf.set("Lenght", 0);
	                    	conf.set("Starting Time", 0);
	                    	try {
								conf.save(file);
							} catch (IOException e) {
							}
	                    	if(getConfig().getBoolean("OutPut To Console When Boost Runs Out")){
	                    	// Prints the file name with its .yml extension, not a player object.
	                    	System.out.println("BOOST ENDED OF: " + file.getName());
	                    	}
	                    }			    		
			    	}
			    }
			}catch(Exception e){}
		    }
		}, 1200L, 1200L);
}
}
