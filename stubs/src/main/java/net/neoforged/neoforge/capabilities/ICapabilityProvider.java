// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider: gives a capability of an
// object (here: a block entity) for a context.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
