/*
 * Maps mod translation keys onto Mekanism's ILangEntry so that Mekanism's text helpers can use
 * them. Each constant holds one fixed key.
 */
package fr.caltelor.mekanismgeothermal.registry;

import mekanism.api.text.ILangEntry;

public enum GeoLang implements ILangEntry {

    DESCRIPTION_WELLHEAD("description.mekanismgeothermal.geothermal_wellhead"),
    DESCRIPTION_LOGIC_ADAPTER("description.mekanismgeothermal.geothermal_logic_adapter"),
    GUIDE("mekanismgeothermal.gui.tab.guide");

    private final String key;

    GeoLang(String key) {
        this.key = key;
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
