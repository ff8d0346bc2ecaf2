// Example: does a Minecraft server's part with the Bukkit stand-in, so that the plugin's own code runs.
package example;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class ExampleServer {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin();
        Player alice = server.join("Alice");
        server.getPluginManager().callEvent(new PlayerInteractEntityEvent(alice, server.join("Bob"), EquipmentSlot.HAND));
        server.getPluginManager().callEvent(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
        System.out.println("Alice: max health " + alice.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() + ", effects " + alice.getActivePotionEffects());
        server.tick(69 * 20);
        System.out.println("69 s later, Alice: max health " + alice.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() + ", effects " + alice.getActivePotionEffects());
        server.disablePlugin();
    }
}
