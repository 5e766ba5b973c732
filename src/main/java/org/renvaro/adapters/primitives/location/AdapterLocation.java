/*
 * Writes a Bukkit Location as one comma-separated string of world name, x, y, z, yaw and pitch. It
 * splits that string back into six fields when reading.
 */
package org.renvaro.adapters.primitives.location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.utils.StringUtils;

public class AdapterLocation extends KingdomsAdapter<Location> {

    @Override
    public JsonElement serialize(Location src, Type typeOfT, JsonSerializationContext context) {
        // A location with no world fails with a NullPointerException carrying this message. An
        // example of the output is "world, 1.5, 64.0, -3.0, 90.0, 0.0".
        return new JsonPrimitive(
                Objects.requireNonNull(src.getWorld(), "Cannot serialize unknown world").getName() + ", " + 
                src.getX() + ", "+
                src.getY() + ", "+
                src.getZ() + ", "+
                src.getYaw() + ", "+
                src.getPitch()
        );
    }

    @Override
    public Location deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The six parts are expected in the same order that serialize writes them.
        String[] splitted = StringUtils.splitLocation(json.getAsString(), 6);
        // Bukkit.getWorld returns null when no loaded world has this name, so the Location is
        // still built, but with a null world.
        World world = Bukkit.getWorld(splitted[0]);
        double x = Double.parseDouble(splitted[1]);
        double y = Double.parseDouble(splitted[2]);
        double z = Double.parseDouble(splitted[3]);
        float yaw = Float.parseFloat(splitted[4]);
        float pitch = Float.parseFloat(splitted[5]);

        return new Location(world, x, y, z, yaw, pitch);
    }
}
