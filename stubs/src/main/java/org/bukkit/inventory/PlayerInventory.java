// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            // Never merges stacks, and with no free slot the item is lost.
            int free = Arrays.asList(contents).indexOf(null);
            if (free >= 0) contents[free] = item;
        }
    }

    public ItemStack getItemInMainHand() { return contents[0]; }
    public void setItemInMainHand(ItemStack item) { contents[0] = item; }

    public ItemStack[] getContents() { return contents.clone(); }
}
