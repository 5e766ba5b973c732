package org.renvaro.constants.kingdom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.DataHandler;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.events.general.NationDisbandEvent;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.SoftService;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.xseries.XMaterial;

/**
 * A group of kingdoms led by its capital kingdom. Its members are kingdom ids, its owner is the
 * capital, and its ranks are the nation ranks of the players in its kingdoms. Its home is the
 * nation spawn.
 */
public class Nation extends Group {
    /**
     * A stored nation.
     */
    public Nation(@Nullable Map<UUID, KingdomRelationshipRequest> relationshipRequests, @NonNull RankMap ranks,
                  @Nullable Map<UUID, KingdomRelation> relations, @NonNull Set<UUID> kingdoms, @NonNull UUID capital, @NonNull String name,
                  @Nullable String tax, @Nullable SimpleLocation nexus, @Nullable Location home, long resourcePoints, double bank, long since,
                  boolean permanent, boolean requiresInvite, long shieldTime, long shieldSince,
                  @Nullable Map<KingdomRelation, Set<KingdomRelation.Attribute>> attributes, @Nullable Map<String, KingdomMetadata> metadata) {
        // The tag and the public home flag are not read back for nations.
        super(capital, name, null, tax, ranks, resourcePoints, since, bank, false, permanent, requiresInvite, shieldSince, shieldTime,
                nexus, home, kingdoms, relations, relationshipRequests, attributes, metadata);
    }

    /**
     * A new nation with the kingdom as its capital and only member. The capital's king gets the
     * highest nation rank, and the nation is registered with the nation manager.
     */
    public Nation(@NonNull Kingdom capital, @NonNull String name) {
        // The capital's id becomes the group's owner, which is what getCapitalId and getCapital
        // read.
        super(capital.getId(), name);
        capital.joinNation(this);
        capital.getKing().setNationRank(ranks.getHighestRank());

        // Registered last, so the manager only receives the nation once its capital has joined and
        // its king holds the top rank.
        DataHandler.get().getNationManager().load(id, this);
    }

    /**
     * Gets the nation with the given ID.
     *
     * @throws NullPointerException if the id is null
     */
    public static @Nullable Nation getNation(@NonNull UUID id) {
        // Checked here so a null id fails with this message before any lookup.
        Objects.requireNonNull(id, "Nation ID cannot be null");
        return DataHandler.get().getNationManager().getData(id);
    }

    /**
     * Gets the nation with the given name.
     *
     * @throws IllegalArgumentException if the name is null or empty
     */
    public static @Nullable Nation getNation(@NonNull String name) {
        Validate.notEmpty(name, "Nation name cannot be null or empty");
        return DataHandler.get().getNationManager().getData(name);
    }

    /**
     * The capital is stored as the group's owner.
     */
    public @NonNull UUID getCapitalId() {
        return owner;
    }

    /**
     * Null when no kingdom exists with the capital's id.
     */
    public @Nullable Kingdom getCapital() {
        return Kingdom.getKingdom(owner);
    }

    /**
     * Makes the member kingdom with this id the capital. As when a kingdom changes its king, the
     * old capital's king goes one nation rank down and the new capital's king takes the highest.
     */
    public void setCapital(@NonNull UUID capital) {
        // The old capital is read before owner changes; read afterwards, getCapital would already
        // give the new one. Passing the current capital demotes its king and then restores the top
        // rank, so nothing changes.
        Kingdom old = getCapital();
        if (old != null) old.getKing().demoteNation();
        this.owner = capital;
        // When no kingdom exists with the new id, owner still changes but no king is promoted.
        Kingdom kingdom = getCapital();
        if (kingdom != null) kingdom.getKing().setNationRank(ranks.getHighestRank());
    }

    /**
     * The member kingdoms; ids whose kingdom no longer exists are left out.
     */
    public @NonNull List<Kingdom> getKingdoms() {
        // Sized for every id; the list is shorter when some kingdoms no longer exist.
        List<Kingdom> kingdoms = new ArrayList<>(members.size());
        for (UUID id : members) {
            Kingdom kingdom = Kingdom.getKingdom(id);
            if (kingdom != null) kingdoms.add(kingdom);
        }
        return kingdoms;
    }

    /**
     * Read from the settings on each call; the nation's own state does not change it.
     */
    @Override
    public int getMaxMembers() {
        return KingdomsConfig.MAX_MEMBERS_NATIONS.getInt();
    }

    @Override
    public @NonNull List<KingdomPlayer> getKingdomPlayers() {
        // Collected through getKingdoms, so ids of kingdoms that no longer exist add no players.
        List<KingdomPlayer> players = new ArrayList<>();
        for (Kingdom kingdom : getKingdoms()) players.addAll(kingdom.getKingdomPlayers());
        return players;
    }

    @Override
    public @NonNull List<Player> getOnlineMembers() {
        List<Player> players = new ArrayList<>();
        for (Kingdom kingdom : getKingdoms()) players.addAll(kingdom.getOnlineMembers());
        return players;
    }

    @Override
    public @NonNull List<OfflinePlayer> getPlayerMembers() {
        List<OfflinePlayer> players = new ArrayList<>();
        for (Kingdom kingdom : getKingdoms()) players.addAll(kingdom.getPlayerMembers());
        return players;
    }

    /**
     * The might of all its kingdoms together.
     */
    @Override
    public double getMight() {
        // An empty nation, or one whose kingdoms all no longer exist, has 0 might.
        double might = 0;
        for (Kingdom kingdom : getKingdoms()) might += kingdom.getMight();
        return might;
    }

    @Override
    public double calculateTax() {
        // The scaling equation's placeholders are filled for this nation before it is evaluated.
        return MathUtils.evaluateEquation(KingdomsPlaceholder.translatePlaceholders(this, KingdomsConfig.TAX_NATIONS_SCALING.getString()));
    }

    /**
     * Sets the nation spawn; null removes it.
     *
     * @param changer the player who set it, null when it is removed because its land was lost
     */
    public void setHome(@Nullable KingdomPlayer changer, @Nullable Location home) {
        this.home = home;
    }

    /**
     * Whether this nation grants the attribute to the other nation, by the relation this nation
     * has with it. A null nation is neutral.
     */
    public boolean hasAttribute(@Nullable Nation nation, KingdomRelation.Attribute attribute) {
        // The same nation always has every attribute. A nation with no relation entry counts as
        // neutral.
        KingdomRelation relation;
        if (nation == null) relation = KingdomRelation.NEUTRAL;
        else if (id.equals(nation.id)) return true;
        else relation = relations.getOrDefault(nation.id, KingdomRelation.NEUTRAL);

        // A relation without an attribute set grants nothing.
        Set<KingdomRelation.Attribute> attributes = getAttributes().get(relation);
        return attributes != null && attributes.contains(attribute);
    }

    /**
     * Renames the nation.
     *
     * @throws IllegalArgumentException if the name is null or empty
     */
    public void rename(@NonNull String name) {
        // Validated first, so an empty name never reaches the manager.
        Validate.notEmpty(name, "Cannot rename nation to null or empty name");
        // The manager is told before setName, so it still sees the nation under its old name.
        DataHandler.get().getNationManager().renameNation(this, name);
        super.setName(name);
    }

    /**
     * Moves the nation nexus to the location, which must be land of one of the nation's kingdoms.
     * The old nexus is removed first.
     *
     * @return the new nexus structure
     * @throws IllegalArgumentException if the land does not belong to a kingdom of this nation
     */
    public @NonNull Structure placeNexus(@NonNull Location location, @Nullable KingdomPlayer changer) {
        SimpleLocation nexusLoc = SimpleLocation.of(location);
        Land land = Land.getLand(nexusLoc);
        // Checked before the old nexus is removed, so a rejected location leaves the current nexus
        // in place.
        Validate.isTrue(land != null && land.isClaimed() && members.contains(land.getKingdomId()),
                "Cannot place nation nexus in a land that does not belong to the nation: " + nexusLoc);

        // removeNexus reads the nexus field, so it runs before the field takes the new location.
        if (nexus != null) removeNexus();
        nexus = nexusLoc;

        // A block name in the settings that matches no material falls back to a beacon.
        Material material = XMaterial.matchXMaterial(KingdomsConfig.NEXUS_BLOCK.getString()).orElse(XMaterial.BEACON).parseMaterial();
        location.getBlock().setType(material);

        Structure structure = StructureRegistry.getType("nation-nexus").build(nexusLoc, changer, null);
        if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.update(structure);
        land.setStructure(structure);
        // The holograms are filled in with the kingdom that holds the land, which may differ from
        // the capital.
        structure.spawnHolograms(land.getKingdom());
        return structure;
    }

    /**
     * Fires the disband event and, unless it is cancelled, removes the nation: its kingdoms leave
     * it, their players lose their nation ranks, the other nations drop their relations with it,
     * and its data is deleted.
     */
    @Override
    public @NonNull NationDisbandEvent disband() {
        // The event fires before anything changes, so a cancelled disband leaves the nation whole.
        NationDisbandEvent event = new NationDisbandEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;

        // getKingdoms reads members, so members is only cleared after this loop.
        for (Kingdom kingdom : getKingdoms()) {
            kingdom.setNation(null);
            for (KingdomPlayer player : kingdom.getKingdomPlayers()) player.setNationRank(null);
        }
        members.clear();

        // Only nations that still exist are updated. This nation's own relations map is kept as it
        // is.
        for (UUID other : relations.keySet()) {
            Nation nation = getNation(other);
            if (nation != null) nation.relations.remove(id);
        }

        // The nexus is removed while the nation still exists, before its data is deleted.
        if (nexus != null) removeNexus();

        DataHandler.get().getNationManager().remove(this);
        DataHandler.get().getNationManager().delete(id);
        return event;
    }

    /**
     * Removes the nexus structure and its block. Breaking it as a kingdom item would clear the
     * nexus of the kingdom that holds the land, so it is taken away directly.
     */
    private void removeNexus() {
        // When the land is gone or its structure is not a nation nexus, only a console message is
        // sent and the block stays. This method does not clear the nexus field.
        Land land = Land.getLand(nexus);
        Structure structure = land == null ? null : land.getStructure();
        if (structure == null || !structure.getType().isNationalNexus()) {
            MessageHandler.sendConsolePluginMessage("&4Invalid nation nexus data at &e" + nexus + " &4for nation&8: &e" + name);
            return;
        }
        structure.removeHolograms();
        structure.remove();
        // The block is cleared only after the structure and its holograms are removed.
        nexus.toBukkitLocation().getBlock().setType(Material.AIR);
    }

    @Override
    public void updateRankNode(@NonNull String oldNode, @NonNull String newNode) {
        // The rank map is updated first, so ranks.get(newNode) finds the rank under its new node.
        // Players holding any other node keep their rank.
        ranks.updateNode(oldNode, newNode);
        for (KingdomPlayer player : getKingdomPlayers()) {
            if (oldNode.equals(player.getNationRankNode())) player.setNationRank(ranks.get(newNode));
        }
    }
}
