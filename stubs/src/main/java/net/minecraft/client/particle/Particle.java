// Stand-in for Minecraft's net.minecraft.client.particle.Particle: a point that moves each tick until its lifetime ends.
package net.minecraft.client.particle;

import net.minecraft.world.level.Level;

public abstract class Particle {

    protected final Level level;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = 20;
    protected float alpha = 1.0F;
    protected float friction = 0.98F;
    protected float gravity;
    private boolean removed;

    protected Particle(Level level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
    }

    /** One tick: ages, then moves by its speed, slowed by friction and pulled by gravity. */
    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public double getY() {
        return y;
    }
}
