/*
 * Describes something a kingdom can upgrade, with a cost, a maximum level, a name and a scaling
 * formula. The default getScaling turns the formula into a number for one kingdom's current level.
 */
package org.renvaro.constants.kingdom.upgradable;

import com.google.common.base.Strings;

import org.apache.commons.lang.StringUtils;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.MathUtils;

public interface Upgradable {
    public static void init() {
        Powerup.init();
    }

    String getCost();

    int getMaxLevel();

    String getScaling();

    String getName();

    default boolean isEnabled() {
        return true;
    }

    /**
     * Returns 0 for a null or empty formula; otherwise placeholders are filled, every "lvl"
     * becomes the level (negative clamped to 0), and the text is evaluated, so "lvl*2" at level 3
     * gives 6.
     */
    default double getScaling(Kingdom kingdom) {
        String scaling = getScaling();
        if (Strings.isNullOrEmpty(scaling)) return 0;
        int lvl = kingdom.getUpgradeLevel(this);
        if (lvl < 0) lvl = 0;
        scaling = KingdomsPlaceholder.translatePlaceholders(kingdom, scaling);
        scaling = StringUtils.replace(scaling, "lvl", String.valueOf(lvl));
        return MathUtils.evaluateEquation(scaling);
    }
}
