/*
 * Lists every permission a rank can hold, each paired with the language entry that
 * sendDeniedMessage delivers to a player who lacks it.
 */
package org.renvaro.constants.player;

import org.bukkit.entity.Player;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * The permissions that kingdom and nation ranks grant, each with the message a member gets when
 * their rank lacks it.
 */
public enum DefaultKingdomPermission implements KingdomPermission {
    /**
     * Constant names are the stored form: KingdomPermissionFactory upper-cases a stored name and
     * looks it up here, so renaming a constant makes the old stored name resolve to null.
     */
    ALLIANCE(KingdomsLang.PERMISSIONS_ALLIANCE),
    BROADCAST(KingdomsLang.PERMISSIONS_BROADCAST),
    ENEMY(KingdomsLang.PERMISSIONS_ENEMY),
    HOME(KingdomsLang.PERMISSIONS_HOME),
    INVADE(KingdomsLang.PERMISSIONS_INVADE),
    LORE(KingdomsLang.PERMISSIONS_LORE),
    MANAGE_RANKS(KingdomsLang.PERMISSIONS_MANAGE_RANKS),
    NEXUS(KingdomsLang.PERMISSIONS_NEXUS),
    OUTPOST(KingdomsLang.PERMISSIONS_OUTPOST),
    STRUCTURES(KingdomsLang.PERMISSIONS_STRUCTURES),
    TRUCE(KingdomsLang.PERMISSIONS_TRUCE),
    UNCLAIM(KingdomsLang.PERMISSIONS_UNCLAIM),
    /**
     * Rank.init gives the default king rank every constant through EnumSet.allOf, so a newly added
     * permission goes to default kings but to no other default rank.
     */
    WITHDRAW(KingdomsLang.PERMISSIONS_WITHDRAW);

    private final @NonNull KingdomsLang deniedMessage;

    DefaultKingdomPermission(@NonNull KingdomsLang deniedMessage) {
        this.deniedMessage = deniedMessage;
    }

    public @NonNull KingdomsLang getDeniedMessage() {
        return deniedMessage;
    }

    /**
     * Delegates to the language entry, so the text comes from the language entry.
     */
    public void sendDeniedMessage(@NonNull Player player) {
        deniedMessage.sendMessage(player);
    }
}
