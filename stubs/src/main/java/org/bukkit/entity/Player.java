/*
 * Stand-in for the Bukkit API: an online player. What the player is told is printed by the
 * stand-in server as "[NAME] text" with the colour codes left out.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements OfflinePlayer, CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private Scoreboard scoreboard;

    public Player(String name, Location location, Scoreboard scoreboard) {
        super(location);
        this.name = name;
        this.scoreboard = scoreboard;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Every permission is an op's, as bb.* is in plugin.yml. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
        if (health <= 0) {
            Bukkit.getServer().print(name + " died");
        }
    }
}
