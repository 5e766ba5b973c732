package org.renvaro.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.main.Kingdoms;

/**
 * A chest GUI built by {@link GUIParser}. Its code pushes the options it handles, each with the
 * action run when the option is clicked, then opens it. {@link InteractiveGUIManager} delivers
 * the clicks, closes and chat lines.
 */
public class InteractiveGUI {
    /**
     * The conversation each player is in: their chat lines go to it until it is ended or a GUI is
     * opened for them.
     */
    private static final Map<Player, Consumer<String>> CONVERSATIONS = new ConcurrentHashMap<>();

    private final String title;
    private final ConfigurationSection optionsSection;
    private final Map<String, GUIOption> options;
    private final OfflinePlayer placeholder;
    private final Object[] edits;
    /**
     * Keyed by raw slot; every slot of one option shares the same action array.
     */
    private final Map<Integer, ActionRunnable[]> actions = new HashMap<>();
    private final Map<String, Consumer<String>> conversations = new HashMap<>();
    /**
     * Not final: a refresh swaps in the window the player already has open, so the manager's
     * identity check on clicks and closes still matches.
     */
    Inventory inventory;
    private BukkitTask refreshTask;

    InteractiveGUI(String title, int size, ConfigurationSection optionsSection, Map<String, GUIOption> options,
                   OfflinePlayer placeholder, Object[] edits) {
        this.title = title;
        this.optionsSection = optionsSection;
        this.options = options;
        this.placeholder = placeholder;
        this.edits = edits;
        // The title set here is the window's title, and it is compared when deciding whether a
        // refresh can reuse the open window.
        this.inventory = Bukkit.createInventory(null, size, title);
    }

    /**
     * Ends the player's chat conversation, if any.
     */
    public static void endConversation(Player player) {
        CONVERSATIONS.remove(player);
    }

    static Consumer<String> getConversation(Player player) {
        return CONVERSATIONS.get(player);
    }

    private static Object[] merge(Object[] first, Object[] second) {
        // Returns one of the arrays itself when the other is empty. E.g. GUI pairs {"%a%", 1} and
        // option pairs {"%b%", 2} give {"%a%", 1, "%b%", 2}, the GUI's own pairs first.
        if (first == null || first.length == 0) return second;
        if (second == null || second.length == 0) return first;
        Object[] merged = new Object[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Shows the option in its slots; any click on it runs the action.
     *
     * @param edits variable and value pairs for this option's item, beside the GUI's own
     */
    public InteractiveGUI push(String option, Runnable runnable, Object... edits) {
        // A null click type matches every click.
        return set(option, edits, null, new ActionRunnable[]{new ActionRunnable(null, runnable)});
    }

    /**
     * Shows the option; a click runs the action, and {@link #startConversation(Player, String)}
     * with this option's name sends the player's chat lines to the conversation.
     */
    public InteractiveGUI push(String option, Runnable runnable, Consumer<String> conversation) {
        return set(option, null, conversation, new ActionRunnable[]{new ActionRunnable(null, runnable)});
    }

    /**
     * Shows the option; a click runs the first action made for that click type.
     *
     * @param edits        variable and value pairs for this option's item; may be null
     * @param conversation the option's chat conversation; may be null
     */
    public InteractiveGUI push(String option, Object[] edits, Consumer<String> conversation, ActionRunnable... actions) {
        return set(option, edits, conversation, actions);
    }

    /**
     * Puts an item of a holding option in one slot; any click on it runs the action. A slot of -1
     * (the option's slots are used up) shows nothing.
     */
    public InteractiveGUI push(GUIOption option, ItemStack item, int slot, Runnable runnable) {
        // -1 comes from SlotIterator once the option's slots are used up.
        if (slot < 0) return this;
        // The item is placed as given, with no variables filled.
        inventory.setItem(slot, item);
        // Replaces any action pushed in that slot before.
        actions.put(slot, new ActionRunnable[]{new ActionRunnable(null, runnable)});
        return this;
    }

    /**
     * An option that is not in the GUI file is left out.
     */
    private InteractiveGUI set(String name, Object[] edits, Consumer<String> conversation, ActionRunnable[] actions) {
        GUIOption option = options.get(name);
        if (option == null) return this;

        // Cloned so the configured item keeps its unfilled variables for later pushes and
        // refreshes.
        ItemStack item = option.getItem().clone();
        GUIOption.defineVariables(item, placeholder, merge(this.edits, edits));
        for (int slot : option.slots) {
            inventory.setItem(slot, item);
            // Pushing an option again replaces the actions of all its slots.
            this.actions.put(slot, actions);
        }
        if (conversation != null) conversations.put(name, conversation);
        return this;
    }

    /**
     * Runs the action pushed in the slot for this click type.
     */
    void click(int slot, ClickType click) {
        ActionRunnable[] runnables = actions.get(slot);
        if (runnables == null) return;
        for (ActionRunnable action : runnables) {
            // The first match in array order wins, so actions for a given click type must come
            // before one with a null type, which matches everything.
            if (action.click == null || action.click == click) {
                action.runnable.run();
                return;
            }
        }
    }

    /**
     * @return the names of the options in the GUI file
     */
    public Set<String> getHolders() {
        // Includes options that were never pushed, but not those skipped for an unknown material.
        return options.keySet();
    }

    /**
     * @return the GUI file's {@code options} section, with each option's own settings
     */
    public ConfigurationSection getOptionsSection() {
        return optionsSection;
    }

    /**
     * @return the option whose slots hold a list of entries, or null if the file has none by that
     * name
     */
    public GUIOption getHoldingOption(String name) {
        return options.get(name);
    }

    /**
     * Closes the GUI so the player can type; the player's chat lines then go to the conversation
     * pushed with the option.
     */
    public void startConversation(Player player, String option) {
        Consumer<String> conversation = conversations.get(option);
        if (conversation == null) return;
        // Until endConversation runs or another GUI is opened for the player, their chat lines go
        // to the conversation instead of the chat.
        player.closeInventory();
        CONVERSATIONS.put(player, conversation);
    }

    public BukkitTask getRefreshTask() {
        return refreshTask;
    }

    /**
     * The task that refreshes this GUI. It is cancelled when the GUI is closed or replaced by one
     * that does not carry it on.
     */
    public void setRefreshTask(BukkitTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    public void openInventory(Player player) {
        openInventory(player, false, false);
    }

    public void openInventory(Player player, boolean refresh) {
        openInventory(player, refresh, false);
    }

    /**
     * @param refresh if the player's open GUI has the same title and size, its contents are
     *                replaced instead of opening a new window
     * @param sync    the GUI opens on the server thread, on its next tick, as a GUI built off that
     *                thread needs
     */
    public void openInventory(Player player, boolean refresh, boolean sync) {
        if (sync) {
            // Runs this method again on the server thread, with sync off so it does not schedule
            // itself again.
            Bukkit.getScheduler().runTask(Kingdoms.get(), () -> openInventory(player, refresh, false));
            return;
        }
        // A refresh that was cancelled meanwhile, because the GUI was closed or replaced, opens
        // nothing.
        if (refreshTask != null && refreshTask.isCancelled()) return;
        // Opening any GUI ends the player's conversation.
        endConversation(player);

        Map<Player, InteractiveGUI> guis = InteractiveGUIManager.getGuis();
        // Registered before the new window opens: opening it closes the old window, and onClose
        // then finds this GUI, whose inventory differs, and leaves it in place.
        InteractiveGUI previous = guis.put(player, this);
        // A refresh that passes on the same task keeps it running; any other task of the replaced
        // GUI is cancelled.
        if (previous != null && previous.refreshTask != null && previous.refreshTask != refreshTask) previous.refreshTask.cancel();

        // Only a window with the same title and size can take the new contents; no window opens or
        // closes, so the player sees no flicker.
        if (refresh && previous != null && previous.title.equals(title) && previous.inventory.getSize() == inventory.getSize()) {
            previous.inventory.setContents(inventory.getContents());
            // Adopts the open window, so clicks on it reach this GUI's actions.
            inventory = previous.inventory;
            return;
        }
        player.openInventory(inventory);
    }

    /**
     * An action for one click type, e.g. left or shift-left.
     */
    public static class ActionRunnable {
        /**
         * Null means any click type.
         */
        private final ClickType click;
        private final Runnable runnable;

        public ActionRunnable(ClickType click, Runnable runnable) {
            this.click = click;
            this.runnable = runnable;
        }
    }
}
