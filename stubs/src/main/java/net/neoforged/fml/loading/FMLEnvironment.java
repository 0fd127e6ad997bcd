// Stand-in for FML's net.neoforged.fml.loading.FMLEnvironment (the stand-in is never a production run).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static boolean production = false;
    /** Set by StandInLoader when it loads. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
