// Stand-in for Mekanism's mekanism.common.attachments.component.AttachedEjector: the ejector settings kept on an item.
package mekanism.common.attachments.component;

public record AttachedEjector(boolean strictInput) {

    public static final AttachedEjector DEFAULT = new AttachedEjector(false);
}
