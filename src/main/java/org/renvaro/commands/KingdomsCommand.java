package org.renvaro.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * A command under the root command {@code /k}. A command without a parent is a top-level command
 * and registers itself with {@link KingdomsCommandHandler#COMMANDS}; a command with a parent
 * registers itself as one of the parent's sub commands. A command named in the config's disabled
 * commands is not registered at all.
 * <p>
 * Every command is a {@link Listener}: the handler registers the ones that declare event handlers.
 */
public abstract class KingdomsCommand implements Listener {
    /**
     * Set by {@link KingdomsCommandHandler} before any command is constructed.
     */
    protected static Kingdoms plugin;

    private final String name;
    private final @Nullable KingdomsCommand parent;
    private final KingdomsLang description;
    private final boolean group;
    /**
     * "kingdoms.command." followed by the path with dots, e.g. "kingdoms.command.admin.bank".
     */
    private final String permission;
    private final boolean disabled;
    /**
     * Sub commands by their lowercase name, in registration order.
     */
    private final Map<String, KingdomsCommand> subCommands = new LinkedHashMap<>();

    /**
     * A top-level command.
     */
    public KingdomsCommand(@NonNull String name, @NonNull KingdomsLang description) {
        this(name, null, description, false);
    }

    /**
     * A top-level command, a group of sub commands if group is true.
     */
    public KingdomsCommand(@NonNull String name, @NonNull KingdomsLang description, boolean group) {
        this(name, null, description, group);
    }

    /**
     * A sub command of parent.
     */
    public KingdomsCommand(@NonNull String name, @NonNull KingdomsCommand parent, @NonNull KingdomsLang description) {
        this(name, parent, description, false);
    }

    /**
     * All public constructors end here. Registration happens inside this constructor, before the
     * body of a subclass constructor has run.
     */
    private KingdomsCommand(@NonNull String name, @Nullable KingdomsCommand parent, @NonNull KingdomsLang description, boolean group) {
        this.name = name;
        this.parent = parent;
        this.description = description;
        this.group = group;
        // This needs name and parent assigned above, because getPath walks up through the parents.
        // The names keep their case here, unlike the lowercase map keys.
        this.permission = "kingdoms.command." + getPath().replace(' ', '.');

        String path = getPath();
        // A sub command of a disabled parent is disabled too, so it is never registered under a
        // parent that was itself left out.
        boolean off = parent != null && parent.disabled;
        for (String disabledCommand : KingdomsConfig.DISABLED_COMMANDS.getStringList()) {
            // An entry must equal the full space-separated path, ignoring case and outer blanks.
            // For example, " Admin Bank " disables "admin bank", but a bare "bank" does not.
            if (disabledCommand.trim().equalsIgnoreCase(path)) off = true;
        }
        this.disabled = off;
        // A disabled command is built but kept out of both maps, so no lookup by name ever reaches
        // it.
        if (disabled) return;

        // Keys use the English locale so that matching does not depend on the server's default
        // locale. A later command with the same name replaces the earlier one.
        if (parent == null) KingdomsCommandHandler.COMMANDS.put(name.toLowerCase(Locale.ENGLISH), this);
        else parent.subCommands.put(name.toLowerCase(Locale.ENGLISH), this);
    }

    /**
     * Runs the command.
     *
     * @param sender the sender of the command.
     * @param args   the arguments that follow the words naming the command.
     */
    public abstract void runCommand(@NonNull CommandSender sender, @NonNull String[] args);

    /**
     * Completes the arguments of the command. Commands without arguments complete nothing.
     *
     * @param sender the sender of the command.
     * @param args   the arguments that follow the words naming the command.
     * @return the suggestions.
     */
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        return emptyTab();
    }

    public @NonNull String getName() {
        return name;
    }

    public @NonNull KingdomsLang getDescription() {
        return description;
    }

    /**
     * The names from the top-level command down to this one, separated by spaces, e.g.
     * "admin bank".
     */
    public @NonNull String getPath() {
        // For example, "bank" under "admin" gives "admin bank". The recursion goes as deep as the
        // nesting.
        return parent == null ? name : parent.getPath() + ' ' + name;
    }

    public boolean hasPermission(@NonNull CommandSender sender) {
        // Only this command's own node is checked. The handler does not also require the parent's
        // permission.
        return sender.hasPermission(permission);
    }

    /**
     * A group only shows its sub commands; a command that got sub commands is a group too.
     */
    public boolean isGroup() {
        return group || !subCommands.isEmpty();
    }

    /**
     * Whether the config disables this command (or its parent). A disabled command is not
     * registered, so it cannot be run.
     */
    public boolean isDisabled() {
        return disabled;
    }

    public @NonNull Collection<KingdomsCommand> getSubCommands() {
        // This is a read-only view rather than a copy, so sub commands registered later still show
        // up in it.
        return Collections.unmodifiableCollection(subCommands.values());
    }

    /**
     * @param name the name of the sub command, case-insensitive.
     * @return the sub command, or null if this command has none by that name.
     */
    public @Nullable KingdomsCommand getSubCommand(@NonNull String name) {
        // The name is lowercased the same way as the keys, which makes lookup case-insensitive.
        return subCommands.get(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Sends the usage message of the command as an error.
     */
    public void sendUsage(@NonNull CommandSender sender, @NonNull KingdomsLang usage) {
        usage.sendError(sender);
    }

    /**
     * Tells the console that the command is for players only. Only non-player senders reach the
     * callers of this.
     */
    public void sendPlayersOnly() {
        KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
    }

    public @NonNull List<String> emptyTab() {
        // A new mutable list is returned each time, so callers may add to it.
        return new ArrayList<>();
    }

    /**
     * A single suggestion, usually a hint of what to type, with its color codes translated.
     */
    public @NonNull List<String> tabComplete(@NonNull String hint) {
        List<String> tab = new ArrayList<>(1);
        tab.add(MessageHandler.colorize(hint));
        return tab;
    }

    /**
     * The given options as suggestions.
     */
    public @NonNull List<String> completeTab(@NonNull String... options) {
        // The options are copied into an ArrayList so the result can grow, unlike the fixed-size
        // Arrays.asList view.
        return new ArrayList<>(Arrays.asList(options));
    }

    /**
     * Joins the arguments with spaces.
     */
    public @NonNull String joinArgs(@NonNull String[] args) {
        return String.join(" ", args);
    }

    /**
     * Finds a player by name: an online player first, otherwise a player who has played on the
     * server before.
     *
     * @param sender told when no player is found; null to stay silent.
     * @param name   the name of the player.
     * @return the player, or null if not found.
     */
    @SuppressWarnings("deprecation")
    public @Nullable OfflinePlayer getPlayer(@Nullable CommandSender sender, @NonNull String name) {
        Player online = Bukkit.getPlayer(name);
        if (online != null) return online;

        OfflinePlayer player = Bukkit.getOfflinePlayer(name);
        // getOfflinePlayer returns a player for any name, even one never seen. hasPlayedBefore is
        // what decides whether the player exists.
        if (player.hasPlayedBefore()) return player;

        if (sender != null) KingdomsLang.NOT_FOUND_PLAYER.sendMessage(sender, "%name%", name);
        return null;
    }

    /**
     * {@link #getPlayer(CommandSender, String)} without telling anyone when no player is found.
     */
    public @Nullable OfflinePlayer getPlayerNoWarn(@NonNull String name) {
        return getPlayer(null, name);
    }
}
