// Stand-in for the Minecraft server itself (CraftBukkit's CraftServer): the host the plug-ins run on.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.minecraft.server.v1_16_R3.EntityLiving;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_16_R3.boss.CraftBossBar;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemFactory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server: one world named "world" (spawn 0 64 0), players who join by name (with
 * offline-mode UUIDs; their names and the operators are kept in the data root), the plug-ins on
 * the class path, the command map, a tick-driven scheduler. Everything shown goes to the output
 * as lines: "[NAME] text" for what a player receives, "[console] text" for the console and the
 * log. The public methods below are what the console and the tests drive it with.
 */
public class StandinServer implements Server {
    private final File dataRoot;
    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinServicesManager servicesManager = new StandinServicesManager();
    private final StandinConsole console = new StandinConsole(this);
    private final ItemFactory itemFactory = new CraftItemFactory();
    private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();
    private final Map<UUID, CraftPlayer> known = new ConcurrentHashMap<>();
    private final Map<UUID, CraftPlayer> online = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The names of the players who have joined, and the operators, by UUID: usercache.json and ops.json in the data root. */
    private final Map<UUID, String> names = new ConcurrentHashMap<>(), ops = new ConcurrentHashMap<>();
    private final List<Plugin> enabled = new ArrayList<>();

    public StandinServer(File dataRoot, Consumer<String> out) {
        this.dataRoot = dataRoot;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) return;
                String message = record.getParameters() == null ? record.getMessage() : java.text.MessageFormat.format(record.getMessage(), record.getParameters());
                if (message != null) console.sendMessage(message);
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    console.sendMessage(trace.toString().stripTrailing());
                }
            }

            @Override
            public void flush() {
            }

            // The AsyncPlayerChatEvent is marked asynchronous but is called on the caller's thread
            // in this stub, unlike the server, which fires it for player chat off the main thread.
            @Override
            public void close() {
            }
        });
        worlds.put("world", new CraftWorld(this, "world", 0, 64, 0));
        read("usercache.json", names);
        read("ops.json", ops);
        Bukkit.setServer(this);
    }

    private void read(String file, Map<UUID, String> players) {
        File path = new File(dataRoot, file);
        if (!path.exists()) return;
        try (Reader in = Files.newBufferedReader(path.toPath())) {
            List<Map<String, String>> entries = new Gson().fromJson(in, new TypeToken<List<Map<String, String>>>() {}.getType());
            for (Map<String, String> entry : entries) players.put(UUID.fromString(entry.get("uuid")), entry.get("name"));
        } catch (IOException | RuntimeException ex) {
            logger.log(Level.SEVERE, "Could not read " + path, ex);
        }
    }

    private void write(String file, Map<UUID, String> players) {
        List<Map<String, String>> entries = new ArrayList<>();
        players.forEach((id, name) -> entries.add(Map.of("uuid", id.toString(), "name", name)));
        try {
            Files.createDirectories(dataRoot.toPath());
            Files.writeString(new File(dataRoot, file).toPath(), new Gson().toJson(entries));
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + file, ex);
        }
    }

    /** The text with its colour codes (§x) removed. */
    public static String strip(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9A-FK-ORX]", "");
    }

    /** Sends one line to the output. */
    public void print(String line) {
        out.accept(line);
    }

    public File getDataRoot() {
        return dataRoot;
    }

    /** Sends the message to every online player and the console. */
    public void broadcast(String message) {
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        console.sendMessage(message);
    }

    // ---- plug-ins ----

    /** Loads every plug-in whose plugin.yml is on the class path (a plug-in whose hard dependency is missing is skipped). */
    public void loadPlugins() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : StandinServer.class.getClassLoader();
        Map<URL, PluginDescriptionFile> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = classLoader.getResources("plugin.yml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream()) {
                    found.put(url, new PluginDescriptionFile(in));
                } catch (IOException | InvalidDescriptionException ex) {
                    logger.log(Level.SEVERE, "Could not load '" + url + "'", ex);
                }
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not list the plug-ins on the class path", ex);
        }
        Set<String> pluginNames = new HashSet<>();
        found.values().forEach(d -> pluginNames.add(d.getName().toLowerCase(Locale.ENGLISH)));
        found.forEach((url, description) -> {
            for (String depend : description.getDepend())
                if (!pluginNames.contains(depend.toLowerCase(Locale.ENGLISH))) {
                    logger.severe("Could not load '" + url + "': Unknown dependency " + depend);
                    return;
                }
            try {
                pluginManager.load(description, url, classLoader);
            } catch (InvalidPluginException ex) {
                logger.log(Level.SEVERE, "Could not load '" + url + "'", ex);
            }
        });
    }

    /** Enables the loaded plug-ins, each after the plug-ins it depends on. */
    public void enablePlugins() {
        List<Plugin> waiting = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
        while (!waiting.isEmpty()) {
            Plugin next = null;
            for (Plugin plugin : waiting) {
                boolean ready = true;
                List<String> after = new ArrayList<>(plugin.getDescription().getDepend());
                after.addAll(plugin.getDescription().getSoftDepend());
                for (String name : after)
                    for (Plugin other : waiting) if (other != plugin && other.getName().equalsIgnoreCase(name)) ready = false;
                if (ready) {
                    next = plugin;
                    break;
                }
            }
            if (next == null) next = waiting.get(0);
            waiting.remove(next);
            pluginManager.enablePlugin(next);
            enabled.add(next);
        }
    }

    /** Disables the plug-ins, the last enabled first. */
    public void disablePlugins() {
        List<Plugin> order = new ArrayList<>(enabled);
        Collections.reverse(order);
        for (Plugin plugin : order) pluginManager.disablePlugin(plugin);
        enabled.clear();
    }

    /** Puts the plug-in's plugin.yml commands into the command map (an alias never replaces a taken label). */
    @SuppressWarnings("unchecked")
    void registerCommands(Plugin plugin) {
        String prefix = plugin.getName().toLowerCase(Locale.ENGLISH) + ':';
        plugin.getDescription().getCommands().forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            Object aliases = properties.get("aliases");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List) for (Object alias : (List<Object>) aliases) aliasList.add(alias.toString());
            else if (aliases != null) aliasList.add(aliases.toString());
            command.setAliases(aliasList);
            if (properties.get("description") != null) command.setDescription(properties.get("description").toString());
            if (properties.get("usage") != null) command.setUsage(properties.get("usage").toString());
            if (properties.get("permission") != null) command.setPermission(properties.get("permission").toString());
            if (properties.get("permission-message") != null) command.setPermissionMessage(properties.get("permission-message").toString());
            String label = name.toLowerCase(Locale.ENGLISH);
            knownCommands.put(prefix + label, command);
            knownCommands.put(label, command);
            for (String alias : aliasList) {
                knownCommands.put(prefix + alias.toLowerCase(Locale.ENGLISH), command);
                knownCommands.putIfAbsent(alias.toLowerCase(Locale.ENGLISH), command);
            }
        });
    }

    /** Whether an operator (or not) holds the permission, by the declared defaults. */
    public boolean hasPermission(boolean op, String permission) {
        return pluginManager.hasPermission(op, permission);
    }

    // ---- players ----

    /** The UUID of a name on an offline-mode server. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The player joins (the first time at the world's spawn): a PlayerJoinEvent, then its join message is broadcast. */
    public Player join(String name) {
        UUID id = offlineId(name);
        CraftPlayer player = online.get(id);
        if (player != null) return player;
        player = known.computeIfAbsent(id, uuid -> {
            CraftWorld world = worlds.get("world");
            EntityLiving handle = new EntityLiving(EntityType.PLAYER, world.getHandle());
            handle.uniqueID = uuid;
            Location spawn = world.getSpawnLocation();
            handle.setLocation(spawn.getX(), spawn.getY(), spawn.getZ(), spawn.getYaw(), spawn.getPitch());
            CraftPlayer created = new CraftPlayer(this, handle, name);
            created.setPlayedBefore(names.containsKey(uuid));
            handle.setBukkitEntity(created);
            return created;
        });
        player.getHandle().dead = false;
        player.getHandle().world.addEntity(player.getHandle());
        player.setOnline(true);
        online.put(id, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) broadcast(event.getJoinMessage());
        player.setPlayedBefore(true);
        names.put(id, name);
        write("usercache.json", names);
        return player;
    }

    /** The player leaves: its inventory closes, a PlayerQuitEvent, then its quit message is broadcast. */
    public void quit(String name) {
        CraftPlayer player = (CraftPlayer) getPlayerExact(name);
        if (player == null) return;
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        player.setOnline(false);
        player.getHandle().world.removeEntity(player.getHandle());
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) broadcast(event.getQuitMessage());
    }

    /** Makes the player with that name an operator. */
    public void op(String name) {
        ops.put(offlineId(name), name);
        write("ops.json", ops);
    }

    public boolean isOp(UUID id) {
        return ops.containsKey(id);
    }

    boolean hasPlayedBefore(UUID id) {
        CraftPlayer player = known.get(id);
        return player != null ? player.hasPlayedBefore() : names.containsKey(id);
    }

    /**
     * The player types the text: "/…" fires a PlayerCommandPreprocessEvent and then runs the
     * command (unknown ones are answered); anything else fires an AsyncPlayerChatEvent and then
     * goes, in the event's format, to its recipients and the console.
     */
    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
            if (!dispatchCommand(player, event.getMessage().substring(1)))
                player.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The event is created with its asynchronous flag set but is called right here on the
        // calling thread, unlike the server, which fires player chat off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, text, new HashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String message = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) recipient.sendMessage(message);
        console.sendMessage(message);
    }

    /** The player walks to the location: a PlayerMoveEvent; cancelled, the player stays. Whether it moved. */
    public boolean move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to.clone());
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        ((CraftPlayer) player).moveTo(event.getTo());
        return true;
    }

    /** Puts the items into the player's main hand. */
    public void give(Player player, Material material, int amount) {
        player.getInventory().setItemInMainHand(new ItemStack(material, amount));
    }

    private static ItemStack heldItem(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        return item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    /** The player takes off (given flight as by a flight command): a PlayerToggleFlightEvent; unless cancelled it flies. */
    public void fly(Player player) {
        player.setAllowFlight(true);
        PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(player, true);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.setFlying(true);
    }

    /** The player writes the lines (at most four) on the sign there: a SignChangeEvent. */
    public void sign(Player player, Block block, String... lines) {
        String[] all = {"", "", "", ""};
        System.arraycopy(lines, 0, all, 0, Math.min(lines.length, 4));
        pluginManager.callEvent(new SignChangeEvent(block, player, all));
    }

    /** The player clicks the block (or the air) with the held item: a PlayerInteractEvent. */
    public void interact(Player player, Block block, Action action, BlockFace face) {
        boolean air = action == Action.LEFT_CLICK_AIR || action == Action.RIGHT_CLICK_AIR;
        pluginManager.callEvent(new PlayerInteractEvent(player, action, heldItem(player), air ? null : block, face, EquipmentSlot.HAND));
    }

    /** The player places the held block there: a BlockPlaceEvent; unless cancelled the hand loses one (not in creative). */
    public void place(Player player, Block block) {
        ItemStack item = heldItem(player);
        if (item == null || !item.getType().isBlock()) return;
        BlockData previous = block.getBlockData();
        block.setType(item.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, block.getRelative(BlockFace.DOWN), item, player, true, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            block.setBlockData(previous, false);
            return;
        }
        if (player.getGameMode() != GameMode.CREATIVE) item.setAmount(item.getAmount() - 1);
    }

    /** The player breaks the block: a BlockBreakEvent; unless cancelled it becomes AIR and drops (not in creative). */
    public void breakBlock(Player player, Block block) {
        Material type = block.getType();
        if (type.isAir()) return;
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        block.setType(Material.AIR);
        if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE)
            block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
    }

    /**
     * The player clicks a raw slot of the open view: an InventoryClickEvent; unless cancelled, a
     * shift-click moves the item to the other inventory and another click swaps it with the cursor.
     */
    public void click(Player player, int slot, ClickType type) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, slot, type);
        pluginManager.callEvent(event);
        if (event.isCancelled() || view.getInventory(slot) == null) return;
        ItemStack current = view.getItem(slot);
        if (type.isShiftClick()) {
            if (current == null) return;
            Inventory other = slot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
            view.setItem(slot, null);
            Map<Integer, ItemStack> left = other.addItem(current);
            if (!left.isEmpty()) view.setItem(slot, left.get(0));
        } else {
            view.setItem(slot, view.getCursor());
            view.setCursor(current);
        }
    }

    /** The player closes the open inventory (an InventoryCloseEvent). */
    public void close(Player player) {
        player.closeInventory();
    }

    /** The attacker hits the target: an EntityDamageByEntityEvent, then (unless cancelled) the damage. */
    public void hit(Player attacker, Entity target, double damage) {
        if (target instanceof CraftLivingEntity)
            ((CraftLivingEntity) target).damage(new EntityDamageByEntityEvent(attacker, target, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage));
    }

    /** Runs n server ticks: the scheduler's due tasks, then each entity's tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.heartbeat();
            for (Entity entity : getAllEntities()) if (entity.isValid()) ((CraftEntity) entity).tick();
        }
    }

    /** Every entity of every world, by id. */
    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>();
        for (World world : getWorlds()) all.addAll(world.getEntities());
        return all;
    }

    /** The lines the player received (see {@link CraftPlayer#getReceived()}). */
    public List<String> received(Player player) {
        return ((CraftPlayer) player).getReceived();
    }

    /** Completions for a command line (without the slash): labels for the first word, else the command's. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] args = line.split(" ", -1);
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (Map.Entry<String, Command> entry : knownCommands.entrySet())
                if (entry.getKey().startsWith(args[0].toLowerCase(Locale.ENGLISH)) && entry.getValue().testPermissionSilent(sender))
                    completions.add(entry.getKey());
            Collections.sort(completions);
            return completions;
        }
        Command command = knownCommands.get(args[0].toLowerCase(Locale.ENGLISH));
        if (command == null || !command.testPermissionSilent(sender)) return completions;
        List<String> result = command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        return result == null ? completions : result;
    }

    // ---- org.bukkit.Server ----

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy is returned in this stub, unlike CraftBukkit, whose getOnlinePlayers
        // gives a live unmodifiable view of the online players.
        synchronized (online) {
            return Collections.unmodifiableList(new ArrayList<>(online.values()));
        }
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ENGLISH);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers()) {
            if (!player.getName().toLowerCase(Locale.ENGLISH).startsWith(lower)) continue;
            int d = player.getName().length() - lower.length();
            if (d < delta) {
                found = player;
                delta = d;
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : getOnlinePlayers()) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) return player;
        for (Map.Entry<UUID, String> cached : names.entrySet())
            if (cached.getValue().equalsIgnoreCase(name)) return new StandinOfflinePlayer(this, cached.getValue(), cached.getKey());
        return new StandinOfflinePlayer(this, name, offlineId(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        if (player != null) return player;
        return new StandinOfflinePlayer(this, names.get(id), id);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = knownCommands.get(name.toLowerCase(Locale.ENGLISH));
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /** Runs the command line (without the slash); false if no such command exists. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        if (args.length == 0) return false;
        String label = args[0].toLowerCase(Locale.ENGLISH);
        Command command = knownCommands.get(label);
        // An unknown command gives false with no message in this stub, unlike CraftBukkit, which
        // also tells the sender the command is unknown; for players, chat sends that reply
        // instead.
        if (command == null) return false;
        try {
            command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (Throwable ex) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Command exception: /" + commandLine, ex);
        }
        return true;
    }

    @Override
    public File getUpdateFolderFile() {
        return new File(dataRoot, "update");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new CraftInventory(owner, size, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are ignored in this stub, unlike CraftBukkit, which creates the bar with them.
        return new CraftBossBar(title, color, style);
    }

    @Override
    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    @Override
    public BlockData createBlockData(Material material) {
        return CraftBlockData.newData(material);
    }

    @Override
    public String toString() {
        return "StandinServer{dataRoot=" + dataRoot + '}';
    }
}
