// Stand-in for the Bukkit API.
package org.bukkit.attribute;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    /**
     * Ignores modifiers, which Bukkit adds to the base.
     */
    public double getValue() { return baseValue; }
}
