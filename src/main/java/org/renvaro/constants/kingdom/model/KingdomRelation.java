/*
 * Defines how one kingdom stands toward another and which actions each standing allows. init must
 * run first: it reads each relation section from the relations config into DEFAULTS as the set of
 * attributes switched on there, and copyDefaults hands out independent copies without SELF.
 * Attribute.hasAttribute decides whether a kingdom may act against another by resolving their
 * relation, then checking the attribute sets the other side grants, deferring to nation-level
 * rules where the config asks.
 */
package org.renvaro.constants.kingdom.model;

import com.google.common.base.Enums;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

public enum KingdomRelation {
    SELF,
    NATION,
    NEUTRAL,
    TRUCE,
    ALLY,
    ENEMY,
    ;

    public static final List<KingdomRelation> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
    /**
     * Filled only by init, and only for relations named in the config; absent relations have no
     * entry.
     */
    private static final Map<KingdomRelation, Set<Attribute>> DEFAULTS = new EnumMap<>(KingdomRelation.class);
    public static boolean CUSTOM_ATTRIBUTES;

    public static void init() {
        CUSTOM_ATTRIBUTES = KingdomsConfig.Relations.CUSTOM_ATTRIBUTES.getManager().getBoolean();
        for (String s : KingdomsConfig.Relations.RELATIONS.getManager().getSectionSet()) {
            // Section names match constants case-insensitively, so "ally" resolves to ALLY;
            // unknown names are reported to the console and skipped.
            Optional<KingdomRelation> optionalRelation = Enums.getIfPresent(KingdomRelation.class, s.toUpperCase(Locale.ENGLISH));

            if (!optionalRelation.isPresent()) {
                MessageHandler.sendConsolePluginMessage("&cInvalid relation in relations.yml&8: &e" + s);
                continue;
            }

            ConfigurationSection section = KingdomsConfig.RELATIONS.getConfig().getConfigurationSection("relations." + s);
            KingdomRelation relation = optionalRelation.get();

            Set<Attribute> attributes = EnumSet.noneOf(Attribute.class);
            // Each attribute's flag is read from its config option name; a missing key reads as
            // false, so only options set to true end up in the set.
            for (Attribute value : Attribute.values()) {
                String configOption = StringUtils.configOption(value);
                boolean has = section.getBoolean(configOption);
                if (has) attributes.add(value);
            }

            DEFAULTS.put(relation, attributes);
        }
    }

    /**
     * Builds a fresh map with new sets, so callers can edit their copy without touching DEFAULTS;
     * SELF is left out.
     */
    public static Map<KingdomRelation, Set<Attribute>> copyDefaults() {
        Map<KingdomRelation, Set<Attribute>> copy = new EnumMap<>(KingdomRelation.class);
        for (Map.Entry<KingdomRelation, Set<Attribute>> entry : DEFAULTS.entrySet()) {
            if (entry.getKey() == SELF) continue;
            Set<Attribute> attributes = EnumSet.copyOf(entry.getValue());
            copy.put(entry.getKey(), attributes);
        }
        return copy;
    }

    public String getColor() {
        // Fills the "%" placeholder of the configured option with the lower-case constant name, so
        // ALLY looks up its value under "ally".
        return KingdomsConfig.Relations.COLOR.getManager().withOption("%", name().toLowerCase(Locale.ENGLISH)).getString();
    }

    public String getName() {
        return KingdomsConfig.Relations.NAME.getManager().withOption("%", name().toLowerCase(Locale.ENGLISH)).getString();
    }

    public enum Attribute {
        BUILD, CEASEFIRE, AUTO_REVOKE, INTERACT, USE, FLY, INVADE,
        TURRET_CEASEFIRE, MANAGE_TURRETS, MANAGE_STRUCTURES,;

        /**
         * Read once when Attribute is first loaded, so later config changes do not alter it.
         */
        private static final boolean AGREEMENTS = KingdomsConfig.Relations.AGREEMENTS.getManager().getBoolean();

        /**
         * Checks whether kingdom may use this attribute against other, using the attribute sets
         * other has granted.
         */
        public boolean hasAttribute(@Nullable Kingdom kingdom, @Nullable Kingdom other) {
            // With no target kingdom there is nothing to restrict, so it is allowed.
            if (other == null) return true;
            // A kingdom-less actor is treated as NEUTRAL.
            KingdomRelation relation = kingdom == null ? KingdomRelation.NEUTRAL : kingdom.getRelationWith(other);

            if (relation == KingdomRelation.SELF) return true;
            else if (relation == KingdomRelation.NATION) {
                // Within a nation, only the target nation's NATION attribute set decides.
                Set<Attribute> relationAttributes = other.getNation().getAttributes().get(KingdomRelation.NATION);
                return relationAttributes != null && relationAttributes.contains(this);
            } else if (relation == KingdomRelation.NEUTRAL && other.hasNation() && !KingdomsConfig.Relations.PRIORITIZE_KINGDOM_RELATIONS.getManager().getBoolean()) {
                return other.getNation().hasAttribute(kingdom == null ? null : kingdom.getNation(), this);
            } else {
                Set<Attribute> relationAttributes = other.getAttributes().get(relation);
                // With agreements, both sides must grant the attribute: for ALLY with BUILD
                // granted by other but not by kingdom, this returns false, whereas without
                // agreements it returns true.
                if (AGREEMENTS) {
                    if (kingdom == null) return relationAttributes != null && relationAttributes.contains(this);
                    else {
                        Set<Attribute> attributes = kingdom.getAttributes().get(relation);
                        return attributes != null && relationAttributes != null && attributes.contains(this) && relationAttributes.contains(this);
                    }
                } else return relationAttributes != null && relationAttributes.contains(this);
            }
        }
    }

}
