/*
 * Registers one creative tab that lists every wellhead tier, then the steel casing, then the logic
 * adapter. The basic wellhead is the tab's icon.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeoCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mekanismgeothermal");

    public static final Supplier<CreativeModeTab> MAIN = TABS.register("main",
          () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.mekanismgeothermal"))
                .icon(() -> new ItemStack(GeoBlocks.wellhead(WellTier.BASIC)))
                .displayItems((parameters, output) -> {
                    // Wellheads appear in WellTier declaration order, so a newly added tier is
                    // listed among the other wellheads automatically.
                    for (WellTier tier : WellTier.values()) {
                        output.accept(GeoBlocks.wellhead(tier));
                    }
                    output.accept(GeoBlocks.STEEL_WELL_CASING);
                    output.accept(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER);
                })
                .build());

    private GeoCreativeTabs() {
    }
}
