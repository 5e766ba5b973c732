// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.ChatComponentText.
package net.minecraft.server.v1_16_R3;

/** A chat text held in its legacy form (with § codes). */
public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    /** The text with its § codes. */
    public String getText() {
        return text;
    }

    @Override
    public String getString() {
        // Unlike Minecraft, this stub strips § codes from the plain text.
        return text.replaceAll("(?i)§[0-9A-FK-ORX]", "");
    }

    @Override
    public String toString() {
        return text;
    }
}
