// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_16_R3.EntityLiving;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryView;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import standin.StandinServer;

/**
 * A player. What the player is sent is printed (chat as "[NAME] text", action bars as
 * "[NAME actionbar] text", titles as "[NAME title] text", an inventory that opens as
 * "[NAME gui] title", colour codes removed) and kept in {@link #getReceived()}.
 */
public class CraftPlayer extends CraftLivingEntity implements Player {
    private final StandinServer host;
    private final String name;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Sound> sounds = Collections.synchronizedList(new ArrayList<>());
    private final List<Particle> particles = Collections.synchronizedList(new ArrayList<>());
    private final Map<Location, BlockData> blockChanges = new ConcurrentHashMap<>();
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final CraftInventoryView craftingView = new CraftInventoryView(this, new CraftInventory(this, 5, "Crafting"), "Crafting");
    private CraftInventoryView openView;
    private ItemStack cursor;
    private String displayName;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking, allowFlight, flying;
    private volatile boolean online, playedBefore;
    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) {
            CraftPlayer.this.sendMessage(BaseComponent.toPlainText(components));
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            if (position == ChatMessageType.ACTION_BAR) show("actionbar", BaseComponent.toPlainText(components));
            else sendMessage(components);
        }
    };

    public CraftPlayer(StandinServer host, EntityLiving entity, String name) {
        super(host, entity);
        this.host = host;
        this.name = name;
        this.displayName = name;
    }

    /** The lines this player received: chat as is, others as "[actionbar] …", "[title] …", "[gui] …". */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The sounds played to this player. */
    public List<Sound> getSounds() {
        synchronized (sounds) {
            return new ArrayList<>(sounds);
        }
    }

    /** The particles shown to this player. */
    public List<Particle> getParticles() {
        synchronized (particles) {
            return new ArrayList<>(particles);
        }
    }

    /** The blocks this player was shown in place of the world's, by block position. */
    public Map<Location, BlockData> getBlockChanges() {
        return new HashMap<>(blockChanges);
    }

    private void show(String kind, String text) {
        String plain = StandinServer.strip(text);
        received.add("[" + kind + "] " + plain);
        host.print("[" + name + ' ' + kind + "] " + plain);
    }

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        for (String line : message.split("\n")) {
            String plain = StandinServer.strip(line);
            received.add(plain);
            host.print("[" + name + "] " + plain);
        }
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only the sound is kept and location, volume and pitch are ignored. A null sound or
        // location is recorded, where CraftBukkit returns without sending.
        sounds.add(sound);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        // Location, count and data are ignored; CraftBukkit throws when the data does not match
        // the particle's data type.
        particles.add(particle);
    }

    @Override
    public void sendBlockChange(Location location, BlockData data) {
        blockChanges.put(new Location(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ()), data.clone());
    }

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isOp() {
        return host.isOp(getUniqueId());
    }

    @Override
    public boolean hasPermission(String permission) {
        return host.hasPermission(isOp(), permission);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public void setPlayedBefore(boolean playedBefore) {
        this.playedBefore = playedBefore;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        this.allowFlight = flight;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = value;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /** Creative and spectator allow flight; survival and adventure do not. */
    @Override
    public void setGameMode(GameMode mode) {
        // No PlayerGameModeChangeEvent is called and null is accepted, while CraftBukkit throws
        // for null and calls the event, which can cancel the change.
        this.gameMode = mode;
        setAllowFlight(mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR);
    }

    @Override
    public double getEyeHeight() {
        return sneaking ? 1.27 : 1.62;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public CraftInventoryPlayer getEquipment() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : craftingView;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is called here, so a plugin cannot cancel the opening as it can in
        // CraftBukkit.
        closeInventory();
        String title = inventory instanceof CraftInventory ? ((CraftInventory) inventory).getTitle() : "Chest";
        openView = new CraftInventoryView(this, inventory, title);
        inventory.getViewers().add(this);
        show("gui", title);
        return openView;
    }

    /** Closes an open inventory: an InventoryCloseEvent; the item on the cursor goes back to the inventory. */
    @Override
    public void closeInventory() {
        CraftInventoryView view = openView;
        if (view == null) return;
        host.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        if (openView == view) openView = null;
        if (cursor != null) {
            for (ItemStack left : inventory.addItem(cursor).values()) getWorld().dropItemNaturally(getLocation(), left);
            cursor = null;
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        this.cursor = item;
    }

    /** A PlayerTeleportEvent; unless cancelled, the open inventory closes and the player moves. */
    @Override
    public boolean teleport(Location location) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        host.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        closeInventory();
        moveTo(event.getTo());
        return true;
    }

    /** Dies (a PlayerDeathEvent: the inventory drops, the death message is broadcast), then respawns (a PlayerRespawnEvent). */
    @Override
    protected void die() {
        // The player respawns at once at the first world's spawn. In the game a dead player waits
        // for the client to respawn and may go to a bed instead.
        if (dying) return;
        dying = true;
        List<ItemStack> drops = new ArrayList<>();
        // Drops always include the whole inventory, with no experience, whatever the keepInventory
        // game rule says.
        for (ItemStack item : inventory.getContents()) if (item != null) drops.add(item);
        String message = getLastDamageCause() instanceof EntityDamageByEntityEvent
                ? name + " was slain by " + ((EntityDamageByEntityEvent) getLastDamageCause()).getDamager().getName() : name + " died";
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, message);
        host.getPluginManager().callEvent(event);
        inventory.clear();
        dropAll(event.getDrops());
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) host.broadcast(event.getDeathMessage());
        closeInventory();
        setFireTicks(0);
        clearPotionEffects();
        getHandle().health = getMaxHealth();
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(this, host.getWorlds().get(0).getSpawnLocation());
        host.getPluginManager().callEvent(respawn);
        moveTo(respawn.getRespawnLocation());
        dying = false;
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + '}';
    }
}
