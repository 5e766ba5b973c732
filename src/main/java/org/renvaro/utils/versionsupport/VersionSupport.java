/*
 * Hides server-version differences for block rotation, sign placement, item durability and
 * attached-block lookup. Each static method forwards its arguments unchanged to NewVersionSupport
 * or OldVersionSupport.
 */
package org.renvaro.utils.versionsupport;

import javax.annotation.Nonnull;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.xseries.XMaterial;

public final class VersionSupport {
	
	/**
	 * Computed once when the class loads, so every call takes the same branch for the life of the
	 * server.
	 */
	private static final boolean NEW = XMaterial.isNewVersion();
	
	public static void rotate(Block b,Material material,Player p) {
		if(NEW) {
			NewVersionSupport.rotate(b, material, p);
			
		}else {
			OldVersionSupport.rotate(b, material, p);

		}
	}

	public static void putSign(Block b,BlockFace face) {
		if(NEW) {
			NewVersionSupport.putSign(b, face);
			
		}else {
			OldVersionSupport.putSign(b, face);

		}
	}

	public static void addDurability(@NonNull ItemStack i,int durability) {
		if(NEW) {
			NewVersionSupport.addDurability(i, durability);
			
		}else {
			OldVersionSupport.addDurability(i, durability);

		}
	}

	/**
	 * Whatever the chosen implementation returns is passed through, including null.
	 */
	public static @Nullable Block getAttachedBlock(@Nonnull Block b) {
		if(NEW) {
			return NewVersionSupport.getAttachedBlock(b);
			
		}else {
			return OldVersionSupport.getAttachedBlock(b);

		}
	}

}
