package org.renvaro.constants.outposts;

import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.type.StructureOutpost;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * What the outposts show a member of a kingdom that holds outposts when the member joins the
 * server: the lines of the outposts' join event, with {@code %kingdom%} and {@code %outposts%}
 * (how many outposts the kingdom holds).
 */
public final class OutpostEvent {
    private final Kingdom kingdom;
    private final int outposts;

    private OutpostEvent(Kingdom kingdom, int outposts) {
        this.kingdom = kingdom;
        this.outposts = outposts;
    }

    /**
     * The join event of the kingdom's outposts; null if the kingdom holds none or no join event
     * is set.
     */
    public static @Nullable OutpostEvent getJoinedEvent(@NonNull Kingdom kingdom) {
        // Checked first, so no lands are counted when there is no join event.
        if (OutpostHandler.getJoinEvent().isEmpty()) return null;

        int outposts = 0;
        for (SimpleChunkLocation chunk : kingdom.getLandLocations()) {
            Land land = chunk.getLand();
            // Unclaimed chunks and lands without a structure are skipped.
            Structure structure = land == null ? null : land.getStructure();
            // Only structures whose type is an outpost type are counted.
            if (structure != null && structure.getType() instanceof StructureOutpost) outposts++;
        }
        return outposts == 0 ? null : new OutpostEvent(kingdom, outposts);
    }

    public void display(@NonNull Player player) {
        for (String line : OutpostHandler.getJoinEvent()) {
            // The outpost count was fixed when this event was made.
            MessageHandler.sendPlayerMessage(player, MessageHandler.replaceVariables(line,
                    "%kingdom%", kingdom.getName(), "%outposts%", outposts));
        }
    }
}
