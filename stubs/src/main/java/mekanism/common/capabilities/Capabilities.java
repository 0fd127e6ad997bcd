// Stand-in for Mekanism's mekanism.common.capabilities.Capabilities: Mekanism's own block capabilities.
package mekanism.common.capabilities;

import mekanism.api.IConfigurable;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public final class Capabilities {

    /** A capability handle; {@code block()} is the block-side capability. */
    public record SimpleCapability<T>(BlockCapability<T, @Nullable Direction> block) {

        static <T> SimpleCapability<T> create(String name, Class<T> type) {
            return new SimpleCapability<>(BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", name), type));
        }
    }

    public static final SimpleCapability<IChemicalHandler> CHEMICAL = SimpleCapability.create("chemical_handler", IChemicalHandler.class);
    public static final SimpleCapability<IConfigurable> CONFIGURABLE = SimpleCapability.create("configurable", IConfigurable.class);
    /** Config cards copy settings between tiles; the tile itself answers. */
    public static final SimpleCapability<TileEntityMekanism> CONFIG_CARD = SimpleCapability.create("config_card", TileEntityMekanism.class);

    private Capabilities() {
    }
}
