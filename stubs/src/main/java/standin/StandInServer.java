/*
 * The stand-in server: plays a Bukkit server's part where none can be had. It loads each plugin
 * jar named on its command line, then takes one action a line from standard input and prints
 * what players are told ("[NAME] text"), what the console is told and what plugins log. Time
 * moves only on "tick", so a run can be replayed. Changed blocks are kept in world.blocks in the
 * server folder (the current directory). README.md lists the actions.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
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
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.Vector;

/**
 * One instance owns the fake server, its world, the hopper inventories and the set of cancelled
 * events; start must run before perform and stop after the last one.
 */
public class StandInServer {
    /** How far above the feet a throw leaves from. */
    private static final double EYE = 1.62;
    /**
     * World.blocks and the plugins folder are both resolved against this folder.
     */
    private final File folder;
    private final Server server;
    private final World world;
    /** Hopper inventories by "x y z". */
    private final Map<String, Inventory> hoppers = new HashMap<String, Inventory>();
    /** The events that handlers cancelled during the current action. */
    private final Set<String> cancelled = new LinkedHashSet<String>();

    public StandInServer(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        server = new Server(out);
        world = server.getWorld("world");
        File blocks = new File(folder, "world.blocks");
        if (blocks.isFile()) {
            world.load(blocks);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File("."), System.out);
        standIn.start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reading ends on end of input or on a line that is "stop" after trimming, and stop() runs
        // in both cases, disabling plugins and saving blocks.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            standIn.perform(line);
        }
        standIn.stop();
    }

    /** Loads each plugin jar (or classes folder), then enables them in that order. */
    public void start(String... jars) throws Exception {
        // Every jar is loaded before any plugin is enabled, so an onEnable can already find the
        // other plugins.
        for (String jar : jars) {
            server.getPluginManager().loadPlugin(new File(jar), new File(folder, "plugins"));
        }
        for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            plugin.onEnable();
        }
    }

    /** Disables the plugins and saves the changed blocks. */
    public void stop() throws IOException {
        for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            plugin.onDisable();
        }
        world.save(new File(folder, "world.blocks"));
    }

    /** Plays one typed line, then says which events were cancelled. */
    public void perform(String line) {
        // An empty line splits to a single empty word, which act ignores.
        String[] w = line.trim().split("\\s+");
        // A bad number, a missing word (ArrayIndexOutOfBoundsException) or an unknown player
        // prints as an error line and the session goes on; events cancelled before the failure are
        // still reported.
        try {
            act(w, line.trim());
        } catch (RuntimeException e) {
            server.print("error: " + e);
        }
        for (String event : cancelled) {
            server.print("(" + event + " cancelled)");
        }
        // Clearing here limits each report to the events of one typed line.
        cancelled.clear();
    }

    private void act(String[] w, String line) {
        switch (w[0]) {
            case "":
                break;
            case "connect":
                // Each new player stands at the centre of block 0,0 at height 64 and sees the
                // shared main scoreboard.
                server.addPlayer(new Player(w[1], new Location(world, 0.5, 64, 0.5), server.getScoreboardManager().getMainScoreboard()));
                break;
            case "op":
                player(w[1]).setOp(true);
                break;
            case "quit":
                // The quit event fires before removal so handlers still find the player online;
                // its result is not checked.
                fire(new PlayerQuitEvent(player(w[1])));
                server.removePlayer(w[1]);
                break;
            case "console":
                // Everything after the first '/' is dispatched: "console /say hi" runs "say hi";
                // without a '/', indexOf gives -1 and the whole line, "console" included, is
                // dispatched.
                server.dispatchCommand(server.getConsoleSender(), line.substring(line.indexOf('/') + 1));
                break;
            case "tick":
                // "tick" alone runs one tick, "tick 20" runs twenty, and zero or a negative count
                // runs none.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    tick();
                }
                break;
            case "block":
                Block block = block(w, 1);
                server.print(block.getType() + ":" + block.getData());
                break;
            case "layer":
                // The words are y, x1, z1, x2, z2 in that order.
                layer(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
                break;
            case "items":
                for (Entity entity : world.getEntities()) {
                    if (entity instanceof Item) {
                        server.print(describe(((Item) entity).getItemStack()) + " at " + place(entity.getLocation()) + " age " + entity.getTicksLived());
                    }
                }
                break;
            default:
                // Any other first word must be a player name, with the action as the second word.
                playerAction(player(w[0]), w, line);
        }
    }

    private void playerAction(Player player, String[] w, String line) {
        String verb = w[1];
        if (verb.startsWith("/")) {
            // The message keeps its '/', so the preprocess event sees "/spawn" while dispatch gets
            // "spawn"; "Unknown command." is sent only when the event was not cancelled and
            // dispatch returned false.
            String message = line.substring(line.indexOf('/'));
            if (fire(new PlayerCommandPreprocessEvent(player, message)) && !server.dispatchCommand(player, message.substring(1))) {
                player.sendMessage("Unknown command.");
            }
            return;
        }
        switch (verb) {
            case "move":
                Location at = player.getLocation();
                // Yaw and pitch are optional and keep the player's current values when left out.
                Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        w.length > 5 ? Float.parseFloat(w[5]) : at.getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : at.getPitch());
                if (fire(new PlayerMoveEvent(player, to))) {
                    player.teleport(to);
                }
                break;
            case "sneak":
            case "stand":
                fire(new PlayerToggleSneakEvent(player, verb.equals("sneak")));
                break;
            case "pickup":
                pickup(player);
                break;
            case "throw":
                throwBall(player);
                break;
            case "hit":
                Player other = player(w[2]);
                if (fire(new EntityDamageByEntityEvent(player, other))) {
                    // Each uncancelled hit takes exactly 1 health, with no lower bound applied
                    // here.
                    other.setHealth(other.getHealth() - 1);
                }
                break;
            case "eat":
                fire(new FoodLevelChangeEvent(player));
                break;
            case "slot":
                int slot = Integer.parseInt(w[2]);
                // The slot number goes to the event and to setHeldItemSlot without a range check
                // here.
                if (fire(new PlayerItemHeldEvent(player, slot))) {
                    player.getInventory().setHeldItemSlot(slot);
                }
                break;
            case "open":
                fire(new InventoryOpenEvent(player));
                break;
            case "click":
                fire(new InventoryClickEvent(player));
                break;
            case "break":
                Block broken = block(w, 2);
                if (fire(new BlockBreakEvent(broken, player))) {
                    broken.setType(Material.AIR);
                }
                break;
            case "place":
                Block placed = block(w, 2);
                if (fire(new BlockPlaceEvent(placed, player))) {
                    // The material name is read only after the event, so the event fires even for
                    // an unknown name, which then fails in Material.valueOf and prints as an
                    // error.
                    placed.setType(Material.valueOf(w[5]));
                }
                break;
            case "show":
                show(player);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + verb);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        // Throwing instead of returning null turns an unknown name into an error line through
        // perform.
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private Block block(String[] w, int from) {
        // Reads three integers starting at index from, as x, y, z.
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /** Hands the event to the plugins; false when a handler cancelled it. */
    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        // Events that are not Cancellable always count as allowed; the cancelled ones are recorded
        // by simple class name, once each per action.
        if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
            cancelled.add(event.getClass().getSimpleName());
            return false;
        }
        return true;
    }

    private void pickup(Player player) {
        Item nearest = null;
        // Distance is measured to every entity, but only items within 2 blocks qualify; on equal
        // distance the one met first stays.
        for (Entity entity : world.getEntities()) {
            double distance = entity.getLocation().distance(player.getLocation());
            if (entity instanceof Item && distance <= 2 && (nearest == null || distance < nearest.getLocation().distance(player.getLocation()))) {
                nearest = (Item) entity;
            }
        }
        int slot = player.getInventory().firstEmpty();
        // firstEmpty gives a negative slot when the inventory is full, so a full player picks up
        // nothing and no event fires.
        if (nearest == null || slot < 0) {
            server.print(player.getName() + " picks up nothing");
        } else if (fire(new PlayerPickupItemEvent(player, nearest))) {
            // The whole stack goes into the empty slot and the item entity leaves the world.
            player.getInventory().setItem(slot, nearest.getItemStack());
            nearest.remove();
        }
    }

    private void throwBall(Player player) {
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
        if (held == null || held.getType() != Material.SNOW_BALL) {
            server.print(player.getName() + " holds no snowball");
            return;
        }
        // One snowball is used per throw, and the last one empties the slot; this happens before
        // the launch event, so a cancelled launch still uses one.
        if (held.getAmount() > 1) {
            held.setAmount(held.getAmount() - 1);
        } else {
            inventory.setItem(inventory.getHeldItemSlot(), null);
        }
        Location at = player.getLocation();
        double yaw = Math.toRadians(at.getYaw());
        double pitch = Math.toRadians(at.getPitch());
        // Yaw 0 with pitch 0 gives (0, 0, 1.5), moving along +z; yaw 90 gives x -1.5, and pitch 90
        // gives y -1.5, straight down.
        Vector velocity = new Vector(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).multiply(1.5);
        // The ball starts at eye height above the feet, keeping the player's facing.
        Snowball ball = new Snowball(new Location(world, at.getX(), at.getY() + EYE, at.getZ(), at.getYaw(), at.getPitch()), player, velocity);
        if (fire(new ProjectileLaunchEvent(ball))) {
            world.getEntities().add(ball);
        }
    }

    /** One tick: due tasks run, items age, fall and go into hoppers, snowballs fly. */
    private void tick() {
        // Scheduled tasks run first, so they see items and snowballs where the last tick left
        // them.
        server.getScheduler().tick();
        // Iterating a copy lets settle, fly and handlers remove entities; the contains check skips
        // any already removed earlier in this tick.
        for (Entity entity : new ArrayList<Entity>(world.getEntities())) {
            if (!world.getEntities().contains(entity)) {
                continue;
            }
            if (entity instanceof Item) {
                settle((Item) entity);
            } else if (entity instanceof Snowball) {
                fly((Snowball) entity);
            }
        }
    }

    private void settle(Item item) {
        item.setTicksLived(item.getTicksLived() + 1);
        Location at = item.getLocation();
        int x = (int) Math.floor(at.getX());
        int z = (int) Math.floor(at.getZ());
        // This is the block just under the item: at y 64.0 it starts at block 63, at y 64.3 at
        // block 64, then searches downward until a solid block or y 0.
        int y = (int) Math.ceil(at.getY()) - 1;
        while (y > 0 && !world.getBlockAt(x, y, z).getType().isSolid()) {
            y--;
        }
        // The item lands on top of that block within this one tick, keeping x and z.
        item.teleport(new Location(world, at.getX(), y + 1, at.getZ()));
        if (world.getBlockAt(x, y, z).getType() == Material.HOPPER) {
            String key = x + " " + y + " " + z;
            // A hopper inventory of five slots is made the first time an item lands on that block
            // position and is kept only in memory for this run.
            if (!hoppers.containsKey(key)) {
                hoppers.put(key, new Inventory(InventoryType.HOPPER, 5));
            }
            Inventory hopper = hoppers.get(key);
            // Room is checked before firing so a full hopper fires no event; the slot is looked up
            // again after the event because handlers may have changed the contents.
            if (slotFor(hopper, item.getItemStack()) >= 0 && fire(new InventoryPickupItemEvent(hopper, item))) {
                int slot = slotFor(hopper, item.getItemStack());
                ItemStack held = hopper.getItem(slot);
                if (held == null) {
                    hopper.setItem(slot, item.getItemStack());
                } else {
                    held.setAmount(held.getAmount() + 1);
                }
                item.remove();
            }
        }
    }

    /** A slot with a stack of the same material under 16, or else an empty one; -1 when full. */
    private static int slotFor(Inventory inventory, ItemStack stack) {
        // The first stack of the same type with fewer than 16 wins even over an earlier empty
        // slot: for [empty, SNOW_BALL x5] a snowball gets slot 1; only the type is compared.
        for (int i = 0; i < inventory.getContents().length; i++) {
            ItemStack held = inventory.getItem(i);
            if (held != null && held.getType() == stack.getType() && held.getAmount() < 16) {
                return i;
            }
        }
        return inventory.firstEmpty();
    }

    /** Moves the snowball one tick in ten steps; it ends at a player or a solid block. */
    private void fly(Snowball ball) {
        Location at = ball.getLocation();
        Vector velocity = ball.getVelocity();
        Location last = at;
        // Each step is a fraction of the whole tick's velocity from the starting point: with (0,
        // 0, 1.5) it checks z+0.15, z+0.30 and so on up to z+1.5.
        for (int step = 1; step <= 10; step++) {
            Location next = new Location(world, at.getX() + velocity.getX() * step / 10, at.getY() + velocity.getY() * step / 10,
                    at.getZ() + velocity.getZ() * step / 10);
            Player target = playerAt(next, ball.getShooter());
            if (target != null || next.getBlock().getType().isSolid()) {
                // The ball stops at the last free point before the player or block it would enter.
                ball.teleport(last);
                if (target != null) {
                    // A damage event fires only on a player hit and the hit event fires in both
                    // cases; the ball is removed whatever the handlers decide, and no health is
                    // taken here.
                    fire(new EntityDamageByEntityEvent(ball, target));
                }
                fire(new ProjectileHitEvent(ball));
                ball.remove();
                return;
            }
            last = next;
        }
        ball.teleport(last);
        // Drag and gravity apply after moving: (0, 0, 1.5) becomes (0, -0.03, 1.485) for the next
        // tick.
        velocity.multiply(0.99);
        velocity.setY(velocity.getY() - 0.03);
    }

    private Player playerAt(Location at, Entity shooter) {
        for (Player player : server.getOnlinePlayers()) {
            Location feet = player.getLocation();
            // A player fills a box 0.6 wide around the feet and 1.8 tall from them; the thrower is
            // skipped and the first online player matching wins.
            if (player != shooter && Math.abs(at.getX() - feet.getX()) < 0.3 && Math.abs(at.getZ() - feet.getZ()) < 0.3
                    && at.getY() >= feet.getY() && at.getY() < feet.getY() + 1.8) {
                return player;
            }
        }
        return null;
    }

    private void show(Player player) {
        PlayerInventory inventory = player.getInventory();
        server.print(player.getName() + " at " + place(player.getLocation()) + " yaw " + player.getLocation().getYaw() + ", "
                + player.getGameMode() + ", health " + player.getHealth() + ", slot " + inventory.getHeldItemSlot());
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                server.print("  slot " + i + ": " + describe(contents[i]));
            }
        }
        if (inventory.getHelmet() != null) {
            server.print("  helmet: " + describe(inventory.getHelmet()));
        }
        Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            // Section signs become '&' so colour codes stay readable in the printed text.
            server.print("  sidebar " + sidebar.getDisplayName().replace('\u00a7', '&'));
            List<OfflinePlayer> rows = new ArrayList<OfflinePlayer>();
            // Candidates are entries with a score on any objective of this scoreboard; only those
            // set on the sidebar objective are kept.
            for (OfflinePlayer row : player.getScoreboard().getPlayers()) {
                int i = 0;
                // Insertion keeps rows sorted high to low, and equal scores keep arrival order: A
                // 3, B 5, C 3 print as B, A, C.
                while (i < rows.size() && sidebar.getScore(rows.get(i)).getScore() >= sidebar.getScore(row).getScore()) {
                    i++;
                }
                if (sidebar.getScore(row).isScoreSet()) {
                    rows.add(i, row);
                }
            }
            for (OfflinePlayer row : rows) {
                server.print("    " + row.getName().replace('\u00a7', '&') + " " + sidebar.getScore(row).getScore());
            }
        }
    }

    /** One layer, a row for each z and a letter for each block: lower case when its data is set. */
    private void layer(int y, int x1, int z1, int x2, int z2) {
        // Rows run from z1 to z2 inclusive; z1 above z2 prints nothing, and x1 above x2 prints
        // empty rows.
        for (int z = z1; z <= z2; z++) {
            StringBuilder row = new StringBuilder();
            for (int x = x1; x <= x2; x++) {
                Block block = world.getBlockAt(x, y, z);
                // Air prints '.', other blocks the first letter of their material name, so STONE
                // with data 0 prints S and WOOL with data 14 prints w; materials sharing a first
                // letter look alike.
                char letter = block.getType() == Material.AIR ? '.' : block.getType().name().charAt(0);
                row.append(block.getData() != 0 ? Character.toLowerCase(letter) : letter);
            }
            server.print(row.toString());
        }
    }

    private static String describe(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        // The display name is shown without colour codes and only when set; lore is added only
        // when present.
        return stack.getType() + ":" + stack.getDurability() + " x" + stack.getAmount()
                + (meta.getDisplayName() != null ? " '" + ChatColor.stripColor(meta.getDisplayName()) + "'" : "")
                + (meta.hasLore() ? " lore " + meta.getLore() : "");
    }

    private static String place(Location at) {
        // Locale.ROOT keeps '.' as the decimal point on any machine, so replayed runs print the
        // same text.
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", at.getX(), at.getY(), at.getZ());
    }
}
