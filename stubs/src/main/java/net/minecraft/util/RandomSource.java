// Stand-in for Minecraft's net.minecraft.util.RandomSource (plain: backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float nextFloat();

    double nextDouble();

    int nextInt(int bound);

    static RandomSource create() {
        // Seed is System.nanoTime() alone; Minecraft also mixes in a changing uniquifier.
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
