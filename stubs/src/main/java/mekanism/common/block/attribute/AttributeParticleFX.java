// Stand-in for Mekanism's mekanism.common.block.attribute.AttributeParticleFX: marks blocks that show
// particles while active (nothing is drawn in the stand-in).
package mekanism.common.block.attribute;

public class AttributeParticleFX implements Attribute {
}
