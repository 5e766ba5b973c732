// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.NBTTagList.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;

/** A list tag. */
public class NBTTagList extends ArrayList<NBTBase> implements NBTBase {
    /**
     * Mixed element types are accepted; the server's list refuses a tag unlike its elements' type.
     */
    static NBTTagList ofDoubles(double... values) {
        NBTTagList list = new NBTTagList();
        for (double value : values) list.add(new NBTNumber(value, "d"));
        return list;
    }

    static NBTTagList ofFloats(float... values) {
        NBTTagList list = new NBTTagList();
        for (float value : values) list.add(new NBTNumber(value, "f"));
        return list;
    }

    @Override
    public String asString() {
        StringBuilder text = new StringBuilder("[");
        for (NBTBase tag : this) text.append(text.length() > 1 ? "," : "").append(tag);
        return text.append(']').toString();
    }

    @Override
    public String toString() {
        return asString();
    }
}
