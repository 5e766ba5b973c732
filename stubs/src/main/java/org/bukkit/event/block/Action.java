// Stand-in for the Bukkit API type org.bukkit.event.block.Action.
package org.bukkit.event.block;

/** How a player clicked. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
