/*
 * Holds the state of one attack on a land: the invading player, the champion mob spawned for it,
 * the start time and up to two optional boss bars. The constructor runs configured commands, plays
 * spawn effects, builds the bars and starts an asynchronous timer. Each tick that timer ends the
 * invasion once the time limit passes, triggers instant champion abilities, and updates bar
 * progress and titles. When bars exist, it also refreshes which nearby players see them every 101
 * ticks. end() cancels the timer, fires the end event, clears metadata and links, removes the
 * champion, messages both kingdoms and, on success with perform set, transfers the land;
 * defenderDeath() can end it after a configured number of defender deaths.
 */
package org.renvaro.constants.land;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionAbility;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.invasion.KingdomInvadeEndEvent;
import org.renvaro.events.invasion.KingdomInvadeEndEvent.InvasionResult;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.SoftService;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.internal.identity.QuantumIdentityHashSet;
import org.renvaro.utils.xseries.XSound;
import org.renvaro.utils.xseries.particles.ParticleDisplay;
import org.renvaro.utils.xseries.particles.XParticle;

public class Invasion {
    /**
     * Metadata key placed on the invader player and the champion; getLandFromSession reads it and
     * end removes it from both.
     */
    public final static String METADATA = "INVASION";
    private final Land defender;
    private final Location startLocation;
    private final Creature champion;
    private final long start;
    /**
     * Id of the per-tick timer, kept so end can cancel it.
     */
    private final int task;
    /**
     * Either bar is null when disabled in config; the time-limit bar is also null when there is no
     * limit.
     */
    private final BossBar progress, timeLimitProgress;
    private final KingdomPlayer invader;
    private final Player invaderPlayer;
    private int defenderDeathCounts;

    /**
     * The start time is taken here, so getTimePassed measures from construction.
     */
    public Invasion(KingdomPlayer invader, Land defender, Location here, Creature champion) {
        this.invader = invader;
        this.invaderPlayer = invader.getPlayer();
        this.defender = defender;
        this.champion = champion;
        this.startLocation = here;
        this.start = System.currentTimeMillis();

        List<String> commands = KingdomsConfig.Invasions.COMMANDS_UPON_INVASION.getManager().getStringList();
        StringUtils.performCommands(invaderPlayer, commands);

        final Kingdom defenderKingdom = defender.getKingdom();
        // Nexus lands use their own limit setting; an unset value becomes 0, which means no time
        // limit.
        final Long rawLimit = (defender.isNexusLand() ? KingdomsConfig.Invasions.TIME_LIMIT_NEXUS : KingdomsConfig.Invasions.TIME_LIMIT_DEFAULT).getManager().getTimeMillis(TimeUnit.MINUTES);
        long limit = rawLimit == null ? 0 : rawLimit;

        XSound.play(champion.getLocation(), KingdomsConfig.Invasions.SPAWNING_SOUND.getManager().getString());
        XParticle.meguminExplosion(Kingdoms.get(), 3, ParticleDisplay.simple(champion.getLocation().add(0, .3, 0), Particle.FLAME));

        ConfigurationSection progressOptions = KingdomsConfig.INVASIONS.getConfig().getConfigurationSection("bossbar");
        String progressName = progressOptions.getString("title");
        double progressRange = progressOptions.getDouble("range");
        // The title and range are read even when the bar is disabled; the range only sizes the
        // nearby-player search.
        if (!progressOptions.getBoolean("enabled")) this.progress = null;
        else this.progress = StringUtils.parseBossBarFromConfig(progressOptions);

        ConfigurationSection timeLimitBarOptions = KingdomsConfig.INVASIONS.getConfig().getConfigurationSection("time-limit.bossbar");
        String timeLimitBarName = timeLimitBarOptions.getString("title");
        if (limit == 0 || !timeLimitBarOptions.getBoolean("enabled")) this.timeLimitProgress = null;
        else this.timeLimitProgress = StringUtils.parseBossBarFromConfig(timeLimitBarOptions);

        // The timer runs off the main thread, so ending the invasion, triggering abilities and
        // looking up entities are handed back to the main thread with runTask.
        this.task = new BukkitRunnable() {
            int nearbyCheck = 100;

            @Override
            public void run() {
                long timePassed = getTimePassed();
                // Example: with a 10 minute limit (600000 ms), a pass at 600010 ms queues
                // end(TIMES_UP) and stops the timer.
                if (limit != 0 && timePassed >= limit) {
                    Bukkit.getScheduler().runTask(Kingdoms.get(), () -> end(KingdomInvadeEndEvent.InvasionResult.TIMES_UP));
                    cancel();
                    return;
                }

                // Abilities are checked every tick: those that trigger instantly, are usable by
                // the defending kingdom and are not in cooldown for this invasion get triggered.
                for (Map.Entry<?, ? extends ChampionAbility> entry : ChampionAbility.getAbilities().entrySet()) {
                    ChampionAbility ability = entry.getValue();
                    if (!ability.canTriggerInstantly()) continue;
                    if (!ability.canUse(defenderKingdom)) continue;
                    if (ability.isInCooldown(Invasion.this)) continue;

                    Bukkit.getScheduler().runTask(Kingdoms.get(), () -> ability.trigger(Invasion.this));
                }

                // Without any bar, the rest, including the nearby refresh, is skipped.
                if (progress == null && timeLimitProgress == null) return;

                // progress management
                double health = MathUtils.roundToDigits(champion.getHealth(), 2);
                double maxHealth = MathUtils.roundToDigits(champion.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), 2);
                String time = new TimeFormatter(limit - timePassed).format();
                // Placeholder and value pairs shared by both bar titles.
                Object[] variables = {"%time%", time, "%health%", health, "%max_health%", maxHealth};

                boolean hasProgress = progress != null;
                if (hasProgress) {
                    // Example: health 15 of max 20 gives progress 0.75.
                    progress.setProgress(health / maxHealth);
                    String titleName = MessageHandler.replaceVariables(progressName, variables);
                    titleName = KingdomsPlaceholder.translatePlaceholders(defenderKingdom, titleName);
                    progress.setTitle(MessageHandler.colorize(titleName));
                }

                if (timeLimitProgress != null) {
                    double barProgress;
                    // The bar drains as time passes: 150000 ms into a 600000 ms limit gives 1 -
                    // 0.25 = 0.75.
                    barProgress = 1 - ((float) timePassed) / limit;

                    timeLimitProgress.setProgress(barProgress);

                    String titleName = MessageHandler.replaceVariables(timeLimitBarName, variables);
                    titleName = KingdomsPlaceholder.translatePlaceholders(defenderKingdom, titleName);
                    timeLimitProgress.setTitle(MessageHandler.colorize(titleName));
                }

                // The post-increment compares the old value, so the first run refreshes at once.
                // After the reset to 0, it refreshes again only when the old value reaches 100,
                // which is every 101 ticks.
                if (nearbyCheck++ != 100) return;

                nearbyCheck = 0;
                // The entity lookup runs on the main thread, and bar membership is then updated
                // asynchronously.
                Bukkit.getScheduler().runTask(Kingdoms.get(), () -> {
                    List<Entity> nearbyEntities = champion.getNearbyEntities(progressRange, progressRange, progressRange);
                    Set<Player> nearbyPlayers = new QuantumIdentityHashSet<>(nearbyEntities.size());
                    for (Entity entity : nearbyEntities) if (entity instanceof Player) nearbyPlayers.add((Player) entity);
                    Bukkit.getScheduler().runTaskAsynchronously(Kingdoms.get(), () -> {
                        // A refresh queued before end() leaves the cleared bars alone.
                        if (defender.getInvasion() != Invasion.this) return;
                        // Both bars always gain and lose viewers together here, so one bar's
                        // viewer list stands for both.
                        for (Player viewer :
                                (hasProgress ? progress : timeLimitProgress).getPlayers()) {
                            // Removing matches leaves only newcomers in the set; viewers no longer
                            // within range are dropped from both bars.
                            if (nearbyPlayers.remove(viewer)) continue;
                            if (hasProgress) progress.removePlayer(viewer);
                            if (timeLimitProgress != null) timeLimitProgress.removePlayer(viewer);
                        }

                        if (hasProgress) nearbyPlayers.forEach(progress::addPlayer);
                        if (timeLimitProgress != null) nearbyPlayers.forEach(timeLimitProgress::addPlayer);
                    });
                });
            }
        }.runTaskTimerAsynchronously(Kingdoms.get(), 0, 1).getTaskId();
    }

    /**
     * Returns the Land stored as the first METADATA value, or null when the entity has none. It
     * throws NullPointerException with a message when that land no longer has an invasion.
     */
    public static Land getLandFromSession(LivingEntity entity) {
        List<MetadataValue> metadata = entity.getMetadata(Invasion.METADATA);
        if (metadata.isEmpty()) return null;

        Land land = (Land) metadata.get(0).value();
        Objects.requireNonNull(land.getInvasion(), () -> "Attempted to get invasion session of a land that's NOT under attack from: " + entity.getName());
        return land;
    }

    /**
     * Ends with perform set, so a successful result transfers the land.
     */
    public void end(InvasionResult reason) {
        end(reason, true);
    }

    /**
     * With perform false, the land transfer and nexus consequences are skipped, while cleanup,
     * messages, refund and the fail cooldown still happen.
     */
    public void end(InvasionResult reason, boolean perform) {
        // Cancelling first stops the timer from queuing more work for an ended invasion.
        Bukkit.getScheduler().cancelTask(task);

        KingdomInvadeEndEvent event = new KingdomInvadeEndEvent(this, reason);
        // The event is fired before cleanup, so listeners still see the links, and its
        // hasSucceeded decides the outcome below.
        Bukkit.getPluginManager().callEvent(event);

        invaderPlayer.removeMetadata(Invasion.METADATA, Kingdoms.get());
        champion.removeMetadata(Invasion.METADATA, Kingdoms.get());
        invader.setInvading(null);
        // Clearing this link turns any queued bar refresh into a no-op.
        defender.setInvasion(null);
        KingdomEntityRegistry.removeMob(champion);
        champion.remove();

        if (progress != null) progress.removeAll();
        if (timeLimitProgress != null) timeLimitProgress.removeAll();

        // These locals hold the kingdoms and shadow the fields, so the fields are reached through
        // this.
        Kingdom invader = this.invader.getKingdom();
        // A surrender can refund the configured resource-point cost to the invading kingdom.
        if (reason == InvasionResult.ATTACKER_SURRENDERED) {
            if (KingdomsConfig.Invasions.SURRENDER_RETURN_RESOURCE_POINTS.getManager().getBoolean())
                invader.addResourcePoints(KingdomsConfig.Invasions.REQUIRED_RESOURCE_POINTS.getManager().getInt());
        }

        Kingdom defender = this.defender.getKingdom();
        Object[] invaderVariables = new Object[]{
                "%kingdom%", defender.getName(),
                "%invader%", invaderPlayer.getName()
        };
        // Message keys are built from the result name, such as INVASION_END_INVADERS_TIMES_UP;
        // valueOf throws IllegalArgumentException if no such constant exists.
        for (Player member : invader.getOnlineMembers())
            KingdomsLang.valueOf("INVASION_END_INVADERS_" + reason.name()).sendMessage(member, invaderVariables);

        Object[] defenderVariables = {
                "%kingdom%", invader.getName(),
                "%invader%", invaderPlayer.getName()
        };
        for (Player member : defender.getOnlineMembers())
            KingdomsLang.valueOf("INVASION_END_DEFENDERS_" + reason.name()).sendMessage(member, defenderVariables);

        // A failure records a cooldown under the invader's id, with a key that names the defender
        // kingdom's id.
        if (!event.hasSucceeded())
            new Cooldown(invader.getId(),"_FAIL_COOLDOWN_" + defender.getId(), KingdomsConfig.Invasions.FAIL_COOLDOWN.getManager().getTimeMillis(TimeUnit.MINUTES));

        if (perform && event.hasSucceeded()) {
            if (KingdomsConfig.Invasions.REMOVE_HOME.getManager().getBoolean())
                defender.setHome(null);

            Structure nexus = this.defender.getStructure();
            // Losing a nexus land adds capital protection, lightning, resource and chest
            // penalties, and possibly disbanding.
            if (nexus != null && nexus.getType().isNexus()) {
                new Cooldown(defender.getId(),
                        "CAPITAL_PROTECTION",
                        KingdomsConfig.Invasions.NATIONS_CAPITAL_PROTECTION_NEXUS_INVASION_COOLDOWN.getManager().getTimeMillis());

                Location loc = nexus.getLocation().toBukkitLocation();
                World world = loc.getWorld();

                // Four immediate strikes, separate from the repeating strikes below.
                for (int i = 0; i < 4; i++) world.strikeLightningEffect(loc);

                if (KingdomsConfig.Invasions.ON_NEXUS_LOSS_GIVE_ALL_RESOURCE_POINTS.getManager().getBoolean()) {
                    // The points are added before they are zeroed; in the reverse order the
                    // invader would get 0.
                    invader.addResourcePoints(defender.getResourcePoints());
                    defender.setResourcePoints(0);
                }

                if (KingdomsConfig.Invasions.ON_NEXUS_LOSS_DROP_NEXUS_CHEST_ITEMS.getManager().getBoolean()) {
                    for (ItemStack is : defender.getNexusChest().getContents())
                        if (is != null)
                            world.dropItemNaturally(loc, is);
                    // The chest is cleared after its items are dropped, so they are not kept
                    // twice.
                    defender.getNexusChest().clear();
                }

                // Example: amount 2, times 3 and interval 20 give 6 strikes over runs at ticks 0,
                // 20 and 40.
                new BukkitRunnable() {
                    final int amount = KingdomsConfig.Invasions.ON_NEXUS_LOSS_LIGHTNING_AMOUNT.getManager().getInt();
                    int times = KingdomsConfig.Invasions.ON_NEXUS_LOSS_LIGHTNING_TIMES.getManager().getInt();

                    @Override
                    public void run() {
                        for (int i = 0; i < amount; i++) world.strikeLightningEffect(loc);
                        if (--times <= 0) cancel();
                    }
                }.runTaskTimer(Kingdoms.get(), 0, KingdomsConfig.Invasions.ON_NEXUS_LOSS_LIGHTNING_INTERVAL.getManager().getInt());

                if (KingdomsConfig.Invasions.ON_NEXUS_LOSS_DISBAND.getManager().getBoolean())
                    defender.disband();
                else this.defender.unclaim(this.invader);
            } else this.defender.unclaim(this.invader);

            // The invader claims the land's location after the defender has given it up.
            invader.claim(this.invader, this.defender.getLocation());

            // The unclaim cooldown applies only when the configured value is set and positive.
            Long unclaimCooldown = KingdomsConfig.Invasions.UNCLAIM_COOLDOWN.getManager().getTimeMillis();
            if (unclaimCooldown != null && unclaimCooldown > 0)
                new Cooldown(this.defender.getLocation(), "UNCLAIM", unclaimCooldown, TimeUnit.MILLISECONDS);

            if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.update(this.defender);
        }
    }

    public KingdomPlayer getInvader() {
        return invader;
    }

    public Land getDefender() {
        return defender;
    }

    public Creature getChampion() {
        return champion;
    }

    public long getStart() {
        return start;
    }

    /**
     * Wall-clock milliseconds since construction; the timer compares this against the limit.
     */
    public long getTimePassed() {
        return System.currentTimeMillis() - start;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public int getDefenderDeathCounts() {
        return defenderDeathCounts;
    }

    public void setDefenderDeathCounts(int defenderDeathCounts) {
        this.defenderDeathCounts = defenderDeathCounts;
    }

    /**
     * Example: with a counter of 5, the fifth death ends the invasion with DEFENDER_DEATH_COUNTER;
     * a counter of 0 or less never ends it.
     */
    public void defenderDeath() {
        defenderDeathCounts++;
        int counter = KingdomsConfig.Invasions.PLAYER_DEATHS_DEFENDER_COUNTER.getManager().getInt();
        if (counter > 0 && defenderDeathCounts >= counter)
            end(InvasionResult.DEFENDER_DEATH_COUNTER);
    }

    public Player getInvaderPlayer() {
        return invaderPlayer;
    }
}
