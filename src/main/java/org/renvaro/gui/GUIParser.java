package org.renvaro.gui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.utils.xseries.XMaterial;

/**
 * Builds an {@link InteractiveGUI} from a GUI file of {@link GUIConfig}.
 * <p>
 * A GUI file holds {@code title}, {@code rows} and {@code options}. Each option is named by its
 * key and has {@code slot} (or {@code slots}, a list), {@code material}, and optionally
 * {@code name} and {@code lore}; it may hold more settings that its code reads through
 * {@link InteractiveGUI#getOptionsSection()}. An option is only shown once its code pushes it.
 */
public final class GUIParser {
    private GUIParser() {}

    /**
     * Fills a text from a GUI file: the variable pairs, then {@code %player%}, then the player's
     * placeholders, then colours.
     */
    static String translate(String text, OfflinePlayer player, Object[] edits) {
        // The pairs go first, so a value that holds %player% or a placeholder is filled too;
        // colours go last, so codes coming from values and placeholders are translated as well.
        if (edits != null) text = MessageHandler.replaceVariables(text, edits);
        // String.valueOf writes "null" for a player with no known name instead of throwing.
        text = text.replace("%player%", String.valueOf(player.getName()));
        return MessageHandler.colorize(ServiceHandler.translatePlaceholders(player, text));
    }

    public static InteractiveGUI parseOption(Player player, String name) {
        return parseOption(player, player, name);
    }

    public static InteractiveGUI parseOption(Player player, String name, List<Object> edits) {
        return parseOption(player, player, name, edits.toArray());
    }

    /**
     * @param player      the player the GUI is for
     * @param placeholder the player whose placeholders fill the title and the items
     * @param name        the GUI's name in {@link GUIConfig}
     * @param edits       variable and value pairs used in the title and every item
     * @return the GUI, or null if there is no GUI file by that name
     */
    public static InteractiveGUI parseOption(Player player, OfflinePlayer placeholder, String name, Object... edits) {
        ConfigurationSection config = Kingdoms.get().getGuiConfig().getGUI(name);
        if (config == null) {
            MessageHandler.sendConsolePluginMessage("&4Could not find the GUI&8: &e" + name);
            return null;
        }

        ConfigurationSection section = config.getConfigurationSection("options");
        // Keeps the file's order of options, which getHolders then returns.
        Map<String, GUIOption> options = new LinkedHashMap<>();
        if (section != null) {
            for (String key : section.getKeys(false)) {
                ConfigurationSection option = section.getConfigurationSection(key);
                // A missing or unknown material skips the option after logging it, so a later push
                // of that name shows nothing.
                Material material = XMaterial.matchXMaterial(option.getString("material", "")).map(XMaterial::parseMaterial).orElse(null);
                if (material == null) {
                    MessageHandler.sendConsolePluginMessage("&4Unknown material for the option &e" + key + " &4of the GUI &e" + name);
                    continue;
                }

                ItemStack item = new ItemStack(material);
                ItemMeta meta = item.getItemMeta();
                // Name and lore stay raw here; each push fills them on a clone of the item.
                if (option.getString("name") != null) meta.setDisplayName(option.getString("name"));
                List<String> lore = option.getStringList("lore");
                if (!lore.isEmpty()) meta.setLore(lore);
                item.setItemMeta(meta);

                List<Integer> slots = option.getIntegerList("slots");
                // A "slots" list wins over "slot"; with neither, getInt gives 0, so the option
                // lands in slot 0.
                if (slots.isEmpty()) slots = Collections.singletonList(option.getInt("slot"));
                options.put(key, new GUIOption(item, slots));
            }
        }

        String title = translate(config.getString("title"), placeholder, edits);
        // A chest holds 9 slots per row, e.g. rows 3 makes 27 slots. The section passed here is
        // null when the file has no options.
        return new InteractiveGUI(title, config.getInt("rows") * 9, section, options, placeholder, edits);
    }
}
