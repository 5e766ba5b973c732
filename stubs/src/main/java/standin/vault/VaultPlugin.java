// Stands in for the Vault plug-in: registers an economy that keeps balances in memory.
package standin.vault;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in named Vault: on enable it registers a {@link MemoryEconomy} as the server's
 * {@link Economy}. The console and tests set balances through {@link #setBalance}.
 */
public class VaultPlugin extends JavaPlugin {
    private static MemoryEconomy economy;

    @Override
    public void onEnable() {
        economy = new MemoryEconomy();
        // Real Vault registers no economy of its own; it only registers those that other plug-ins
        // provide.
        Bukkit.getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }

    @Override
    public void onDisable() {
        economy = null;
    }

    /** Sets a player's balance in the enabled economy. */
    public static void setBalance(OfflinePlayer player, double balance) {
        setBalance(player.getUniqueId(), balance);
    }

    /** Sets the balance of the player with that id in the enabled economy. */
    public static void setBalance(UUID id, double balance) {
        if (economy == null) throw new IllegalStateException("Vault is not enabled");
        economy.setBalance(id, balance);
    }
}
