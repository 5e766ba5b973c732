// Stands in for the server console: starts the stand-in server and reads a player's or the console's actions from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import standin.vault.VaultPlugin;

/**
 * The console start: {@code java standin.Console [DATA_FOLDER]} (default {@code server}). It loads
 * and enables every plug-in on the class path, runs one line of standard input at a time until
 * {@code stop} or the end of input, then disables the plug-ins. Each line is what a server console
 * or a player in the game would do (see {@link #USAGE}).
 */
public final class Console {
    static final String USAGE = "join NAME | quit NAME | op NAME | NAME: TEXT | console TEXT | move NAME X Y Z [WORLD]"
            + " | give NAME MATERIAL [AMOUNT] | money NAME AMOUNT | block X Y Z MATERIAL [WORLD] | getblock X Y Z [WORLD]"
            + " | interact NAME X Y Z [right|left] [FACE] | place NAME X Y Z | break NAME X Y Z"
            + " | click NAME SLOT [LEFT|RIGHT|SHIFT_LEFT] | close NAME | inv NAME | entities | hit NAME TARGET [DAMAGE]"
            + " | fly NAME | sign NAME X Y Z LINE|LINE|... | explode X Y Z POWER | tick [N] | sleep MS | stop";

    private final StandinServer server;

    private Console(StandinServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "server"), System.out::println);
        server.loadPlugins();
        server.enablePlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // Unlike a real server console, where stop is a command run through the command map,
            // here the word ends the read loop directly, just as the end of input does, and the
            // plug-ins are then disabled.
            if (line.equals("stop")) break;
            console.run(line);
        }
        server.disablePlugins();
        System.exit(0);
    }

    /** Runs one line; a malformed line prints its usage, an error from the plug-in its stack trace. */
    private void run(String line) {
        try {
            execute(line);
        } catch (UsageException e) {
            print(e.getMessage());
        } catch (Throwable e) {
            print("error while running '" + line + "': " + e);
            e.printStackTrace(System.out);
        }
    }

    private void execute(String line) throws Exception {
        String[] words = line.split("\\s+");
        String verb = words[0];
        if (verb.endsWith(":") && verb.length() > 1) {
            String text = line.substring(line.indexOf(':') + 1).trim();
            if (text.isEmpty()) throw new UsageException("usage: NAME: TEXT");
            server.chat(player(verb.substring(0, verb.length() - 1)), text);
            return;
        }
        switch (verb.toLowerCase(Locale.ROOT)) {
            case "join":
                arguments(words, 2, 2, "join NAME");
                print(words[1] + " joined at " + position(server.join(words[1]).getLocation()));
                break;
            case "quit":
                arguments(words, 2, 2, "quit NAME");
                player(words[1]);
                server.quit(words[1]);
                break;
            case "op":
                arguments(words, 2, 2, "op NAME");
                server.op(words[1]);
                print(words[1] + " is an operator");
                break;
            // A real server console takes a command line with no prefix; here the text after this
            // word goes to dispatchCommand with the console as the sender.
            case "console": {
                String command = line.substring(verb.length()).trim();
                if (command.isEmpty()) throw new UsageException("usage: console TEXT");
                if (!server.dispatchCommand(server.getConsoleSender(), command)) {
                    print("Unknown command. Type \"help\" for help.");
                }
                break;
            }
            case "move": {
                arguments(words, 5, 6, "move NAME X Y Z [WORLD]");
                Player player = player(words[1]);
                World world = words.length > 5 ? world(words[5]) : player.getWorld();
                server.move(player, new Location(world, integer(words[2]), integer(words[3]), integer(words[4])));
                print(player.getName() + " is at " + position(player.getLocation()));
                break;
            }
            case "give": {
                arguments(words, 3, 4, "give NAME MATERIAL [AMOUNT]");
                Player player = player(words[1]);
                Material material = material(words[2]);
                server.give(player, material, words.length > 3 ? integer(words[3]) : 1);
                break;
            }
            case "money": {
                arguments(words, 3, 3, "money NAME AMOUNT");
                double amount = number(words[2]);
                try {
                    VaultPlugin.setBalance(server.getOfflinePlayer(words[1]), amount);
                } catch (IllegalStateException e) {
                    throw new UsageException(e.getMessage());
                }
                print(words[1] + " has " + String.format(Locale.ROOT, "%.2f", amount));
                break;
            }
            case "block": {
                arguments(words, 5, 6, "block X Y Z MATERIAL [WORLD]");
                World world = world(words.length > 5 ? words[5] : "world");
                Block block = world.getBlockAt(integer(words[1]), integer(words[2]), integer(words[3]));
                block.setType(material(words[4]));
                print(describe(block));
                break;
            }
            case "getblock": {
                arguments(words, 4, 5, "getblock X Y Z [WORLD]");
                World world = world(words.length > 4 ? words[4] : "world");
                print(describe(world.getBlockAt(integer(words[1]), integer(words[2]), integer(words[3]))));
                break;
            }
            case "interact": {
                arguments(words, 5, 7, "interact NAME X Y Z [right|left] [FACE]");
                Player player = player(words[1]);
                Action action = Action.RIGHT_CLICK_BLOCK;
                if (words.length > 5) {
                    if (words[5].equalsIgnoreCase("left")) action = Action.LEFT_CLICK_BLOCK;
                    else if (!words[5].equalsIgnoreCase("right")) throw new UsageException("usage: interact NAME X Y Z [right|left] [FACE]");
                }
                BlockFace face = words.length > 6 ? constant(BlockFace.class, words[6]) : BlockFace.UP;
                server.interact(player, block(player, words, 2), action, face);
                break;
            }
            case "place": {
                arguments(words, 5, 5, "place NAME X Y Z");
                Player player = player(words[1]);
                server.place(player, block(player, words, 2));
                break;
            }
            case "break": {
                arguments(words, 5, 5, "break NAME X Y Z");
                Player player = player(words[1]);
                server.breakBlock(player, block(player, words, 2));
                break;
            }
            case "click": {
                arguments(words, 3, 4, "click NAME SLOT [LEFT|RIGHT|SHIFT_LEFT]");
                Player player = player(words[1]);
                ClickType type = words.length > 3 ? constant(ClickType.class, words[3]) : ClickType.LEFT;
                server.click(player, integer(words[2]), type);
                break;
            }
            case "close":
                arguments(words, 2, 2, "close NAME");
                server.close(player(words[1]));
                break;
            case "inv":
                arguments(words, 2, 2, "inv NAME");
                printInventory(player(words[1]));
                break;
            case "entities":
                arguments(words, 1, 1, "entities");
                for (Entity entity : server.getAllEntities()) print(describe(entity));
                break;
            case "hit": {
                arguments(words, 3, 4, "hit NAME TARGET [DAMAGE]");
                Player player = player(words[1]);
                Entity target = target(words[2]);
                server.hit(player, target, words.length > 3 ? number(words[3]) : 1);
                break;
            }
            case "fly":
                arguments(words, 2, 2, "fly NAME");
                server.fly(player(words[1]));
                print(words[1] + (player(words[1]).isFlying() ? " flies" : " does not fly"));
                break;
            case "sign": {
                if (words.length < 5) throw new UsageException("usage: sign NAME X Y Z LINE|LINE|...");
                Player player = player(words[1]);
                String text = words.length > 5 ? line.substring(line.indexOf(words[5], line.indexOf(words[4]) + words[4].length())) : "";
                server.sign(player, block(player, words, 2), text.split("\\|", -1));
                break;
            }
            case "explode":
                arguments(words, 5, 5, "explode X Y Z POWER");
                server.getWorlds().get(0).createExplosion(new Location(server.getWorlds().get(0), integer(words[1]), integer(words[2]), integer(words[3])), (float) number(words[4]), false);
                break;
            // A real server runs its tick loop by itself, twenty ticks a second; this console
            // passes ticks only when a tick line asks server.tick for them.
            case "tick": {
                arguments(words, 1, 2, "tick [N]");
                int ticks = words.length > 1 ? integer(words[1]) : 1;
                server.tick(ticks);
                print("ticks run: " + ticks);
                break;
            }
            case "sleep":
                arguments(words, 2, 2, "sleep MS");
                Thread.sleep(integer(words[1]));
                break;
            default:
                throw new UsageException("unknown line '" + line + "'; lines: " + USAGE);
        }
    }

    /** Prints the open inventory's title and each filled slot: material, amount, name and lore (colours removed). */
    private void printInventory(Player player) {
        InventoryView view = player.getOpenInventory();
        print(player.getName() + " inventory '" + view.getTitle() + "'");
        Inventory top = view.getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null || item.getType() == Material.AIR) continue;
            StringBuilder text = new StringBuilder("  slot ").append(slot).append(' ')
                    .append(item.getType().name()).append(" x").append(item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName()) text.append(" '").append(meta.getDisplayName()).append('\'');
            if (meta != null && meta.hasLore()) {
                text.append(" lore:");
                for (String lore : meta.getLore()) text.append(" '").append(lore).append('\'');
            }
            print(text.toString());
        }
    }

    private void print(String text) {
        server.getConsoleSender().sendMessage(text);
    }

    private static void arguments(String[] words, int min, int max, String usage) throws UsageException {
        if (words.length < min || words.length > max) throw new UsageException("usage: " + usage);
    }

    private Player player(String name) throws UsageException {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new UsageException(name + " is not online");
        return player;
    }

    private World world(String name) throws UsageException {
        World world = server.getWorld(name);
        if (world == null) throw new UsageException("no world named " + name);
        return world;
    }

    private static Block block(Player player, String[] words, int from) throws UsageException {
        return player.getWorld().getBlockAt(integer(words[from]), integer(words[from + 1]), integer(words[from + 2]));
    }

    /** A player's name, or {@code #id} of any entity. */
    private Entity target(String text) throws UsageException {
        if (!text.startsWith("#")) return player(text);
        int id = integer(text.substring(1));
        for (Entity entity : server.getAllEntities()) {
            if (entity.getEntityId() == id) return entity;
        }
        throw new UsageException("no entity #" + id);
    }

    private static Material material(String name) throws UsageException {
        return constant(Material.class, name);
    }

    private static <E extends Enum<E>> E constant(Class<E> type, String name) throws UsageException {
        try {
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new UsageException("no " + type.getSimpleName() + " named " + name);
        }
    }

    private static int integer(String text) throws UsageException {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new UsageException("not a whole number: " + text);
        }
    }

    private static double number(String text) throws UsageException {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new UsageException("not a number: " + text);
        }
    }

    private static String describe(Block block) {
        return "block " + block.getX() + ' ' + block.getY() + ' ' + block.getZ() + ' ' + block.getType().name();
    }

    private static String describe(Entity entity) {
        StringBuilder text = new StringBuilder("#").append(entity.getEntityId()).append(' ')
                .append(entity.getType().name()).append(' ').append(position(entity.getLocation()));
        if (entity instanceof LivingEntity) text.append(" health ").append(amount(((LivingEntity) entity).getHealth()));
        return text.toString();
    }

    private static String position(Location location) {
        return location.getWorld().getName() + ' ' + location.getBlockX() + ' ' + location.getBlockY() + ' ' + location.getBlockZ();
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** A malformed line: its message is the one line printed. */
    private static final class UsageException extends Exception {
        UsageException(String message) {
            super(message);
        }
    }
}
