// Stand-in for Mekanism's mekanism.client.ClientRegistrationUtil: binds a screen to a Mekanism menu type.
package mekanism.client;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientRegistrationUtil {

    private ClientRegistrationUtil() {
    }

    public static <C extends MekanismTileContainer<?>, U extends Screen> void registerScreen(RegisterMenuScreensEvent event,
            ContainerTypeRegistryObject<C> type, MenuScreens.ScreenConstructor<C, U> factory) {
        event.register(type.get(), factory);
    }
}
