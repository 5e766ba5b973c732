/*
 * Routes each asynchronous chat message into the sender's chat channel and delivers it directly
 * rather than through the server's own broadcast. The constructor registers onPlayerChat at a
 * priority read from config. For the global channel the message is either merged into the existing
 * format through the {KINGDOMS} token, or rendered once per viewer by sendGlobalMessage, with a
 * console rendering stored as the event format. For kingdom-related channels, configured message
 * objects are sent to each qualifying online player. In both delivery paths the recipient set is
 * cleared, filled for ChatTagManager to read, then cleared again, so the server itself delivers
 * nothing.
 */
package org.renvaro.managers.chat;

import com.google.common.base.Enums;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.EventExecutor;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.KingdomsChatChannel;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.LocationUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public final class ChatChannelManager implements Listener {
    public ChatChannelManager(Kingdoms plugin) {
        // The cast holds because this executor is only registered for AsyncPlayerChatEvent.
        EventExecutor executor = new EventExecutor() {
            @Override
            public void execute(@NonNull Listener listener, @NonNull Event event) {
                ChatChannelManager.this.onPlayerChat((AsyncPlayerChatEvent) event);
            }
        };
        // The configured name is upper-cased with an English locale, so "high" maps to HIGH; any
        // name that is not an EventPriority constant falls back to NORMAL.
        EventPriority priority = Enums.getIfPresent(EventPriority.class, KingdomsConfig.Chat.PRIORITY.getManager().getString().toUpperCase(Locale.ENGLISH)).or(EventPriority.NORMAL);
        // The final true is ignoreCancelled, so chat already cancelled at an earlier priority
        // never reaches onPlayerChat.
        Bukkit.getPluginManager().registerEvent(AsyncPlayerChatEvent.class, this, priority, executor, plugin, true);
    }

    /**
     * Token looked for in the event's current format when parse-as-placeholder mode is on; it is
     * replaced with the player's rendered global format.
     */
    private static final String PARSE_AS_PLACEHOLDER = "{KINGDOMS}";
    private static final MethodHandle FORMAT;

    static {
        // Direct setter for the event's format field, bypassing the format validation of setFormat
        final MethodHandles.Lookup lookup = MethodHandles.lookup();
        // Stays null when the field lookup fails, so every later setFormat call ends in the caught
        // failure.
        MethodHandle handle = null;
        try {
            final Field formatField = AsyncPlayerChatEvent.class.getDeclaredField("format");
            formatField.setAccessible(true);
            handle = lookup.unreflectSetter(formatField);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FORMAT = handle;
    }

    /**
     * Any failure, including a null handle, is printed and swallowed, so the event keeps its
     * previous format. The server formats it with String.format, so each % is doubled.
     */
    private static void setFormat(AsyncPlayerChatEvent event, String format) {
        try {
            FORMAT.invoke(event, format.replace("%", "%%"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Replaces the relational placeholders with the configured values, since there's no single viewer
    private static String fakeRelationalPlaceholders(String input) {
        // Used only for the console copies, where there is no receiving player; the name
        // placeholder is replaced first, then the colour one, each with its configured value.
        return MessageHandler.replace(
                MessageHandler.replace(input, "%kingdoms_relation_name%",
                        MessageHandler.supply(() -> KingdomsConfig.Chat.GLOBAL_CHANNEL_RELATIONAL_PLACEHOLDERS_NAME.getManager().getString())),
                "%kingdoms_relation_color%",
                MessageHandler.supply(() -> KingdomsConfig.Chat.GLOBAL_CHANNEL_RELATIONAL_PLACEHOLDERS_COLOR.getManager().getString())
        );
    }

    /**
     * Returns true when the receiver should be left out: a different world always excludes, a
     * radius of zero or below never excludes within the same world, and otherwise
     * LocationUtils.areFurtherThan with the radius decides.
     */
    private static boolean checkRangedChannel(Player source, Player receiver, double radius) {
        if (source.getWorld() != receiver.getWorld()) return true;
        if (radius <= 0) return false; // Access the whole world for -1 and 0

        return LocationUtils.areFurtherThan(source.getLocation(), receiver.getLocation(), radius);
    }

    /**
     * A channel is ranged when its enum name is in the configured list; a sender with the bypass
     * permission turns it off for one message by starting it with the bypass prefix, which is
     * removed from the message, e.g. prefix "!" turns "!hi" into "hi" sent without range.
     */
    private static boolean isRanged(AsyncPlayerChatEvent event, Player source, KingdomsChatChannel channel) {
        boolean isRanged = KingdomsConfig.Chat.RANGED_CHANNELS_CHANNELS.getManager().getStringList().contains(channel.name());
        if (isRanged && source.hasPermission("kingdoms.chat.bypass.ranged")) {
            String prefix = KingdomsConfig.Chat.RANGED_CHANNELS_BYPASS_PREFIX.getManager().getString();

            if (event.getMessage().startsWith(prefix)) {
                event.setMessage(event.getMessage().substring(prefix.length()));
                isRanged = false;
            }
        }

        return isRanged;
    }

    /**
     * Fills the recipient set, computes tag renderings, sends each recipient its own rendering of
     * the template, then stores the console rendering as the event format. The caller clears the
     * recipients before and after this call.
     */
    private static void sendGlobalMessage(AsyncPlayerChatEvent event, KingdomPlayer kingdomSource, String defaultTemplate) {
        Player source = event.getPlayer();

        final boolean isRanged = isRanged(event, source, KingdomsChatChannel.GLOBAL);
        // The radius is only read when ranged; 0 is never used because checkRangedChannel is
        // skipped for unranged messages.
        final double radius = isRanged ? KingdomsConfig.Chat.RANGED_CHANNELS_RADIUS.getManager().getDouble() : 0;

        // Only admins and holders of the colours permission get colour codes translated in their
        // own message text.
        if (kingdomSource.isAdmin() || source.hasPermission("kingdoms.chat.colors")) {
            event.setMessage(MessageHandler.colorize(event.getMessage()));
        }

        for (Player target : Bukkit.getOnlinePlayers()) {
            if (isRanged) {
                KingdomPlayer kingdomTarget = KingdomPlayer.getKingdomPlayer(target);
                // Spies receive ranged global messages at any distance.
                if (!kingdomTarget.isSpy() && checkRangedChannel(source, target, radius)) continue;
            }

            event.getRecipients().add(target);
        }


        // Must follow the recipient loop because only current recipients can be tagged; a null
        // result, when tagging is off or nobody was tagged, makes computeTagMessage return the raw
        // message.
        final ChatTagManager.MessageMeta tags = ChatTagManager.tagUsers(event);

        // The "COMPLEX:" prefix selects the component path; the template is passed on colourised
        // with the prefix still in it.
        if (defaultTemplate.startsWith("COMPLEX:")) {
            defaultTemplate = MessageHandler.colorize(defaultTemplate);
            // The sender's rendering, reused for the console copy.
            CharSequence message = ChatTagManager.computeTagMessage(event, source, tags);

            for (Player target : event.getRecipients()) {
                // Relational placeholders are resolved between the sender and this target, and the
                // target gets its own tag variant (tagged or other).
                TextComponent sendable = HoverLang.getComplexMessage(defaultTemplate, text -> ServiceHandler.translateRelationalPlaceholders(source, target, text), false, "%message%", ChatTagManager.computeTagMessage(event, target, tags));
                target.spigot().sendMessage(sendable);
            }

            // No receiver exists for the console, so relational placeholders are faked and null is
            // passed as the target.
            TextComponent consoleMessage = HoverLang.getComplexMessage(fakeRelationalPlaceholders(defaultTemplate), text -> ServiceHandler.translateRelationalPlaceholders(source, null, text), false, "%message%", message);
            setFormat(event, consoleMessage.toPlainText());

            // The server does not print a cancelled chat event, so the console copy is sent here
            // instead.
            if (event.isCancelled()) HoverLang.sendComplexMessageToSender(Bukkit.getConsoleSender(), consoleMessage);
        } else {
            CharSequence message = ChatTagManager.computeTagMessage(event, source, tags);

            for (Player target : event.getRecipients()) {
                target.sendMessage(MessageHandler.replaceVariables(MessageHandler.colorize(ServiceHandler.translateRelationalPlaceholders(source, target, defaultTemplate)), "%message%", ChatTagManager.computeTagMessage(event, target, tags)));
            }
            // Unlike per-target copies, the console copy resolves ordinary placeholders on the
            // faked template.
            String consoleMessage = MessageHandler.replaceVariables(MessageHandler.colorize(ServiceHandler.translatePlaceholders(source, fakeRelationalPlaceholders(defaultTemplate))), "%message%", message);
            if (event.isCancelled()) MessageHandler.sendConsoleMessage(consoleMessage);

            setFormat(event, consoleMessage);
        }
    }

    /**
     * Handles every chat message: global channel first, otherwise the kingdom-related channels.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
        KingdomsChatChannel channel = kingdomPlayer.getChatChannel();
        String playerGroup = ServiceHandler.getGroup(player);

        if (channel == KingdomsChatChannel.GLOBAL) {
            // With global formatting off, the event is left untouched for the server to handle.
            if (!KingdomsConfig.Chat.GLOBAL_CHANNEL_FORMAT.getManager().getBoolean()) return;

            // Players without a kingdom read a separate format section.
            String globalChannel = kingdomPlayer.hasKingdom() ? "global" : "global-no-kingdom";

            SharedConfig config;
            if (kingdomPlayer.hasKingdom() && kingdomPlayer.getKingdom().hasNation()) {
                config = KingdomsConfig.Chat.NATION_FORMATS.getManager();
            } else {
                config = KingdomsConfig.Chat.FORMATS.getManager();
            }

            config.noDefault().withProperty(globalChannel);

            ConfigurationSection gsec = config.getSection();
            if (gsec != null) {
                // Falls back to the "default" key when the section has no entry for the player's
                // group, e.g. group "vip" missing gives path "global.default".
                if (gsec.getString(playerGroup) == null) playerGroup = "default";
                config.withProperty(globalChannel + '.' + playerGroup);
            }

            // In this mode the server still delivers the message; only the {KINGDOMS} token in its
            // format changes.
            if (KingdomsConfig.Chat.GLOBAL_CHANNEL_PARSE_AS_PLACEHOLDER.getManager().getBoolean()) {
                String msg = config.getMessageObject(player).toString();
                event.setFormat(MessageHandler.replace(event.getFormat(), PARSE_AS_PLACEHOLDER, msg));
            } else {
                // Cancelling stops the server's own broadcast; the colour-stripped copy with the
                // message inserted is passed to ServiceHandler.logGlobalMessage when DiscordSRV is
                // available.
                if (KingdomsConfig.Chat.CANCEL.getManager().getBoolean()) {
                    event.setCancelled(true);

                    if (SoftService.DISCORDSRV.isAvailable()) {
                        String botFormat = MessageHandler.replace(
                                MessageHandler.stripColors(config.getMessageObject(player).toString(), false),
                                "%message%", MessageHandler.stripColors(event.getMessage(), true));
                        ServiceHandler.logGlobalMessage(player, botFormat);
                    }
                }

                // Cleared so sendGlobalMessage rebuilds the recipients from scratch, and cleared
                // after because every recipient has already been sent its copy.
                event.getRecipients().clear();
                sendGlobalMessage(event, kingdomPlayer, config.getString());
                event.getRecipients().clear();
            }
            return;
        }

        Kingdom kingdom = kingdomPlayer.getKingdom();

        SharedConfig config;
        if (kingdom.hasNation()) {
            config = KingdomsConfig.Chat.NATION_FORMATS.getManager();
        } else {
            config = KingdomsConfig.Chat.FORMATS.getManager();
        }

        // The enum name lower-cased is the config key, e.g. KINGDOM gives "kingdom".
        String channelString = channel.name().toLowerCase(Locale.ENGLISH);
        config.withProperty(channelString);

        ConfigurationSection sec = config.getSection();
        if (sec != null) {
            if (sec.getString(playerGroup) == null) playerGroup = "default";
            config.withProperty(channelString + '.' + playerGroup);
        }

        final boolean isRanged = isRanged(event, player, channel);
        final double radius = isRanged ? KingdomsConfig.Chat.RANGED_CHANNELS_RADIUS.getManager().getDouble() : 0;

        // multiLang is built before the "spy" property is set on the same config object; the spy
        // variant is what spies outside the channel and the console see.
        HoverLang.MessageObject multiLang = config.getMessageObject(player, "%message%", event.getMessage());
        HoverLang.MessageObject spyMultiLang = config.withProperty("spy").getMessageObject(player, "%message%", event.getMessage());
        // The format carries the channel message for the server's log line.
        setFormat(event, multiLang.toString());

        if (SoftService.DISCORDSRV.isAvailable()) {
            String botFormat = MessageHandler.replace(
                    MessageHandler.stripColors(config.getMessageObject(player).toString(), false),
                    "%message%", MessageHandler.stripColors(event.getMessage(), true));
            ServiceHandler.logPrivateMessage(player, botFormat);
        }

        if (KingdomsConfig.Chat.CANCEL.getManager().getBoolean()) {
            event.setCancelled(true);
            // A cancelled event is not logged by the server, so the spy variant goes to the
            // console.
            spyMultiLang.sendMessage(Bukkit.getConsoleSender());
        }

        event.getRecipients().clear(); // Clear all the recipients and add the valid ones
        for (Player target : Bukkit.getOnlinePlayers()) {
            KingdomPlayer kingdomTarget = KingdomPlayer.getKingdomPlayer(target);
            boolean isSpy = kingdomTarget.isSpy();

            // Players without a kingdom never count as channel members; only spies among them get
            // the spy copy.
            if (!kingdomTarget.hasKingdom()) {
                if (isSpy) spyMultiLang.sendMessage(target);
                continue;
            }

            // With a ranged channel an out-of-range player (not a spy) is skipped; the relation
            // checks below decide for the others.
            if (isRanged && !isSpy && checkRangedChannel(player, target, radius)) continue;
            boolean validTarget;
            // KINGDOM needs the same kingdom id, NATION the same nation; ALLY accepts the sender's
            // own kingdom or allies, and any other channel also accepts truces. Relations are read
            // from the target kingdom toward the sender's.
            switch (channel) {
                case KINGDOM:
                    validTarget = kingdom.getId().equals(kingdomTarget.getKingdomId());
                    break;
                case NATION:
                    validTarget = kingdom.isInSameNationAs(kingdomTarget.getKingdom());
                    break;
                case ALLY:
                    KingdomRelation targetRelation = kingdomTarget.getKingdom().getRelationWith(kingdom);
                    if (targetRelation == KingdomRelation.SELF) {
                        validTarget = true;
                    } else {
                        validTarget = targetRelation == KingdomRelation.ALLY;
                    }
                    break;
                default:
                    KingdomRelation relation = kingdomTarget.getKingdom().getRelationWith(kingdom);
                    if (relation == KingdomRelation.SELF) {
                        validTarget = true;
                    } else {
                        validTarget = relation == KingdomRelation.ALLY || relation == KingdomRelation.TRUCE;
                    }
                    break;
            }

            // Valid targets are added to recipients so ChatTagManager can tag them; invalid spies
            // only see the spy copy.
            if (validTarget) {
                multiLang.sendMessage(target);
                event.getRecipients().add(target);
            } else {
                if (isSpy) spyMultiLang.sendMessage(target);
            }
        }

        // Called for its sounds and action bars to tagged recipients; the returned renderings are
        // not used on these channels.
        ChatTagManager.tagUsers(event);
        event.getRecipients().clear(); // The messages were already sent directly to each target
    }
}
