// Stand-in for Mekanism's mekanism.common.attachments.component.AttachedSideConfig: side modes kept on an item.
package mekanism.common.attachments.component;

import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;

public record AttachedSideConfig(Map<TransmissionType, LightConfigInfo> configInfo) {

    public record LightConfigInfo(Map<RelativeSide, DataType> sideConfig, boolean isEjecting) {

        public DataType getDataType(RelativeSide side) {
            return sideConfig.getOrDefault(side, DataType.NONE);
        }
    }
}
