// Stand-in for the Bukkit API type org.bukkit.util.BoundingBox.
package org.bukkit.util;

import org.bukkit.block.BlockFace;

/** An axis-aligned box. */
public class BoundingBox {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    /** Grows the box by the amount on every side. */
    public BoundingBox expand(double expansion) {
        minX -= expansion;
        minY -= expansion;
        minZ -= expansion;
        maxX += expansion;
        maxY += expansion;
        maxZ += expansion;
        return this;
    }

    public BoundingBox expand(double x, double y, double z) {
        minX -= x;
        minY -= y;
        minZ -= z;
        maxX += x;
        maxY += y;
        maxZ += z;
        return this;
    }

    public boolean overlaps(BoundingBox o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    /** Where a ray from start along direction first enters the box within maxDistance, or null. */
    public RayTraceResult rayTrace(Vector start, Vector direction, double maxDistance) {
        // A zero-length direction or a negative maxDistance is not rejected here, unlike Bukkit,
        // which throws IllegalArgumentException for either.
        Vector dir = direction.clone().normalize();
        double[] s = {start.getX(), start.getY(), start.getZ()}, d = {dir.getX(), dir.getY(), dir.getZ()};
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        BlockFace[][] faces = {{BlockFace.WEST, BlockFace.EAST}, {BlockFace.DOWN, BlockFace.UP}, {BlockFace.NORTH, BlockFace.SOUTH}};
        double tMin = Double.NEGATIVE_INFINITY, tMax = Double.POSITIVE_INFINITY;
        BlockFace face = null;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (s[i] < min[i] || s[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - s[i]) / d[i], t2 = (max[i] - s[i]) / d[i];
            BlockFace near = d[i] > 0 ? faces[i][0] : faces[i][1];
            if (t1 > t2) {
                double t = t1;
                t1 = t2;
                t2 = t;
            }
            if (t1 > tMin) {
                tMin = t1;
                face = near;
            }
            tMax = Math.min(tMax, t2);
        }
        if (tMax < Math.max(tMin, 0) || tMin > maxDistance) return null;
        // When the start lies inside the box (tMin below 0), this stub reports the start itself
        // with no face, unlike Bukkit, which reports where the ray leaves the box and that face.
        double t = Math.max(tMin, 0);
        return new RayTraceResult(start.clone().add(dir.multiply(t)), tMin < 0 ? null : face);
    }

    @Override
    public BoundingBox clone() {
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "BoundingBox[" + minX + ',' + minY + ',' + minZ + " - " + maxX + ',' + maxY + ',' + maxZ + ']';
    }
}
