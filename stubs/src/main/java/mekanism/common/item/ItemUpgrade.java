// Stand-in for Mekanism's mekanism.common.item.ItemUpgrade: an upgrade card (installed through a machine's upgrade slot,
// or by using it on the machine while sneaking).
package mekanism.common.item;

import java.util.EnumMap;
import java.util.Map;
import mekanism.api.Upgrade;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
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

    /** A sneak-use on a machine installs as many of the held cards as it still takes. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
              && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof TileEntityMekanism tile && tile.getComponent() != null) {
            int added = tile.getComponent().addUpgrades(upgrade, context.getItemInHand().getCount());
            context.getItemInHand().shrink(added);
            return added > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    @Nullable
    public static ItemUpgrade of(Upgrade upgrade) {
        return BY_TYPE.get(upgrade);
    }
}
