// Stand-in for Mekanism's mekanism.api.text.ILangEntry: a translation key holder.
package mekanism.api.text;

import net.minecraft.network.chat.Component;

public interface ILangEntry {

    String getTranslationKey();

    default Component translate() {
        return Component.translatable(getTranslationKey());
    }
}
