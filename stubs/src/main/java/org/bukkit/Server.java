/*
 * Stand-in for the Bukkit API: the running server, with its one world "world", its online
 * players and the managers that plugins reach through it. standin.StandInServer drives it.
 */
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + ChatColor.stripColor(message));
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Prints one line of what the server shows: messages, logs, answers to actions. */
    public void print(String line) {
        out.println(line);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<Player>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    public void removePlayer(String name) {
        players.remove(name);
    }

    /** The online player of that name, or an offline one. */
    public OfflinePlayer getOfflinePlayer(final String name) {
        Player player = players.get(name);
        return player != null ? player : new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }
        };
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Runs a command line without its slash; false when no plugin has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            for (String name : plugin.getDescription().getCommands().keySet()) {
                if (name.equalsIgnoreCase(words[0])) {
                    // The boolean from onCommand is ignored and true is returned. Bukkit instead
                    // sends the command's plugin.yml usage when it is false, and first tests the
                    // command's permission and that the plugin is enabled.
                    plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
                    return true;
                }
            }
        }
        return false;
    }
}
