/*
 * Defines the "regulator" structure type and its menu tree. The main menu links to rules,
 * attributes and interactions screens; the latter two list added players, and each player opens an
 * editor that toggles enum flags. Every edit changes the Regulator's rules list or its attribute
 * and interaction maps directly, then rebuilds the current screen so %enabled% shows the new
 * state. Each toggle, add and remove-all checks the STRUCTURES permission when clicked, not when
 * the screen opens. serialize and deserialize carry all three collections through JSON.
 */
package org.renvaro.constants.land.structures.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.GUIOption;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.xseries.SkullUtils;

public class StructureRegulator extends StructureType {

    public StructureRegulator() {
        super("regulator");
    }

    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        Player player = event.getPlayer();
        Regulator regulator = (Regulator) event.getKingdomItem();

        InteractiveGUI gui = GUIParser.parseOption(player, "structures/regulator/regulator");
        if (gui == null) return null;

        // Each submenu receives the original event so its back button can rebuild the main menu
        // through open(event, false).
        gui.push("rules", () -> openRules(player, regulator, event))
                .push("attributes", () -> openAttributes(player, regulator, event))
                .push("interactions", () -> openInteractions(player, regulator, event))
                .push("close", player::closeInventory);

        pushBreakButton(gui, event);
        putGui(event);

        gui.openInventory(player, reopen);
        return gui;
    }

    /**
     * Editor for one target's attributes, with one button per Regulator.Attribute value showing
     * %enabled%.
     */
    public void openAttribute(Player player, OfflinePlayer target, Regulator regulator, KingdomItemInteractEvent<Structure> event) {
        InteractiveGUI gui = GUIParser.parseOption(player, "structures/regulator/attribute-editor");
        if (gui == null) return;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        // Back returns to the main regulator menu, not to the attributes list.
        gui.push("back", () -> open(event, false));

        // getOrDefault hands out a fresh empty list when the target has no entry. That list only
        // enters the map when a toggle puts it back below.
        List<Regulator.Attribute> attributes = regulator.getAttributes().getOrDefault(target.getUniqueId(), new ArrayList<>());
        for (Regulator.Attribute attribute : Regulator.Attribute.values()) {
            // enabled is captured when the button is built. Each click flips from that captured
            // state and then rebuilds the screen, so the next click sees the updated value.
            boolean enabled = attributes.contains(attribute);
            gui.push(StringUtils.configOption(attribute), () -> {
                if (!kp.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                    DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                    return;
                }
                if (enabled) {
                    attributes.remove(attribute);
                } else {
                    attributes.add(attribute);
                }
                // The put is needed for the getOrDefault case; for an existing entry it stores the
                // same list again.
                regulator.getAttributes().put(target.getUniqueId(), attributes);
                openAttribute(player, target, regulator, event);
            }, "%enabled%", enabled);
        }
        gui.openInventory(player);
    }

    /**
     * Mirrors openAttribute for interactions, but uses the KingdomPlayer passed in instead of
     * looking it up.
     */
    public void openInteraction(Player player, KingdomPlayer kingdomPlayer, OfflinePlayer target, Regulator regulator, KingdomItemInteractEvent<Structure> event) {
        InteractiveGUI gui = GUIParser.parseOption(player, "structures/regulator/interaction-editor");
        if (gui == null) return;

        gui.push("back", () -> open(event, false));

        // Uses get rather than getOrDefault. Targets reached from openInteractions are always keys
        // of this map, because its entries are built from the map's key set.
        List<Regulator.Interactable> list = regulator.getInteractions().get(target.getUniqueId());
        for (Regulator.Interactable interactable : Regulator.Interactable.values()) {
            boolean enabled = list.contains(interactable);
            gui.push(StringUtils.configOption(interactable), () -> {
                if (!kingdomPlayer.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                    DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                    return;
                }
                if (enabled) {
                    list.remove(interactable);
                } else {
                    list.add(interactable);
                }
                regulator.getInteractions().put(target.getUniqueId(), list);
                openInteraction(player, kingdomPlayer, target, regulator, event);
            }, "%enabled%", enabled);
        }
        gui.openInventory(player);
    }

    public InteractiveGUI openInteractions(Player player, Regulator regulator, KingdomItemInteractEvent<Structure> event) {
        InteractiveGUI gui = GUIParser.parseOption(player, "structures/regulator/interactions");
        if (gui == null) return null;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        // The "members" option supplies a template item and a slot iterator; each listed player
        // takes the next slot.
        GUIOption holding = gui.getHoldingOption("members");
        GUIOption.SlotIterator iterator = holding.getSlotIterator();

        // This is the regulator's live map, so add and remove-all change the stored state
        // directly.
        Map<UUID, List<Regulator.Interactable>> players = regulator.getInteractions();

        gui.push("back", () -> open(event, false)).push("add", () -> {
            if (!kp.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                return;
            }
            KingdomsLang.REGULATOR_INTERACTIONS_ADD.sendMessage(player);
            // Starts a chat conversation under "add". The handler passed as the next argument
            // receives the text the player types.
            gui.startConversation(player, "add");
        }, add -> {
            // Bukkit.getPlayer(String) resolves online players only, so a typed name of an offline
            // player is reported as not found.
            Player pl = Bukkit.getPlayer(add);
            if (pl == null) {
                KingdomsLang.NOT_FOUND_PLAYER.sendMessage(player, "%add%", add);
                return;
            }

            if (pl.getUniqueId().equals(player.getUniqueId())) {
                KingdomsLang.REGULATOR_INTERACTIONS_ADD_SELF.sendMessage(player);
                return;
            }

            // Duplicates are rejected so that flags already set for a player are not wiped by a
            // new empty list.
            if (players.containsKey(pl.getUniqueId())) {
                KingdomsLang.REGULATOR_INTERACTIONS_ALREADY_ADDED.sendMessage(player, "%add%", pl.getName());
                return;
            }

            // A new entry starts with an empty list, meaning no interactions are enabled.
            // endConversation is reached only here; each rejection above returns without calling
            // it.
            players.put(pl.getUniqueId(), new ArrayList<>());
            KingdomsLang.REGULATOR_INTERACTIONS_ADDED.sendMessage(player, "%add%", pl.getName());
            InteractiveGUI.endConversation(player);
        }).push("remove-all", () -> {
            if (!kp.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                return;
            }

            // Clearing drops every listed player along with their flags, then the screen is
            // rebuilt empty.
            players.clear();
            openInteractions(player, regulator, event);
        });

        for (UUID uuid : players.keySet()) {
            // The template is cloned so that each entry's skin and variables do not change the
            // shared item.
            ItemStack item = holding.getItem().clone();
            ItemMeta meta = item.getItemMeta();
            OfflinePlayer off = Bukkit.getOfflinePlayer(uuid);
            SkullUtils.applySkin(meta, off);
            item.setItemMeta(meta);

            // "&2" and "&c" are colour codes that colorize turns into green and red text for
            // %online%.
            GUIOption.defineVariables(item, off, "%online%", MessageHandler.colorize(off.isOnline() ? "&2Online" : "&cOffline"));

            gui.push(holding, item, iterator.next(), () -> openInteraction(player, kp, off, regulator, event));
        }
        gui.openInventory(player);
        return gui;
    }

    /**
     * Same flow as openInteractions, but over the attributes map and opening openAttribute per
     * player.
     */
    public InteractiveGUI openAttributes(Player player, Regulator regulator, KingdomItemInteractEvent<Structure> event) {
        InteractiveGUI gui = GUIParser.parseOption(player, "structures/regulator/attributes");
        if (gui == null) return null;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        GUIOption holding = gui.getHoldingOption("members");
        GUIOption.SlotIterator iterator = holding.getSlotIterator();

        Map<UUID, List<Regulator.Attribute>> players = regulator.getAttributes();

        gui.push("back", () -> open(event, false)).push("add", () -> {
            if (!kp.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                return;
            }
            KingdomsLang.REGULATOR_ATTRIBUTES_ADD.sendMessage(player);
            gui.startConversation(player, "add");
        }, add -> {
            Player pl = Bukkit.getPlayer(add);
            if (pl == null) {
                KingdomsLang.NOT_FOUND_PLAYER.sendMessage(player, "%add%", add);
                return;
            }

            if (pl.getUniqueId().equals(player.getUniqueId())) {
                KingdomsLang.REGULATOR_ATTRIBUTES_ADD_SELF.sendMessage(player);
                return;
            }

            if (players.containsKey(pl.getUniqueId())) {
                KingdomsLang.REGULATOR_ATTRIBUTES_ALREADY_ADDED.sendMessage(player, "%add%", pl.getName());
                return;
            }

            // As with interactions, a newly added player has no attributes enabled until they are
            // toggled in the editor.
            players.put(pl.getUniqueId(), new ArrayList<>());
            KingdomsLang.REGULATOR_ATTRIBUTES_ADDED.sendMessage(player, "%add%", pl.getName());
            InteractiveGUI.endConversation(player);
        }).push("remove-all", () -> {
            if (!kp.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                return;
            }

            players.clear();
            openAttributes(player, regulator, event);
        });

        for (UUID uuid : players.keySet()) {
            ItemStack item = holding.getItem().clone();
            ItemMeta meta = item.getItemMeta();
            OfflinePlayer off = Bukkit.getOfflinePlayer(uuid);
            SkullUtils.applySkin(meta, off);
            item.setItemMeta(meta);

            GUIOption.defineVariables(item, off, "%online%", MessageHandler.colorize(off.isOnline() ? "&2Online" : "&cOffline"));

            gui.push(holding, item, iterator.next(), () -> openAttribute(player, off, regulator, event));
        }
        gui.openInventory(player);
        return gui;
    }

    public InteractiveGUI openRules(Player player, Regulator regulator, KingdomItemInteractEvent<Structure> event) {
        InteractiveGUI gui = GUIParser.parseOption(player, "structures/regulator/rules");
        if (gui == null) return null;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        gui.push("back", () -> open(event, false));

        // One button per Rule value, keyed by the option name that StringUtils.configOption
        // derives from the enum constant.
        for (Regulator.Rule rule : Regulator.Rule.values()) {
            String option = StringUtils.configOption(rule);
            boolean enabled = regulator.hasRule(rule);

            gui.push(option, () -> {
                if (!kp.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                    DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                    return;
                }
                // The toggle edits the regulator's rules list in place; hasRule above sets the
                // state shown on the rebuilt screen.
                if (enabled) regulator.getRules().remove(rule);
                else regulator.getRules().add(rule);
                openRules(player, regulator, event);
            }, "%enabled%", enabled);
        }
        gui.openInventory(player);
        return gui;
    }

    @Override
    public Structure build(SimpleLocation location, KingdomPlayer player, NBTTagCompound nbtTagCompound) {
        // The player and NBT arguments are unused; a new regulator starts with whatever the
        // Regulator constructor sets.
        return new Regulator(this, location);
    }

    @Override
    public void serialize(JsonObject json, Structure regulator0, Type type, JsonSerializationContext context) {
        Regulator regulator = (Regulator) regulator0;
        super.serialize(json, regulator0, type, context);
        // The TypeTokens keep the generic element types, so Gson writes the enum values and UUID
        // map keys in a form that deserialize can read back with the same tokens.
        json.add("rules", context.serialize(regulator.getRules(), new TypeToken<List<Regulator.Rule>>() {}.getType()));
        json.add("attributes", context.serialize(regulator.getAttributes(), new TypeToken<Map<UUID, List<Regulator.Attribute>>>() {}.getType()));
        json.add("interactions", context.serialize(regulator.getInteractions(), new TypeToken<Map<UUID, List<Regulator.Interactable>>>() {}.getType()));
    }

    @Override
    public Structure deserialize(JsonObject json, Type type, JsonDeserializationContext context) {
        // Location and holograms are read from keys written outside this class's serialize; the
        // other three keys match what serialize writes.
        SimpleLocation location = SimpleLocation.fromString(json.get("location").getAsString());

        Regulator regulator = new Regulator(this, location);
        regulator.setRules(context.deserialize(json.get("rules"), new TypeToken<List<Regulator.Rule>>() {}.getType()));
        regulator.setAttributes(context.deserialize(json.get("attributes"), new TypeToken<Map<UUID, List<Regulator.Attribute>>>() {}.getType()));
        regulator.setInteractions(context.deserialize(json.get("interactions"), new TypeToken<Map<UUID, List<Regulator.Interactable>>>() {}.getType()));
        regulator.setHolograms(context.deserialize(json.get("holograms"), new TypeToken<Set<UUID>>() {}.getType()));

        return regulator;
    }
}
