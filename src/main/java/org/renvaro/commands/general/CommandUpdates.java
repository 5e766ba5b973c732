/*
 * Checks for newer plugin releases and can then download or hot-swap the plugin. runCommand waits
 * for checkForUpdates, reports the result, and then acts on a "force" or "download" argument, each
 * behind its own permission. download saves the release into the server's update folder.
 * forceUpdate instead saves it into the data folder, then unloads the running plugin on the main
 * thread and loads and enables the new jar. Tab completion suggests only "download".
 */
package org.renvaro.commands.general;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.KLogger;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.ProxyBytecodeManipulator;
import org.renvaro.utils.UpdateChecker;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandUpdates extends KingdomsCommand {

    public CommandUpdates() {
        super("updates",
                KingdomsLang.COMMAND_UPDATES_DESCRIPTION);
    }

    private static void download(CommandSender sender) {
        // If the update folder cannot be created, the error is printed and the download is still
        // attempted.
        Path folder = Bukkit.getUpdateFolderFile().toPath();
        if (!Files.exists(folder)) {
            try {
                Files.createDirectory(folder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        UpdateChecker.downloadRepositoryToConfiguredPath();
        MessageHandler.sendMessage(sender, "&2Downloaded the plugin to&8: &6" + folder.toAbsolutePath());
    }

    private static void forceUpdate(CommandSender sender) {
        // The jar goes into the plugin's data folder under the name UpdateChecker gives it.
        Path jar = plugin.getDataFolder().toPath().resolve(UpdateChecker.getJarName());
        // The continuation's executor passes the work to the Bukkit scheduler, so unloading and
        // loading happen on the main server thread.
        UpdateChecker.downloadRepository(jar).thenAcceptAsync(ignored -> {
            try {
                // The running plugin is unloaded before the new jar is loaded and enabled. A load
                // error is reported to the sender with the failure message.
                ProxyBytecodeManipulator.unloadPlugin(plugin);
                Plugin loaded = Bukkit.getPluginManager().loadPlugin(jar.toFile());
                Bukkit.getPluginManager().enablePlugin(loaded);
            } catch (InvalidPluginException | InvalidDescriptionException e) {
                e.printStackTrace();
                KingdomsLang.COMMAND_UPDATES_FORCE_FAILED.sendMessage(sender);
            }
        }, task -> Bukkit.getScheduler().runTask(plugin, task));
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Console senders skip this notice and get only the result.
        if (sender instanceof Player) MessageHandler.sendPluginMessage(sender, "&2Checking for updates...");

        // Without an executor, the continuation runs on the common pool once the check finishes,
        // and the messages are sent from there.
        UpdateChecker.checkForUpdates().thenRunAsync(() -> {
            if (UpdateChecker.canUpdate()) {
                MessageHandler.sendPluginMessage(sender, UpdateChecker.updateText());
            } else {
                MessageHandler.sendPluginMessage(sender, "&2No updates found &8- &8(&6v" + UpdateChecker.getCurrentVersion() + "&8)");
            }

            // Any other first argument is ignored after the report.
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("force")) {
                    if (sender.hasPermission("kingdoms.command.updates.force")) {
                        KLogger.warn("A force update has been requested. The plugin is vulnerable to data loss or unexpected errors.");
                        forceUpdate(sender);
                    } else {
                        KingdomsLang.INSUFFICIENT_PERMISSION.sendMessage(sender);
                    }
                } else if (args[0].equalsIgnoreCase("download") && UpdateChecker.canUpdate()) {
                    if (sender.hasPermission("kingdoms.command.updates.download")) {
                        if (UpdateChecker.canUpdate()) {
                            MessageHandler.sendMessage(sender, "&2Downloading version &6" + UpdateChecker.getLatestVersion());
                            download(sender);
                        } else {
                            MessageHandler.sendMessage(sender, "&4The plugin is already up to date.");
                        }
                    } else {
                        KingdomsLang.INSUFFICIENT_PERMISSION.sendMessage(sender);
                    }
                }
            }
        });
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // "download" is offered for the first argument, but "force" is not.
        return args.length == 1 ? Collections.singletonList("download") : emptyTab();
    }
}
