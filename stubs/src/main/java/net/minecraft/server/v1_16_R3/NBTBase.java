// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.NBTBase.
package net.minecraft.server.v1_16_R3;

/** A value of a named binary tag. */
public interface NBTBase {
    /** The value as SNBT text. */
    String asString();
}
