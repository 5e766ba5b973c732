// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.Chunk.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.List;

/** A chunk's entities, in 16 slices of 16 blocks' height each (taken when the chunk is asked for). */
public class Chunk {
    public final List<Entity>[] entitySlices;

    @SuppressWarnings("unchecked")
    public Chunk(WorldServer world, int chunkX, int chunkZ) {
        // A snapshot; the server's slices follow later moves.
        entitySlices = new List[16];
        for (int i = 0; i < entitySlices.length; i++) entitySlices[i] = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (((int) Math.floor(entity.locX)) >> 4 != chunkX || ((int) Math.floor(entity.locZ)) >> 4 != chunkZ) continue;
            int slice = Math.max(0, Math.min(15, ((int) Math.floor(entity.locY)) >> 4));
            entitySlices[slice].add(entity);
        }
    }
}
