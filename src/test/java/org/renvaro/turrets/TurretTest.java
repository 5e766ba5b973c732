/*
 * Each test gives Alpha 1000 resource points and makes Beta its enemy through Alice's command. It
 * stands Alice inside the land and Bob at x 40 z 40, outside it, then places a turret by
 * right-clicking dirt. The first test covers the placement rules, the GUI's upgrade and ammo
 * purchases, breaking and a restart. The other tests place one style, set its ammo, move a player
 * into range and advance ticks, then check health, ammo, spawned entities or removal.
 */
package org.renvaro.turrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretRegistry;
import org.renvaro.constants.land.turrets.objects.InfernoTurret;
import org.renvaro.constants.land.turrets.objects.RangedTurret;
import org.renvaro.constants.land.turrets.objects.SoldierTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.utils.nbt.ItemNBT;
import org.renvaro.utils.nbt.NBTType;

/**
 * Turrets: placing, the GUI, breaking, a restart, and each turret type acting on who comes
 * into its range. Alice's kingdom Alpha holds the chunk 0, 0; Bob's Beta is its enemy.
 */
class TurretTest extends ServerTest {
    private World world;
    private Player alice, bob;
    private Kingdom alpha;

    @BeforeEach
    void kingdoms() {
        world = server.getWorld("world");
        alice = server.join("Alice");
        bob = server.join("Bob");
        alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        new Kingdom(bob.getUniqueId(), "Beta");
        // The claimed chunk covers x and z 0 to 15, so placements at 8 to 14 fall inside it and x
        // 40 does not.
        alpha.claim(KingdomPlayer.getKingdomPlayer(alice), SimpleChunkLocation.of(alice.getLocation()));
        alpha.addResourcePoints(1000);
        chat(alice, "/k enemy Beta");
        alice.teleport(at(1, 1));
        bob.teleport(at(40, 40));
    }

    /**
     * Adding 0.5 centers the position on the block, so at(8, 8) stands on the block with the same
     * x and z at y 64.
     */
    private Location at(int x, int z) {
        return new Location(world, x + 0.5, 64, z + 0.5);
    }

    /** The player clicks the top of the dirt at x 63 z with the style's item in hand. */
    private Turret place(Player player, String style, int x, int z) {
        Block ground = world.getBlockAt(x, 63, z);
        ground.setType(Material.DIRT);
        // The turret built at the world origin is used only to get the style's item for Alpha.
        player.getInventory().setItemInMainHand(TurretRegistry.getStyle(style).build(new SimpleLocation("world", 0, 0, 0), null, null).getItem(alpha));
        server.interact(player, ground, Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        Land land = Land.getLand(ground);
        // Returns the turret the land records at the block above the dirt, at y 64, or null when
        // there is no land there.
        return land == null ? null : land.getTurrets().get(SimpleLocation.of(ground.getRelative(BlockFace.UP)));
    }

    @Test
    void placeUpgradeAmmoBreakAndRestart() {
        // Bob belongs to Beta, so his placement in Alpha's land is refused; Alice's placement at x
        // 40 falls outside Alpha's chunk.
        assertNull(place(bob, "arrow", 8, 8));
        assertTrue(received(bob, "another kingdom's turrets"));
        assertNull(place(alice, "arrow", 40, 8));
        assertTrue(received(alice, "only be placed in your kingdom's land"));

        RangedTurret turret = (RangedTurret) place(alice, "arrow", 8, 8);
        assertNotNull(turret);
        Block block = world.getBlockAt(8, 64, 8);
        assertEquals(Material.DISPENSER, block.getType());
        assertEquals(0, alice.getInventory().getItemInMainHand().getAmount());

        server.interact(alice, block, Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(received(alice, "gui] Arrow Turret"));
        // Worked costs from 1000 points: slot 11 raises the level to 2 for 20, and slot 14 buys 50
        // ammo for 5. A shift-click on slot 15 adds 150 for 15, reaching 200 ammo at 960 points.
        // Slot 14 is then refused because the ammo is full.
        server.click(alice, 11, ClickType.LEFT);
        assertEquals(2, turret.getLevel());
        assertEquals(980, alpha.getResourcePoints());
        server.click(alice, 14, ClickType.LEFT);
        assertEquals(50, turret.getAmmo());
        assertEquals(975, alpha.getResourcePoints());
        server.click(alice, 15, ClickType.SHIFT_LEFT);
        assertEquals(200, turret.getAmmo());
        assertEquals(960, alpha.getResourcePoints());
        server.click(alice, 14, ClickType.LEFT);
        assertTrue(received(alice, "ammo is full"));
        server.close(alice);

        place(alice, "soldier", 10, 10);
        // Setting the mine's level to 3 here lets the check after the restart see that the level
        // was saved.
        place(alice, "pressure_mine", 14, 14).setLevel(3);
        place(alice, "healing", 12, 12);
        Block healing = world.getBlockAt(12, 64, 12);
        // Breaking the healing turret clears its block and its entry in the land, and drops an
        // item whose Turret tag names the style.
        server.breakBlock(alice, healing);
        assertEquals(Material.AIR, healing.getType());
        assertFalse(Land.getLand(healing).getTurrets().containsKey(SimpleLocation.of(healing)));
        Item dropped = null;
        for (Entity entity : server.getAllEntities()) if (entity instanceof Item) dropped = (Item) entity;
        assertEquals("healing", ItemNBT.getTag(dropped.getItemStack()).get("Turret", NBTType.STRING));

        restart();
        // After the restart the turrets are read back from the land by their block positions at y
        // 64.
        Land land = Land.getLand(SimpleChunkLocation.of(at(8, 8)));
        RangedTurret loaded = (RangedTurret) land.getTurrets().get(new SimpleLocation("world", 8, 64, 8));
        assertEquals(2, loaded.getLevel());
        assertEquals(200, loaded.getAmmo());
        assertInstanceOf(SoldierTurret.class, land.getTurrets().get(new SimpleLocation("world", 10, 64, 10)));
        assertEquals(3, land.getTurrets().get(new SimpleLocation("world", 14, 64, 14)).getLevel());
    }

    @Test
    void arrowShootsEnemiesNotAlliesUntilOutOfAmmo() {
        RangedTurret turret = (RangedTurret) place(alice, "arrow", 8, 8);
        turret.setAmmo(2);
        Player carol = server.join("Carol");
        new Kingdom(carol.getUniqueId(), "Gamma");
        // Both kingdoms declare the alliance, so Carol counts as an ally. With only Carol and
        // Alice in range, 30 ticks leave the 2 ammo untouched.
        chat(carol, "/k ally Alpha");
        chat(alice, "/k ally Gamma");
        server.move(carol, at(8, 12));
        server.move(alice, at(6, 8));
        server.tick(30);
        assertEquals(2, turret.getAmmo());

        // Bob stands 5 blocks east of the turret and takes both shots. The ammo falls to 0 and his
        // health drops from 20 to 10, 5 per shot, while the other two stay at 20.
        server.move(bob, at(13, 8));
        server.tick(100);
        assertEquals(0, turret.getAmmo());
        assertEquals(10, bob.getHealth());
        assertEquals(20, carol.getHealth());
        assertEquals(20, alice.getHealth());
    }

    @Test
    void otherProjectilesFlyAtTheTarget() {
        // The arrow turret's projectile under key 1 is set to ARMOR_STAND. The shot, found by its
        // TURRET_ORIGIN metadata, moves in +x, toward Bob at x 13.
        KingdomsConfig.Turrets.TURRETS.getFile().getConfig().set("turrets.arrow.projectile.1", "ARMOR_STAND");
        ((RangedTurret) place(alice, "arrow", 8, 8)).setAmmo(1);
        server.move(bob, at(13, 8));
        server.tick(1);
        Entity shot = server.getAllEntities().stream().filter(entity -> entity.hasMetadata("TURRET_ORIGIN")).findFirst().orElseThrow();
        assertTrue(shot.getVelocity().getX() > 0);
    }

    @Test
    void healingHealsMembersOnly() {
        ((RangedTurret) place(alice, "healing", 8, 8)).setAmmo(10);
        // Worked heal: in one tick Alice rises from 10 health to 12. Bob, nearer the turret but in
        // Beta, stays at 10.
        alice.setHealth(10);
        bob.setHealth(10);
        server.move(bob, at(9, 8));
        server.move(alice, at(11, 8));
        server.tick(1);
        assertEquals(12, alice.getHealth());
        assertEquals(10, bob.getHealth());

        // A regulator with DISABLE_TURRETS set on Alice's land stops any further healing over the
        // next 60 ticks.
        Regulator regulator = new Regulator(StructureRegistry.getType("regulator"), new SimpleLocation("world", 2, 64, 2));
        regulator.getRules().add(Regulator.Rule.DISABLE_TURRETS);
        Land.getLand(alice.getLocation()).setStructure(regulator);
        server.tick(60);
        assertEquals(12, alice.getHealth());
    }

    @Test
    void infernoBurnsOneTargetHarderUntilItLeaves() {
        InfernoTurret turret = (InfernoTurret) place(alice, "inferno", 8, 8);
        turret.setAmmo(100);
        server.move(bob, at(12, 8));
        server.tick(1);
        double health = bob.getHealth();
        // Bob starts at 20 health, so 19.75 puts the base damage at 0.25; the laser has started.
        assertEquals(19.75, health, "the first hit deals the base damage once");
        assertTrue(turret.getLaser().isStarted());

        // The zombie, one block from the turret, is left alone while Bob is the target. Over 10
        // ticks Bob loses more than ten first hits, 2.5, so the damage grows while the laser stays
        // on him.
        LivingEntity zombie = (LivingEntity) world.spawnEntity(at(9, 8), EntityType.ZOMBIE);
        server.tick(10);
        assertEquals(20, zombie.getHealth());
        assertTrue(health - bob.getHealth() > 10 * (20 - health));

        // Once Bob is out of range, the laser moves on to the zombie.
        server.move(bob, at(40, 40));
        server.tick(10);
        assertTrue(zombie.getHealth() < 20);
    }

    @Test
    void pressureMineBlowsUpUnderEnemies() {
        place(alice, "pressure_mine", 8, 8);
        SimpleLocation mine = new SimpleLocation("world", 8, 64, 8);
        // Alice, a member, stands on the mine for a tick without harm, then steps off.
        server.move(alice, at(8, 8));
        server.tick(1);
        assertEquals(20, alice.getHealth());
        server.move(alice, at(1, 1));

        // Bob, an enemy, sets the mine off: his last damage comes from a block explosion and the
        // mine leaves the land's turrets.
        server.move(bob, at(8, 8));
        server.tick(1);
        assertEquals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, bob.getLastDamageCause().getCause());
        assertFalse(Land.getLand(mine).getTurrets().containsKey(mine));
    }

    @Test
    void soldiersHuntTheEnemy() {
        ((RangedTurret) place(alice, "soldier", 8, 8)).setAmmo(5);
        server.move(bob, at(12, 8));
        server.tick(1);
        Zombie soldier = null;
        for (Entity entity : server.getAllEntities()) if (entity instanceof Zombie) soldier = (Zombie) entity;
        assertEquals(bob, soldier.getTarget());
        assertTrue(KingdomEntityRegistry.isKingdomEntity(soldier));
        // The soldier keeps Bob as its target when told to target Alice. Hits from Alice, its own
        // side, deal nothing, while Bob's hit deals 5.
        soldier.setTarget(alice);
        assertEquals(bob, soldier.getTarget());
        server.hit(alice, soldier, 5);
        assertEquals(20, soldier.getHealth());
        server.hit(bob, soldier, 5);
        assertEquals(15, soldier.getHealth());

        // After 1200 ticks the soldier is gone and is no longer registered as a kingdom entity.
        server.tick(1200);
        assertFalse(soldier.isValid());
        assertFalse(KingdomEntityRegistry.isKingdomEntity(soldier));
    }
}
