// Stand-in for Mekanism's mekanism.common.item.ItemUpgrade: an upgrade card (installed through a machine's upgrade slot).
package mekanism.common.item;

import java.util.EnumMap;
import java.util.Map;
import mekanism.api.Upgrade;
import net.minecraft.world.item.Item;
import org.jetbrains.annotations.Nullable;

public class ItemUpgrade extends Item {

    private static final Map<Upgrade, ItemUpgrade> BY_TYPE = new EnumMap<>(Upgrade.class);

    private final Upgrade upgrade;

    public ItemUpgrade(Upgrade upgrade, Properties properties) {
        super(properties);
        this.upgrade = upgrade;
        BY_TYPE.put(upgrade, this);
    }

    public Upgrade getUpgradeType() {
        return upgrade;
    }

    @Nullable
    public static ItemUpgrade of(Upgrade upgrade) {
        return BY_TYPE.get(upgrade);
    }
}
