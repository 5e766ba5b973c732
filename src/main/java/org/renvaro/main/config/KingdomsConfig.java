/*
 * Maps each setting of the plug-in to a path in one of its YAML files and reads it on demand. The
 * constants of the outer enum read config.yml through the plug-in's config. Each nested enum is
 * tied through Group to one SettingsFile, whose loaded YamlConfiguration backs its reads. Paths
 * are built once, in each constant's constructor, by the shared path method, except for the two
 * Relations constants that give theirs as written. Every read wraps the config of that moment in a
 * new SharedConfig, so before SettingsFile.load has run a group option is handed a null config,
 * and after a reload later reads see the new file.
 */
package org.renvaro.main.config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.utils.xseries.XSound;

/**
 * The plug-in's settings. The constants of this enum are options of config.yml; each nested group
 * reads a file of its own (Claims: claims.yml, ChampionUpgrades: champion-upgrades.yml, ...).
 * <p>
 * An option's path is its name in lower case with each '_' turned into '-', except after the
 * words whose positions (counted from 1) the constant gives, where a '.' opens a section:
 * {@code DATABASE_LOAD_ALL_DATA_ON_STARTUP(1)} is {@code database.load-all-data-on-startup} and
 * {@code DATABASE_TABLES_NATIONS(1, 2)} is {@code database.tables.nations}.
 */
public enum KingdomsConfig implements SharedConfigImplementation {
    /**
     * A constant without arguments has an empty sections array, so its path is its whole name with
     * '-' between words; NO_KINGDOM_REMINDER below reads no-kingdom-reminder.
     */
    LANG,
    DISABLED_WORLDS,
    DISABLED_COMMANDS,
    KEEP_ADMIN_MODE,
    NO_KINGDOM_REMINDER,
    DEFAULT_PUBLIC_HOMES,
    DISBAND_ANNOUNCE,
    /**
     * A section opens after word 1, giving sounds.error, the path errorSound reads.
     */
    SOUNDS_ERROR(1),
    ANNOUNCEMENTS_KING(1),
    ANNOUNCEMENTS_RENAME(1),
    /**
     * Only position 2 opens a section, so the first two words stay joined: max-members.kingdoms.
     */
    MAX_MEMBERS_KINGDOMS(2),
    MAX_MEMBERS_NATIONS(2),
    MASSWAR_TIME(1),
    MISC_UPGRADES,
    POWERUPS,

    DATABASE_METHOD(1),
    DATABASE_LOAD_ALL_DATA_ON_STARTUP(1),
    DATABASE_TABLES_NATIONS(1, 2),
    DATABASE_TABLES_KINGDOMS(1, 2),
    DATABASE_TABLES_LANDS(1, 2),
    DATABASE_TABLES_PLAYERS(1, 2),

    /**
     * Both positions open sections, giving backups.enabled.enabled, a key named like its own
     * section.
     */
    BACKUPS_ENABLED_ENABLED(1, 2),
    BACKUPS_ENABLED_DATA(1, 2),
    BACKUPS_ENABLED_CONFIGS(1, 2),
    BACKUPS_FOLDER(1),
    BACKUPS_IGNORE_TODAYS_BACKUP(1),
    BACKUPS_DELETE_BACKUPS_OLDER_THAN(1),

    /**
     * Only the second separator is a '.', so this is kingdom-fly.enabled.
     */
    KINGDOM_FLY_ENABLED(2),

    KINGDOM_NAME_MAX_LENGTH(2),
    KINGDOM_NAME_MIN_LENGTH(2),
    KINGDOM_NAME_IGNORE_COLORS(2),
    KINGDOM_NAME_ALLOW_NUMBERS(2),
    KINGDOM_NAME_ALLOW_NON_ENGLISH(2),
    KINGDOM_NAME_ALLOW_SYMBOLS(2),
    KINGDOM_NAME_ALLOW_SPACES(2),
    KINGDOM_NAME_ALLOW_DUPLICATE_NAMES(2),
    KINGDOM_NAME_BLACKLISTED_REGEX(2),
    KINGDOM_NAME_BLACKLISTED_NAMES(2),
    KINGDOM_NAME_RENAMING_COOLDOWN(2),

    NATION_NAME_MAX_LENGTH(2),
    NATION_NAME_MIN_LENGTH(2),
    NATION_NAME_IGNORE_COLORS(2),
    NATION_NAME_ALLOW_NUMBERS(2),
    NATION_NAME_ALLOW_NON_ENGLISH(2),
    NATION_NAME_ALLOW_SYMBOLS(2),
    NATION_NAME_ALLOW_DUPLICATE_NAMES(2),
    NATION_NAME_BLACKLISTED_REGEX(2),
    NATION_NAME_BLACKLISTED_NAMES(2),
    NATION_NAME_RENAMING_COOLDOWN(2),

    TAGS_MAX_LENGTH(1),
    TAGS_MIN_LENGTH(1),
    TAGS_IGNORE_COLORS(1),
    TAGS_ALLOW_NUMBERS(1),
    TAGS_ALLOW_NON_ENGLISH(1),
    TAGS_ALLOW_SYMBOLS(1),
    TAGS_ALLOW_SPACES(1),
    TAGS_BLACKLISTED_REGEX(1),
    TAGS_BLACKLISTED_NAMES(1),
    TAGS_RENAMING_COOLDOWN(1),

    ECONOMY_BANK_WITHDRAW(1, 2),
    ECONOMY_BANK_DEPOSIT(1, 2),
    ECONOMY_BANK_LIMIT_KINGDOMS(1, 2, 3),
    ECONOMY_COSTS_RENAME_KINGDOM(1, 2, 3),
    ECONOMY_COSTS_RENAME_NATION(1, 2, 3),
    ECONOMY_COSTS_TAG_KINGDOM(1, 2, 3),
    /**
     * Positions 1 and 3 but not 2, so the '-' inside resource-points is kept:
     * economy.resource-points.worth.
     */
    ECONOMY_RESOURCE_POINTS_WORTH(1, 3),
    ECONOMY_RESOURCE_POINTS_DEPOSIT(1, 3),
    ECONOMY_RESOURCE_POINTS_WITHDRAW(1, 3),
    ECONOMY_RESOURCE_POINTS_TRANSFER(1, 3),
    RESOURCE_POINTS_CUSTOM(2),

    HOME_CLAIMED(1),
    /**
     * Positions 1 and 3 give home.on-join.kingdom-home.
     */
    HOME_ON_JOIN_KINGDOM_HOME(1, 3),
    HOME_ON_JOIN_NATION_SPAWN(1, 3),
    HOME_RESPAWN_KINGDOM_HOME(1, 2),
    HOME_RESPAWN_NATION_SPAWN(1, 2),

    /**
     * A section may open only after a later word: join-leave-messages.enabled.
     */
    JOIN_LEAVE_MESSAGES_ENABLED(3),
    JOIN_LEAVE_MESSAGES_JOIN_KINGDOM(3, 4),
    JOIN_LEAVE_MESSAGES_JOIN_OTHERS(3, 4),
    JOIN_LEAVE_MESSAGES_LEAVE_KINGDOM(3, 4),
    JOIN_LEAVE_MESSAGES_LEAVE_OTHERS(3, 4),

    TAX_KINGDOMS_ENABLED(1, 2),
    TAX_KINGDOMS_NOTIFICATIONS(1, 2),
    TAX_KINGDOMS_SCALING(1, 2),
    TAX_KINGDOMS_PACIFISM_FACTOR(1, 2),
    /**
     * Three sections in a row give tax.kingdoms.members.default-equation.
     */
    TAX_KINGDOMS_MEMBERS_DEFAULT_EQUATION(1, 2, 3),
    TAX_NATIONS_SCALING(1, 2),
    DAILY_CHECKS_TIME(2),

    TOP_KINGDOMS_AMOUNT(1, 2),
    TOP_KINGDOMS_MIGHT(1, 2),
    TOP_KINGDOMS_SHOW_PACIFISTS(1, 2),
    TOP_NATIONS_AMOUNT(1, 2),

    BROADCAST_NATION_COOLDOWN(1, 2),
    BROADCAST_NATION_FORMAT(1, 2),
    BROADCAST_NATION_SOUND(1, 2),

    NEXUS_BLOCK(1),
    NEXUS_CLAIMED(1),
    NEXUS_NATION_CAPITAL(1),
    NEXUS_ALLOW_REMOVAL(1),
    NEXUS_BREAK_COST(1, 2),
    NEXUS_BREAK_CREATIVE(1, 2),
    NEXUS_ACTIONBAR_ENABLED(1, 2),
    NEXUS_ACTIONBAR_KEEP(1, 2),
    NEXUS_PREVIEW_ENABLED(1, 2),
    NEXUS_PREVIEW_REFRESH_TICKS(1, 2),
    NEXUS_PREVIEW_FLICK_TICKS(1, 2),
    NEXUS_PREVIEW_OUT_OF_LAND_BLOCK(1, 2),
    NEXUS_REPLACE_RIGHT_CLICK(1, 2),
    NEXUS_REPLACE_LEFT_CLICK(1, 2),
    NEXUS_REPLACE_BLOCKS_LIST(1, 2, 3),
    NEXUS_REPLACE_BLOCKS_BLACKLIST(1, 2, 3),
    /**
     * Positions 1 and 4 give nexus.disable-place-mode.on-damage.
     */
    NEXUS_DISABLE_PLACE_MODE_ON_DAMAGE(1, 4),
    NEXUS_DISABLE_PLACE_MODE_OUT_OF_LAND(1, 4),
    ;

    /**
     * Each name is both the bundled resource and the data-folder file that load reads; the public
     * files can be reached from other classes, the private ones are used here through their group
     * enums and getFiles.
     */
    public static final SettingsFile RELATIONS = new SettingsFile("relations.yml");
    public static final SettingsFile INVASIONS = new SettingsFile("invasions.yml");
    public static final SettingsFile CHAMPION_UPGRADES = new SettingsFile("champion-upgrades.yml");
    private static final SettingsFile CLAIMS = new SettingsFile("claims.yml");
    private static final SettingsFile CHAT = new SettingsFile("chat.yml");
    private static final SettingsFile STRUCTURES = new SettingsFile("structures.yml");
    private static final SettingsFile PROTECTION_SIGNS = new SettingsFile("protection-signs.yml");
    private static final SettingsFile TURRETS = new SettingsFile("turrets.yml");

    private final String option;

    /**
     * Runs once per constant when the enum is loaded, so each path is computed a single time and
     * kept in option.
     */
    KingdomsConfig(int... sections) {
        this.option = path(name(), sections);
    }

    /**
     * The path of an option named name, see {@link KingdomsConfig}.
     */
    private static String path(String name, int... sections) {
        // Locale.ENGLISH keeps the lower-casing the same on any server locale, e.g. a Turkish
        // default locale would turn the 'I' of a name into a dotless i; split gives one word per
        // '_'.
        String[] words = name.toLowerCase(Locale.ENGLISH).split("_");
        StringBuilder path = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            // The '.' or '-' goes before words[i], which follows word number i counted from 1;
            // TAGS_MAX_LENGTH(1) gives tags.max-length. A section number at or past the word count
            // never matches and has no effect.
            path.append(ArrayUtils.contains(sections, i) ? '.' : '-').append(words[i]);
        }
        return path.toString();
    }

    /**
     * Plays the error sound of the settings to the player.
     */
    public static void errorSound(Player player) {
        // Reads sounds.error from config.yml on each call, so the sound played follows the config
        // the plug-in holds at that moment.
        XSound.play(player, SOUNDS_ERROR.getString());
    }

    /**
     * Of a section whose keys are levels, the key for the level: the highest key not above it, or
     * the lowest key when all are above it. Keys that are not numbers are skipped; with no number
     * key at all the level itself is returned.
     */
    public static int getClosestLevelSection(ConfigurationSection section, int level) {
        // below keeps the largest key not above level, above the smallest key over it; with keys
        // 1, 5 and 10, level 7 gives below 5 and returns 5, while level 0 leaves below null and
        // returns 1.
        Integer below = null, above = null;
        for (String key : section.getKeys(false)) {
            int value;
            try {
                // Integer.parseInt accepts a sign but no spaces, so "-2" counts as a level while "
                // 5" is skipped.
                value = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            if (value <= level) {
                if (below == null || value > below) below = value;
            } else if (above == null || value < above) above = value;
        }
        // With only keys such as "default", both stay null and the level itself comes back, a key
        // the section does not hold.
        return below != null ? below : above != null ? above : level;
    }

    /**
     * A fresh accessor of this option, so changing its path never touches another caller's.
     */
    private SharedConfig getManager() {
        // The config is looked up on every call rather than kept in the constant, so reads follow
        // whatever config the plug-in holds at that moment.
        return new SharedConfig(Kingdoms.get().getConfig(), option);
    }

    /**
     * Sends this option's message, with %player% as the player's name and the player's
     * placeholders, to every online player that the filter accepts (all when it is null), and
     * also to the console when console is true.
     */
    public void sendMessage(Predicate<Player> filter, Player player, boolean console) {
        // The player is read for its name, so it must not be null; the message is built once from
        // this player and the same object goes to every receiver.
        HoverLang.MessageObject message = getManager().getMessageObject(player, "%player%", player.getName());
        for (Player online : Bukkit.getOnlinePlayers()) {
            // A null filter skips the test and sends to every online player.
            if (filter == null || filter.test(online)) message.sendMessage(online);
        }
        if (console) message.sendMessage(Bukkit.getConsoleSender());
    }

    @Override
    public String getOption() {
        return option;
    }

    @Override
    public SharedConfig withOption(Object... variables) {
        return getManager().withOption(variables);
    }

    @Override
    public SharedConfig withProperty(String s) {
        return getManager().withProperty(s);
    }

    @Override
    public String getDynamicOption() {
        // Same path as getOption: a config.yml constant has no variable part, and variants come
        // from the SharedConfig that withOption or withProperty return.
        return option;
    }

    @Override
    public boolean isSet() {
        return getManager().isSet();
    }

    @Override
    public String getString() {
        // Like the getters around it, builds a new accessor and reads through it; no value is
        // cached in the constant.
        return getManager().getString();
    }

    @Override
    public List<String> getStringList() {
        return getManager().getStringList();
    }

    @Override
    public Set<String> getSectionSet() {
        return getManager().getSectionSet();
    }

    @Override
    public boolean getBoolean() {
        return getManager().getBoolean();
    }

    @Override
    public int getInt() {
        return getManager().getInt();
    }

    @Override
    public double getDouble() {
        return getManager().getDouble();
    }

    @Override
    public long getLong() {
        return getManager().getLong();
    }

    /**
     * A settings file of the data folder other than config.yml. It is read with the file of the
     * same name bundled in the plug-in as its defaults.
     */
    public static final class SettingsFile {
        private final String name;
        /**
         * Null until load has run once; volatile so a config loaded on one thread is seen by
         * readers on another.
         */
        private volatile FileConfiguration config;

        private SettingsFile(String name) {
            this.name = name;
        }

        public static List<SettingsFile> getFiles() {
            // A new fixed-size list on each call, in the order FileManager.loadConfig loads the
            // files; adding to it throws.
            return Arrays.asList(RELATIONS, INVASIONS, CHAMPION_UPGRADES, CLAIMS, CHAT, STRUCTURES, PROTECTION_SIGNS, TURRETS);
        }

        public String getName() {
            return name;
        }

        public FileConfiguration getConfig() {
            return config;
        }

        /**
         * Writes the bundled file to the data folder unless it is there, then reads it.
         */
        public void load(File dataFolder) throws IOException, InvalidConfigurationException {
            File file = new File(dataFolder, name);
            YamlConfiguration defaults = new YamlConfiguration();
            // The bundled copy is read into memory once, so the same bytes are both written out
            // and parsed as defaults without opening the resource twice.
            try (InputStream in = KingdomsConfig.class.getClassLoader().getResourceAsStream(name)) {
                // A missing resource stops the load here, before any file is written or config is
                // changed.
                if (in == null) throw new IOException("The plug-in has no bundled " + name);
                byte[] bundled = in.readAllBytes();
                // An existing file is never overwritten, so a server's edits survive; Files.write
                // fails with an IOException if the data folder does not exist.
                if (!file.exists()) Files.write(file.toPath(), bundled);
                // The charset is given as UTF-8 so the defaults do not depend on the platform's
                // default charset.
                defaults.load(new InputStreamReader(new ByteArrayInputStream(bundled), StandardCharsets.UTF_8));
            }

            YamlConfiguration yaml = new YamlConfiguration();
            // A file with broken YAML throws InvalidConfigurationException here, before config is
            // assigned, so the settings loaded earlier stay in use.
            yaml.load(file);
            // A key missing from the server's file is then read from the bundled values.
            yaml.setDefaults(defaults);
            config = yaml;
        }
    }

    /**
     * A group's option: the path, from the constant's name as in {@link KingdomsConfig}, in the
     * group's file.
     */
    private interface Group {
        SettingsFile getFile();

        String getPath();

        /**
         * A fresh accessor of this option, so changing its path never touches another caller's.
         */
        default SharedConfig getManager() {
            // Reads the file's config at each call; before that file's load has run, the config
            // handed over is null.
            return new SharedConfig(getFile().getConfig(), getPath());
        }
    }

    /**
     * claims.yml
     */
    public enum Claims implements Group {
        MAX_CLAIMS,
        DISTANCE,
        CONNECTION_RADIUS,
        BEACON_PROTECTED_EFFECTS,
        MONEY_REFUND_UNCLAIM,
        RESOURCE_POINTS_REFUND_UNCLAIM,
        /**
         * Resolves to unclaim-confirmation.home in claims.yml.
         */
        UNCLAIM_CONFIRMATION_HOME(2),
        UNCLAIM_CONFIRMATION_STRUCTURES(2),
        UNCLAIM_CONFIRMATION_TURRETS(2),
        UNCLAIM_ALL_COST(2),
        UNCLAIM_ALL_KEEP_NEXUS_LAND(2),
        /**
         * Positions 2 and 3 give unclaim-all.confirm.enabled.
         */
        UNCLAIM_ALL_CONFIRM_ENABLED(2, 3),
        UNCLAIM_ALL_CONFIRM_GUI(2, 3),
        UNCLAIM_ALL_CONFIRM_TIME(2, 3),
        INDICATOR_DEFAULT_NAME(1),
        INDICATOR_VISUALIZER_NAME(1),
        INDICATOR_PARTICLES(1),
        ;

        private final String path;

        Claims(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return CLAIMS;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * invasions.yml
     */
    public enum Invasions implements Group {
        PACIFISM_DEFAULT(1),
        REQUIRED_RESOURCE_POINTS,
        FAIL_COOLDOWN,
        UNCLAIM_COOLDOWN,
        REMOVE_HOME,
        ALLOW_TELEPORTATION,
        DISABLED_CHAMPION_DAMAGES,
        PLAYER_DEATHS_DEFENDER_COUNTER(2),
        SPAWNING_COUNTDOWN(1),
        SPAWNING_COUNTDOWN_SOUND(1),
        SPAWNING_SOUND(1),
        TIME_LIMIT_DEFAULT(2),
        TIME_LIMIT_NEXUS(2),
        SURRENDER_ATTACKER(1),
        SURRENDER_DEFENDER(1),
        SURRENDER_RETURN_RESOURCE_POINTS(1),
        TELEPORTATION_TELEPORT_DELAY(1),
        TELEPORTATION_SHOULD_NOT_MOVE(1),
        TELEPORTATION_SHOULD_NOT_BE_DAMAGED(1),
        COMMANDS_UPON_INVASION(1),
        COMMANDS_SMART_COMMAND(1),
        COMMANDS_WHITELIST(1),
        COMMANDS_LIST(1),
        ITEMS_WHITELIST(1),
        ITEMS_LIST(1),
        NATIONS_NATION_ZONE_RADIUS(1),
        NATIONS_USE_CAPITAL_CHAMPION(1),
        /**
         * Positions 1 and 3 give nations.capital-protection.nexus-invasion-cooldown.
         */
        NATIONS_CAPITAL_PROTECTION_NEXUS_INVASION_COOLDOWN(1, 3),
        ON_NEXUS_LOSS_DISBAND(3),
        ON_NEXUS_LOSS_GIVE_ALL_RESOURCE_POINTS(3),
        ON_NEXUS_LOSS_DROP_NEXUS_CHEST_ITEMS(3),
        /**
         * Positions 3 and 4 give on-nexus-loss.lightning.amount.
         */
        ON_NEXUS_LOSS_LIGHTNING_AMOUNT(3, 4),
        ON_NEXUS_LOSS_LIGHTNING_TIMES(3, 4),
        ON_NEXUS_LOSS_LIGHTNING_INTERVAL(3, 4),
        ;

        private final String path;

        Invasions(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return INVASIONS;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * chat.yml
     */
    public enum Chat implements Group {
        PRIORITY,
        CANCEL,
        RESET_CHANNEL_ON_LEAVE,
        CHANNELS,
        FORMATS,
        NATION_FORMATS,
        GLOBAL_CHANNEL_FORMAT(2),
        GLOBAL_CHANNEL_PARSE_AS_PLACEHOLDER(2),
        /**
         * Positions 2 and 4 give global-channel.relational-placeholders.name.
         */
        GLOBAL_CHANNEL_RELATIONAL_PLACEHOLDERS_NAME(2, 4),
        GLOBAL_CHANNEL_RELATIONAL_PLACEHOLDERS_COLOR(2, 4),
        RANGED_CHANNELS_CHANNELS(2),
        RANGED_CHANNELS_RADIUS(2),
        RANGED_CHANNELS_BYPASS_PREFIX(2),
        TAGGING_ENABLED(1),
        TAGGING_PREFIX(1),
        TAGGING_SOUND(1),
        TAGGING_ACTIONBAR_MESSAGE(1, 2),
        TAGGING_ACTIONBAR_STAY(1, 2),
        TAGGING_FORMATS_TAGGER(1, 2),
        TAGGING_FORMATS_TAGGED(1, 2),
        TAGGING_FORMATS_OTHERS(1, 2),
        ;

        private final String path;

        Chat(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return CHAT;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * relations.yml. COLOR and NAME are read per relation: withOption("%", "ally") reads
     * relations.ally.color.
     */
    public enum Relations implements Group {
        RELATIONS,
        /**
         * Taken as written rather than built by path, so the '%' stays in the path for withOption
         * to fill.
         */
        COLOR("relations.%.color"),
        NAME("relations.%.name"),
        CUSTOM_ATTRIBUTES,
        AGREEMENTS,
        PRIORITIZE_KINGDOM_RELATIONS,
        REQUEST_EXPIRATION,
        ;

        private final String path;

        Relations() {
            // No sections are passed, so PRIORITIZE_KINGDOM_RELATIONS reads
            // prioritize-kingdom-relations.
            this.path = path(name());
        }

        Relations(String path) {
            this.path = path;
        }

        @Override
        public SettingsFile getFile() {
            return KingdomsConfig.RELATIONS;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * structures.yml. STRUCTURES holds each structure type's options (StructureType.getOption).
     */
    public enum Structures implements Group {
        STRUCTURES,
        /**
         * Gives structures.warppad.default-name, a key inside the section that STRUCTURES reads in
         * the same file.
         */
        STRUCTURES_WARPPAD_DEFAULT_NAME(1, 2),
        REMOVE_UNCLAIMED,
        DISABLE_SHIFT_CLICK,
        EXTRACTOR_CAPACITY(1),
        /**
         * Positions 1 and 2 give extractor.generator.every, beside extractor.capacity of the
         * constant above.
         */
        EXTRACTOR_GENERATOR_EVERY(1, 2),
        EXTRACTOR_GENERATOR_AMOUNT(1, 2),
        ;

        private final String path;

        Structures(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return KingdomsConfig.STRUCTURES;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * champion-upgrades.yml
     */
    public enum ChampionUpgrades implements Group {
        /**
         * No sections, so the path is champions-default at the top of champion-upgrades.yml.
         */
        CHAMPIONS_DEFAULT,
        UPGRADES,
        ;

        private final String path;

        ChampionUpgrades(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return CHAMPION_UPGRADES;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * protection-signs.yml
     */
    public enum ProtectionSigns implements Group {
        ENABLED,
        ;

        private final String path;

        ProtectionSigns(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return PROTECTION_SIGNS;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * turrets.yml. TURRETS holds the turret styles, each with its type and options
     * (KingdomItemStyle.getOption).
     */
    public enum Turrets implements Group {
        /**
         * Reads enabled at the top of turrets.yml, the same key as ProtectionSigns.ENABLED but in
         * another file.
         */
        ENABLED,
        TURRETS,
        ;

        private final String path;

        Turrets(int... sections) {
            this.path = path(name(), sections);
        }

        @Override
        public SettingsFile getFile() {
            return KingdomsConfig.TURRETS;
        }

        @Override
        public String getPath() {
            return path;
        }
    }
}
