// Stand-in for Mekanism's mekanism.api.security.IOwnerObject.
package mekanism.api.security;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public interface IOwnerObject {

    @Nullable
    UUID getOwnerUUID();
}
