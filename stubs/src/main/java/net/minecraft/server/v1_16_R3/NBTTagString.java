// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.NBTTagString.
package net.minecraft.server.v1_16_R3;

/** A text tag. */
public class NBTTagString implements NBTBase {
    private final String data;

    private NBTTagString(String data) {
        this.data = data;
    }

    public static NBTTagString a(String data) {
        return new NBTTagString(data);
    }

    @Override
    public String asString() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagString && ((NBTTagString) o).data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // This stub always uses double quotes; the server single-quotes text whose first quote
        // mark is a double quote.
        return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
