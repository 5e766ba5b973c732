/*
 * Finds tagged players in a chat message, words made of a configured prefix and the exact name of
 * a current recipient, and builds three renderings of the message: for the sender, for tagged
 * players, and for everyone else. Each tagged player also gets a sound and an optional action bar.
 * tagUsers has to run after the event's recipients are set, since only they can be tagged;
 * computeTagMessage then picks the rendering for one viewer from the returned MessageMeta.
 */
package org.renvaro.managers.chat;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.LanguageManager;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.xseries.XSound;
import org.renvaro.utils.xseries.messages.ActionBar;

public final class ChatTagManager {
    /**
     * The sender always gets builder 0, a player whose entity id was tagged gets builder 1, and
     * anyone else builder 2; with no meta, the raw message is returned.
     */
    protected static CharSequence computeTagMessage(AsyncPlayerChatEvent e, Player p, MessageMeta tag) {
        if (tag == null) return e.getMessage();

        int id;
        if (e.getPlayer() == p) {
            id = 0;
        } else if (tag.tagged.contains(p.getEntityId())) {
            id = 1;
        } else {
            id = 2;
        }
        return tag.builders[id];
    }

    protected static MessageMeta tagUsers(AsyncPlayerChatEvent e) {
        if (!KingdomsConfig.Chat.TAGGING_ENABLED.getManager().getBoolean()) return null;

        String color = "", sound = null, actionBarMessage = null;
        MessageMeta context = null;

        boolean tagging = false;
        int actionBarStay = 0;
        final String prefix = KingdomsConfig.Chat.TAGGING_PREFIX.getManager().getString();

        String readyMessage = e.getMessage();
        Iterable<StringUtils.SplitInfo> split = StringUtils.advancedSplit(readyMessage, ' ', false);

        for (StringUtils.SplitInfo info : split) {
            int len = info.text.length();

            // Only words of 4 to 17 characters, prefix included, are checked, e.g. with prefix "@"
            // the word "@Steve" (6) is looked up as "Steve".
            if (len > 3 && len <= 17 && info.text.startsWith(prefix)) {
                Player tagged = Bukkit.getPlayerExact(info.text.substring(prefix.length()));
                // Before the first tag such words need no copying, because they are covered later
                // by the copy of the message start.
                if (tagged == null || !e.getRecipients().contains(tagged)) {
                    // Not a taggable player, keep the word as it is.
                    if (tagging) {
                        for (StringBuilder builder : context.builders)
                            builder.append(' ').append(color).append(info.text);
                        color = "";
                    }
                    continue;
                } else if (!tagging) {
                    tagging = true;
                    // Builders start with twice the message length as capacity, and the text
                    // before the first tag is copied once, so only later words are appended one by
                    // one.
                    context = new MessageMeta(readyMessage.length() * 2);
                    for (StringBuilder builder : context.builders)
                        builder.append(readyMessage, 0, info.index); // Copies from the very start of the message to the first user detected.

                    // Sound and action bar settings are read only once, at the first tag.
                    sound = KingdomsConfig.Chat.TAGGING_SOUND.getManager().getString();
                    actionBarMessage = MessageHandler.colorize(KingdomsConfig.Chat.TAGGING_ACTIONBAR_MESSAGE.getManager().getString());
                    actionBarStay = KingdomsConfig.Chat.TAGGING_ACTIONBAR_STAY.getManager().getInt();
                }

                // This restores the colour in effect before the tag for the next word; white is
                // used when no colour precedes it.
                color = MessageHandler.getLastColors(context.builders[0]);
                if (color.isEmpty()) color = MessageHandler.colorize("&f");

                // Entity ids recorded here decide which viewers computeTagMessage gives the tagged
                // rendering.
                context.tagged.add(tagged.getEntityId());
                context.appendFormat(tagged, info.text);

                XSound.play(tagged, sound);
                if (actionBarMessage != null)
                    ActionBar.sendActionBar(Kingdoms.get(), tagged, MessageHandler.replace(actionBarMessage, "%name%", e.getPlayer().getName()), actionBarStay * 20L);
            } else {
                if (tagging) {
                    // The stored colour is applied once and then reset, so only the word right
                    // after a tag is recoloured.
                    for (StringBuilder builder : context.builders) builder.append(' ').append(color).append(info.text);
                    color = "";
                }
            }
        }

        // Null when tagging is enabled but no recipient was tagged.
        return context;
    }

    /**
     * Holds the three renderings in a fixed order (sender, tagged, others), the tagged entity ids,
     * and the three tag formats read once per message.
     */
    protected final static class MessageMeta {
        public final StringBuilder[] builders; // Tagger, Tagged, Others
        public final Set<Integer> tagged = new HashSet<>(10);
        public final String FORMAT_TAGGER, FORMAT_TAGGED, FORMAT_OTHERS;

        public MessageMeta(int modifiedLen) {
            FORMAT_TAGGER = KingdomsConfig.Chat.TAGGING_FORMATS_TAGGER.getManager().getString();
            FORMAT_TAGGED = KingdomsConfig.Chat.TAGGING_FORMATS_TAGGED.getManager().getString();
            FORMAT_OTHERS = KingdomsConfig.Chat.TAGGING_FORMATS_OTHERS.getManager().getString();

            this.builders = new StringBuilder[]{
                    new StringBuilder(modifiedLen),
                    new StringBuilder(modifiedLen),
                    new StringBuilder(modifiedLen)
            };
        }

        /**
         * Each rendering gets its own format built for the tagged player, with %tag% replaced by
         * the full tag word including the prefix.
         */
        public void appendFormat(Player p, String target) {
            builders[0].append(LanguageManager.buildMessage(FORMAT_TAGGER, p,
                    "%tag%", target));
            builders[1].append(LanguageManager.buildMessage(FORMAT_TAGGED, p,
                    "%tag%", target));
            builders[2].append(LanguageManager.buildMessage(FORMAT_OTHERS, p,
                    "%tag%", target));
        }
    }

}
