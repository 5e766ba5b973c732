// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.NBTTagCompound.
package net.minecraft.server.v1_16_R3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Tags by name. */
public class NBTTagCompound implements NBTBase {
    private final Map<String, NBTBase> map = new LinkedHashMap<>();

    public Set<String> getKeys() {
        return map.keySet();
    }

    public NBTBase get(String key) {
        return map.get(key);
    }

    public NBTBase set(String key, NBTBase value) {
        return map.put(key, value);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public void setString(String key, String value) {
        map.put(key, NBTTagString.a(value));
    }

    public String getString(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagString ? tag.asString() : "";
    }

    public void setBoolean(String key, boolean value) {
        map.put(key, new NBTNumber((byte) (value ? 1 : 0), "b"));
    }

    public void setShort(String key, short value) {
        map.put(key, new NBTNumber(value, "s"));
    }

    public void setInt(String key, int value) {
        map.put(key, new NBTNumber(value, ""));
    }

    public int getInt(String key) {
        return number(key).asInt();
    }

    public void setFloat(String key, float value) {
        map.put(key, new NBTNumber(value, "f"));
    }

    /** The compound under the key, or a new empty one. */
    public NBTTagCompound getCompound(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    private NBTNumber number(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTNumber ? (NBTNumber) tag : new NBTNumber(0, "");
    }

    @Override
    public String asString() {
        StringBuilder text = new StringBuilder("{");
        // Keys are written bare and in insertion order; the server's compound is backed by a
        // HashMap, follows hash order and quotes any key with characters outside letters, digits
        // and ._+-.
        map.forEach((k, v) -> text.append(text.length() > 1 ? "," : "").append(k).append(':').append(v));
        return text.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
