package org.renvaro.main.config;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.MathUtils;

/**
 * Contract for config accessors that resolve a possibly dynamic path and read typed values from
 * it, with default methods for parsing durations and checking disabled worlds.
 */
public interface SharedConfigImplementation {
    String getOption();

    SharedConfigImplementation withOption(Object... variables);

    SharedConfigImplementation withProperty(String s);

    String getDynamicOption();

    boolean isSet();

    String getString();

    List<String> getStringList();

    Set<String> getSectionSet();

    boolean getBoolean();

    int getInt();

    double getDouble();

    long getLong();

    default Long getTimeMillis()
    {
        // Treats the configured value as seconds; a missing string yields null rather than zero.
        return getTimeMillis(TimeUnit.SECONDS);
    }

    default Long getTimeMillis(TimeUnit timeUnit)
    {
        String time = getString();
        return time == null ? null : MathUtils.parseTime(time, timeUnit);
    }

    default boolean isInDisabledWorld(Player player, KingdomsLang lang)
    {
        String world = player.getWorld().getName();
        // The world name must match a list entry exactly. Passing a null lang makes this a silent
        // check with no message.
        if (getStringList().contains(world)) {
            if(lang != null) lang.sendMessage(player, "%world%", world);
            return true;
        }

        return false;
    }
}
