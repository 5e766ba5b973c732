package org.renvaro.constants.kingdom.upgradable.champion;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.upgradable.champion.abilities.ChampionAbilityThrow;
import org.renvaro.constants.land.Invasion;
import org.renvaro.events.invasion.ChampionAbilityEvent;
import org.renvaro.events.invasion.KingdomInvadeAttackEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * What a champion upgrade makes the champion do during an invasion. Its values are options of the
 * upgrade, evaluated at the defending kingdom's level of it. Most abilities act on their own event,
 * like throw; the invasion triggers by itself only those that trigger instantly.
 */
public class ChampionAbility {
    /**
     * One ability per upgrade; registering another ability for the same upgrade replaces the
     * earlier one.
     */
    private static final Map<ChampionUpgrade, ChampionAbility> ABILITIES = new EnumMap<>(ChampionUpgrade.class);
    protected final @NonNull ChampionUpgrade upgrade;

    public ChampionAbility(@NonNull ChampionUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * Registers the abilities; those that are listeners get their events from now on.
     */
    public static void init() {
        register(new ChampionAbilityThrow());
    }

    private static void register(@NonNull ChampionAbility ability) {
        ABILITIES.put(ability.upgrade, ability);
        // Only abilities that implement Listener are registered for events.
        if (ability instanceof Listener) Bukkit.getPluginManager().registerEvents((Listener) ability, Kingdoms.get());
    }

    /**
     * The live map is returned, not a copy.
     */
    public static @NonNull Map<ChampionUpgrade, ChampionAbility> getAbilities() {
        return ABILITIES;
    }

    /**
     * Evaluates an option of the upgrade with "lvl" as the kingdom's level of it. For example
     * "20+lvl*5" at level 2 gives 30. A missing option gives 0.
     */
    public static double getScaling(@NonNull String option, @NonNull ChampionUpgrade upgrade, @NonNull Kingdom kingdom) {
        String scaling = upgrade.getOption(option).getString();
        // A missing or empty option gives 0 without evaluating anything.
        if (Strings.isNullOrEmpty(scaling)) return 0;
        // A negative level counts as 0.
        int lvl = Math.max(0, kingdom.getUpgradeLevel(upgrade));
        return MathUtils.eval(scaling, kingdom, "lvl", lvl);
    }

    /**
     * Whether the invasion triggers this ability by itself; abilities that act on their own event
     * do not.
     */
    public boolean canTriggerInstantly() {
        return false;
    }

    /**
     * Whether the kingdom has this upgrade.
     */
    public boolean canUse(@Nullable Kingdom kingdom) {
        // A null kingdom, or a level of 0 or below, cannot use the ability.
        return kingdom != null && kingdom.getUpgradeLevel(upgrade) > 0;
    }

    /**
     * Whether the kingdom defending in the attack's invasion has this upgrade.
     */
    public boolean canUse(@NonNull KingdomInvadeAttackEvent event) {
        return canUse(event.getInvasion().getDefender().getKingdom());
    }

    /**
     * Whether the ability was triggered in this invasion less than its cooldown ago.
     */
    public boolean isInCooldown(@NonNull Invasion invasion) {
        // The cooldown is keyed by the champion's id and the ability, so each champion has its own
        // cooldown for each ability.
        return Cooldown.isInCooldown(invasion.getChampion().getUniqueId(), getCooldownName());
    }

    /**
     * Triggers the ability in the invasion: fires its event and, unless a listener cancels it,
     * starts its cooldown (the "cooldown" option, in seconds).
     */
    public void trigger(@NonNull Invasion invasion) {
        if (callEvent(invasion)) return;
        // The cooldown starts only if the event was not cancelled. Fractional seconds are dropped:
        // a "cooldown" of 2.9 gives 2 seconds.
        new Cooldown(invasion.getChampion().getUniqueId(), getCooldownName(), (long) getScaling("cooldown", invasion), TimeUnit.SECONDS);
    }

    private @NonNull String getCooldownName() {
        // For example CHAMPION_ABILITY_THROW.
        return "CHAMPION_ABILITY_" + upgrade.name();
    }

    /**
     * An option of the upgrade at the level of the invasion's defending kingdom.
     */
    public double getScaling(@NonNull String option, @NonNull Invasion invasion) {
        return getScaling(option, upgrade, invasion.getDefender().getKingdom());
    }

    /**
     * The upgrade's "scaling" option at the level of the invasion's defending kingdom.
     */
    public double getScaling(@NonNull Invasion invasion) {
        return getScaling("scaling", invasion);
    }

    /**
     * Fires the ability's event for the invasion.
     *
     * @return true if a listener cancelled it
     */
    public boolean callEvent(@NonNull Invasion invasion) {
        ChampionAbilityEvent event = new ChampionAbilityEvent(invasion, this);
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}
