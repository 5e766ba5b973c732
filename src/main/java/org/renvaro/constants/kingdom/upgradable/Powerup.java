package org.renvaro.constants.kingdom.upgradable;

import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.utils.StringUtils;

/**
 * Kingdom powerups. Their options are read from the powerups section of the settings, under each
 * powerup's name in lower case with '-' for '_', when init runs.
 */
public enum Powerup implements Upgradable {
    ;

    /**
     * Before init runs these are null, and maxLevel is 0. Running init again reads every option
     * anew.
     */
    private String name;
    private String cost;
    private int maxLevel;
    private String scaling;

    /**
     * Reads every powerup's options from the settings.
     */
    public static void init() {
        for (Powerup powerup : values()) {
            // The key ends in '.', so each option name is appended directly to it.
            String key = StringUtils.configOption(powerup) + '.';
            powerup.name = option(key + "name").getString();
            powerup.cost = option(key + "cost").getString();
            powerup.maxLevel = option(key + "max-level").getInt();
            powerup.scaling = option(key + "scaling").getString();
        }
    }

    private static SharedConfig option(String path) {
        return KingdomsConfig.POWERUPS.withProperty(path);
    }

    @Override
    public String getCost() {
        return cost;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public String getScaling() {
        return scaling;
    }

    @Override
    public String getName() {
        return name;
    }
}
