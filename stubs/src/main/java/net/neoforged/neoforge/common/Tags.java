// Stand-in for NeoForge's net.neoforged.neoforge.common.Tags (only the c: tags the mod names).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {
    }

    /**
     * Only two of NeoForge's many common item tags are declared here.
     */
    public static final class Items {
        public static final TagKey<Item> GEMS_DIAMOND = common("gems/diamond");
        public static final TagKey<Item> DUSTS_REDSTONE = common("dusts/redstone");

        private Items() {
        }

        private static TagKey<Item> common(String path) {
            return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path));
        }
    }
}
