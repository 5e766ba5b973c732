// Stand-in for the server console as a command sender (CraftBukkit's ColouredConsoleSender).
package standin;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.ConsoleCommandSender;

/** The console: an operator; what it is sent is printed as "[console] text". */
final class StandinConsole implements ConsoleCommandSender {
    private final StandinServer server;
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) {
            StandinConsole.this.sendMessage(BaseComponent.toPlainText(components));
        }
    };

    StandinConsole(StandinServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        // Strips colours and prefixes lines; CraftBukkit's console shows the colours.
        for (String line : message.split("\n")) server.print("[console] " + StandinServer.strip(line));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        return server.hasPermission(true, name);
    }
}
