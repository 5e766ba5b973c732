// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.IChatBaseComponent.
package net.minecraft.server.v1_16_R3;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/** A chat text. */
public interface IChatBaseComponent {
    /** The plain text. */
    String getString();

    /** Reads chat texts from their JSON form. */
    class ChatSerializer {
        /**
         * Unlike the server, keeps only legacy text.
         */
        public static IChatBaseComponent a(String json) {
            BaseComponent[] components = ComponentSerializer.parse(json);
            return new ChatComponentText(BaseComponent.toLegacyText(components));
        }
    }
}
