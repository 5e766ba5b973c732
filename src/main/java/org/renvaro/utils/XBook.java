/*
 * Works with the server's internal written-book classes through method handles looked up once at
 * class load. getBookMeta puts a written book with a fixed title, author and pages into the
 * player's main hand and returns its meta. getPages turns each string into a JSON chat component
 * via HoverLang and passes it to the resolved serializer handle.
 */
package org.renvaro.utils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.utils.xseries.ReflectionUtils;

public class XBook {
    /**
     * Either handle stays null if its lookup fails, because the static block only prints the
     * exception.
     */
    private static final MethodHandle CHAT_SERIALIZER, PAGES;

    static {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        MethodHandle serializer = null;
        MethodHandle pages = null;
        Class<?> chatClass = ReflectionUtils.getNMSClass("IChatBaseComponent");
        try {
            // Looks up a static method named a, taking a String and returning the chat component
            // type, on the first class that getClasses returns for that type; the getter reads the
            // List field "pages" of the book meta class.
            serializer = lookup.findStatic(chatClass.getClasses()[0], "a", MethodType.methodType(chatClass, String.class));
            pages = lookup.findGetter(ReflectionUtils.getCraftClass("inventory.CraftMetaBook"),"pages", List.class);
        } catch (NoSuchMethodException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        PAGES = pages;
        CHAT_SERIALIZER = serializer;
    }


    public static BookMeta getBookMeta(List<String> list, Player player) {
        ItemStack stack = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) stack.getItemMeta();
        meta.setTitle("toaster");
        meta.setAuthor("helloAuthor");
        meta.setPages("tetst ", "hi", "hey hello\ntest 1234");
        stack.setItemMeta(meta);
        player.getEquipment().setItemInMainHand(stack);
        return meta;
    }
    /**
     * A string whose conversion throws is printed and skipped, so the result can have fewer
     * entries than list.
     */
    private static List<Object> getPages(List<String> list,Player player) {
        ArrayList<Object> arrayList = new ArrayList<>();
        list.forEach(string -> {
            try {
                arrayList.add(CHAT_SERIALIZER.invoke(ComponentSerializer.toString(HoverLang.getComplexMessage(player, string))));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        return arrayList;
    }
}
