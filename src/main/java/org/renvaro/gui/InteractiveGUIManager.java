package org.renvaro.gui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.renvaro.main.Kingdoms;

/**
 * Keeps the GUI each player has open, runs the actions of its clicks, and sends the chat lines of
 * players in a conversation to it.
 */
public class InteractiveGUIManager implements Listener {
    /**
     * Read by GUIs refreshed off the server thread, hence concurrent.
     */
    private static final Map<Player, InteractiveGUI> GUIS = new ConcurrentHashMap<>();

    /**
     * @return the GUI each player has open
     */
    public static Map<Player, InteractiveGUI> getGuis() {
        // The live map; InteractiveGUI writes to it when it opens.
        return GUIS;
    }

    /**
     * Every click while a GUI is open is cancelled, so no item moves in or out of it. A click on
     * a pushed option runs its action.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onClick(InventoryClickEvent event) {
        // LOWEST priority, so the click is cancelled before other listeners see it.
        InteractiveGUI gui = GUIS.get(event.getWhoClicked());
        // getInventory is the view's top inventory, so clicks in the player's own inventory below
        // are cancelled too.
        if (gui == null || gui.inventory != event.getInventory()) return;
        event.setCancelled(true);
        // For the top inventory the raw slot equals the GUI slot the action was pushed in.
        gui.click(event.getRawSlot(), event.getClick());
    }

    /**
     * A GUI that another one replaced is already gone from the map, so only the player's current
     * GUI is removed here, and its refresh task ends with it.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        InteractiveGUI gui = GUIS.get(event.getPlayer());
        if (gui == null || gui.inventory != event.getInventory()) return;
        // Removes only if the player still maps to this GUI, so a GUI put in meanwhile by another
        // thread stays.
        GUIS.remove(event.getPlayer(), gui);
        if (gui.getRefreshTask() != null) gui.getRefreshTask().cancel();
    }

    /**
     * A chat line of a player in a conversation goes to the conversation, on the server thread,
     * and is not sent to anyone.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Consumer<String> conversation = InteractiveGUI.getConversation(event.getPlayer());
        if (conversation == null) return;
        event.setCancelled(true);

        String message = event.getMessage();
        // Either way the conversation runs on the server thread: an async chat is moved there for
        // the next tick.
        if (!event.isAsynchronous()) conversation.accept(message);
        else Bukkit.getScheduler().runTask(Kingdoms.get(), () -> conversation.accept(message));
    }
}
