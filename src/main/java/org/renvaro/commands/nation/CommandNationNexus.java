/*
 * Runs a per-player placement mode for the nation nexus and places the nexus on the player's next
 * block click. A static concurrent set of player UUIDs records who is in the mode. The command
 * adds to it, and the click, quit, damage, kingdom-leave, disband and land-change handlers remove
 * from it. While a player is in the set, an action-bar task and an asynchronous block-preview task
 * run, and each cancels itself once the UUID is gone. The "open" argument skips the mode and opens
 * the nation nexus menu through NationNexusManager instead.
 */
package org.renvaro.commands.nation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.general.CommandNexus;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.general.KingdomDisbandEvent;
import org.renvaro.events.lands.LandChangeEvent;
import org.renvaro.events.members.KingdomLeaveEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.managers.structures.NationNexusManager;
import org.renvaro.utils.LocationUtils;
import org.renvaro.utils.PlayerUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XMaterial;
import org.renvaro.utils.xseries.particles.ParticleDisplay;
import org.renvaro.utils.xseries.particles.XParticle;

import static org.renvaro.main.config.KingdomsConfig.*;

public class CommandNationNexus extends KingdomsCommand implements Listener {
	/**
	 * A concurrent set is needed because the preview task reads it on an asynchronous thread while
	 * event handlers on the main thread add and remove entries.
	 */
	private static final Set<UUID> SESSIONS = ConcurrentHashMap.newKeySet();

	public CommandNationNexus(KingdomsCommand parent) {
		super("nexus", parent, KingdomsLang.COMMAND_NATION_NEXUS_DESCRIPTION);
	}

	public static boolean isSettingNexus(Player player) {
		return SESSIONS.contains(player.getUniqueId());
	}

	private static void actionBar(Player player) {
		if (!NEXUS_ACTIONBAR_ENABLED.getBoolean()) return;

		// With keep enabled, the bar is resent every 40 ticks (two seconds at the usual 20 ticks
		// per second) until the session ends. Otherwise it is shown only once.
		if (NEXUS_ACTIONBAR_KEEP.getBoolean()) {
			new BukkitRunnable() {
				@Override
				public void run() {
					if (!SESSIONS.contains(player.getUniqueId())) {
						cancel();
						return;
					}
					KingdomsLang.COMMAND_NATION_NEXUS_ACTIONBAR_ACTIVATED.sendActionBar(player);
				}
			}.runTaskTimer(plugin, 0, 40L);
		} else {
			KingdomsLang.COMMAND_NATION_NEXUS_ACTIONBAR_ACTIVATED.sendActionBar(player);
		}
	}

	private static void preview(Player player, Nation nation) {
		if (!NEXUS_PREVIEW_ENABLED.getBoolean()) return;
		Optional<XMaterial> type = XMaterial.matchXMaterial(NEXUS_BLOCK.getString());
		if (!type.isPresent()) return;
		XMaterial nexus = type.get();
		boolean replace = NEXUS_REPLACE_RIGHT_CLICK.getBoolean();
		long refreshTicks = NEXUS_PREVIEW_REFRESH_TICKS.getInt();
		// This is how long each fake preview block stays before the real block is resent. For
		// example, refresh 20 and flick 5 show the preview for 15 ticks and the real block for the
		// remaining 5 ticks of each cycle.
		long diff = refreshTicks - NEXUS_PREVIEW_FLICK_TICKS.getInt();
		XMaterial outOfLand = XMaterial.matchXMaterial(NEXUS_PREVIEW_OUT_OF_LAND_BLOCK.getString())
				.orElse(XMaterial.AIR);

		new BukkitRunnable() {
			@Override
			public void run() {
				if (!SESSIONS.contains(player.getUniqueId())) {
					cancel();
					return;
				}

				// The ray reaches up to 5 blocks. The last entry is the block being looked at, and
				// the face between the two entries below gives the side the player is aiming at.
				List<Block> lastTwoTargetBlocks = player.getLastTwoTargetBlocks(null, 5);
				if (lastTwoTargetBlocks.size() < 2) return;

				Block targeted = lastTwoTargetBlocks.get(lastTwoTargetBlocks.size() - 1);
				// The suffix check skips every air variant, such as AIR, CAVE_AIR and VOID_AIR, so
				// nothing is previewed when only air is within reach.
				if (targeted.getType().name().endsWith("AIR")) return;

				BlockFace face = lastTwoTargetBlocks.get(1).getFace(lastTwoTargetBlocks.get(0));
				Block bottomFacing = CommandNexus.predicateNexusBlock(player, targeted, face, replace, false);
				if (bottomFacing == null) return;

				Land to = Land.getLand(bottomFacing.getLocation());
				XMaterial material = nexus;
				// The out-of-land block is shown when the target is unclaimed and claimed land is
				// required. It is also shown when the capital rule is on and the land's kingdom is
				// not in this nation.
				if (to == null || !to.isClaimed()) {
					if (NEXUS_CLAIMED.getBoolean()) {
						material = outOfLand;
					}
				} else if (NEXUS_NATION_CAPITAL.getBoolean()) {
					Kingdom toKingdom = to.getKingdom();
					if (!nation.getId().equals(toKingdom.getNationId())) {
						material = outOfLand;
					}
				}
				// Only this player sees the fake block. The delayed task restores the real block
				// after diff ticks, which produces the flicker.
				PlayerUtils.sendBlockChange(player, bottomFacing.getLocation(), material);
				Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> {
					PlayerUtils.sendBlockChange(player, bottomFacing);
				}, diff);
			}
		}.runTaskTimerAsynchronously(plugin, 0, refreshTicks);
	}

	@Override
	public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;

			// The "open" argument is handled before the disabled-world and session checks, so it
			// works in disabled worlds and never toggles the mode.
			if (args.length != 0 && args[0].equalsIgnoreCase("open")) {
				if (sender.hasPermission("kingdoms.command.nation.nexus.open")) {
					KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
					if (!kp.hasKingdom()) {
						KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
						return;
					}
					NationNexusManager.nexus(plugin, player, kp, kp.getKingdom().getNation());
				} else {
					KingdomsLang.COMMAND_NATION_NEXUS_OPEN_NEXUS_PERMISSION.sendMessage(player);
				}
				return;
			}

			if (KingdomsConfig.DISABLED_WORLDS.isInDisabledWorld(player, KingdomsLang.DISABLED_WORLD)) return;

			// A player who is already placing a kingdom nexus cannot start nation placement at the
			// same time.
			if (CommandNexus.isSettingNexus(player)) {
				KingdomsLang.COMMAND_NATION_NEXUS_SETTING_KINGDOM.sendMessage(player);
				return;
			}
			// Running the command again while in the mode removes the session and ends the mode.
			// The running tasks then stop on their next tick.
			if (SESSIONS.remove(player.getUniqueId())) {
				KingdomsLang.COMMAND_NATION_NEXUS_DISABLED.sendMessage(player);
				if (NEXUS_ACTIONBAR_ENABLED.getBoolean()) {
					KingdomsLang.COMMAND_NATION_NEXUS_ACTIONBAR_DEACTIVATED.sendActionBar(player);
				}
				return;
			}

			KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
			if (!kp.hasKingdom()) {
				KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
				return;
			}
			Kingdom kingdom = kp.getKingdom();
			if (!kingdom.hasNation()) {
				KingdomsLang.NO_NATION.sendMessage(player);
				return;
			}

			if (NEXUS_DISABLE_PLACE_MODE_OUT_OF_LAND.getBoolean() && !kp.getKingdom().isClaimed(player.getLocation())) {
				KingdomsLang.COMMAND_NATION_NEXUS_OUTSIDE_OF_LAND.sendMessage(player);
				return;
			}

			if (!kp.hasNationPermission(DefaultKingdomPermission.NEXUS)) {
				DefaultKingdomPermission.NEXUS.sendDeniedMessage(player);
				return;
			}

			// The session is added only after every check has passed. The two tasks started next
			// stop once the id leaves the set.
			SESSIONS.add(kp.getId());
			actionBar(player);
			preview(player, kingdom.getNation());
			KingdomsLang.COMMAND_NATION_NEXUS_HELP.sendMessage(player);
		} else {
			KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
		}
	}

	@EventHandler
	public void onNexusPlace(PlayerInteractEvent event) {
		Block clickedBlock = event.getClickedBlock();
		if (clickedBlock == null) return;
		// Bukkit fires this event once per hand, so ignoring the off hand handles each click a
		// single time.
		if (event.getHand() == EquipmentSlot.OFF_HAND) return;
		Player player = event.getPlayer();
		if (!SESSIONS.contains(player.getUniqueId())) return;

		KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player.getUniqueId());
		Kingdom kingdom = kp.getKingdom();

		// The event is cancelled before any check, so a click in this mode never breaks or uses
		// the block, even when placement is refused below.
		event.setCancelled(true);
		// A right click on a block uses the right-click replace setting. Any other action uses the
		// left-click setting.
		boolean replace = event.getAction() == Action.RIGHT_CLICK_BLOCK
				? NEXUS_REPLACE_RIGHT_CLICK.getBoolean() : NEXUS_REPLACE_LEFT_CLICK.getBoolean();

		if (SimpleLocation.of(clickedBlock).equals(kingdom.getNexus())) {
			KingdomsLang.COMMAND_NATION_NEXUS_ALREADY_THERE.sendMessage(player);
			KingdomsConfig.errorSound(player);
			return;
		}

		if (LocationUtils.exceedsBuildLimit(event)) {
			KingdomsConfig.errorSound(player);
			return;
		}

		// The replace list works as a blacklist when the flag is true, refusing listed blocks.
		// When the flag is false it works as a whitelist, allowing only listed blocks.
		if (replace) {
			if (XMaterial.matchXMaterial(clickedBlock.getType()).isOneOf(NEXUS_REPLACE_BLOCKS_LIST.getStringList())) {
				if (NEXUS_REPLACE_BLOCKS_BLACKLIST.getBoolean()) {
					KingdomsLang.COMMAND_NATION_NEXUS_CANNOT_REPLACE.sendMessage(player);
					KingdomsConfig.errorSound(player);
					return;
				}
			} else if (!NEXUS_REPLACE_BLOCKS_BLACKLIST.getBoolean()) {
				KingdomsLang.COMMAND_NATION_NEXUS_CANNOT_REPLACE.sendMessage(player);
				return;
			}
		}

		Block bottomFacing = CommandNexus.predicateNexusBlock(player, clickedBlock, event.getBlockFace(), replace, true);
		if (bottomFacing == null) {
			MessageHandler.sendPlayerMessage(player, "&4Failed to predicate nation nexus block direction wih facing " + event.getBlockFace());
			return;
		}
		Location okNexus = bottomFacing.getLocation();
		if (KingdomsConfig.NEXUS_CLAIMED.getBoolean() && !kingdom.isClaimed(okNexus)) {
			KingdomsLang.COMMAND_NATION_NEXUS_NOT_CLAIMED.sendMessage(player);
			return;
		}
		Land l = Land.getLand(okNexus);
		// Placement is refused when the land already holds a structure that is not both a nexus
		// and a national nexus.
		if (l != null && l.getStructure() != null && (!l.getStructure().getType().isNexus() || !l.getStructure().getType().isNationalNexus())) {
			KingdomsLang.COMMAND_NATION_NEXUS_ANOTHER_STRUCTURE.sendMessage(player);
			return;
		}

		Structure s = kingdom.getNation().placeNexus(okNexus, kp);
		// When placement fails, the method returns without a message and the session stays active.
		if (s == null) return;
		KingdomsLang.COMMAND_NATION_NEXUS_SUCCESS.sendMessage(player,
				"%x%", okNexus.getBlockX(),
				"%y%", okNexus.getBlockY(),
				"%z%", okNexus.getBlockZ()
		);
		// The session ends only after a successful placement, so failed clicks leave the player in
		// the mode to try again.
		SESSIONS.remove(player.getUniqueId());
		s.playSound("place");
		XParticle.helix(Kingdoms.get(), 5, 2.0, 0.1, 1.0, 5, 3, true, false,
				ParticleDisplay.simple(okNexus, Particle.FLAME));
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		SESSIONS.remove(event.getPlayer().getUniqueId());
	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		if (!(event.getEntity() instanceof Player)) return;
		// remove returns true only if the player was in the mode, so the message reaches only
		// players whose session was actually ended.
		if (NEXUS_DISABLE_PLACE_MODE_ON_DAMAGE.getBoolean() && SESSIONS.remove(event.getEntity().getUniqueId())) {
			KingdomsLang.COMMAND_NATION_NEXUS_DISABLED_ON_DAMAGE.sendMessage((CommandSender) event.getEntity());
		}
	}

	@EventHandler
	public void onMemberLeave(KingdomLeaveEvent event) {
		SESSIONS.remove(event.getKingdomPlayer().getId());
	}

	@EventHandler(ignoreCancelled = true)
	public void onKingdomDisband(KingdomDisbandEvent event) {
		for (UUID id : event.getKingdom().getMembers()) {
			SESSIONS.remove(id);
		}
	}

	@EventHandler
	public void onChunkChange(LandChangeEvent event) {
		if (!NEXUS_DISABLE_PLACE_MODE_OUT_OF_LAND.getBoolean()) return;

		Player player = event.getPlayer();
		KingdomPlayer kp = event.getKingdomPlayer();
		if (!kp.hasKingdom()) return;

		// The mode ends when the player moves into land their kingdom has not claimed. This check
		// runs only while the out-of-land setting is on.
		if (!kp.getKingdom().isClaimed(event.getTo()) && SESSIONS.remove(player.getUniqueId())) {
			KingdomsLang.COMMAND_NATION_NEXUS_DISABLED_ON_LAND_CHANGE.sendMessage(player);
			if (NEXUS_ACTIONBAR_ENABLED.getBoolean()) KingdomsLang.COMMAND_NATION_NEXUS_ACTIONBAR_DEACTIVATED.sendActionBar(player);
		}
	}

	@Override
	public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
		// The "open" suggestion is offered only to senders who hold the permission that the open
		// branch requires.
		return (sender.hasPermission("kingdoms.command.nation.nexus.open") ? Collections.singletonList("open")
				: new ArrayList<>());
	}
}
