// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent (posted on the mod bus
// at load): block entity capability providers, asked by Level.getCapability when the block entity's own
// getCapability gives none.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    private record Entry(BlockCapability<?, ?> capability, BlockEntityType<?> type, ICapabilityProvider<?, ?, ?> provider) {
    }

    private static final List<Entry> PROVIDERS = new ArrayList<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type,
          ICapabilityProvider<? super BE, C, T> provider) {
        synchronized (PROVIDERS) {
            PROVIDERS.add(new Entry(capability, type, provider));
        }
    }

    /** Stand-in: the first registered provider's answer for this block entity, or null. */
    @SuppressWarnings("unchecked")
    public static <T, C> @Nullable T lookup(BlockCapability<T, C> capability, BlockEntity blockEntity, @Nullable C context) {
        synchronized (PROVIDERS) {
            for (Entry entry : PROVIDERS) {
                if (entry.capability == capability && entry.type == blockEntity.getType()) {
                    T found = ((ICapabilityProvider<BlockEntity, C, T>) entry.provider).getCapability(blockEntity, context);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
