/*
 * Lets a player choose which land-visualizer marker style they see, from choices that getTypes
 * builds out of the claims config. That map pairs each display name with a type key: the default
 * indicator maps to an empty key, the visualizer indicator to BLOCKS, and each named particle
 * entry to its section key. The constructor registers a kingdoms.markers.<type> permission for
 * each type, and runCommand stores the chosen key on the KingdomPlayer (null for the default) and
 * redraws the indicator at the player's chunk.
 */
package org.renvaro.commands.general.visualizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandVisualizeMarkers extends KingdomsCommand {
    public CommandVisualizeMarkers(KingdomsCommand parent) {
        super("markers", parent, KingdomsLang.COMMAND_VISUALIZE_MARKERS_DESCRIPTION);
        registerMarkerPermissions();
    }
    
    private static Map<String, String> getTypes() {
        var map = new HashMap<String, String>();
        // Keys are display names, so if two entries share a name the later put wins, and the
        // particle loop runs last and can overwrite the two fixed entries.
        map.put(KingdomsConfig.Claims.INDICATOR_DEFAULT_NAME.getManager().getString(), "");
        map.put(KingdomsConfig.Claims.INDICATOR_VISUALIZER_NAME.getManager().getString(), "BLOCKS");
        var particles = KingdomsConfig.Claims.INDICATOR_PARTICLES.getManager().getSection();
        if (particles != null) {
            // getKeys(false) yields only direct children, so each particle type is one subsection;
            // a subsection with no name gets no entry.
            for (String type : particles.getKeys(false)) {
                String name = particles.getString(type + ".name");
                if (name != null)
                    map.put(name, type);
            }
        }
        return map;
    }
    
    private static void registerMarkerPermissions() {
        for (String type : getTypes().values()) {
            // Lower-casing with Locale.ENGLISH keeps permission names the same on any server
            // locale; BLOCKS gives kingdoms.markers.blocks, and the empty default key becomes
            // kingdoms.markers.default.
            type = type.toLowerCase(Locale.ENGLISH);
            if (type.isEmpty()) type = "default";
            String perm = "kingdoms.markers." + type;
            
            var pm = Bukkit.getPluginManager();
            // Adding only when absent keeps Bukkit's addPermission from rejecting a name that is
            // already registered if the command is constructed more than once.
            if (pm.getPermission(perm) == null) {
                pm.addPermission(new Permission(perm,
                        "Kingdoms land visualizer marker type.",
                        PermissionDefault.TRUE));
            }
        }
    }
    
    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        var player = (Player) sender;
        if (args.length == 0) {
            KingdomsLang.COMMAND_VISUALIZE_MARKERS_USAGE.sendMessage(player);
            return;
        }
        
        String markers = args[0];
        var kp = KingdomPlayer.getKingdomPlayer(player);
        String defaultName = KingdomsConfig.Claims.INDICATOR_DEFAULT_NAME.getManager().getString();
        Map<String, String> types = getTypes();
        // A null stored type means the default marker, so it is shown under the default display
        // name.
        String current = kp.getMarkersType() == null ? defaultName : kp.getMarkersType();
        
        String type = null;
        // The match is on display name, ignoring case, and it yields the type key, which is empty
        // for the default.
        for (var entry : types.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(markers)) {
                type = entry.getValue();
                break;
            }
        }
        if (type == null) {
            KingdomsLang.COMMAND_VISUALIZE_MARKERS_INVALID.sendMessage(player, "%markers%", markers);
            KingdomsConfig.errorSound(player);
            return;
        }
        // The first clause catches reselecting a stored key such as BLOCKS. The second catches
        // choosing the default while nothing is stored, because current then holds the default
        // display name and not the empty key.
        if (current.equalsIgnoreCase(type) || (type.isEmpty() && kp.getMarkersType() == null)) {
            KingdomsLang.COMMAND_VISUALIZE_MARKERS_ALREADY_USING.sendMessage(player, "%markers%", current);
            KingdomsConfig.errorSound(player);
            return;
        }
        
        // The default is stored as null rather than as an empty key, which matches how current is
        // resolved above.
        if (type.isEmpty())
            kp.setMarkersType(null);
        else
            kp.setMarkersType(type);
        
        KingdomsLang.COMMAND_VISUALIZE_MARKERS_CHANGED.sendMessage(player, "%markers%", markers);
        
        var loc = SimpleChunkLocation.of(player.getLocation());
        // The indicator is redrawn at the player's current chunk so the new style shows at once.
        LandVisualizer.displayLandIndicator(player, kp, loc.getLand(), loc.toChunk(), true, true);
    }
    
    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only the first argument is completed, and every display name is offered.
        if (args.length == 1) {
            return new ArrayList<>(getTypes().keySet());
        }
        return new ArrayList<>();
    }
}
