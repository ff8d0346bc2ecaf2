/*
 * Drives the plugin through Server: each test gets a fresh Server, the plugin class named in
 * plugin.yml and a joined Bob, then sends interact events, advances ticks and checks items,
 * effects, health, position and chat. Player chat goes to standard output, which start() redirects
 * into told and restoreOut puts back. holding() keeps joining new pickers to harvest Bob until one
 * gets the wanted part, and ate() then eats that part with a right click, so most tests begin from
 * there.
 */
package com.norderix.eatyourfriends;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the plugin as the stand-in server loads it: plugin.yml, onEnable, events, ticks.
class EatYourFriendsTest {
    private final PrintStream stdout = System.out;
    /**
     * Receives sendMessage output, printed as "[to name] message".
     */
    private final ByteArrayOutputStream told = new ByteArrayOutputStream();
    private Server server;
    private JavaPlugin plugin;
    private Player bob;
    /**
     * Gives each picker a distinct name; JUnit makes a new instance per test, so the count
     * restarts at 0.
     */
    private int joined;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(told, true, StandardCharsets.UTF_8));
        // Created before loadPlugin because JavaPlugin reads the static Bukkit server when the
        // plugin is built, and this constructor is what sets it.
        server = new Server();
        plugin = server.loadPlugin();
        bob = server.join("Bob");
    }

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    private void harvest(Player picker, Entity target, EquipmentSlot hand) {
        server.getPluginManager().callEvent(new PlayerInteractEntityEvent(picker, target, hand));
    }

    private PlayerInteractEvent click(Player player, Action action) {
        PlayerInteractEvent e = new PlayerInteractEvent(player, action, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(e);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, EquipmentSlot.OFF_HAND)); // one click fires both hands
        // Only the main-hand event comes back for the isCancelled checks.
        return e;
    }

    private String tag(ItemStack item) {
        // Gives null for an untagged item, even one that has no meta.
        return item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, "eyf_part"), PersistentDataType.STRING);
    }

    // fresh pickers harvest Bob until one holds the part
    private Player holding(BuffType part) {
        // Capped so that a part which never turns up fails the test instead of looping forever.
        for (int i = 0; i < 200; i++) {
            // A new picker for each try, because one who has already harvested is on cooldown.
            Player picker = server.join("Picker" + joined++);
            harvest(picker, bob, EquipmentSlot.HAND);
            ItemStack item = picker.getInventory().getItemInMainHand();
            if (item != null && part.name().equals(tag(item))) return picker;
        }
        throw new AssertionError("no " + part + " harvested");
    }

    private Player ate(BuffType part) {
        Player eater = holding(part);
        click(eater, Action.RIGHT_CLICK_AIR);
        return eater;
    }

    private static double maxHealth(Player p) {
        return p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    private static void assertEffect(Player p, PotionEffectType type, int amplifier) {
        // Matches only 1380 ticks left (69 s at 20 ticks a second) with this amplifier, since
        // PotionEffect compares by value; any tick passed after eating breaks the match.
        assertTrue(p.getActivePotionEffects().contains(new PotionEffect(type, 1380, amplifier)));
    }

    /**
     * Yaw 0 faces +z, yaw -90 faces +x and pitch 90 looks straight down; getLocation returns a
     * copy, so teleport is what applies the change. Every dash click in these tests is made while
     * sneaking.
     */
    private static Player facing(Player p, float yaw, float pitch, double y) {
        Location at = p.getLocation();
        at.setYaw(yaw);
        at.setPitch(pitch);
        at.setY(y);
        p.teleport(at);
        p.setSneaking(true);
        return p;
    }

    /**
     * A second server is built after the filter goes on, because the plugin from start() logged
     * before the filter existed; the logger name matches the plugin's class name.
     */
    @Test
    void startLogsAndRegistersTheListener() throws Exception {
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger("EatYourFriends");
        logger.setFilter(record -> logged.add(record.getMessage()));
        server = new Server();
        plugin = server.loadPlugin();
        logger.setFilter(null);
        assertEquals(List.of("Tinker's EatYourFriends plugin is loaded!"), logged);

        Player alice = server.join("Alice");
        // The harvest still tags an item, so onEnable registered the listener, and slot 1 stays
        // empty.
        harvest(alice, server.join("Carl"), EquipmentSlot.HAND);
        assertNotNull(tag(alice.getInventory().getItemInMainHand()));
        assertNull(alice.getInventory().getContents()[1]);
    }

    @Test
    void harvestGivesEachPartAsANamedTaggedItem() {
        // Indexed by ordinal, so this array must follow the order of BuffType's constants.
        Material[] materials = {Material.PLAYER_HEAD, Material.STICK, Material.COOKED_PORKCHOP, Material.LEATHER_BOOTS};
        for (BuffType part : BuffType.values()) {
            Player picker = holding(part);
            ItemStack item = picker.getInventory().getItemInMainHand();
            ItemMeta meta = item.getItemMeta();
            assertEquals(materials[part.ordinal()], item.getType());
            // STOMACH gives "§cBob's Stomach": the first letter is kept and the rest is
            // lowercased.
            assertEquals("§cBob's " + part.name().charAt(0) + part.name().substring(1).toLowerCase(), meta.getDisplayName());
            assertEquals(List.of("§7Right click to consume", "§7Owner: Bob"), meta.getLore());
            // For example "[to Picker3] §cYou harvested: §6STOMACH".
            assertTrue(told.toString(StandardCharsets.UTF_8).contains("[to " + picker.getName() + "] §cYou harvested: §6" + part));
        }
    }

    @Test
    void harvestGivesNothingWithinCooldownFromOffHandOrFromANonPlayer() {
        Player alice = server.join("Alice"), carl = server.join("Carl");
        // Alice's second harvest falls within her cooldown; Carl's off-hand harvest and his
        // harvest of the cow give nothing.
        harvest(alice, bob, EquipmentSlot.HAND);
        harvest(alice, carl, EquipmentSlot.HAND);
        harvest(carl, bob, EquipmentSlot.OFF_HAND);
        harvest(carl, new Entity(EntityType.COW, bob.getWorld(), bob.getLocation()), EquipmentSlot.HAND);
        assertNull(alice.getInventory().getContents()[1]);
        assertNull(carl.getInventory().getItemInMainHand());

        harvest(carl, bob, EquipmentSlot.HAND); // the cooldown is Alice's alone
        assertNotNull(carl.getInventory().getItemInMainHand());
    }

    @Test
    void eatingUsesThePartAndGivesEachPartsBuff() {
        Player eater = holding(BuffType.HEAD);
        // A right click on a block also eats the part, cancels the main-hand event and empties a
        // one-item hand.
        assertTrue(click(eater, Action.RIGHT_CLICK_BLOCK).isCancelled());
        assertNull(eater.getInventory().getItemInMainHand());
        assertEffect(eater, PotionEffectType.FAST_DIGGING, 10);

        Player arms = holding(BuffType.ARMS);
        arms.setHealth(5);
        click(arms, Action.RIGHT_CLICK_AIR);
        assertEffect(arms, PotionEffectType.INCREASE_DAMAGE, 2);
        assertEquals(20, arms.getHealth());

        Player stomach = holding(BuffType.STOMACH);
        // Food is 3 before and 20 after; max health and health both become 80.
        stomach.setFoodLevel(3);
        click(stomach, Action.RIGHT_CLICK_AIR);
        assertEquals(80, maxHealth(stomach));
        assertEquals(80, stomach.getHealth());
        assertEquals(20, stomach.getFoodLevel());

        assertEffect(ate(BuffType.LEGS), PotionEffectType.SPEED, 5);
    }

    @Test
    void eatingIgnoresLeftClicksAndUntaggedItemsAndShrinksAStack() {
        Player eater = holding(BuffType.STOMACH);
        ItemStack part = eater.getInventory().getItemInMainHand();
        assertFalse(click(eater, Action.LEFT_CLICK_AIR).isCancelled());
        assertEquals(20, maxHealth(eater));

        // With two in the stack, the same ItemStack stays in hand with one fewer.
        part.setAmount(2);
        click(eater, Action.RIGHT_CLICK_AIR);
        assertSame(part, eater.getInventory().getItemInMainHand());
        assertEquals(1, part.getAmount());

        Player carl = server.join("Carl");
        // Named like a part but untagged, so it is not eaten: the name alone does not count.
        ItemStack beef = new ItemStack(Material.COOKED_BEEF);
        ItemMeta meta = beef.getItemMeta();
        meta.setDisplayName("Head");
        beef.setItemMeta(meta);
        carl.getInventory().setItemInMainHand(beef);
        assertFalse(click(carl, Action.RIGHT_CLICK_AIR).isCancelled());
        assertSame(beef, carl.getInventory().getItemInMainHand());
    }

    @Test
    void buffEndsAfter69Seconds() {
        Player stomach = ate(BuffType.STOMACH);
        Player legs = ate(BuffType.LEGS);
        // One tick short of 1380 the buff holds; the 1380th tick restores max health and health to
        // 20.
        server.tick(1379);
        assertEquals(80, maxHealth(stomach));
        server.tick(1);
        assertEquals(20, maxHealth(stomach));
        assertEquals(20, stomach.getHealth());

        click(facing(legs, 0, 0, 64), Action.RIGHT_CLICK_AIR); // no LEGS buff: no dash
        assertEquals(0, legs.getLocation().getZ());
    }

    @Test
    void eatingAgainRestartsThe69Seconds() {
        Player eater = holding(BuffType.STOMACH);
        eater.getInventory().getItemInMainHand().setAmount(2);
        // Eaten at ticks 0 and 1000, it is still on at 2000, past 0 + 1380, and off at 2380, which
        // is 1000 + 1380.
        click(eater, Action.RIGHT_CLICK_AIR);
        server.tick(1000);
        click(eater, Action.RIGHT_CLICK_AIR);
        server.tick(1000);
        assertTrue(maxHealth(eater) > 20);
        server.tick(380);
        assertEquals(20, maxHealth(eater));

        Player other = ate(BuffType.ARMS); // then another part: its own 69 s
        // STOMACH eaten at tick 1000 still gives 80 at tick 2000, after ARMS ran out at 1380.
        server.tick(1000);
        other.getInventory().setItemInMainHand(holding(BuffType.STOMACH).getInventory().getItemInMainHand());
        click(other, Action.RIGHT_CLICK_AIR);
        server.tick(1000);
        assertEquals(80, maxHealth(other));
    }

    @Test
    void dashLeapsFiveToSevenBlocksWhereThePlayerLooks() {
        // Facing +x on the level, the dash moves 5 to 7 blocks in x only and keeps the yaw.
        Player legs = facing(ate(BuffType.LEGS), -90, 0, 64);
        click(legs, Action.RIGHT_CLICK_AIR);
        Location to = legs.getLocation();
        assertTrue(to.getX() >= 5 && to.getX() <= 7, "x " + to.getX());
        assertEquals(0, to.getZ(), 1e-9);
        assertEquals(-90, to.getYaw());
    }

    @Test
    void dashStopsAtWallsAndTheFloorAndWaitsForItsCooldown() {
        Player legs = facing(ate(BuffType.LEGS), 0, 0, 64);
        // A block 3 ahead in z stops the dash near 2.5; the 0.02 tolerance covers the ray trace's
        // 0.01 steps.
        legs.getWorld().setSolid(0, 64, 3);
        click(legs, Action.RIGHT_CLICK_AIR);
        assertEquals(2.5, legs.getLocation().getZ(), 0.02);
        click(legs, Action.RIGHT_CLICK_AIR);
        assertEquals(2.5, legs.getLocation().getZ(), 0.02);

        // Standing at y -64, the world's minimum height, and looking down.
        Player down = facing(ate(BuffType.LEGS), 0, 90, -64);
        click(down, Action.RIGHT_CLICK_AIR);
        assertEquals(-63, down.getLocation().getY());
    }

    @Test
    void quittingRevertsTheBuff() {
        Player eater = ate(BuffType.STOMACH);
        // quit fires PlayerQuitEvent before it removes the player.
        server.quit(eater);
        assertEquals(20, maxHealth(eater));
    }

    @Test
    void disablingRevertsEveryOnlineBuff() {
        Player eater = ate(BuffType.STOMACH);
        // onDisable must undo the buff of every player still joined.
        server.disablePlugin();
        assertEquals(20, maxHealth(eater));
        assertEquals(20, eater.getHealth());
    }
}
