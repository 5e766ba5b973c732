/*
 * Enumerates chat channels, parsing names case-insensitively and reading each channel's display
 * name, short name and color from the chat channels config under its lowercased constant name.
 */
package org.renvaro.constants.player;

import com.google.common.base.Enums;

import java.util.Locale;

import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.StringUtils;

public enum KingdomsChatChannel {
    GLOBAL, NATION, KINGDOM, TRUCE, ALLY;

    public static KingdomsChatChannel fromString(String s) {
        // The fixed English locale keeps parsing independent of the system locale; an unknown name
        // returns null instead of throwing.
        return Enums.getIfPresent(KingdomsChatChannel.class, s.toUpperCase(Locale.ENGLISH)).orNull();
    }

    public String getName() {
        // For TRUCE this reads the "truce.name" property.
        return KingdomsConfig.Chat.CHANNELS.getManager().withProperty(this.name().toLowerCase(Locale.ENGLISH) + ".name").getString();
    }

    public String getShortName() {
        return KingdomsConfig.Chat.CHANNELS.getManager().withProperty(this.name().toLowerCase(Locale.ENGLISH) + ".short").getString();
    }

    public String getColor() {
        return KingdomsConfig.Chat.CHANNELS.getManager().withProperty(this.name().toLowerCase(Locale.ENGLISH) + ".color").getString();
    }

    @Override
    public String toString() {
        return StringUtils.capitalize(name());
    }
}
