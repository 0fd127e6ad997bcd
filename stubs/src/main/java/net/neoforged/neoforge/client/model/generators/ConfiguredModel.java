// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.ConfiguredModel (plain: a model with
// its y rotation, as a blockstate variant).
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

/**
 * Only the model and its y rotation are kept; NeoForge's ConfiguredModel also carries the x
 * rotation, uvlock and weight.
 */
public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationY;

    public ConfiguredModel(ModelFile model, int rotationY) {
        this.model = model;
        this.rotationY = rotationY;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** {@code {"model": .., "y": ..}} (no "y" when 0). */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationY != 0) {
            json.addProperty("y", rotationY);
        }
        return json;
    }

    public static final class Builder {
        private ModelFile model;
        private int rotationY;

        public Builder modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder rotationY(int rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public ConfiguredModel[] build() {
            if (model == null) {
                throw new IllegalStateException("No model file set");
            }
            return new ConfiguredModel[] {new ConfiguredModel(model, rotationY)};
        }
    }
}
