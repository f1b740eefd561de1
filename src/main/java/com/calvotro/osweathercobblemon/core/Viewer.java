package com.calvotro.osweathercobblemon.core;

import java.util.UUID;

/**
 * An online player as reconcile sees them: who, in which dimension, and where.
 */
public record Viewer(UUID playerId, String dimensionId, double x, double y, double z) {
}
