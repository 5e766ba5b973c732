/*
 * Wraps one FileConfiguration path and reads typed values from it, falling back to the attached
 * defaults when there are any. The path is built in steps: the base option, optionally with
 * variables replaced by withOption, optionally extended with a child key by withProperty.
 * getDynamicOption picks the most specific of these, and every getter reads through it. Both
 * builder calls change this instance and return it, so its last path carries over into later
 * reads.
 */
package org.renvaro.main.config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.utils.xseries.XMaterial;

public class SharedConfig implements SharedConfigImplementation {
    private final FileConfiguration config;
    private final String option;
    /**
     * Null until withOption is called, and it stays set afterwards; only another withOption call
     * replaces it.
     */
    private String dynamicOption;
    /**
     * Computed once, when withProperty is called, so call withOption before withProperty. For
     * example, option "turrets" with withProperty("range") gives "turrets.range"; a later
     * withProperty("damage") gives "turrets.damage", because it rebuilds from the option and not
     * from this field.
     */
    private String property;
    /**
     * Affects only getString and getSection; the other getters still fall back to defaults.
     */
    private boolean noDefault;

    public SharedConfig(FileConfiguration config, String option) {
        this.config = config;
        this.option = option;
    }

    public HoverLang.MessageObject getMessageObject(OfflinePlayer player, Object... variables) {
        TextComponent complexMessage = HoverLang.getComplexMessage(player, getString(), variables);
        // A hover-capable component is preferred, and the plain parsed string is used only when
        // HoverLang returns null.
        return complexMessage == null ? new HoverLang.MessageObject(parse(player, variables)) : new HoverLang.MessageObject(complexMessage);
    }

    public SharedConfig noDefault() {
        this.noDefault = true;
        return this;
    }

    public String parse(OfflinePlayer player, Object... variables)
    {
        // Variables are replaced first, then colour codes applied, then placeholders translated
        // for the given player.
        return ServiceHandler.translatePlaceholders(player, MessageHandler.colorize(MessageHandler.replaceVariables(getString(), variables)));
    }

    @Override
    public String getOption() {
        return option;
    }

    @Override
    public SharedConfig withOption(Object... variables) {
        dynamicOption = MessageHandler.replaceVariables(option, variables);
        return this;
    }

    @Override
    public SharedConfig withProperty(String s) {
        property = (dynamicOption == null ? option : dynamicOption) + '.' + s;
        return this;
    }

    @Override
    public String getDynamicOption() {
        return property == null ? (dynamicOption == null ? option : dynamicOption) : property;
    }

    @Override
    public boolean isSet() {
        String option = getDynamicOption();
        // On newer servers isSet ignores values supplied only by defaults. On older servers
        // contains is used, which also counts those default values.
        return XMaterial.isNewVersion() ? config.isSet(option) : config.contains(option);
    }

    @Override
    public String getString() {
        String option = getDynamicOption();
        // With noDefault set, or no defaults attached, a missing path gives null; otherwise the
        // defaults' value for the same path is returned.
        return noDefault || config.getDefaults() == null ? config.getString(option, null) : config.getString(option, config.getDefaults().getString(option));
    }

    @Override
    public List<String> getStringList() {
        String option = getDynamicOption();
        // The defaults are used only when the path is unset, so an explicitly empty list in the
        // file stays empty.
        return config.getDefaults() == null ? config.getStringList(option) : (isSet() ? config.getStringList(option) : config.getDefaults().getStringList(option));
    }

    @Override
    public Set<String> getSectionSet() {
        ConfigurationSection section = getSection();
        // Only direct child keys are returned, and a missing section gives a new empty set instead
        // of null.
        return section == null ? new HashSet<>() : section.getKeys(false);
    }

    @Override
    public boolean getBoolean() {
        String option = getDynamicOption();
        // With no defaults attached, a missing path reads as false; the numeric getters below
        // follow the same pattern and return zero.
        return config.getDefaults() == null ? config.getBoolean(option) : config.getBoolean(option, config.getDefaults().getBoolean(option));
    }

    @Override
    public int getInt() {
        String option = getDynamicOption();
        return config.getDefaults() == null ? config.getInt(option) : config.getInt(option, config.getDefaults().getInt(option));
    }

    @Override
    public double getDouble() {
        String option = getDynamicOption();
        return config.getDefaults() == null ? config.getDouble(option) : config.getDouble(option, config.getDefaults().getDouble(option));
    }

    @Override
    public long getLong() {
        String option = getDynamicOption();
        return config.getDefaults() == null ? config.getLong(option) : config.getLong(option, config.getDefaults().getLong(option));
    }


    public ConfigurationSection getSection() {
        String option = getDynamicOption();
        Object section = config.get(option, null);

        // The defaults are consulted only when nothing is at the path and noDefault is off. A
        // non-section value, such as a string at the path, returns null rather than the default
        // section.
        return section != null || noDefault || config.getDefaults() == null ? ((section instanceof ConfigurationSection) ? (ConfigurationSection) section : null) : config.getDefaults().getConfigurationSection(option);
    }
}
