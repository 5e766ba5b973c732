/*
 * Wraps Vault's registered Economy for balance checks and money moves; each call looks the
 * provider up again through Bukkit's services manager, so nothing is cached between calls.
 */
package org.renvaro.services;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Players' money, through the economy that Vault provides. Only used when
 * {@link org.renvaro.services.managers.SoftService#VAULT} is available.
 */
public final class ServiceVault {
    private ServiceVault() {
    }

    /**
     * Precondition: some plug-in has registered an Economy with Bukkit, since getRegistration
     * yields null without one.
     */
    private static Economy getEconomy() {
        return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
    }

    public static double getMoney(OfflinePlayer player) {
        return getEconomy().getBalance(player);
    }

    public static boolean hasMoney(OfflinePlayer player, double amount) {
        return getEconomy().has(player, amount);
    }

    public static void deposit(OfflinePlayer player, double amount) {
        getEconomy().depositPlayer(player, amount);
    }

    public static void withdraw(OfflinePlayer player, double amount) {
        getEconomy().withdrawPlayer(player, amount);
    }
}
