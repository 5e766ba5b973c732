package org.renvaro.constants.kingdom.upgradable.champion;

import org.renvaro.constants.kingdom.upgradable.Upgradable;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.utils.StringUtils;

/**
 * Upgrades of a kingdom's champion, the mob that defends its lands from invaders. Each reads its
 * options from the upgrades section of the champion upgrade settings, under its name in lower
 * case (upgrades.health.scaling).
 */
public enum ChampionUpgrade implements Upgradable {
    /**
     * The equipment level the champion spawns with.
     */
    EQUIPMENT,
    /**
     * The champion's maximum health.
     */
    HEALTH,
    /**
     * The strength effect level.
     */
    STRENGTH,
    /**
     * The speed effect level.
     */
    SPEED,
    /**
     * The chance and force of throwing the attacking player up.
     */
    THROW;

    /**
     * One of the upgrade's options, such as "scaling" or "chance".
     */
    SharedConfig getOption(String option) {
        // Package-private so ChampionAbility can read the options. For THROW and "chance", this
        // reads throw.chance in the upgrades section. Options are read on every call.
        return KingdomsConfig.ChampionUpgrades.UPGRADES.getManager().withProperty(StringUtils.configOption(this) + '.' + option);
    }

    @Override
    public String getCost() {
        return getOption("cost").getString();
    }

    @Override
    public int getMaxLevel() {
        return getOption("max-level").getInt();
    }

    @Override
    public String getScaling() {
        // This is the option ChampionAbility evaluates as "scaling" at the kingdom's level.
        return getOption("scaling").getString();
    }

    @Override
    public String getName() {
        return getOption("name").getString();
    }
}
