package org.renvaro.services;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.api.Subscribe;
import github.scarsz.discordsrv.api.events.GameChatMessagePreProcessEvent;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.KingdomsChatChannel;

/**
 * Keeps kingdom chat out of DiscordSRV's main channel: DiscordSRV relays every chat message there,
 * but a player who talks in a kingdom's channel is only relayed to the Discord channel of that
 * channel (see {@link org.renvaro.services.managers.ServiceHandler#logPrivateMessage}). Only used
 * when {@link org.renvaro.services.managers.SoftService#DISCORDSRV} is available.
 */
public final class ServiceDiscordSRV {
    /**
     * One shared instance, so that unsubscribe removes the very listener that subscribe added.
     */
    private static final ServiceDiscordSRV LISTENER = new ServiceDiscordSRV();

    private ServiceDiscordSRV() {
    }

    public static void subscribe() {
        DiscordSRV.api.subscribe(LISTENER);
    }

    public static void unsubscribe() {
        DiscordSRV.api.unsubscribe(LISTENER);
    }

    @Subscribe
    public void onChatMessage(GameChatMessagePreProcessEvent event) {
        // A message DiscordSRV would send to its main channel is dropped when the player talks in
        // a kingdom channel. Such messages reach Discord through logPrivateMessage instead.
        if ("global".equals(event.getChannel())
                && KingdomPlayer.getKingdomPlayer(event.getPlayer()).getChatChannel() != KingdomsChatChannel.GLOBAL)
            event.setCancelled(true);
    }
}
