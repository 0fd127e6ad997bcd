package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Only a key. Which blocks carry the tag is decided by data packs, not here.
 */
public final class GeoTags {

    /**
     * The drill refuses to bore through blocks carrying this tag.
     */
    public static final TagKey<Block> DRILL_BLACKLIST = TagKey.create(Registries.BLOCK, MekanismGeothermal.rl("drill_blacklist"));

    private GeoTags() {}
}
