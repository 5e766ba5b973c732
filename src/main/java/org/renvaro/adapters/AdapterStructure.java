/*
 * Hands Structure JSON conversion to the structure's own StructureType. Writing casts
 * structure.getType() to StructureType and lets it fill an empty object. Reading looks the type up
 * in StructureRegistry by the object's type string and lets that type build the Structure, so each
 * type's serialize has to write a type value the registry can resolve.
 */
package org.renvaro.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.StructureType;

public class AdapterStructure extends KingdomsAdapter<Structure> {
    @Override
    public JsonElement serialize(Structure structure, Type type, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        StructureType structureType = (StructureType) structure.getType();
        structureType.serialize(object, structure, type, context);

        return object;
    }

    @Override
    public Structure deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        JsonObject object = element.getAsJsonObject();

        StructureType structureType = StructureRegistry.getType(object.get("type").getAsString());
        return structureType.deserialize(object, type, context);
    }
}
