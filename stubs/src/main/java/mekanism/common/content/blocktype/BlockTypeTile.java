// Stand-in for Mekanism's mekanism.common.content.blocktype.BlockTypeTile: the description of a block with
// a tile: its tile type and attributes (the description is not shown in the stand-in).
package mekanism.common.content.blocktype;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

public class BlockTypeTile<TILE extends TileEntityMekanism> {

    private final Supplier<TileEntityTypeRegistryObject<TILE>> tileType;
    private final Map<Class<? extends Attribute>, Attribute> attributes = new LinkedHashMap<>();

    /**
     * The description argument is dropped in this stub, unlike Mekanism's block types, which keep
     * it and return it from getDescription.
     */
    protected BlockTypeTile(Supplier<TileEntityTypeRegistryObject<TILE>> tileType, ILangEntry description) {
        this.tileType = tileType;
    }

    public TileEntityTypeRegistryObject<TILE> getTileType() {
        return tileType.get();
    }

    @Nullable
    public <T extends Attribute> T get(Class<T> type) {
        return type.cast(attributes.get(type));
    }

    public boolean has(Class<? extends Attribute> type) {
        return attributes.containsKey(type);
    }

    void add(Attribute... added) {
        for (Attribute attribute : added) {
            attributes.put(attribute.getClass(), attribute);
        }
    }

    void remove(Class<? extends Attribute> type) {
        attributes.remove(type);
    }

    /** Fluent builder; B is the concrete builder type so every call chains. */
    public static class BlockTileBuilder<TYPE extends BlockTypeTile<?>, B extends BlockTileBuilder<TYPE, B>> {

        protected final TYPE holder;

        protected BlockTileBuilder(TYPE holder) {
            this.holder = holder;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static <TILE extends TileEntityMekanism> BlockTileBuilder<BlockTypeTile<TILE>, ?> createBlock(
              Supplier<TileEntityTypeRegistryObject<TILE>> tileType, ILangEntry description) {
            return new BlockTileBuilder(new BlockTypeTile<>(tileType, description));
        }

        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        public B withGui(Supplier<ContainerTypeRegistryObject<?>> containerType) {
            return with(new Attributes.AttributeGui(containerType));
        }

        public B with(Attribute... attributes) {
            holder.add(attributes);
            return self();
        }

        /** Swaps in attributes in place of those of the same class. */
        public B replace(Attribute... attributes) {
            return with(attributes);
        }

        @SafeVarargs
        public final B without(Class<? extends Attribute>... types) {
            for (Class<? extends Attribute> type : types) {
                holder.remove(type);
            }
            return self();
        }

        public TYPE build() {
            return holder;
        }
    }
}
