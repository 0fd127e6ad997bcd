// Stand-in for Mekanism's mekanism.api.IConfigurable: what the configurator calls on a block.
package mekanism.api;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public interface IConfigurable {

    InteractionResult onRightClick(Player player);

    InteractionResult onSneakRightClick(Player player);
}
