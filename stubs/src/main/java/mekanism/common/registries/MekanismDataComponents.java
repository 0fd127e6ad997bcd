// Stand-in for Mekanism's mekanism.common.registries.MekanismDataComponents: the data components Mekanism
// blocks keep on their items (each saved with a codec).
package mekanism.common.registries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.component.AttachedEjector;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.attachments.containers.AttachedContainers;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MekanismDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "mekanism");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedEjector>> EJECTOR =
          register("ejector", b -> b.persistent(Codec.BOOL.xmap(AttachedEjector::new, AttachedEjector::strictInput)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedSideConfig>> SIDE_CONFIG = register("side_config", b -> b.persistent(sideConfigCodec()));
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
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedContainers<FluidStack>>> ATTACHED_FLUIDS = register("fluid_tanks", b -> b.persistent(nbt(
          (FluidStack fluid) -> fluid.saveOptional(null), tag -> FluidStack.parseOptional(null, tag)).listOf().xmap(AttachedContainers::new, AttachedContainers::containers)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedContainers<ChemicalStack>>> ATTACHED_CHEMICALS = register("chemical_tanks", b -> b.persistent(nbt(
          ChemicalStack::save, ChemicalStack::parse).listOf().xmap(AttachedContainers::new, AttachedContainers::containers)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedItems>> ATTACHED_ITEMS = register("attached_items", b -> b.persistent(nbt(
          (ItemStack stack) -> stack.saveOptional(null), tag -> ItemStack.parseOptional(null, tag)).listOf().xmap(AttachedItems::new, AttachedItems::containers)));

    private MekanismDataComponents() {
    }

    private static Codec<AttachedSideConfig> sideConfigCodec() {
        Codec<AttachedSideConfig.LightConfigInfo> info = RecordCodecBuilder.create(i -> i.group(
              Codec.unboundedMap(RelativeSide.CODEC, Codec.STRING.xmap(DataType::valueOf, DataType::name)).fieldOf("sides")
                    .forGetter(AttachedSideConfig.LightConfigInfo::sideConfig),
              Codec.BOOL.fieldOf("eject").forGetter(AttachedSideConfig.LightConfigInfo::isEjecting)
        ).apply(i, AttachedSideConfig.LightConfigInfo::new));
        return Codec.unboundedMap(Codec.STRING.xmap(TransmissionType::valueOf, TransmissionType::name), info)
              .xmap(AttachedSideConfig::new, AttachedSideConfig::configInfo);
    }

    /** Stand-in: stacks kept on items are only ever saved to NBT, so their codec writes and reads their own NBT form. */
    @SuppressWarnings("unchecked")
    private static <A> Codec<A> nbt(Function<A, Tag> save, Function<CompoundTag, A> parse) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                // Unlike the library codecs for item and fluid stacks, which encode through any
                // DynamicOps such as JSON, this codec encodes only when the ops are NbtOps and
                // returns an error result for every other ops. Decoding likewise fails for any
                // input that is not a compound tag.
                return ops == NbtOps.INSTANCE ? DataResult.success((T) save.apply(input)) : DataResult.error(() -> "NBT only");
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return input instanceof CompoundTag tag ? DataResult.success(parse.apply(tag)) : DataResult.error(() -> "Not a compound: " + input);
            }
        };
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return DATA_COMPONENTS.registerComponentType(name, builder);
    }
}

