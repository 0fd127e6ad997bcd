// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: the registries argument types
// may read (the stand-in's argument types use the built-in registries directly).
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public class CommandBuildContext {
    private final HolderLookup.Provider registries;

    private CommandBuildContext(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public static CommandBuildContext simple(HolderLookup.Provider registries) {
        return new CommandBuildContext(registries);
    }

    public HolderLookup.Provider registries() {
        return registries;
    }
}
