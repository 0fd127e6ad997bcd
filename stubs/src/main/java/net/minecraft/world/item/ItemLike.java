// Stand-in for Minecraft's ItemLike (net.minecraft.world.level.ItemLike in the game; the mod never names it,
// so it lives here with Item): anything that stands for an item (Item, Block, registry objects).
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
