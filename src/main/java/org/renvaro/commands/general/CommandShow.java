/*
 * Builds and sends a kingdom summary for the show command. runCommand works out which kingdom to
 * show from the arguments: the sender's own, one found by name, or a player's kingdom. It also
 * picks an optional player whose data fills the placeholders, and decides whether the admin
 * template is used. show then gathers the king's status, the members and each relation type into
 * separate hover components, which fill the %king_status%, %members%, %truces%, %allies% and
 * %enemies% slots of the main message. Relations that point at kingdoms which no longer exist are
 * removed from the kingdom while it is shown. tabComplete offers kingdoms, players and the two
 * #KINGDOM/#PLAYER selectors.
 */
package org.renvaro.commands.general;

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
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandShow extends KingdomsCommand {
    public CommandShow() {
        super("show", KingdomsLang.COMMAND_SHOW_DESCRIPTION);
    }

    /**
     * Sends one main message, then one extra line for each relation type that has at least one
     * entry. A null player fills the main message's placeholders from the kingdom, a non-null one
     * from that player. The admin template is used when admin is true or the sender holds
     * kingdoms.command.show.admin.
     */
    private static void show(CommandSender sender, Kingdom kingdom, OfflinePlayer player, boolean admin) {
        HoverLang.ComplexComponent king = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_SHOW_ONLINE_PREFIX.parse());
        final OfflinePlayer kingOffline = Bukkit.getOfflinePlayer(kingdom.getKingId());
        // An online king is appended as a component tied to the player; an offline one is added as
        // plain text built from the offline prefix template.
        if (kingOffline.isOnline())
            king.append(kingOffline, "%name%", kingOffline.getName());
        else
            king.append(KingdomsLang.COMMAND_SHOW_OFFLINE_PREFIX.parse(kingOffline, "%name%", kingOffline.getName()));

        HoverLang.ComplexComponent members = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_SHOW_ONLINE_PREFIX.parse());
        for (OfflinePlayer offline : kingdom.getPlayerMembers()) {
            if (offline.isOnline())
                members.append(offline, "%name%", offline.getName());
            else members.append(KingdomsLang.COMMAND_SHOW_OFFLINE_PREFIX.parse(offline, "%name%", offline.getName()));
            // Each member is followed by a space, so the list ends with a trailing space, and a
            // kingdom with no members leaves only the prefix.
            members.append(" ");
        }

        HoverLang.ComplexComponent truces = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_SHOW_RELATION.parse());
        HoverLang.ComplexComponent allies = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_SHOW_RELATION.parse());
        HoverLang.ComplexComponent enemies = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_SHOW_RELATION.parse());
        int allyCount = 0, truceCount = 0, enemyCount = 0;
        // Stale relation ids are gathered here and removed after the loop, so the relations map is
        // not changed while its entry set is being iterated.
        List<UUID> toRemove = new ArrayList<>();
        for (Map.Entry<UUID, KingdomRelation> entry : kingdom.getRelations().entrySet()) {
            Kingdom relKingdom = Kingdom.getKingdom(entry.getKey());
            if (relKingdom == null) {
                // The related kingdom no longer exists, drop the relation afterwards.
                toRemove.add(entry.getKey());
                continue;
            }
            KingdomRelation relation = entry.getValue();
            String show = KingdomsLang.COMMAND_SHOW_RELATION.parse("%kingdoms_relation_name%", relation.getName(), "%kingdoms_relation_color%", relation.getColor());
            // The relation template may start with an 8-character "COMPLEX:" marker, which is cut
            // off so only the text goes into the relation components.
            if (show.startsWith("COMPLEX:")) show = show.substring(8);
            // The relation name and colour are filled in first, and the remaining placeholders
            // come from the related kingdom, so each entry describes that kingdom rather than the
            // one being shown.
            show = KingdomsPlaceholder.translatePlaceholders(relKingdom, show);
            // A relation other than ALLY, TRUCE or ENEMY is formatted but neither appended nor
            // counted.
            switch (relation) {
                case ALLY:
                    allies.append(show).append(" ");
                    allyCount++;
                    break;
                case TRUCE:
                    truces.append(show).append(" ");
                    truceCount++;
                    break;
                case ENEMY:
                    enemies.append(show).append(" ");
                    enemyCount++;
                    break;
                default:
                    break;
            }
        }
        for (UUID id : toRemove) kingdom.getRelations().remove(id);

        String message;
        if (admin || sender.hasPermission("kingdoms.command.show.admin"))
            message = KingdomsLang.COMMAND_SHOW_MESSAGE_ADMIN.parse(); else message = KingdomsLang.COMMAND_SHOW_MESSAGE.parse();
        if (player == null)
            message = KingdomsPlaceholder.translatePlaceholders(kingdom, message);
        else message = KingdomsPlaceholder.translatePlaceholders(player, message);
        HoverLang.sendComplexMessage(sender, null, message,
                HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(
                king.asComplexEdit("%king_status%"),
                members.asComplexEdit("%members%"),
                truces.asComplexEdit("%truces%"),
                allies.asComplexEdit("%allies%"),
                enemies.asComplexEdit("%enemies%")
        )));
        // The counters only decide whether these extra lines are sent. The same components were
        // already placed into the main message, so a relation can appear in both.
        if (allyCount != 0) HoverLang.sendComplexMessage(sender, null, KingdomsLang.COMMAND_SHOW_ALLIES.parse(), HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(allies.asComplexEdit("%allies%"))));
        if (truceCount != 0) HoverLang.sendComplexMessage(sender, null, KingdomsLang.COMMAND_SHOW_TRUCES.parse(), HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(truces.asComplexEdit("%truces%"))));
        if (enemyCount != 0) HoverLang.sendComplexMessage(sender, null, KingdomsLang.COMMAND_SHOW_ENEMIES.parse(), HoverLang.ComplexComponent.wrap(HoverLang.ComplexComponent.joinEdits(enemies.asComplexEdit("%enemies%"))));
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // With no arguments the sender's own kingdom is shown in admin form, which needs a player
        // sender who belongs to a kingdom.
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                KingdomsLang.COMMAND_SHOW_USAGE.sendMessage(sender);
                return;
            }
            Player p = (Player) sender;
            KingdomPlayer player = KingdomPlayer.getKingdomPlayer(p);
            if (!player.hasKingdom()) {
                KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(p);
                return;
            }
            show(sender, player.getKingdom(), p, true);
            return;
        }
        // id stays null for a non-player sender, which makes each membership check below false.
        UUID id = null;
        if (sender instanceof Player) id = ((Player) sender).getUniqueId();
        String arg = args[0];
        if (args.length == 1) {
            // A bare selector with no name after it counts as incomplete usage, not as a name to
            // look up.
            if (StringUtils.isOneOf(arg.toLowerCase(Locale.ENGLISH), "#kingdom", "#player")) {
                KingdomsLang.COMMAND_SHOW_USAGE.sendMessage(sender);
                return;
            }
            if (!sender.hasPermission("kingdoms.command.show.others")) {
                KingdomsLang.COMMAND_SHOW_OTHERS_PERMISSION.sendMessage(sender);
                return;
            }
            // A kingdom name wins over a player name: the argument is tried as a player only when
            // no kingdom matches. A matched player whose kingdom comes back null still ends in the
            // not-found message.
            Kingdom kingdom = Kingdom.getKingdom(arg);
            OfflinePlayer p = null;
            if (kingdom == null) {
                p = getPlayer(null, arg);
                if (p != null) {
                    KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(p);
                    kingdom = kp.getKingdom();
                }
            }
            if (kingdom == null) {
                KingdomsLang.NOT_FOUND_PLAYER_OR_KINGDOM.sendMessage(sender, "%arg%", arg);
                return;
            }
            // The admin form is chosen when the sender is a member of the shown kingdom. p is
            // non-null only when the argument resolved to a player, so a match by kingdom name
            // fills the placeholders from the kingdom.
            show(sender, kingdom, p, id != null && kingdom.isMember(id));
        } else {
            if (sender.hasPermission("kingdoms.command.show.others")) {
                String type = arg.toLowerCase(Locale.ENGLISH);
                if (type.equals("#kingdom")) {
                    arg = args[1];
                    Kingdom kingdom = Kingdom.getKingdom(arg);
                    if (kingdom == null) {
                        KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender, "%arg%", arg);
                        return;
                    }
                    show(sender, kingdom, null, id != null && kingdom.isMember(id));
                } else if (type.equals("#player")) {
                    arg = args[1];
                    OfflinePlayer player = getPlayer(sender, arg);
                    // When no player is found, getPlayer has been given the sender and this branch
                    // returns without sending a message of its own.
                    if (player == null) return;
                    KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
                    if (!kingdomPlayer.hasKingdom()) {
                        KingdomsLang.NOT_FOUND_PLAYER_NO_KINGDOM.sendMessage(sender, "%arg%", arg);
                        return;
                    }
                    // Bukkit's getPlayer() is null for an offline target, so the placeholders then
                    // come from the kingdom. Here the admin form depends on the sender being the
                    // target player, not on kingdom membership.
                    show(sender, kingdomPlayer.getKingdom(), player.getPlayer(), id != null && player.getUniqueId().equals(id));
                } else {
                    KingdomsLang.COMMAND_SHOW_USAGE.sendMessage(sender);
                }
            } else {
                KingdomsLang.COMMAND_SHOW_OTHERS_PERMISSION.sendMessage(sender);
            }
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // More than two arguments get no suggestions.
        if (args.length > 2) return new ArrayList<>();
        // Second-argument suggestions follow only a selector. Any other first word falls through
        // and completes against args[0] again, so "foo ba" suggests kingdoms and players that
        // match "foo".
        if (args.length == 2) {
            String a = args[0].toLowerCase(Locale.ENGLISH);
            if (a.equals("#player")) return TabCompleteManager.getPlayers(args[1]);
            if (a.equals("#kingdom")) return TabCompleteManager.getKingdoms(args[1]);
        }
        List<String> tab = TabCompleteManager.getKingdoms(args[0]);
        tab.addAll(TabCompleteManager.getPlayers(args[0]));
        // The selectors are suggested in upper case; runCommand lowercases with Locale.ENGLISH, so
        // either case is accepted.
        tab.add("#KINGDOM");
        tab.add("#PLAYER");
        return tab;
    }
}
