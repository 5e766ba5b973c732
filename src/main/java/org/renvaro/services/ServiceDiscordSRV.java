package org.renvaro.services;

/**
 * Kingdom chat to and from DiscordSRV. Only used when
 * {@link org.renvaro.services.managers.SoftService#DISCORDSRV} is available. DiscordSRV's API is
 * not on this build's class path: subscribing fails (the failure is logged and the start goes
 * on), so there is never a subscription to end.
 */
public final class ServiceDiscordSRV {
    private ServiceDiscordSRV() {
    }

    public static void subscribe() {
        throw new UnsupportedOperationException("DiscordSRV is on the server, but this build has no hook for its API");
    }

    public static void unsubscribe() {
    }
}
