/*
 * Creates the markers, permanent and toggle sub commands with this group as their parent. The bare
 * command goes to the group help handler.
 */
package org.renvaro.commands.general.visualizer;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.KingdomsCommandHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Groups the land visualizer sub commands. Running it on its own only shows the group's help.
 */
public class CommandVisualize extends KingdomsCommand {

    public CommandVisualize() {
        super("visualize", KingdomsLang.COMMAND_VISUALIZE_DESCRIPTION, true);
        // A disabled group returns here, before any sub command is created.
        if (isDisabled()) return;

        new CommandVisualizeMarkers(this);
        new CommandVisualizePermanent(this);
        new CommandVisualizeToggle(this);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsCommandHandler.executeHelperForGroup(this, sender);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only the first argument completes to sub command names; from the second argument on,
        // nothing is offered.
        return args.length < 2 ? TabCompleteManager.getSubCommand(sender, this, args) : emptyTab();
    }
}
