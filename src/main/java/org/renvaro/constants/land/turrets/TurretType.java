/*
 * Holds the behaviour shared by every turret kind: saving and loading a turret's type name, level
 * and hologram ids as JSON, building turrets from a style and a location, and running the turret
 * GUI. open parses a GUI from the option "turrets/<type name>" and binds upgrade and close
 * buttons. For ranged turrets it also binds each holder whose name starts with "ammo" to two
 * actions: a left-click pack purchase and a shift-left fill. Every successful purchase reopens the
 * GUI for the buyer and closes it for the other players listed in LandManager.OPENED_GUI at that
 * turret's location. Options must be read through styles, so getOption and the build without a
 * style both throw.
 */
package org.renvaro.constants.land.turrets;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.KingdomItemType;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.objects.RangedTurret;
import org.renvaro.constants.land.turrets.styles.TurretTypeRanged;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandManager;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.nbt.NBTTagCompound;

public abstract class TurretType extends KingdomItemType<Turret> {
    public static final String METADATA = "Turret";

    /**
     * Targeting flags fixed at construction; in this class they are only read back through
     * isEnemies and isFriends.
     */
    private final boolean enemies;
    private final boolean friends;

    public TurretType(String name, boolean enemies, boolean friends) {
        super(name);
        this.enemies = enemies;
        this.friends = friends;
    }

    /**
     * Calls the event and returns if it's cancelled.
     *
     * @param event the event
     * @return if it's cancelled
     */
    protected static boolean call(TurretActivateEvent event) {
        // The event is dispatched before the turret records it as its last activation, and the
        // cancelled flag is read only after both steps. A cancelled activation is therefore still
        // stored as the last one.
        Bukkit.getPluginManager().callEvent(event);
        event.getTurret().setLastActivation(event);
        return event.isCancelled();
    }

    /**
     * Viewers are compared by entity id, so only the buyer's own view stays open. When no list is
     * registered for the location, there is nothing to close.
     */
    private static void closeForOthers(Player p, Turret turret) {
        List<Player> ps = LandManager.OPENED_GUI.get(turret.getLocation());
        if (ps == null) return;

        for (Player player : ps) {
            if (player.getEntityId() != p.getEntityId()) {
                player.closeInventory();
            }
        }
    }

    /**
     * Only the type name, level and hologram ids go into the JSON. Ammo and cooldown are not
     * written here.
     */
    public void serialize(JsonObject json, Turret object, Type type, JsonSerializationContext context) {
        json.addProperty("type", object.getType().getName());
        json.addProperty("level", object.getLevel());
        json.add("holograms", context.serialize(object.getHolograms(),new TypeToken<Set<UUID>>() {
        }.getType()));
    }

    /**
     * Rebuilds a base Turret from the style and location, then restores the level and the hologram
     * set, using the same Set<UUID> token that serialize used. If the "level" key is missing,
     * json.get returns null and getAsInt throws.
     */
    public Turret deserialize(KingdomItemStyle style, SimpleLocation location, JsonObject json, Type type, JsonDeserializationContext context) {
        Turret turret = new Turret(style, location);
        turret.setLevel(json.get("level").getAsInt());
        turret.setHolograms(context.deserialize(json.get("holograms"),new TypeToken<Set<UUID>>() {
        }.getType()));
        return turret;
    }

    @Override
    public SharedConfig getOption(String key) {
        // Turret stats depend on the style, so reading an option from the type itself is refused
        // outright.
        throw new UnsupportedOperationException("Turret options must be accessed from styles");
    }

    public boolean isRanged() {
        // Ranged-ness is decided by the concrete class of this type object, not by any configured
        // flag.
        return this instanceof TurretTypeRanged;
    }

    public InteractiveGUI open(KingdomItemInteractEvent<Turret> e, boolean reopen) {
        Kingdom kingdom = e.getKingdomPlayer().getKingdom();
        Player p = e.getPlayer();
        Turret turret = e.getKingdomItem();

        // The cost and the max level are computed once per open and captured by the button
        // lambdas. After a successful upgrade the GUI is reopened, so the button is rebuilt with
        // the cost for the new level.
        int upgradeCost = turret.getUpgradeCost(kingdom);

        InteractiveGUI gui = GUIParser.parseOption(p, "turrets/" + turret.getType().getName(), turret.getEdits(kingdom));
        // A GUI that fails to parse ends the call before any button is bound or anything is
        // opened.
        if (gui == null) return null;

        int maxLevel = turret.getMaxLevel(kingdom);
        gui.push("upgrade", () -> {
            // The max-level check runs before the points check, so a turret at level 3 with
            // maxLevel 3 reports max level even when the kingdom is short of points. Points are
            // deducted before upgrade runs.
            if (turret.getLevel() >= maxLevel) {
                KingdomsLang.TURRET_UPGRADE_MAX_LEVEL.sendMessage(p);
                return;
            }
            if (kingdom.getResourcePoints() < upgradeCost) {
                KingdomsLang.TURRET_UPGRADE_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(p);
                return;
            }
            kingdom.addResourcePoints(-upgradeCost);
            turret.upgrade(e.getBukkitEvent().getClickedBlock());
            turret.updateHolograms(kingdom);
            KingdomsLang.TURRET_UPGRADE_UPGRADED.sendMessage(p, "%level%", turret.getLevel());
            // The buyer's GUI is rebuilt first, so it shows the new level. Only then are other
            // viewers' copies closed.
            open(e, true);

            closeForOthers(p, turret);
        }).push("close", p::closeInventory);

        if (turret instanceof RangedTurret) {
            RangedTurret rangedTurret = (RangedTurret) turret;
            int maxAmmo = rangedTurret.getMaxAmmo(kingdom);
            // Each "ammo..." holder is a separate purchase option; its cost and ammo amount come
            // from the config section that has the holder's name.
            for (String holder : gui.getHolders()) {
                if (!holder.startsWith("ammo")) continue;

                gui.push(holder, (Object[]) null, null,
                        new InteractiveGUI.ActionRunnable(ClickType.LEFT, () -> {
                            // The section is read when the click happens, not when the GUI is
                            // built.
                            ConfigurationSection section = gui.getOptionsSection().getConfigurationSection(holder);
                            int ammoCost = section.getInt("cost");
                            if (kingdom.getResourcePoints() < ammoCost) {
                                KingdomsLang.TURRET_AMMO_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(p);
                                return;
                            }
                            int ammo = section.getInt("ammo");
                            // A pack that would overflow is refused whole, not trimmed. Example:
                            // with 95 ammo, a 10-ammo pack and a max of 100, 105 > 100, so nothing
                            // is charged or added. The cost check runs first, so a kingdom short
                            // of points gets the points message instead.
                            if (rangedTurret.getAmmo() + ammo > maxAmmo) {
                                KingdomsLang.TURRET_AMMO_MAX_AMMO.sendError(p);
                                return;
                            }

                            kingdom.addResourcePoints(-ammoCost);
                            rangedTurret.addAmmo(ammo);
                            open(e, true);
                            KingdomsLang.TURRET_AMMO_PURCHASED.sendMessage(p);
                            closeForOthers(p, turret);
                        }), new InteractiveGUI.ActionRunnable(ClickType.SHIFT_LEFT, () -> {
                    // Fill up to max ammo, one resource point per 10 ammo or part of 10.
                    int left = maxAmmo - rangedTurret.getAmmo();
                    // Rounds up by adding 9 before the integer division: 23 missing ammo costs (23
                    // + 9) / 10 = 3 points, and 30 missing costs 3. A full turret gives left = 0,
                    // so it costs nothing and still reports a purchase.
                    int rp = (left + 9) / 10;

                    if (kingdom.getResourcePoints() < rp) {
                        KingdomsLang.TURRET_AMMO_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(p);
                        return;
                    }

                    kingdom.addResourcePoints(-rp);
                    rangedTurret.addAmmo(left);
                    open(e, true);
                    KingdomsLang.TURRET_AMMO_PURCHASED.sendMessage(p);
                    closeForOthers(p, turret);
                }));
            }
        }

        // The inventory is opened only after every button, including the break button, is bound.
        putGui(e);
        pushBreakButton(gui, e);
        gui.openInventory(p, reopen);
        return gui;
    }

    public abstract boolean activate(TurretActivateEvent event);

    @Override
    public Turret build(SimpleLocation location, KingdomPlayer player, NBTTagCompound nbt) {
        // A turret needs a style for its stats, so only the style-taking overload below can build
        // one.
        throw new UnsupportedOperationException("Turret must be built with style");
    }

    /**
     * NBT is optional. When given, it goes through setData, which subclasses such as RangedTurret
     * override to restore their own fields.
     */
    public Turret build(@NonNull KingdomItemStyle style, @NonNull SimpleLocation location, KingdomPlayer player, NBTTagCompound nbt) {
        Turret turret = new Turret(style, location);
        if (nbt != null) turret.setData(nbt);
        return turret;
    }

    public boolean isFriends() {
        return friends;
    }

    public boolean isEnemies() {
        return enemies;
    }
}
