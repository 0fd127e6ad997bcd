/*
 * Registers the block-entity types through Mekanism's deferred register: one wellhead type per
 * WellTier, each tied to its own tier's wellhead block, plus the logic adapter. The tier map is
 * filled in a static block before LOGIC_ADAPTER is built. Aliases then map the ids wellhead and
 * logic_adapter onto the basic wellhead and the adapter.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.EnumMap;
import java.util.Map;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

public final class GeoBlockEntities {

    public static final TileEntityTypeDeferredRegister TILES = new TileEntityTypeDeferredRegister("mekanismgeothermal");

    public static final Map<WellTier, TileEntityTypeRegistryObject<WellheadBlockEntity>> WELLHEADS = new EnumMap<>(WellTier.class);

    static {
        for (WellTier tier : WellTier.values()) {
            // The factory lambda captures tier, so each created entity belongs to that tier's
            // block. Wellheads tick on both client and server and expose the config card
            // capability.
            WELLHEADS.put(tier, TILES.mekBuilder(GeoBlocks.wellhead(tier), (pos, state) -> new WellheadBlockEntity(GeoBlocks.wellhead(tier), pos, state))
                  .clientTicker(TileEntityMekanism::tickClient)
                  .serverTicker(TileEntityMekanism::tickServer)
                  .withSimple(Capabilities.CONFIG_CARD)
                  .build());
        }
    }

    /**
     * The adapter ticks only on the server, unlike the wellheads, and exposes the configurable
     * capability instead of the config card.
     */
    public static final TileEntityTypeRegistryObject<LogicAdapterBlockEntity> LOGIC_ADAPTER = TILES
          .mekBuilder(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER, LogicAdapterBlockEntity::new)
          .serverTicker(TileEntityMekanism::tickServer)
          .withSimple(Capabilities.CONFIGURABLE)
          .build();

    static {
        // Data saved under the id wellhead resolves to the basic-tier wellhead type, not to any
        // other tier.
        TILES.addAlias(MekanismGeothermal.rl("wellhead"), GeoBlocks.wellhead(WellTier.BASIC).getId());
        TILES.addAlias(MekanismGeothermal.rl("logic_adapter"), GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.getId());
    }

    private GeoBlockEntities() {
    }

    /**
     * The static loop fills every WellTier value, so any non-null tier yields a registered object.
     */
    public static TileEntityTypeRegistryObject<WellheadBlockEntity> wellhead(WellTier tier) {
        return WELLHEADS.get(tier);
    }
}
