/*
 * Handles the nation show subcommand by finding a nation and sending a summary of it. The nation
 * can come from the sender's own kingdom when no arguments are given, from one argument naming an
 * online player or a kingdom, or from a `#nation`, `#kingdom` or `#player` selector followed by a
 * name. Once a nation is found, `show` builds hover components for the capital, the member
 * kingdoms and the relation lists, and puts them into one templated message. Tab completion offers
 * the same selectors and names.
 */
package org.renvaro.commands.nation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNationShow extends KingdomsCommand {
    public CommandNationShow(KingdomsCommand parent) {
        super("show", parent, KingdomsLang.COMMAND_NATION_SHOW_DESCRIPTION);
    }

    /**
     * Builds one component per section and sends them to `sender` in the main template. Ally,
     * truce and enemy lists that are not empty are also sent as separate messages. `member` picks
     * the fuller admin template, and `player` picks which object the template's own placeholders
     * are resolved against.
     */
    private static void show(CommandSender sender, OfflinePlayer player, Nation nation, boolean member) {
        HoverLang.ComplexComponent capital = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_NATION_SHOW_KINGDOMS.parse());
        {
            Kingdom cap = nation.getCapital();
            // The capital text is run through the capital kingdom's placeholders, so the template
            // can show any of that kingdom's values.
            capital.append(str -> KingdomsPlaceholder.translatePlaceholders(cap, str));
        }
        HoverLang.ComplexComponent kingdoms = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_NATION_SHOW_KINGDOMS.parse());
        {
            for (Kingdom kingdom : nation.getKingdoms()) {
                // Each kingdom gets its own placeholder pass with `%name%` filled in, followed by
                // a space. A nation with kingdoms A and B gives "A B \n".
                kingdoms.append(str -> KingdomsPlaceholder.translatePlaceholders(kingdom, str), "%name%", kingdom.getName());
                kingdoms.append(" ");
            }
            kingdoms.append("\n");
        }
        final HoverLang.ComplexComponent truces = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_NATION_SHOW_RELATION.parse());
        final HoverLang.ComplexComponent allies = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_NATION_SHOW_RELATION.parse());
        final HoverLang.ComplexComponent enemies = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_NATION_SHOW_RELATION.parse());
        int allyCount = 0, trucesCount = 0, enemyCount = 0;
        // The relation map is keyed by the other nation's UUID. Each entry fills the relation
        // template with the relation's name and colour, then fills the remaining placeholders from
        // that other nation.
        for (Map.Entry<UUID, KingdomRelation> entry : nation.getRelations().entrySet()) {
            Nation toNation = Nation.getNation(entry.getKey());
            KingdomRelation rel = entry.getValue();
            String str = KingdomsLang.COMMAND_NATION_SHOW_RELATION.parse(
                    "%kingdoms_relation_name%", rel.getName(),
                    "%kingdoms_relation_color%", rel.getColor()
            );
            // Strip the complex message prefix
            if (str.startsWith("COMPLEX:"))
                str = str.substring(8);
            String message = KingdomsPlaceholder.translatePlaceholders(toNation, str);

            // Any relation value other than these three cases is neither counted nor shown.
            switch (rel) {
                case ALLY:
                    allies.append(message).append(" ");
                    allyCount++;
                    break;
                case TRUCE:
                    truces.append(message).append(" ");
                    trucesCount++;
                    break;
                case ENEMY:
                    enemies.append(message).append(" ");
                    enemyCount++;
                    break;
            }
        }
        allies.append("\n");
        truces.append("\n");

        // `||` binds tighter than `?:`, so either a member or a holder of the admin permission
        // gets the admin template.
        KingdomsLang lang = member || sender.hasPermission("kingdoms.command.nation.show.admin") ? KingdomsLang.COMMAND_NATION_SHOW_MESSAGE_ADMIN : KingdomsLang.COMMAND_NATION_SHOW_MESSAGE;
        String parsedLang = lang.parse();
        String parsed;
        // `player` is null on the one-argument path when the argument named a kingdom rather than
        // an online player. In that case the nation's own placeholders fill the template.
        if (player == null) parsed = KingdomsPlaceholder.translatePlaceholders(nation, parsedLang);
        else parsed = KingdomsPlaceholder.translatePlaceholders(player, parsedLang);

        // Each `%...%` key in the parsed template is replaced by the matching component.
        HoverLang.sendComplexMessage(sender, null, parsed, HoverLang.ComplexComponent.wrap(
                HoverLang.ComplexComponent.joinEdits(
                        capital.asComplexEdit("%capital%"),
                        kingdoms.asComplexEdit("%kingdoms%"),
                        truces.asComplexEdit("%truces%"),
                        allies.asComplexEdit("%allies%"),
                        enemies.asComplexEdit("%enemies%")
                )
        ));

        // The counters keep empty categories from sending a message. A nation with two allies and
        // no enemies gets an allies message only.
        if (allyCount != 0)
            HoverLang.sendComplexMessage(sender, null, KingdomsLang.COMMAND_NATION_SHOW_ALLIES.parse(), HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(allies.asComplexEdit("%allies%"))));
        if (trucesCount != 0)
            HoverLang.sendComplexMessage(sender, null, KingdomsLang.COMMAND_NATION_SHOW_TRUCES.parse(), HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(truces.asComplexEdit("%truces%"))));
        if (enemyCount != 0)
            HoverLang.sendComplexMessage(sender, null, KingdomsLang.COMMAND_NATION_SHOW_ENEMIES.parse(), HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(enemies.asComplexEdit("%enemies%"))));

    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // With no arguments, only a player can be resolved, through their kingdom's nation. They
        // are always treated as a member.
        if (args.length == 0) {
            if (!(sender instanceof Player)) KingdomsLang.COMMAND_NATION_SHOW_USAGE.sendMessage(sender);
            else {
                Player player = (Player) sender;
                KingdomPlayer data = KingdomPlayer.getKingdomPlayer(player);
                if (!data.hasKingdom()) KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
                else {
                    Nation nation = data.getKingdom().getNation();
                    if (nation == null)
                        KingdomsLang.NO_NATION.sendMessage(player);
                    else
                        show(sender, player, nation, true);
                }
            }
            return;
        }

        // Console senders have no UUID, so every membership check below is false for them.
        final UUID uuid = sender instanceof Player ? ((Player) sender).getUniqueId() : null;
        final String arg = args[0];
        if (args.length == 1) {
            // A selector typed without a name cannot be resolved, so usage is shown instead of a
            // name lookup.
            if (StringUtils.isOneOf(arg.toLowerCase(Locale.ENGLISH), "#kingdom", "#player")) {
                KingdomsLang.COMMAND_NATION_SHOW_USAGE.sendMessage(sender);
                return;
            }

            if (!sender.hasPermission("kingdoms.command.show.others")) {
                KingdomsLang.COMMAND_NATION_SHOW_OTHERS_PERMISSION.sendMessage(sender);
                return;
            }
            Player player = Bukkit.getPlayer(arg);
            // An online player of that name takes precedence over a kingdom with the same name.
            // The lookup then goes through that player's kingdom.
            Kingdom kingdom = player == null ? Kingdom.getKingdom(arg) : KingdomPlayer.getKingdomPlayer(player).getKingdom();
            if (kingdom == null) {
                KingdomsLang.NOT_FOUND_PLAYER_OR_KINGDOM.sendMessage(sender, "%arg%", arg);
            } else {
                Nation nation = kingdom.getNation();
                if (nation == null) KingdomsLang.COMMAND_NATION_NOT_IN_NATION.sendMessage(sender);
                else show(sender, player, nation, uuid != null && kingdom.isMember(uuid));
            }
            return;
        }

        // With two or more arguments, permission is checked before the selector is read. Arguments
        // after the second are ignored.
        if (!sender.hasPermission("kingdoms.command.show.others")) {
            KingdomsLang.COMMAND_NATION_SHOW_OTHERS_PERMISSION.sendMessage(sender);
            return;
        }

        switch (arg.toLowerCase(Locale.ENGLISH)) {
            case "#nation": {
                String name = args[1];
                Nation nation = Nation.getNation(name.toLowerCase(Locale.ENGLISH));
                if (nation == null) {
                    KingdomsLang.NOT_FOUND_NATION.sendMessage(sender, "%arg%", name);
                } else {
                    boolean memberOf = uuid != null && nation.isMember(uuid);
                    // Placeholders resolve against the capital's king, and membership is tested
                    // against the whole nation.
                    show(sender, nation.getCapital().getKing().getOfflinePlayer(), nation, memberOf);
                }
            }
            break;
            case "#kingdom": {
                String name = args[1];
                Kingdom kingdom = Kingdom.getKingdom(name.toLowerCase());
                if (kingdom == null)
                    KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender, "%arg%", name);
                else {
                    Nation nation = kingdom.getNation();
                    if (nation == null)
                        KingdomsLang.COMMAND_NATION_NOT_IN_NATION.sendMessage(sender);
                    else {
                        // Membership here means belonging to the named kingdom, not to any kingdom
                        // of its nation.
                        boolean memberOf = uuid != null && kingdom.isMember(uuid);
                        show(sender, kingdom.getKing().getOfflinePlayer(), nation, memberOf);
                    }
                }
            }
            break;
            case "#player": {
                String name = args[1];
                // Bukkit returns an object even for unknown names, so `hasPlayedBefore` is what
                // rejects names that have never joined.
                OfflinePlayer player = Bukkit.getOfflinePlayer(name);
                if (!player.hasPlayedBefore()) KingdomsLang.NOT_FOUND_PLAYER.sendMessage(sender, "%name%", name);
                else {
                    KingdomPlayer data = KingdomPlayer.getKingdomPlayer(player);
                    if (!data.hasKingdom())
                        KingdomsLang.NOT_FOUND_PLAYER_NO_KINGDOM.sendMessage(sender, "%arg%", name);
                    else {
                        Nation nation = data.getKingdom().getNation();
                        if (nation == null)
                            KingdomsLang.COMMAND_NATION_NOT_IN_NATION.sendMessage(sender);
                        else
                            show(sender, player, nation, uuid != null && data.getKingdom().isMember(uuid));
                    }
                }
            }
            break;
            default:
                KingdomsLang.COMMAND_NATION_SHOW_USAGE.sendMessage(sender);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // With two arguments, an unknown first argument matches no case, skips the one-argument
        // block and ends with an empty list.
        if (args.length > 2) return new ArrayList<>();
        if (args.length == 2)
            switch (args[0].toLowerCase(Locale.ENGLISH)) {
                case "#player":
                    return TabCompleteManager.getPlayers(args[1]);
                case "#kingdom":
                    return TabCompleteManager.getKingdoms(args[1]);
                case "#nation":
                    return TabCompleteManager.getNations(args[1], null);
            }

        if (args.length == 1) {
            List<String> list = TabCompleteManager.getPlayers(args[0]);
            list.addAll(TabCompleteManager.getKingdoms(args[0]));
            list.addAll(TabCompleteManager.getNations(args[0], null));
            // The selectors are offered in upper case. `runCommand` lowercases them with an
            // English locale, so they still match.
            list.add("#NATION");
            list.add("#KINGDOM");
            list.add("#PLAYER");
            return list;
        }
        return new ArrayList<>();
    }
}
