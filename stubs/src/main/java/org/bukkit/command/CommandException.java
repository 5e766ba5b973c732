// Stand-in for the Bukkit API type org.bukkit.command.CommandException.
package org.bukkit.command;

/** Thrown when running a command fails. */
public class CommandException extends RuntimeException {
    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
