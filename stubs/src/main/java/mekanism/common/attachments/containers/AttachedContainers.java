// Stand-in for the contents of Mekanism's attached energy/fluid/chemical containers kept on an item
// (one entry per container, in order).
package mekanism.common.attachments.containers;

import java.util.List;

public record AttachedContainers<T>(List<T> containers) {

    public AttachedContainers {
        containers = List.copyOf(containers);
    }
}
