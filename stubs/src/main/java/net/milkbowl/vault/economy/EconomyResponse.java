// Stands in for Vault's economy API, net.milkbowl.vault.economy.EconomyResponse.
package net.milkbowl.vault.economy;

/**
 * The outcome of a withdrawal or deposit: the amount asked for, the balance after it, and whether
 * it was done.
 */
public class EconomyResponse {
    public enum ResponseType {
        SUCCESS,
        FAILURE
    }

    public final double amount;
    public final double balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.errorMessage = errorMessage;
    }
}
