/*
 * Saves a map of turrets as a JSON object keyed by location text. Each turret's own type object
 * fills that turret's member in both directions. On load the "type" member picks a
 * KingdomItemStyle from TurretRegistry, and that style's type then rebuilds the turret at the
 * parsed location.
 */
package org.renvaro.adapters.primitives;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretRegistry;
import org.renvaro.main.locale.MessageHandler;

@SuppressWarnings("unchecked")
public class AdapterTurrets extends KingdomsAdapter<Map<SimpleLocation, Turret>> {

    @Override
    public JsonElement serialize(Map<SimpleLocation, Turret> src, Type typeOfT, JsonSerializationContext context) {
        JsonObject json = new JsonObject();

        // Only the values are walked. The member name comes from each turret's own getLocation(),
        // not from the map key, so the two must match or the reloaded key will differ.
        for(Turret turret : src.values()) {
            JsonObject turretData = new JsonObject();
            // Load reads a "type" string from this same object, so the type-specific writer called
            // here must store it.
            turret.getType().getType().serialize(turretData, turret, typeOfT, context);

            json.add(turret.getLocation().toString(), turretData);
        }

        return json;
    }
    
    @Override
    public Map<SimpleLocation, Turret> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject turretsJson = json.getAsJsonObject();
        Map<SimpleLocation, Turret> turrets = new HashMap<>(turretsJson.size());

        for(Map.Entry<String, JsonElement> entry : turretsJson.entrySet()) {
            // Keys are parsed with SimpleLocation.fromString, the inverse of the toString used
            // when saving.
            SimpleLocation location = SimpleLocation.fromString(entry.getKey());
            JsonObject obj  = entry.getValue().getAsJsonObject();
            
            String typeKey = obj.get("type").getAsString();
            KingdomItemStyle style = TurretRegistry.getStyle(typeKey);
            // An unknown type name falls back to the first style the registry map yields, with a
            // console warning. If the registry is empty, next() throws NoSuchElementException.
            if(style == null) {
                MessageHandler.sendConsolePluginMessage("&4Unknown turret type: '&e"+typeKey+"&4' Defaulting back to the first turret type that can be found.");
                style = TurretRegistry.getStyles().values().iterator().next();
            }

            // The style's type receives the style, the location and the raw object, and builds the
            // concrete turret.
            turrets.put(location, style.getType().deserialize(style, location, obj, typeOfT, context));
        }

        return turrets;
    }
}
