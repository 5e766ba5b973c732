// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.World.
package net.minecraft.server.v1_16_R3;

/** The server's side of any world; the type that an armor stand's constructor takes. */
public abstract class World {
}
