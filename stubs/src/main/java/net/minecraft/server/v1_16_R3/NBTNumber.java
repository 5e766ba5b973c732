// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.NBTNumber.
package net.minecraft.server.v1_16_R3;

/** A numeric tag (byte, short, int, float, double); the suffix says which in SNBT. */
public class NBTNumber implements NBTBase {
    private final Number value;
    private final String suffix;

    NBTNumber(Number value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    public int asInt() {
        return value.intValue();
    }

    @Override
    public String asString() {
        return value + suffix;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTNumber && ((NBTNumber) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
