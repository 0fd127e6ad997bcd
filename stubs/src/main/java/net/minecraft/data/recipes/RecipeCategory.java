// Stand-in for Minecraft's net.minecraft.data.recipes.RecipeCategory (plain: the categories the mod uses).
package net.minecraft.data.recipes;

public enum RecipeCategory {
    BUILDING_BLOCKS("building_blocks", "building"),
    MISC("misc", "misc"),
    REDSTONE("redstone", "redstone");

    private final String folder;
    private final String book;

    RecipeCategory(String folder, String book) {
        this.folder = folder;
        this.book = book;
    }

    /** Folder of the recipe's unlock advancement. */
    public String getFolderName() {
        return folder;
    }

    /** Crafting book category written into the recipe. */
    public String bookCategory() {
        return book;
    }
}
