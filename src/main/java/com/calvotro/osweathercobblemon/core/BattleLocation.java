package com.calvotro.osweathercobblemon.core;

/**
 * Where a battle is anchored: the average position of its entity-backed actors.
 */
public record BattleLocation(String dimensionId, double x, double y, double z) {
    public double squaredDistance(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
