/*
 * Runs a basketball minigame on a Bukkit server. It keeps court definitions in courts.yml and
 * per-player state in players.yml, and holds each court's live game state in in-memory maps keyed
 * by court name. Commands create, delete, list, join, leave and start courts. A repeating task
 * animates each court's power bar and times out idle balls. Event handlers move the ball snowball
 * between players, score goals when it enters a hopper near a goal, and lock players into the
 * court while they play. onEnable must fill the per-court maps before the task and the listeners
 * read them, and addCourts fills them for courts made later.
 */
package com.dradanix.basketball;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The plugin main class, which also registers itself as the only listener. Most state is public
 * maps keyed by court name or player name, so every handler reads and writes the same shared state
 * on the server thread.
 */
public class Basketball extends JavaPlugin implements Listener {
	
	/**
	 * Self reference passed to CourtBuilder so it receives the plugin instance.
	 */
	public Basketball bb = this;
	
	/**
	 * Set in onEnable from setupEconomy; true only when a Vault economy provider was found.
	 */
	public static boolean vault;
	
	/**
	 * Economy provider from Vault, assigned by setupEconomy; it stays null when Vault or a
	 * provider is absent.
	 */
	public static Economy econ = null;
	/**
	 * Server scheduler saved in onEnable and used to start the repeating game task.
	 */
	public BukkitScheduler scheduler = null;
	
	/**
	 * Main plugin config.yml, loaded in onEnable after defaults are copied.
	 */
	public FileConfiguration config = null;
	
	
	/**
	 * courts.yml holds, per court name, world, x, y, z, rotation and slots; it is loaded lazily by
	 * getCourts and written by saveCourts.
	 */
	public FileConfiguration courts = null;
	public File courtsFile = null;
	
	/**
	 * players.yml holds, per player name, playing, court and team; it is loaded lazily by
	 * getPlayers and written by savePlayers.
	 */
	public FileConfiguration players = null;
	public File playersFile = null;
	
	/**
	 * Court name to its sidebar scoreboard, which holds the Green and Gold scores plus the power
	 * bar.
	 */
	public HashMap<String, Scoreboard> scores = new HashMap<String, Scoreboard>();
	
	/**
	 * The following save maps are keyed by player name, filled by joinCourt just before the
	 * player's state is changed, and read back and cleared by leaveCourt.
	 */
	public HashMap<String, ItemStack[]> invsave = new HashMap<String, ItemStack[]>();
	public HashMap<String, ItemStack[]> armsave = new HashMap<String, ItemStack[]>();
	public HashMap<String, Location> locsave = new HashMap<String, Location>();
	public HashMap<String, Scoreboard> boardsave = new HashMap<String, Scoreboard>();
	public HashMap<String, GameMode> modesave = new HashMap<String, GameMode>();
	
	/**
	 * Court name to whether a ball is in play; set by canJoin on the second join or by /bb start,
	 * and cleared when the last player leaves.
	 */
	public HashMap<String, Boolean> started = new HashMap<String, Boolean>();
	/**
	 * Court name to the name of the player holding the ball; the value " " marks that nobody holds
	 * it.
	 */
	public HashMap<String, String> hasBall = new HashMap<String, String>();
	/**
	 * Court name to whether the ball holder is sneaking; while it is true the power bar cycles.
	 */
	public HashMap<String, Boolean> ready = new HashMap<String, Boolean>();
	
	/**
	 * Court name to current throw power, kept between 1 and 10 by the repeating task.
	 */
	public HashMap<String, Integer> strength = new HashMap<String, Integer>();
	/**
	 * Court name to the direction the power value moves: true counts up, false counts down.
	 */
	public HashMap<String, Boolean> upDown = new HashMap<String, Boolean>();
	
	/**
	 * Court name to the lore list of that court's ball; the first entry is compared on pickup to
	 * tell this court's ball apart from any other item.
	 */
	public HashMap<String, List<String>> ballMeta = new HashMap<String, List<String>>();
	/**
	 * Court name to the dropped ball entity, used for the age timeout and to recognise the ball
	 * when a hopper takes it.
	 */
	public HashMap<String, Item> ballItem = new HashMap<String, Item>();
	
	/**
	 * Goal centres per court, set in onEnable and by CourtBuilder; a goal is matched when the ball
	 * lies within 2 blocks of it.
	 */
	public HashMap<String, Location> greenGoal = new HashMap<String, Location>();
	public HashMap<String, Location> goldGoal = new HashMap<String, Location>();
	
	
	/**
	 * Sends every online player through leaveCourt before saving, so inventories, locations and
	 * game modes are restored and court slots are given back before the files are written.
	 */
	@Override
	public void onDisable() {
		
		// For all players, leave court.
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			String name = player.getName();
			leaveCourt(name);
		}
		// Save players and courts.
		saveCourts();
		savePlayers();
		
		getLogger().info("Basketball has been shut down.");
	}

	
	/**
	 * Loads the config and data files, rebuilds the in-memory state for every saved court, checks
	 * for Vault, starts the repeating game task and registers the listeners. The task and the
	 * listeners assume the per-court maps were filled here.
	 */
	@Override
	public void onEnable() {
		
		// Copies default config values into config.yml and writes it, so the file exists with all
		// keys before it is read.
		getConfig().options().copyDefaults(true);
	    saveConfig();
		
		config = this.getConfig();
		
		
		// Load courts.yml and players.yml
		getCourts();
		// Loading both data files here means the courts field is set before the loop below reads
		// it directly.
		getPlayers();
		
		// Save courts.yml and players.yml
		saveCourts();
		// Saving right after loading writes both files to disk even when they did not exist yet.
		savePlayers();
		
		// Recreate Scoreboards and check for leftover courts.
		for (String found : courts.getConfigurationSection("courts").getKeys(false)) {
			
			// Create Scoreboards
			ScoreboardManager manager = Bukkit.getScoreboardManager();
			// Each court gets its own scoreboard with one dummy objective named after the court;
			// later code finds that objective by the court name.
			Scoreboard board = manager.getNewScoreboard();
			Objective game = board.registerNewObjective(found, "dummy");
			
			// Board title
			game.setDisplayName(ChatColor.DARK_RED + found);
			game.setDisplaySlot(DisplaySlot.SIDEBAR);
			
			// Scores
			Score green = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "Green"));
			// Sidebar rows are fake player entries ordered by score: team scores start at 0 and
			// sit above the divider (-1), the POWER label (-2) and the bar (-3).
			green.setScore(0);
			
			Score gold = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Gold"));
			gold.setScore(0);
			
			Score divider = game.getScore(Bukkit.getOfflinePlayer("---------------"));
			divider.setScore(-1);
			
			Score power = game.getScore(Bukkit.getOfflinePlayer(ChatColor.DARK_RED + "POWER"));
			power.setScore(-2);
			
			Score bar = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "|" + ChatColor.DARK_RED + "|||||||||"));
			// Initial bar at strength 1: one green tick followed by nine dark red ticks, ten ticks
			// in all.
			bar.setScore(-3);
			
			// Generate item lore. Snowball must have the lore of its court.
			List<String> lore = new LinkedList<String>();
			// Placeholder lore until startBall replaces it with the court name.
			lore.add(" ");
			
			// Set goals
			World world = Bukkit.getServer().getWorld(courts.getString("courts." + found + ".world"));
			// Centre coordinates are read as ints, so the goal locations built below lie on whole
			// block positions.
			int x = courts.getInt("courts." + found + ".x");
			int y = courts.getInt("courts." + found + ".y");
			int z = courts.getInt("courts." + found + ".z");
			int rot = courts.getInt("courts." + found + ".rotation");
			Location greenLoc;
			Location goldLoc;
			
			// Rotation 1 puts the goals along the x axis, anything else along z. Example: centre
			// (100, 64, 50) with rotation 1 gives green (85, 67, 50) and gold (115, 67, 50): 15
			// blocks out and 3 blocks up.
			if (rot == 1) {
				greenLoc = new Location(world, x-15, y+3, z);
				goldLoc = new Location(world, x+15, y+3, z);
			} else {
				greenLoc = new Location(world, x, y+3, z-15);
				goldLoc = new Location(world, x, y+3, z+15);
			}
			
			greenGoal.put(found, greenLoc);
			goldGoal.put(found, goldLoc);
			
			// scores for later
			scores.put(found, board);
			// Each new court starts idle, with power 1 counting up.
			started.put(found, false);
			ready.put(found, false);
			
			strength.put(found, 1);
			upDown.put(found, true);
			ballMeta.put(found,  lore);
			
		}
		
		// Check for Vault
		if (!setupEconomy() ) {
			// Failing to find Vault only disables economy prizes; the plugin keeps running.
			getLogger().warning(String.format("[%s] - Vault not found. Economy prizes will be disabled.", getDescription().getName()));
			vault = false;
		} else {
			vault = true;
		}
		
		scheduler = Bukkit.getServer().getScheduler();
		// Runs every 3 ticks with no initial delay, on the main server thread, so it may touch
		// game objects and the shared maps directly.
		scheduler.runTaskTimer(this, new Runnable (){
			public void run() {
				
				// Rereads courts.yml through getCourts on every run, so courts added or deleted
				// during play are picked up; each listed court must have entries in ready,
				// strength, upDown and scores.
				FileConfiguration cfg = getCourts();
				if (cfg.getConfigurationSection("courts") != null) {
					
					// loop for every court
					for (String court : cfg.getConfigurationSection("courts").getKeys(false)) {
							
						// Wrap around
						if (ready.get(court)) {
							// The power ping-pongs while the holder sneaks: starting at 1 it
							// climbs 2, 3 … 10, then falls 9 … 1, and so on, one step per run, so
							// a full cycle takes 18 runs (54 ticks).
							if (strength.get(court) == 1) {
								upDown.put(court, true);
								
							} else if (strength.get(court) == 10) {
								upDown.put(court, false);
							}
							
							if (upDown.get(court)) {
								strength.put(court, strength.get(court) + 1);
							} else {	
								strength.put(court, strength.get(court) - 1);
							}
						} else {
							// Once the holder stops sneaking, power snaps back to 1 and counts up
							// again.
							upDown.put(court, true);
							strength.put(court, 1);
						}
						
						// Redraw power bar
						Scoreboard gameboard = scores.get(court);
						Objective gamePower = gameboard.getObjective(court);
						
						// Removes any entry whose name contains a green tick, which is how the old
						// bar row is recognised, and writes a row for the current strength at -3.
						for (OfflinePlayer pow : gameboard.getPlayers()) {
							String bar = pow.getName();
							if (bar.contains(ChatColor.GREEN + "|")) {
								gameboard.resetScores(pow);
							}
							
							// Builds the bar from the current strength. Example: strength 4 gives
							// four green ticks then six dark red ticks, always ten ticks in all.
							String ticks = "";
							String red = "";
							
							for (int b = 1; b <= strength.get(court); b++) {
								ticks = ticks + "|";
							}
							
							for (int r = 10; r > strength.get(court); r--) {
								red = red + "|";
							}
							
							Score newTick = gamePower.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + ticks + ChatColor.DARK_RED + red));
							newTick.setScore(-3);
						}
						
						// Remove the ball once it is older than 140 ticks; respawn it if the game has started.
						if (ballItem.get(court) != null) {
							// Age is in server ticks; a ball lying loose for more than 140 ticks
							// (about 7 seconds at 20 ticks per second) is removed.
							if (ballItem.get(court).getTicksLived() > 140) {
								ballItem.get(court).remove();
								if (started.get(court)) {
									// respawnBall drops a new ball at the centre and sends every
									// court player back to their team side; players on the court
									// are told the ball was dead.
									respawnBall(court);
									FileConfiguration pcfg = getPlayers();
									
									for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
										if (Objects.equals(pcfg.getString("players." + key + ".court"), court)) {
											Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + " Dead ball!");
										}
									}
								}
							}
						}
					}
				}
				
			}
		}, 0, 3);
		
		
		// Register Events
		getServer().getPluginManager().registerEvents(this,  this);
		
		// Logs only after registration, so the message means the listeners are live.
		getLogger().info("Basketball is ready to be played. Have fun.");
	}
	
		
	// --- players.yml ---
	
		public void reloadPlayers() {
		
		      // The file handle is made once in the plugin data folder and reused; the YAML is
		      // reread from disk on each call.
		      if (playersFile == null) {
		    	  playersFile = new File(this.getDataFolder(), "players.yml");
		      }
		      players = YamlConfiguration.loadConfiguration(playersFile);
		     
		      // Look for defaults in the jar
		      InputStream playersStream = this.getResource("players.yml");
		      // Values from a players.yml bundled in the jar, if any, act as fallbacks for keys
		      // missing on disk.
		      if (playersStream != null) {
		          YamlConfiguration playersDefault = YamlConfiguration.loadConfiguration(playersStream);
		          players.setDefaults(playersDefault);
		      }
		}
		  
		/**
		 * Loads players.yml only on first use; later calls return the same object until
		 * reloadPlayers replaces it.
		 */
		public FileConfiguration getPlayers() {
			if (players == null) {
		        this.reloadPlayers();
		    }
			return players;
		}
		  
		public void savePlayers() {
			// Does nothing before the file has been loaded; write errors are logged, not thrown.
			if (players == null || playersFile == null) {
		        return;
		    } else {
		        try {
		            getPlayers().save(playersFile);
		        } catch (IOException e) {
		            this.getLogger().log(Level.SEVERE, "Could not save config to " + playersFile, e);
		        }
		    }
		}
		// players.yml END
	
		
	// --- courts.yml ---
	
		public void reloadCourts() {
		
			// Same lazy file handling as reloadPlayers, for courts.yml.
			if (courtsFile == null) {
		    	courtsFile = new File(this.getDataFolder(), "courts.yml");
			}
		    courts = YamlConfiguration.loadConfiguration(courtsFile);
		     
		    // Look for defaults in the jar
		    InputStream courtsStream = this.getResource("courts.yml");
		    if (courtsStream != null) {
		        YamlConfiguration courtsDefault = YamlConfiguration.loadConfiguration(courtsStream);
		        courts.setDefaults(courtsDefault);
		    }
		}
		
		/**
		 * Loads courts.yml only on first use; most code reaches the courts field through this.
		 */
		public FileConfiguration getCourts() {
			if (courts == null) {
		        reloadCourts();
		    }
			return courts;
		}
			  
		/**
		 * Does nothing before the file has been loaded; write errors are logged, not thrown.
		 */
		public void saveCourts() {
			if (courts == null || courtsFile == null) {
		        return;
		    } else {
		        try {
		            getCourts().save(courtsFile);
		        } catch (IOException e) {
		            this.getLogger().log(Level.SEVERE, "Could not save config to " + courtsFile, e);
		        }
		    }
		}
	// courts.yml END
			
			
		public void addCourts(String title, Location center, int rotation, Player player) {
			
			// Compares the new centre with every saved court's centre using ConflictChecker and
			// stops at the first court it flags; with no courts section or an empty one there is
			// no conflict.
			boolean conflict = false;
			
			// Court Conflict Check
			ConfigurationSection check = courts.getConfigurationSection("courts");
			
			if (check != null) {
				
				if (courts.getConfigurationSection("courts").getKeys(false).size() > 0) {
					// Check for every court
					for (String other : courts.getConfigurationSection("courts").getKeys(false)) {
						
						int otherX = courts.getInt("courts." + other + ".x");
						int otherY = courts.getInt("courts." + other + ".y");
						int otherZ = courts.getInt("courts." + other + ".z");
						String id = courts.getString("courts." + other + ".world");
						Location otherCenter = new Location(Bukkit.getServer().getWorld(id), otherX, otherY, otherZ);
						
						ConflictChecker checker = new ConflictChecker();
						conflict = checker.isConflict(center, otherCenter);
						
						// Stop at the first court that is too close
						if (conflict) {
							break;
						}
					}
				} else {
					conflict = false;
				}
			} else {
				conflict = false;
			}
			
			if (conflict == false) {
				
				// Create Court
				CourtBuilder builder = new CourtBuilder(bb);
				// Blocks are built before the entry is written to courts.yml, and the same title
				// names the YAML section, the scoreboard objective and every map key.
				builder.buildCourt(center, rotation, title);
				
				// Add court to file
				String name = "courts." + title;
				
				courts.createSection(name);
				
				courts.createSection(name + ".world");
				// Stores the world as the text of the world's toString from index 16 on, with
				// closing braces removed; later code passes this text to getWorld to find the
				// world again.
				courts.set(name + ".world", center.getWorld().toString().substring(16).replace("}", ""));
				
				courts.createSection(name + ".x");
				courts.set(name + ".x", center.getX());
				
				courts.createSection(name + ".y");
				courts.set(name + ".y", center.getY());
				courts.createSection(name + ".z");
				courts.set(name + ".z", center.getZ());
				
				courts.createSection(name + ".rotation");
				courts.set(name + ".rotation", rotation);
				
				courts.createSection(name + ".slots");
				// Six slots means an empty court; canJoin counts down and leaveCourt counts up.
				courts.set(name + ".slots", 6);
				
				// The file is saved before the in-memory state is set up, so the repeating task
				// may see the new court only after the maps below are filled on this same thread.
				saveCourts();
			
				// Create Scoreboards
				ScoreboardManager manager = Bukkit.getScoreboardManager();
				Scoreboard board = manager.getNewScoreboard();
				// Builds the same scoreboard rows and starting state as onEnable does for saved
				// courts; greenGoal and goldGoal were filled by buildCourt above.
				Objective game = board.registerNewObjective(title, "dummy");
				
				// Board title
				game.setDisplayName(ChatColor.DARK_RED + title);
				game.setDisplaySlot(DisplaySlot.SIDEBAR);
				
				// Scores
				Score green = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "Green"));
				green.setScore(0);
				
				Score gold = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Gold"));
				gold.setScore(0);
				
				Score divider = game.getScore(Bukkit.getOfflinePlayer("---------------"));
				divider.setScore(-1);
				
				Score power = game.getScore(Bukkit.getOfflinePlayer(ChatColor.DARK_RED + "POWER"));
				power.setScore(-2);
				
				Score bar = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "|" + ChatColor.DARK_RED + "|||||||||"));
				bar.setScore(-3);
				
				// Generate item lore. Snowball must have the lore of its court.
				List<String> lore = new LinkedList<String>();
				lore.add(" ");
				
				// scores for later
				scores.put(title, board);
				started.put(title, false);
				ready.put(title, false);
				
				strength.put(title, 1);
				upDown.put(title, true);
				ballMeta.put(title, lore);
				

				// The player is told only on success; on conflict nothing is built or saved.
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GOLD + "Court '" + ChatColor.GREEN + title + ChatColor.GOLD + "' created!");
			
			} else {
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "You are too close to an existing court!");
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Try moving farther away.");
			}
			
		}
		
		/**
		 * Removes the court blocks through CourtRemover, drops its scoreboard and deletes its
		 * section from courts.yml; its entries in the other per-court maps are left as they are.
		 */
		public void deleteCourts(String title, Location loc, int rotation, Player player) {
			
			// Delete court
			CourtRemover remover = new CourtRemover();
			remover.removeCourt(loc, rotation);
			
			// Remove from scoreboards
			scores.remove(title);
			
			// Remove from file
			String name = "courts." + title;
			// Setting the section to null removes it, so the repeating task no longer loops over
			// this court.
			courts.set(name, null);
			saveCourts();
			
			player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GOLD + "Court '" + ChatColor.GREEN + title + ChatColor.GOLD + "' deleted!");
			
		}
		
		/**
		 * Decides whether player p may join court name and, if so, reserves the slot: it marks the
		 * player as playing on that court and decrements slots. joinCourt then does the teleport
		 * and inventory swap.
		 */
		public boolean canJoin(String p, String name) {
			
			boolean canJoin = true;
					
			// Get info from court
			FileConfiguration cfg = getCourts();
			// A missing court reads as 0 slots, which takes the no-space branch.
			int slots = cfg.getInt("courts." + name + ".slots");
			
			// Get info from player
			FileConfiguration pcfg = getPlayers();
			ConfigurationSection check = pcfg.getConfigurationSection("players." + p);
			
			// Slot example: on a new court, the first joiner sees slots 6, gets the waiting
			// message and leaves 5; the second sees 5 with no game started, so the ball is spawned
			// and started is set, leaving 4.
			if (slots > 0) {
				// If a record exists already for player.
				if (check != null) {
					
					// A player already marked as playing, on any court, is refused.
					if (pcfg.getBoolean("players." + p + ".playing")) {
						canJoin = false;
					} else {
						// The player isn't playing so join the court if there is a slot available (which there should be)
						//in courts.yml: 6 = open court, 0 = full
						
						if (slots == 6) {
							// Bukkit.getPlayer(p) assumes the player is online, which holds since
							// p comes from the command sender.
							Bukkit.getPlayer(p).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + "Game will begin once another player joins.");
						} else if (slots == 5 && started.get(name) == false) {
							// If someone is waiting
							startBall(name);
							started.put(name, true);
						}
						
						// Add player to court
						pcfg.set("players." + p + ".playing", true);
						pcfg.set("players." + p + ".court", name);
						
						// The slot is taken here, before joinCourt runs.
						cfg.set("courts." + name + ".slots", slots-1);
						saveCourts();
						
						canJoin = true;
					}
					
				} else {
					// If a record doesn't exist of player.
					
					if (slots == 6) {
						Bukkit.getPlayer(p).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + "Game will begin once another player joins.");
					} else if (slots == 5 && started.get(name) == false) {
						// If someone is waiting
						startBall(name);
						started.put(name, true);
					}
					
					// First-time players get their record created with the same fields as the
					// branch above.
					pcfg.createSection("players." + p + ".playing");
					pcfg.set("players." + p + ".playing", true);
					pcfg.createSection("players." + p + ".court");
					pcfg.set("players." + p + ".court", name);
					
					cfg.set("courts." + name + ".slots", slots-1);
					saveCourts();
					
					canJoin = true;
				}
			} else {
				// if there is no slot available.
				
				canJoin = false;
			}
			
			// Save
			saveCourts();
			// Both files are saved on every path, including refusals.
			savePlayers();
			
			// Returning true means the slot is already reserved, so the caller must follow with
			// joinCourt.
			return canJoin;
		}
		
		/**
		 * Assigns a team, saves and replaces the player's state, and teleports them to their side.
		 * It expects canJoin to have reserved the slot already, which is why the count below skips
		 * the player's own record.
		 */
		public void joinCourt(String p, String title) {
			
			Player player = Bukkit.getServer().getPlayer(p);
			
			// Get Info
			String name = "courts." + title;
			FileConfiguration cfg = getCourts();
			FileConfiguration pcfg = getPlayers();
			
			// Check if court still exists anymore
			if (cfg.getConfigurationSection(name) != null) {
				
				// Coordinates are read as ints, matching the block position used when the court
				// was created.
				int x = cfg.getInt(name + ".x");
				int y = cfg.getInt(name + ".y");
				int z = cfg.getInt(name + ".z");
				String id = cfg.getString(name + ".world");
				int r = cfg.getInt(name + ".rotation");
				
				// Count the other players on each team.
				int green = 0;
				int gold = 0;
				
				// Any other player on this court whose team is not "green" counts as gold,
				// including records with no team or an empty team.
				for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
					if (!key.equals(p) && Objects.equals(pcfg.getString("players." + key + ".court"), title)){
						if ("green".equals(pcfg.getString("players." + key + ".team"))) {
							green++;
						} else {
							gold++;
						}
					}
				}
				
				Location loc;
				byte helmetColour;
				// The newcomer joins the smaller side, with ties going to green. Example: two
				// green and one gold makes the player gold; one each makes them green.
				if (green > gold) {
					// Wool data value used for the gold helmet; green uses 5, and the steal
					// handler uses the same pair.
					helmetColour = 4;
					// If more green players
					player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GOLD + "You are on the GOLD team!");
					players.set("players." + p + ".team", "gold");
					
					if (r == 1) {
						loc = new Location(Bukkit.getServer().getWorld(id), x-10, y+1, z, -90, 0);
					} else {
						loc = new Location(Bukkit.getServer().getWorld(id), x, y+1, z-10, 0, 0);
					}
				} else {
					helmetColour = 5;
					player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + "You are on the GREEN team!");
					// Written through the players field directly; it is the same object getPlayers
					// returned above.
					players.set("players." + p + ".team", "green");
					
					if (r == 1) {
						loc = new Location(Bukkit.getServer().getWorld(id), x+10, y+1, z, 90, 0);
					} else {
						loc = new Location(Bukkit.getServer().getWorld(id), x, y+1, z+10, 180, 0);
					}
				}
				
				
				
				// Save Inventory
				invsave.put(p, player.getInventory().getContents());
				// The player's inventory, armour, location, scoreboard and game mode are stored in
				// memory only, so leaveCourt can restore them while the plugin stays loaded.
				armsave.put(p, player.getInventory().getArmorContents());
				locsave.put(p, player.getLocation());
				boardsave.put(p, player.getScoreboard());
				modesave.put(p, player.getGameMode());
				
				// Survival mode is forced for play; the old mode is saved just above.
				player.setGameMode(GameMode.SURVIVAL);
				
				// Clear Inventory
				player.getInventory().clear();
				// The wool helmet marks the player's team colour.
				player.getInventory().setHelmet(new ItemStack(Material.WOOL, 1, helmetColour));
				
				// Forces player to slot 1, so they don't accidentally switch to the pointed item
				player.getInventory().setHeldItemSlot(0);
				
				// Teleport player & set scoreboard
				player.teleport(loc);
				// Shows this court's shared scoreboard; every player on the court sees the same
				// board.
				player.setScoreboard(scores.get(title));
				
				// Send message to player
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + "Joined basketball game on court " + ChatColor.GOLD + title + ChatColor.GREEN + "!");
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + "Type " + ChatColor.GOLD + "/bb leave " + ChatColor.GREEN + "to exit.");
				
			} else {
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Court doesn't exist!");
			}
		}
			
		/**
		 * Undoes joinCourt for player p if their record says they are playing: it resets or hands
		 * off the ball, frees the slot, clears the record and restores saved state. It runs on /bb
		 * leave, on quit, on shutdown and at game end, and does nothing but save when the player
		 * is not playing.
		 */
		public void leaveCourt(String p) {
			
			FileConfiguration pcfg = getPlayers();
			ConfigurationSection check = pcfg.getConfigurationSection("players." + p);
			
			Player player = Bukkit.getServer().getPlayer(p);
			
			// Check if they are actually playing
			if (check != null) {
				if (check.getBoolean("playing")) {
					
					// Get Info
					String name = pcfg.getString("players." + p + ".court");
					FileConfiguration cfg = getCourts();
					// Read before the slot is given back, so 5 here means this player is the only
					// one left.
					int slots = cfg.getInt("courts." + name + ".slots");
					
					// If they were the only one left, reset court.
					if (cfg.getInt("courts." + name + ".slots") == 5) {
						
						// The last player out resets both scores and marks the court as not
						// started, so the next pair of joiners starts a fresh game.
						Scoreboard thisBoard = scores.get(name);
						Objective game = thisBoard.getObjective(name);
						
						Score green = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "Green"));
						green.setScore(0);
						
						Score gold = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Gold"));
						gold.setScore(0);
						
						hasBall.put(name, " ");
						started.put(name, false);
					} else {
						// Otherwise check if they had the ball and remove it.
						if (Objects.equals(p, hasBall.get(name))) {
							// If others remain and this player held the ball, it is dropped where
							// they stand so play can go on.
							dropBall(name, player.getLocation());
						}
					}
					
					// Remove player from court
					pcfg.set("players." + p + ".playing", false);
					// The court and team are set to empty strings rather than removed, so the
					// record stays and canJoin takes the existing-record branch next time.
					pcfg.set("players." + p + ".court", "");
					pcfg.set("players." + p + ".team", "");
					// Gives the slot back unless the court was deleted meanwhile; with six slots
					// per court, the last player to leave brings the count back to 6.
					if (cfg.getConfigurationSection("courts." + name) != null) {
						cfg.set("courts." + name + ".slots", slots+1);
					}
					
					// Restore Inventory
					player.getInventory().setContents(invsave.get(p));
					// Each saved value is removed right after it is restored, so a second leave
					// has nothing left to restore.
					invsave.remove(p);
					player.getInventory().setArmorContents(armsave.get(p));
					armsave.remove(p);
					player.teleport(locsave.get(p));
					locsave.remove(p);
					player.setScoreboard(boardsave.get(p));
					boardsave.remove(p);
					
					// The game mode is restored last, after the teleport back to the saved
					// location.
					player.setGameMode(modesave.get(p));
					modesave.remove(p);
					
					player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + "Thanks for playing basketball! ");
				}
			}
			
			// Save
			savePlayers();
			saveCourts();
		}
		
		/**
		 * Returns true when loc lies on or near any saved court, as decided by BlockChecker for
		 * each court's centre and rotation; it stops at the first match. It guards blocks, limits
		 * movement and decides whether a thrown ball landed in bounds.
		 */
		public boolean checkCourts(Location loc) {
			boolean conflict = false;
			
			// Court Conflict Check
			FileConfiguration cfg = getCourts();
			ConfigurationSection check = cfg.getConfigurationSection("courts");
			
			if (check != null) {
				
				if (cfg.getConfigurationSection("courts").getKeys(false).size() > 0) {
					// Check for every court
					for (String other : cfg.getConfigurationSection("courts").getKeys(false)) {
						
						int otherX = cfg.getInt("courts." + other + ".x");
						int otherY = cfg.getInt("courts." + other + ".y");
						int otherZ = cfg.getInt("courts." + other + ".z");
						
						String id = cfg.getString("courts." + other + ".world");
						int rotation = cfg.getInt("courts." + other + ".rotation");
						
						Location otherCenter = new Location(Bukkit.getServer().getWorld(id), otherX, otherY, otherZ);
						
						BlockChecker checker = new BlockChecker();
						// Each court's rotation is passed along because the court footprint
						// depends on its orientation.
						conflict = checker.isConflict(loc, otherCenter, rotation);
						
						// If conflict on one court is detected
						if (conflict) {
							break;
						}
					}
				} else {
					conflict = false;
				}
			} else {
				conflict = false;
			}
			
			// False when no courts exist.
			return conflict;
		}
		
	// COMMANDS
	
		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
			// Handles both the bb and basketball command names; console senders are refused
			// because every subcommand needs a player.
			if (cmd.getName().equalsIgnoreCase("bb") || cmd.getName().equalsIgnoreCase("basketball")) {
				if (sender instanceof Player) {
					
					getCourts();
					getPlayers();
					Player player = (Player) sender;
					String p = player.getName();
					// The "bb.*" permission gates create, delete and start and changes the help
					// text; join, leave and list are open to all.
					boolean perm = player.hasPermission("bb.*");
					
					if (args.length > 0) {
						
						// Makes sure courts.yml is loaded, because the subcommands below read the
						// courts field directly.
						getCourts();
						
						if (args[0].equalsIgnoreCase("create")) {
							// CREATE
							
							if (perm) {
								if (args.length > 1) {
									
									String title = args[1];
									String name = "courts." + args[1];
									
									if (courts.getConfigurationSection(name) == null) {
										
										// The centre is the block under the player's feet. Example:
										// standing at (10.7, 64.0, -3.2) gives centre (10, 63, -4).
										int x = (int) Math.floor(player.getLocation().getX());
										int y = (int) player.getLocation().getY() - 1;
										int z = (int) Math.floor(player.getLocation().getZ());
										
										double yaw = player.getLocation().getYaw();
										int rotation;
										
										// The player's yaw picks the court's long axis: a yaw
										// strictly between 45 and 135, or strictly between -135
										// and -45, gives rotation 1 (x axis); anything else gives
										// rotation 0 (z axis). Example: yaw 90 gives 1, yaw 10
										// gives 0.
										if (yaw > 45 && yaw < 135) {
											rotation = 1;
										} else if (yaw < -45 && yaw > -135) {
											rotation = 1;
										} else {
											rotation = 0;
										}
										
										Location center = new Location(player.getLocation().getWorld(), x, y, z);
										
										// addCourts still runs its own distance check and may
										// refuse the spot.
										addCourts(title, center, rotation, player);
										
									} else {
										player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Court already exists with this name!");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "/bb create <court name>");
								}
							} else {
								player.sendMessage(ChatColor.RED + "You don't have permission to do this!");
							}
									
							// END CREATE
						} else if (args[0].equalsIgnoreCase("delete")) {
							// DELETE
							
							getCourts();
							
							if (perm) {
								if (args.length > 1) {
									String title = args[1];
									String name = "courts." + args[1];
									if (courts.getConfigurationSection(name) != null) {
										
										// Get Info
										int x = courts.getInt(name + ".x");
										int y = courts.getInt(name + ".y");
										int z = courts.getInt(name + ".z");
										String id = courts.getString(name + ".world");
										int rotation = courts.getInt(name + ".rotation");
										
										// The stored centre and rotation are passed on so
										// CourtRemover clears the same footprint that was built.
										Location loc = new Location(Bukkit.getServer().getWorld(id), x, y, z);
										
										deleteCourts(title, loc, rotation, player);
										
									} else {
										player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Court doesn't exist!");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "/bb delete <court name>");
								}
							} else {
								player.sendMessage(ChatColor.RED + "You don't have permission to do this!");
							}
							// END DELETE
						} else if (args[0].equalsIgnoreCase("list")) {
							// LIST
							
							getCourts();
							// Courts are numbered from 1 in the order the YAML section returns its
							// keys.
							int i = 1;
							
							if (courts.getConfigurationSection("courts") != null) {
								Set<String> listed = courts.getConfigurationSection("courts").getKeys(false);
								
								player.sendMessage(ChatColor.GOLD + " -- Basketball -- " + ChatColor.GREEN + "Court List");
								
								for (String court : listed) {
									player.sendMessage(ChatColor.GREEN + "" + i + ChatColor.GOLD + ") " + ChatColor.GREEN + court);
									i++;
								}
							}
							// END LIST
						} else if (args[0].equalsIgnoreCase("join")) {
							// JOIN
							
							getCourts();
							if (args.length > 1) {
								String title = args[1];
								
								if (canJoin(p, title)) {
									// Check if space is available
									joinCourt(p, title);
									
								} else {
									player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "You can't join that court now!");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "/bb join <court name>");
							}
							// END JOIN
						} else if (args[0].equalsIgnoreCase("leave")) {
							// LEAVE
							
							leaveCourt(p);
							// END LEAVE
						} else if (args[0].equalsIgnoreCase("start")) {
							// START
							
							getCourts();
							
							if (perm) {
								if (args.length > 1) {
									
									String title = args[1];
									String name = "courts." + args[1];
									
									if (courts.getConfigurationSection(name) != null) {
										// Starting by hand marks the game started, spawns the ball
										// and teleports the court's players to their sides.
										if (started.get(title) == false) {
											started.put(title, true);
											
											respawnBall(title);
											
										} else {
											player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Game already started!");
										}
									
									} else {
										player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Court doesn't exist!");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "/bb start <court name>");
								}
							} else {
								player.sendMessage(ChatColor.RED + "You don't have permission to do this!");
							}
							// END START
						}
						
					} else {
						// -- Basketball --
						sender.sendMessage(ChatColor.GOLD + " -- Basketball -- " + ChatColor.WHITE  + "by " + ChatColor.GREEN + "hoopwright");
						if (perm) {
							sender.sendMessage(ChatColor.RED + "/bb <create|delete|edit|join|leave|list>");
						} else {
							sender.sendMessage(ChatColor.RED + "/bb <join|leave|list>");
						}
					}
				} else {
				sender.sendMessage("This command can only be run by a player.");
				}
			}
			
			// Every outcome is reported to the player by messages, so the command is always handled.
			return true;
		}

	// COMMANDS END
		
		
	// OTHER
		
	private void startBall(String name) {
		
		// Drops a fresh ball at the court centre and records it as this court's live ball with no
		// holder. Both respawnBall and canJoin's second-player branch reach this.
		FileConfiguration cfg = getCourts();
		
		int x = cfg.getInt("courts." + name + ".x");
		// One block above the stored centre, so the ball drops onto the floor rather than into it.
		int y = cfg.getInt("courts." + name + ".y") + 1;
		int z = cfg.getInt("courts." + name + ".z");
		String id = cfg.getString("courts." + name + ".world");
		
		// The ball is a snowball item whose single lore line is the court name; that line is how
		// pickups and hopper goals find the court.
		ItemStack stack = new ItemStack(Material.SNOW_BALL, 1);
		ItemMeta im = stack.getItemMeta();
		List<String> lore = new LinkedList<String>();
		lore.add(name);
		im.setDisplayName(ChatColor.YELLOW + "Basketball");
		im.setLore(lore);
		stack.setItemMeta(im);
		
		// The world is looked up by the stored name; dropItemNaturally may scatter the item a
		// little from this point.
		Location loc = new Location(Bukkit.getServer().getWorld(id), x, y, z);
		Item drop = Bukkit.getServer().getWorld(id).dropItemNaturally(loc, stack);
		
		// Records the lore so pickup checks compare against it, and clears the holder so no one
		// counts as holding the ball until someone picks it up.
		ballMeta.put(name, im.getLore());
		// The live ball entity replaces any earlier one in the map; the earlier entity is not
		// removed here.
		hasBall.put(name, " ");
		ballItem.put(name, drop);
	}
	
	/**
	 * Spawns a new ball, then sends every player recorded on this court to their team's starting
	 * side. Used after goals, dead balls, out-of-bounds throws and /bb start.
	 */
	private void respawnBall(String title) {
		
		// The ball is spawned before teleporting, so it is dropped even when the court section
		// turns out to be missing.
		startBall(title);
		
		String name = "courts." + title;
		
		FileConfiguration cfg = getCourts();
		FileConfiguration pcfg = getPlayers();
		
		if (cfg.getConfigurationSection(name) != null) {
			
			int x = cfg.getInt(name + ".x");
			int y = cfg.getInt(name + ".y");
			int z = cfg.getInt(name + ".z");
			String id = cfg.getString(name + ".world");
			int r = cfg.getInt(name + ".rotation");
			
			// Teleport players back to teams
			if (pcfg.getConfigurationSection("players") != null) {
				// Players are matched to the court by the court field in players.yml, not by the
				// in-memory maps.
				for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
					
					if (Objects.equals(pcfg.getString("players." + key + ".court"), title)) {
						
						Location loc;
						
						// Same side positions as joinCourt: green at +10 facing back toward the
						// centre, everyone else at -10. Example with rotation 1 and centre x 100:
						// green stands at x 110 with yaw 90, gold at x 90 with yaw -90.
						if ("green".equals(pcfg.getString("players." + key + ".team"))) {
							
							if (r == 1) {
								loc = new Location(Bukkit.getServer().getWorld(id), x+10, y+1, z, 90, 0);
							} else {
								loc = new Location(Bukkit.getServer().getWorld(id), x, y+1, z+10, 180, 0);
							}
						} else {
							
							if (r == 1) {
								loc = new Location(Bukkit.getServer().getWorld(id), x-10, y+1, z, -90, 0);
							} else {
								loc = new Location(Bukkit.getServer().getWorld(id), x, y+1, z-10, 0, 0);
							}
						}
						
						// Assumes every player recorded on the court is online; leaveCourt on quit
						// keeps the records in line with that.
						Bukkit.getServer().getPlayer(key).teleport(loc);
					}
				}
			}
		}
		
	}
	
	/**
	 * Drops a new ball for court name at hit, after pulling hit one block inward when it lies
	 * exactly on the court edge. Note that hit is changed in place, so the caller's Location
	 * object is moved too.
	 */
	public void dropBall(String name, Location hit) {
		
		// rotation 0 = z-axis.
		// rotation 1 = x-axis.
	
		FileConfiguration cfg = getCourts();
		int x = cfg.getInt("courts." + name + ".x");
		int z = cfg.getInt("courts." + name + ".z");
		int r = cfg.getInt("courts." + name + ".rotation");
		
		ItemStack stack = new ItemStack(Material.SNOW_BALL, 1);
		ItemMeta im = stack.getItemMeta();
		List<String> lore = new LinkedList<String>();
		lore.add(name);
		im.setDisplayName(ChatColor.YELLOW + "Basketball");
		im.setLore(lore);
		stack.setItemMeta(im);
		
		// For rotation 1 the long axis is x, with edges at ±15, and the short axis is z, with
		// edges at ±8; for rotation 0 the axes swap. Only exact edge values move. Example: centre
		// x 100 and hit x 115.0 become x 114, while 115.3 is left alone.
		if (r == 1) {
			if (hit.getX() - x == 15) {
				hit.setX(x+14);
			} else if (hit.getX() - x == -15) {
				hit.setX(x-14);
			}
			
			if (hit.getZ() - z == 8) {
				hit.setZ(z+7);
			} else if (hit.getZ() - z == -8) {
				hit.setZ(z-7);
			}
		} else {
			
			if (hit.getZ() - z == 15) {
				hit.setZ(z+14);
			} else if (hit.getZ() - z == -15) {
				hit.setZ(z-14);
			}
			if (hit.getX() - x == 8) {
				hit.setX(x+7);
			} else if (hit.getX() - x == -8) {
				hit.setX(x-7);
			}
		}
		
		// The drop goes in the hit location's world, not the court's stored world.
		Item drop = hit.getWorld().dropItemNaturally(hit, stack);
		
		// The holder in hasBall is not changed here; callers that need to clear it do so
		// themselves.
		ballMeta.put(name, im.getLore());
		ballItem.put(name, drop);
	}
	
	/**
	 * Announces an out-of-bounds ball to everyone recorded on court name and respawns the ball
	 * only if at least one such player was found.
	 */
	public void outOfBounds(String name) {
		FileConfiguration pcfg = getPlayers();
		boolean anyone = false;
		
		// Tell everybody on that court it's out of bounds.
		for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
			if (Objects.equals(pcfg.getString("players." + key + ".court"), name)) {
				Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + " Out of bounds!");
				anyone = true;
			}
		}
		if (anyone) {
			respawnBall(name);
		}
	}
	
	
	// LISTENER
		
	@EventHandler
	public void onPlayerPickupItemEvent(PlayerPickupItemEvent event) {
		
		// Lets only the current court's ball be picked up during play. A matching pickup makes the
		// player the holder and is announced to the court; any other item is deleted and refused.
		// Players who are not playing may not pick up any item whose lore matches a stored court
		// ball.
		Player player = event.getPlayer();
		String p = player.getName();
		FileConfiguration pcfg = getPlayers();
		boolean playing = pcfg.getBoolean("players." + p + ".playing");
		
		if (playing) {
			
			String title = pcfg.getString("players." + p + ".court");
			
			// Items without lore can never be a ball, since every ball gets its court name as
			// lore.
			if (event.getItem().getItemStack().getItemMeta().hasLore()) {
				// Compares first lore lines, which after startBall or dropBall hold the court
				// name. Before the first ball spawns, the stored line is " ", so a spawned ball
				// would not match until startBall runs.
				if (Objects.equals(event.getItem().getItemStack().getItemMeta().getLore().get(0), ballMeta.get(title).get(0))) {
					
					for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
						if (Objects.equals(pcfg.getString("players." + key + ".court"), title)) {
							Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.YELLOW + p + " has the ball!");
						}
					}
					// Recording the holder enables the sneak-to-charge and throw handlers for this
					// player.
					hasBall.put(title, p);
					
				} else {
					// Wrong court ball.
					
					event.getItem().remove();
					// The item entity is removed before the pickup is cancelled, so it leaves the
					// court rather than staying on the ground.
					event.setCancelled(true);
					player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Get that " + event.getItem().getItemStack().getItemMeta().getDisplayName() + ChatColor.DARK_RED + "  off the court!");
				}
			} else {
				// If there is no lore.
				
				event.getItem().remove();
				event.setCancelled(true);
				player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Get that " + event.getItem().getItemStack().getItemMeta().getDisplayName() + "  off the court!");
			}
		} else {
			// Make sure no one off the court can pick up the ball.
			
			if (event.getItem().getItemStack().getItemMeta().hasLore()) {
				// Compares the whole lore list against every court's stored ball lore, so
				// outsiders are blocked from every court's ball.
				if ((ballMeta.containsValue(event.getItem().getItemStack().getItemMeta().getLore()))) {
					event.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * Only the ball holder can charge a throw: sneaking sets ready, which makes the repeating task
	 * cycle the power, and standing up clears it.
	 */
	@EventHandler
	public void onPlayerToggleSneakEvent(PlayerToggleSneakEvent event) {
		
		Player player = event.getPlayer();
		String p = player.getName();
		FileConfiguration pcfg = getPlayers();
		boolean playing = pcfg.getBoolean("players." + p + ".playing");
		
		if (playing) {
			String title = pcfg.getString("players." + p + ".court");
			
			// A player who is not the holder changes nothing, so other players' sneaking cannot
			// charge the bar.
			if (Objects.equals(p, hasBall.get(title))) {
				
				if (event.isSneaking()) {
					// True if the player started to sneak, false if they stopped.
					ready.put(title, true);
				} else {
					ready.put(title, false);
				}
			}
		}
	}
	
	/**
	 * Controls every snowball thrown by a playing player. The holder throwing while sneaking gets
	 * a shot scaled by the current power; the holder throwing while not sneaking has the throw
	 * cancelled and the ball dropped at their feet; anyone else has the throw cancelled.
	 */
	@EventHandler
	public void onProjectileLaunchEvent(ProjectileLaunchEvent event) {
		
		if (event.getEntity() instanceof Snowball && event.getEntity().getShooter() instanceof Player) {
			
			Snowball ball = (Snowball) event.getEntity();
			Player player = (Player) event.getEntity().getShooter();
			String p = player.getName();
			
			FileConfiguration pcfg = getPlayers();
			boolean playing = pcfg.getBoolean("players." + p + ".playing");
			
			if (playing) {
				String title = pcfg.getString("players." + p + ".court");
				
				// ready.get(title) is unboxed, so the court must have an entry in ready, which
				// onEnable or addCourts makes.
				if (Objects.equals(p, hasBall.get(title)) && ready.get(title) == true) {
					
					// Velocity is scaled by strength/5.0: power 10 doubles the speed, 5 keeps it,
					// 1 cuts it to a fifth.
					ball.setVelocity(ball.getVelocity().multiply(strength.get(title)/5.0));
					// After a throw nobody holds the ball and charging stops until the next
					// pickup.
					hasBall.put(title, " ");
					ready.put(title, false);
					
				} else if (Objects.equals(p, hasBall.get(title)) && ready.get(title) == false) {
					// If you threw without sneaking
					
					event.setCancelled(true);
					// The cancelled throw does not launch; a new ball is dropped at the player's
					// location instead.
					dropBall(title, player.getLocation());
					
				} else {
					// If you don't have the ball.
					
					event.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * When a playing player's snowball lands, a landing on a court (as judged by checkCourts)
	 * drops a new ball there; any other landing announces out of bounds and respawns the ball at
	 * centre, provided someone is on the court.
	 */
	@EventHandler
	public void onProjectileHitEvent(ProjectileHitEvent event) {
		
		if (event.getEntity() instanceof Snowball) {
			
			Snowball ball = (Snowball) event.getEntity();
			
			if (ball.getShooter() instanceof Player) {
				
				Player player = (Player) ball.getShooter();
				String p = player.getName();
				
				FileConfiguration pcfg = getPlayers();
				boolean playing = pcfg.getBoolean("players." + p + ".playing");
				
				if (playing) {
					String title = pcfg.getString("players." + p + ".court");
					Location hit = event.getEntity().getLocation();
	
					// checkCourts matches any court, so a ball landing on another court still
					// counts as in bounds and is dropped at the hit point for the thrower's court.
					if (checkCourts(hit)) {
						
						// Check if the ball hit the court.
						dropBall(title, hit);
					} else {
						
						// Out of bounds remover.
						boolean anyone = false;
						// Same logic as outOfBounds, inlined here.
						for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
							if (Objects.equals(pcfg.getString("players." + key + ".court"), title)) {
								Bukkit.getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + " Out of bounds!");
								anyone = true;
							}
						}
						if (anyone) {
							respawnBall(title);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Scores goals. When a hopper takes a live ball within 2 blocks of either goal, the nearer
	 * goal decides which team scores, then the ball is respawned and the hopper emptied. A hopper
	 * anywhere else is blocked from taking the ball.
	 */
	@EventHandler
	public void onInventoryPickupItemEvent(InventoryPickupItemEvent event) {
		
		// Only the entities stored in ballItem count, so a ball item that was replaced in the map
		// no longer scores.
		if (ballItem.containsValue(event.getItem())) {
			
			// The court is read from the ball's lore, as set by startBall or dropBall.
			String title = event.getItem().getItemStack().getItemMeta().getLore().get(0);
			Location ball = event.getItem().getLocation();
			
			// Only hoppers are handled; any other inventory type taking the ball is neither scored
			// nor cancelled.
			if (event.getInventory().getType() == InventoryType.HOPPER) {
				// If the ball went into the goal.
				
				if (greenGoal.get(title).distance(ball) < 2 || goldGoal.get(title).distance(ball) < 2) {
					
					// Read current scores
					Scoreboard board = scores.get(title);
					// The objective is found through its sidebar slot rather than by name; both
					// refer to the same one objective.
					Objective game = board.getObjective(DisplaySlot.SIDEBAR);
					
					Score green = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "Green"));
					int greenScore = green.getScore();
					
					Score gold = game.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Gold"));
					// Scores are read before this goal is added, so the game-over check sees 20
					// only on a goal that arrives once a team already has 20.
					int goldScore = gold.getScore();
					
					// If game is over
					if (greenScore == 20 || goldScore == 20) {
						
						FileConfiguration pcfg = getPlayers();
						
						for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
							if (Objects.equals(pcfg.getString("players." + key + ".court"), title)) {
								Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + " Game Over!");
								
								if (greenScore == 20) {
									Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + " Green team wins!");
								} else {
									Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GOLD + " Gold team wins!");
								}
								
								// Every player on the court is sent through leaveCourt, and the
								// last one out resets the scores and the started flag.
								leaveCourt(key);
							}
						}
						
					} else {
						
						// Increment score
						if (greenGoal.get(title).distance(ball) < goldGoal.get(title).distance(ball)) {
							// Whichever goal is nearer the ball gets the point. Example with
							// rotation 1 and centre x 100: a ball at x 86 is 1 block from green's
							// goal at 85 and 29 from gold's at 115, so green scores.
							green.setScore(greenScore+1);
							
							// Respawn ball
							respawnBall(title);
							
							// Clear inventory
							event.getInventory().clear();
							
							// Tell players
							FileConfiguration pcfg = getPlayers();
							
							for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
								if (Objects.equals(pcfg.getString("players." + key + ".court"), title)) {
									Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GREEN + " Green team scores!");
								}
							}
						} else {
							gold.setScore(goldScore+1);
							// Respawn ball
							respawnBall(title);
							
							// Clear inventory
							event.getInventory().clear();
							
							// Tell players
							FileConfiguration pcfg = getPlayers();
							
							for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
								if (Objects.equals(pcfg.getString("players." + key + ".court"), title)) {
									Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.GOLD + " Gold team scores!");
								}
							}
						}
					}
				} else {
					// A hopper more than 2 blocks from both goals is blocked from swallowing the
					// ball.
					event.setCancelled(true);
				}
			}	
		}
	}
	
	/**
	 * Stops all damage to playing players and to targets of balls thrown by them. A playing player
	 * hitting someone also has the hit cancelled but may knock the ball loose: if both are on the
	 * same court and on different teams, a roughly one-in-ten roll clears the target's inventory
	 * and drops a new ball.
	 */
	@EventHandler
	public void onEntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
		
		// Stop damage to players on a court.
		if (event.getEntity() instanceof Player) {
			
			Player player = (Player) event.getEntity();
			String s = player.getName();
			
			FileConfiguration pcfg = getPlayers();
			boolean playing = pcfg.getBoolean("players." + s + ".playing");
			
			if (playing) {
				
				// This only cancels damage; the checks below still run, so a hit on a playing
				// player can still become a steal.
				event.setCancelled(true);
			}
		}
		// Stop ball damage
		if (event.getDamager() instanceof Snowball) {
			
			Snowball ball = (Snowball) event.getDamager();
			
			// A ball thrown by a playing player never hurts whatever it hits, on or off the court.
			if (ball.getShooter() instanceof Player) {
				Player player = (Player) ball.getShooter();
				String p = player.getName();
				
				FileConfiguration pcfg = getPlayers();
				boolean playing = pcfg.getBoolean("players." + p + ".playing");
				
				if (playing) {
					event.setCancelled(true);
				}
			}
		} else if (event.getDamager() instanceof Player) {
			// Stealing the ball
			
			Player stealer = (Player) event.getDamager();
			String s = stealer.getName();
			
			FileConfiguration pcfg = getPlayers();
			boolean playing = pcfg.getBoolean("players." + s + ".playing");
			
			if (playing) {
				
				// Playing players never deal melee damage; a hit is only a steal attempt.
				event.setCancelled(true);
				
				if (event.getEntity() instanceof Player) {
					Player hit = (Player) event.getEntity();
					String h = hit.getName();
					boolean inCourt = pcfg.getBoolean("players." + h + ".playing");
					
					if (inCourt) {
						
						String sCourt = pcfg.getString("players." + s + ".court");
						String hCourt = pcfg.getString("players." + h + ".court");
						String sTeam = pcfg.getString("players." + s + ".team");
						String hTeam = pcfg.getString("players." + h + ".team");
						
						if (Objects.equals(sCourt, hCourt)) {
							if (!Objects.equals(sTeam, hTeam)) {
								
								// Math.random()*10 lies in [0, 10), so chance > 9 passes about one
								// time in ten.
								double chance = Math.random() * 10;
								
								if (chance > 9 && Objects.equals(h, hasBall.get(hCourt))) {
									
									byte helmetColour;
									
									// Picks the helmet colour to put back after the clear: 5 for
									// green, 4 for everyone else, matching joinCourt.
									if ("green".equals(hTeam)) {
										helmetColour = 5;
									} else {
										helmetColour = 4;
									}
									
									// Clearing the target's inventory takes the ball away from
									// them; the helmet is restored right after.
									hit.getInventory().clear();
									hit.getInventory().setHelmet(new ItemStack(Material.WOOL, 1, helmetColour));
									
									// drop ball
									dropBall(sCourt, stealer.getLocation());
									
									// Make sure wrong person can't pickup
									hasBall.put(hCourt, " ");
									// The holder and the charge are reset for the court, so nobody
									// holds the new ball until it is picked up.
									ready.put(hCourt, false);
									
									// Tell players
									for (String key : pcfg.getConfigurationSection("players").getKeys(false)) {
										if (Objects.equals(pcfg.getString("players." + key + ".court"), hCourt)) {
											Bukkit.getServer().getPlayer(key).sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + s + " knocked the ball away from " + h + "!");
										}
									}			
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	@EventHandler
	public void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent event) {
		
		Player player = event.getPlayer();
		String p = player.getName();
		
		FileConfiguration pcfg = getPlayers();
		boolean playing = pcfg.getBoolean("players." + p + ".playing");
		
		if (playing) {
			
			// While playing, the only commands allowed are exact "/bb leave" or "/basketball
			// leave" and anything starting with the start or end subcommands; the leave check is
			// case-insensitive, the prefix checks are case-sensitive.
			if (!event.getMessage().equalsIgnoreCase("/bb leave") && !event.getMessage().equalsIgnoreCase("/basketball leave")) {
				if (!event.getMessage().startsWith("/bb start") && !event.getMessage().startsWith("/basketball start")) {
					if (!event.getMessage().startsWith("/bb end") && !event.getMessage().startsWith("/basketball end")) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "You can't do that in here!");
					}
				}
			}
		}
		
	}
	
	/**
	 * Playing players do not lose or gain hunger.
	 */
	@EventHandler
	public void onFoodLevelChangeEvent(FoodLevelChangeEvent event) {
		if (event.getEntity() instanceof Player) {
			
			Player player = (Player) event.getEntity();
			String p = player.getName();
			
			FileConfiguration pcfg = getPlayers();
			boolean playing = pcfg.getBoolean("players." + p + ".playing");
			
			if (playing) {
				// Don't allow hunger change
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Cancelling slot changes keeps playing players on slot 0, which joinCourt selected.
	 */
	@EventHandler
	public void onPlayerItemHeldEvent(PlayerItemHeldEvent event) {
		
		Player player = event.getPlayer();
		String p = player.getName();
		
		FileConfiguration pcfg = getPlayers();
		boolean playing = pcfg.getBoolean("players." + p + ".playing");
		
		if (playing) {
			
			// Don't allow switching slots
			event.setCancelled(true);
		}
	}
	
	/**
	 * Blocks playing players from opening any inventory.
	 */
	@EventHandler
	public void onInventoryOpenEvent(InventoryOpenEvent event) {
		
		// The cast assumes the viewer is a Player.
		Player player = (Player) event.getPlayer();
		String p = player.getName();
		
		FileConfiguration pcfg = getPlayers();
		boolean playing = pcfg.getBoolean("players." + p + ".playing");
		
		if (playing) {
			
			event.setCancelled(true);
		} 
	}
	
	/**
	 * Blocks playing players from moving items in any inventory.
	 */
	@EventHandler
	public void onInventoryClickEvent(InventoryClickEvent event) {
		
		if (event.getWhoClicked() instanceof Player) {
			
			Player player = (Player) event.getWhoClicked();
			String p = player.getName();
			
			FileConfiguration pcfg = getPlayers();
			boolean playing = pcfg.getBoolean("players." + p + ".playing");
			
			if (playing) {
				
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * No one, players included, can break a block that checkCourts places on or near a court.
	 */
	@EventHandler
	public void onBlockBreakEvent(BlockBreakEvent event) {
		
		Location loc = event.getBlock().getLocation();
		Player player = event.getPlayer();
		
		boolean conflict = checkCourts(loc);
		
		if (conflict) {
			event.setCancelled(true);
			player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "You can't break a basketball court!");
		}
	}
	
	/**
	 * No one, players included, can place a block on or near a court.
	 */
	@EventHandler
	public void onBlockPlaceEvent(BlockPlaceEvent event) {
		
		Location loc = event.getBlock().getLocation();
		Player player = event.getPlayer();
		
		boolean conflict = checkCourts(loc);
		
		if (conflict) {
			event.setCancelled(true);
			player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "You can't place blocKs on a basketball court!");
		}
	}
	
	/**
	 * Keeps the court sealed both ways: outsiders without "bb.*" who step onto a court are killed,
	 * and players on a court cannot step off it.
	 */
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent event) {
		
		Player player = event.getPlayer();
		String p = player.getName();
		Location loc = event.getTo();
		
		FileConfiguration pcfg = getPlayers();
		boolean playing = pcfg.getBoolean("players." + p + ".playing");
		
		// Checks the destination, so the rules act on the step that would cross the court
		// boundary.
		boolean conflict = checkCourts(loc);
		
		if (conflict && !playing && !(player.hasPermission("bb.*"))) {
			// Setting health to 0 kills the player outright; it applies to every move whose
			// destination is on a court.
			player.setHealth(0);
			player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "One does not simply walk into a basketball court!");
		} else if (!conflict && playing) {
			// Cancelling the move keeps the player on the court; /bb leave is the exit, and it
			// teleports them out.
			event.setCancelled(true);
			player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "You can't leave like that!");
			player.sendMessage(ChatColor.GOLD + "Basketball" + ChatColor.WHITE + "> " + ChatColor.DARK_RED + "Use" + ChatColor.GREEN + "/bb leave " + ChatColor.DARK_RED + "to leave.");
		}
	}
	
	/**
	 * Running leaveCourt on quit restores the player's state and frees their slot, so no offline
	 * player stays recorded as playing.
	 */
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event) {
		
		// Make sure nobody stays on a court while offline.
		String name = event.getPlayer().getName();
		leaveCourt(name);
	}

	// END LISTENER
		
	private boolean setupEconomy() {
		
		// Returns true only when the Vault plugin is present, an Economy service is registered and
		// its provider is not null; only in that case is econ set to a provider.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        // The economy comes from Bukkit's services manager, where an economy plugin registers
        // through Vault.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        // econ is set even when the provider is null, so econ is null whenever this returns false
        // at this step.
        if (econ != null) {
        	return true;
        } else {
        	return false;
        }
	}
	
}
