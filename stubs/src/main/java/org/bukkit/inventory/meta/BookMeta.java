// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BookMeta.
package org.bukkit.inventory.meta;

import java.util.List;

/** The meta of a written book: title, author, pages. */
public interface BookMeta extends ItemMeta {
    boolean setTitle(String title);

    void setAuthor(String author);

    List<String> getPages();

    void setPages(String... pages);

    @Override
    BookMeta clone();
}
