// Stand-in for Mekanism's mekanism.common.registries.MekanismDataComponents: the data components Mekanism
// blocks keep on their items (simple ones saved with a codec, container contents only in memory).
package mekanism.common.registries;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.component.AttachedEjector;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.attachments.containers.AttachedContainers;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.tile.interfaces.IRedstoneControl;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MekanismDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "mekanism");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedEjector>> EJECTOR =
          register("ejector", b -> b.persistent(Codec.BOOL.xmap(AttachedEjector::new, AttachedEjector::strictInput)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedSideConfig>> SIDE_CONFIG = register("side_config", b -> b);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> OWNER =
          register("owner", b -> b.persistent(Codec.STRING.xmap(UUID::fromString, UUID::toString)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SecurityMode>> SECURITY =
          register("security", b -> b.persistent(Codec.INT.xmap(SecurityMode.BY_ID::apply, SecurityMode::ordinal)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<IRedstoneControl.RedstoneControl>> REDSTONE_CONTROL =
          register("redstone_control", b -> b.persistent(Codec.INT.xmap(i -> IRedstoneControl.RedstoneControl.values()[i], Enum::ordinal)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<Upgrade, Integer>>> UPGRADES =
          register("upgrades", b -> b.persistent(Codec.unboundedMap(Codec.STRING.xmap(s -> Upgrade.valueOf(s.toUpperCase(java.util.Locale.ROOT)),
                Upgrade::getSerializedName), Codec.INT)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemConfigurator.ConfiguratorMode>> CONFIGURATOR_MODE =
          register("configurator_mode", b -> b.persistent(Codec.INT.xmap(i -> ItemConfigurator.ConfiguratorMode.values()[i], Enum::ordinal)));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedContainers<Long>>> ATTACHED_ENERGY =
          register("energy_containers", b -> b.persistent(Codec.LONG.listOf().xmap(AttachedContainers::new, AttachedContainers::containers)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedContainers<FluidStack>>> ATTACHED_FLUIDS = register("fluid_tanks", b -> b);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedContainers<ChemicalStack>>> ATTACHED_CHEMICALS = register("chemical_tanks", b -> b);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedItems>> ATTACHED_ITEMS = register("attached_items", b -> b);

    private MekanismDataComponents() {
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return DATA_COMPONENTS.registerComponentType(name, builder);
    }
}

