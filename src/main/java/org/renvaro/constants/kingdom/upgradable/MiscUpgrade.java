package org.renvaro.constants.kingdom.upgradable;

import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.utils.StringUtils;

/**
 * Kingdom upgrades bought at the nexus. Each reads its options from the misc-upgrades section of
 * the settings, under its name in lower case with '-' for '_' (misc-upgrades.chest-size.cost).
 */
public enum MiscUpgrade implements Upgradable {
    /**
     * Rows of the nexus chest.
     */
    CHEST_SIZE,
    /**
     * Members a kingdom can have above the configured maximum.
     */
    MAX_MEMBERS,
    /**
     * Replaces max_claims in the claims limit equation.
     */
    MAX_CLAIMS,
    /**
     * Seconds taken off the invasion teleport delay.
     */
    INVASION_TELEPORTATION;

    /**
     * Read from the settings on every call; nothing is cached.
     */
    private SharedConfig getOption(String option) {
        return KingdomsConfig.MISC_UPGRADES.withProperty(StringUtils.configOption(this) + '.' + option);
    }

    @Override
    public String getCost() {
        return getOption("cost").getString();
    }

    @Override
    public int getMaxLevel() {
        // The level limit comes from the max-level option of this upgrade's section.
        return getOption("max-level").getInt();
    }

    @Override
    public String getScaling() {
        return getOption("scaling").getString();
    }

    @Override
    public String getName() {
        return getOption("name").getString();
    }
}
