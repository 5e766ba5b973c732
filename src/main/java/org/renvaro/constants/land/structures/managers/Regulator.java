/*
 * Holds a land's regulator settings: per-player attribute and interaction permission lists keyed
 * by UUID, plus land-wide rules. canInteract maps a clicked block's material to an Interactable
 * category through detectInteractableType and checks it against the player's list; hasAttribute
 * checks attributes the same way. The ALL entry of either enum grants every value.
 */
package org.renvaro.constants.land.structures.managers;

import com.google.common.base.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;

public class Regulator extends Structure {
    private Map<UUID, List<Attribute>> attributes;
    private Map<UUID, List<Interactable>> interactions;
    private List<Rule> rules;

    public Regulator(StructureType type, SimpleLocation location) {
        super(type, location);
        this.attributes = new HashMap<>();
        this.interactions = new HashMap<>();
        this.rules = new ArrayList<>();
    }

    public static Interactable detectInteractableType(Material type) {
        String m = type.name();
        // The substring checks run in order and the first match wins, so TRAPPED_CHEST and
        // ENDER_CHEST become CHESTS, BLAST_FURNACE becomes FURNACES, and any material containing
        // DOOR becomes DOORS before later checks are tried.
        if (m.contains("DOOR")) return Interactable.DOORS;
        if (m.contains("BUTTON") || m.contains("LEVER")) return Interactable.BUTTONS_AND_LEVERS;
        if (m.contains("ENCHANT") && m.contains("TABLE")) return Interactable.ENCHANTMENT_TABLE;
        if (m.contains("ANVIL")) return Interactable.ANVILS;
        if (m.contains("CHEST") || m.contains("BARREL")) return Interactable.CHESTS;
        if (m.contains("BED")) return Interactable.BEDS;
        if (m.contains("FURNACE")) return Interactable.FURNACES;
        if (m.contains("PLATE")) return Interactable.PLATES;
        if (m.contains("SHULKER_BOX")) return Interactable.SHULKER_BOXES;
        if (m.contains("CARTOGRAPHY_TABLE")) return Interactable.CARTOGRAPHY_TABLES;

        // Materials matching no substring rule fall back to an exact enum name, so HOPPER, LOOM or
        // CRAFTING_TABLE resolve directly while any other material returns null.
        return Enums.getIfPresent(Interactable.class, m).orNull();
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public Map<UUID, List<Interactable>> getInteractions() {
        return interactions;
    }

    public void setInteractions(Map<UUID, List<Interactable>> interactions) {
        this.interactions = interactions;
    }

    public boolean hasRule(Rule rule) {
        return rules.contains(rule);
    }

    public boolean hasAttribute(Player player, Attribute attribute) {
        List<Attribute> ps = attributes.get(player.getUniqueId());
        // A player with no entry has no attributes; ALL in the list grants any requested
        // attribute.
        return ps != null && (ps.contains(Attribute.ALL) || ps.contains(attribute));
    }

    public boolean canInteract(Player player, Block block) {
        List<Interactable> ps = interactions.get(player.getUniqueId());
        if (ps == null) return false;
        // ALL grants access before the block is inspected, so even unrecognised blocks are
        // allowed.
        if (ps.contains(Interactable.ALL)) return true;

        Interactable interactable = detectInteractableType(block.getType());
        // A block whose material maps to no category is refused for players without ALL.
        return interactable != null && ps.contains(interactable);
    }

    public Map<UUID, List<Attribute>> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<UUID, List<Attribute>> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 15;
        result = prime * result + super.hashCode();
        // The hash follows the current contents of the rules, attributes and interactions
        // collections.
        result = prime * result + rules.hashCode();
        result = prime * result + attributes.hashCode();
        result = prime * result + interactions.hashCode();
        return result;
    }

    public enum Interactable {
        ALL, DOORS, BUTTONS_AND_LEVERS, SHULKER_BOXES, ENCHANTMENT_TABLE,
        CRAFTING_TABLE, CHESTS, BEDS, LOOM, JIGSAW,
        HOPPER, DISPENSER, SMOKER, FURNACES, DROPPER,
        BEACON, ANVILS, BREWING_STAND, CARTOGRAPHY_TABLES,
        SMITHING_TABLE, PLATES
    }

    public enum Rule {
        DISABLE_MOB_SPAWNING,
        DISABLE_ANIMAL_SPAWNING,
        DISABLE_TURRETS,
        AUTO_FILL_TURRETS,
        ALLOW_EXPLOSIONS
    }

    public enum Attribute {
        ALL,
        BUILD,
        FLY,
        TURRET_CEASEFIRE,
        MANAGE_TURRETS
    }
}
