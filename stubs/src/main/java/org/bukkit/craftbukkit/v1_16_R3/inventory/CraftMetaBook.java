// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaBook.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import org.bukkit.craftbukkit.v1_16_R3.CraftChatMessage;
import org.bukkit.inventory.meta.BookMeta;

/** A written book's title (at most 32 characters), author and pages. */
public class CraftMetaBook extends CraftMetaItem implements BookMeta {
    public List<IChatBaseComponent> pages = new ArrayList<>();
    private String title;
    private String author;

    @Override
    public boolean setTitle(String title) {
        if (title != null && title.length() > 32) return false;
        this.title = title;
        return true;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public List<String> getPages() {
        List<String> text = new ArrayList<>();
        for (IChatBaseComponent page : pages) text.add(CraftChatMessage.fromComponent(page));
        return text;
    }

    @Override
    public void setPages(String... pages) {
        this.pages.clear();
        // Pages are kept whole and without a cap on their number; CraftBukkit cuts overlong pages
        // and drops pages past its page limit.
        for (String page : pages) this.pages.add(new ChatComponentText(page == null ? "" : page));
    }

    @Override
    public CraftMetaBook clone() {
        CraftMetaBook copy = (CraftMetaBook) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(title, ((CraftMetaBook) o).title)
                && Objects.equals(author, ((CraftMetaBook) o).author) && getPages().equals(((CraftMetaBook) o).getPages());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, getPages());
    }
}
