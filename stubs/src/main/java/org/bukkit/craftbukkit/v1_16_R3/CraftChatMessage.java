// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.util.CraftChatMessage, under the name the plug-in looks up.
package org.bukkit.craftbukkit.v1_16_R3;

import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;

/** Converts between legacy text (with § codes) and chat texts. */
public final class CraftChatMessage {
    private CraftChatMessage() {
    }

    /** The chat text of a legacy string, or null for null or empty text. */
    public static IChatBaseComponent fromStringOrNull(String message, boolean keepNewlines) {
        if (message == null || message.isEmpty()) return null;
        return new ChatComponentText(keepNewlines ? message : message.replace("\n", ""));
    }

    /** The legacy string of a chat text. */
    public static String fromComponent(IChatBaseComponent component) {
        if (component == null) return "";
        return component instanceof ChatComponentText ? ((ChatComponentText) component).getText() : component.getString();
    }
}
