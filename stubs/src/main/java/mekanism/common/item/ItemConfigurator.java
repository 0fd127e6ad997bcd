// Stand-in for Mekanism's mekanism.common.item.ItemConfigurator: in its configurate mode (items, the only
// mode here), a click shows the mode of the clicked face and a sneak-click moves it to the next mode;
// blocks without side config that answer the CONFIGURABLE capability get onRightClick / onSneakRightClick;
// both paths first check the player's access to the clicked block.
package mekanism.common.item;

import java.util.Locale;
import mekanism.api.IConfigurable;
import mekanism.api.RelativeSide;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ItemConfigurator extends Item {

    public enum ConfiguratorMode {
        CONFIGURATE_ITEMS(TransmissionType.ITEM);

        @Nullable
        private final TransmissionType transmission;

        ConfiguratorMode(@Nullable TransmissionType transmission) {
            this.transmission = transmission;
        }

        public boolean isConfigurating() {
            return transmission != null;
        }

        @Nullable
        public TransmissionType getTransmission() {
            return transmission;
        }
    }

    public ItemConfigurator(Properties properties) {
        super(properties.stacksTo(1));
    }

    public ConfiguratorMode getMode(ItemStack stack) {
        ConfiguratorMode mode = stack.get(MekanismDataComponents.CONFIGURATOR_MODE.get());
        return mode == null ? ConfiguratorMode.CONFIGURATE_ITEMS : mode;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ConfiguratorMode mode = getMode(context.getItemInHand());
        // Mekanism's configurator handles further modes here, such as other transmission types,
        // empty, rotate and wrench; this stub's single mode always configures, so this passes only
        // when there is no player.
        if (player == null || !mode.isConfigurating()) {
            return InteractionResult.PASS;
        }
        if (level.getBlockEntity(pos) instanceof TileEntityConfigurableMachine machine
              && machine.getConfig().getConfig(mode.getTransmission()) != null) {
            if (level.isClientSide) {
                return InteractionResult.SUCCESS;
            }
            if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, pos, machine)) {
                return InteractionResult.FAIL;
            }
            ConfigInfo info = machine.getConfig().getConfig(mode.getTransmission());
            RelativeSide side = RelativeSide.fromDirections(machine.getDirection(), context.getClickedFace());
            if (player.isShiftKeyDown() && !info.isSideDisabled(side) && info.setDataType(info.nextDataType(side), side)) {
                machine.getConfig().sideChanged(mode.getTransmission(), side);
            }
            // Mekanism shows a separate toggle message after a sneak-click; this stub shows the
            // view message, with the possibly changed mode, in both cases.
            player.displayClientMessage(Component.translatable("mekanism.configurator.view_mode",
                  mode.getTransmission().name().toLowerCase(Locale.ROOT), info.getDataType(side).name().toLowerCase(Locale.ROOT)), true);
            return InteractionResult.SUCCESS;
        }
        IConfigurable configurable = level.getCapability(Capabilities.CONFIGURABLE.block(), pos, context.getClickedFace());
        if (configurable != null) {
            if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, pos, null)) {
                return InteractionResult.FAIL;
            }
            return player.isShiftKeyDown() ? configurable.onSneakRightClick(player) : configurable.onRightClick(player);
        }
        return InteractionResult.PASS;
    }
}
