// An example of the public call that founds a kingdom, as another plug-in makes it. It starts the
// stand-in server on a data folder, founds a kingdom for each pair KINGDOM KING, then stops the
// server so the plug-in saves. After the README's build, with its class path:
//   java --add-exports java.base/jdk.internal.math=ALL-UNNAMED -cp "target/classes:$(cat target/cp.txt)" \
//        examples/FoundKingdom.java server Alpha Alice Beta Bob
import java.io.File;

import org.bukkit.Bukkit;
import org.renvaro.constants.kingdom.Kingdom;
import standin.StandinServer;

public class FoundKingdom {
    public static void main(String[] args) {
        StandinServer server = new StandinServer(new File(args[0]), System.out::println);
        server.loadPlugins();
        server.enablePlugins();
        // Arguments after the folder are read as pairs of kingdom then king. A trailing name
        // without a partner is skipped, so "server Alpha Alice Beta" founds only Alpha.
        for (int i = 1; i + 1 < args.length; i += 2)
            new Kingdom(Bukkit.getOfflinePlayer(args[i + 1]).getUniqueId(), args[i]);
        server.disablePlugins();
        System.exit(0);
    }
}
