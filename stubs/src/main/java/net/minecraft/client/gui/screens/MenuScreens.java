// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens: menu type -> screen factory, and opening one.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {

    /** The window size (in GUI pixels) a screen opened by {@link #create} is laid out in. */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    private MenuScreens() {
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    /** Stand-in: builds the registered screen for a menu and lays it out (init) at WIDTH x HEIGHT. */
    @SuppressWarnings("unchecked")
    public static <M> Screen create(MenuType<?> type, M menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory = (ScreenConstructor<AbstractContainerMenu, ?>) FACTORIES.get(type);
        if (factory == null) {
            throw new IllegalStateException("No screen registered for menu type " + type);
        }
        Screen screen = factory.create((AbstractContainerMenu) menu, inventory, title);
        screen.init(WIDTH, HEIGHT);
        return screen;
    }
}
