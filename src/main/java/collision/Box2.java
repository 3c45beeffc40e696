/*
 * An axis-aligned box kept in two forms: center and size, and min and max corners in bounds. The
 * constructor builds one form from the other, and setCenter rebuilds bounds through updateBounds
 * to keep them in step. The point, x-z footprint, overlap and ray tests read only bounds, while
 * faceNormalToward reads only center and size.
 */
package collision;

import com.jme.math.Vector3f;

public final class Box2 extends CollisionShape {
	public Vector3f[] bounds;
	public boolean stationary;
	private Vector3f center;
	private Vector3f size;

	private static int instanceCount = 0, finalizedCount = 0;

	/**
	 * The six unit normals are single static vectors shared by every box and returned as is by
	 * faceNormalToward, so a caller that changes one changes it for all boxes.
	 */
	public static final Vector3f NORMAL_UP = new Vector3f(0.0F, 1.0F, 0.0F);
	private static Vector3f NORMAL_LEFT = new Vector3f(-1.0F, 0.0F, 0.0F);
	private static Vector3f NORMAL_RIGHT = new Vector3f(1.0F, 0.0F, 0.0F);
	private static Vector3f NORMAL_DOWN = new Vector3f(0.0F, -1.0F, 0.0F);
	private static Vector3f NORMAL_BACK = new Vector3f(0.0F, 0.0F, -1.0F);
	private static Vector3f NORMAL_FRONT = new Vector3f(0.0F, 0.0F, 1.0F);
	
	/**
	 * Reused by faceNormalToward on every call, so two threads calling it on one box share this
	 * vector.
	 */
	private Vector3f scratch;

	@Override
	public final boolean isEnabled() {
		return stationary;
	}

	/**
	 * With fromCorners the two vectors become bounds as given, so first must hold the smaller
	 * value on each axis for the tests below to hold; otherwise first is the center and second the
	 * full, not half, size. The passed vectors are kept, not copied.
	 */
	public Box2(final Vector3f first, final Vector3f second, final boolean fromCorners) {
		stationary = true;
		bounds = new Vector3f[2];

		scratch = new Vector3f();
		
		if (fromCorners) {
			bounds[0] = first;
			bounds[1] = second;
			size = new Vector3f(Math.abs(second.a_6 - first.a_6), Math.abs(second.b_5 - first.b_5), Math.abs(second.c_3 - first.c_3));
			// Corners (0,0,0) and (4,2,6) give size (4,2,6) and center (2,1,3).
			center = new Vector3f(first.a_6 + size.a_6 / 2.0f, first.b_5 + size.b_5 / 2.0f, first.c_3 + size.c_3 / 2.0f);
		} else {
			center = first;
			size = second;
			bounds[0] = new Vector3f();
			bounds[1] = new Vector3f();
			updateBounds();
		}
		instanceCount++;
	}

	@Override
	protected final void finalize() throws Throwable {
		finalizedCount++;

		center = null;
		size = null;

		super.finalize();
	}

	/**
	 * Each corner is the center minus or plus half the size per axis: center (2,1,3) with size
	 * (4,2,6) gives (0,0,0) and (4,2,6). It must follow any change to center, since every
	 * containment test reads bounds.
	 */
	private void updateBounds() {
		final float halfWidth = size.a_6 / 2.0f;
		final float halfHeight = size.b_5 / 2.0f;
		final float halfDepth = size.c_3 / 2.0f;
		bounds[0].a(center.a_6 - halfWidth, center.b_5 - halfHeight, center.c_3 - halfDepth);
		bounds[1].a(center.a_6 + halfWidth, center.b_5 + halfHeight, center.c_3 + halfDepth);
	}

	@Override
	public final void setCenter(final float x, final float y, final float z) {
		center.a(x, y, z);
		updateBounds();
	}

	@Override
	public final void setCenter(final Vector3f point) {
		center.a(point);
		updateBounds();
	}

	@Override
	public final Vector3f getCenter() {
		return center;
	}

	/**
	 * Points lying on a face count as inside, since only strict comparisons reject.
	 */
	@Override
	public final boolean containsPoint(final Vector3f point) {
		if (point.a_6 < bounds[0].a_6 || point.a_6 > bounds[1].a_6 || point.b_5 < bounds[0].b_5 || point.b_5 > bounds[1].b_5 || point.c_3 < bounds[0].c_3
		|| point.c_3 > bounds[1].c_3) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean containsXZ(final float x, final float z) {
		// Checks the box's x-z footprint.
		if (x < bounds[0].a_6 || x > bounds[1].a_6 || z < bounds[0].c_3 || z > bounds[1].c_3) {
			return false;
		}
		return true;
	}

	// Slab test; returns Float.MIN_VALUE when the ray misses the box.
	@Override
	public final float raycast(final Ray ray, final float minThreshold, final float maxThreshold) {
		// signs picks the corner that gives the entry distance on each axis: a ray heading toward
		// lower x has signs[0] = 1 and enters at bounds[1]. Each axis narrows [tmin, tmax], and a
		// gap means a miss. A zero direction component gives an infinite inverse, so origin
		// (-2,0.5,0.5) heading (1,0,0) into the unit box gets y and z ranges from minus to plus
		// infinity and returns 2.
		float tmin = (bounds[ray.signs[0]].a_6 - ray.origin.a_6) * ray.invDirection.a_6;
		float tmax = (bounds[1 - ray.signs[0]].a_6 - ray.origin.a_6) * ray.invDirection.a_6;
		final float tymin = (bounds[ray.signs[1]].b_5 - ray.origin.b_5) * ray.invDirection.b_5;
		final float tymax = (bounds[1 - ray.signs[1]].b_5 - ray.origin.b_5) * ray.invDirection.b_5;
		if (!(tmin > tymax) && !(tymin > tmax)) {
			if (tymin > tmin) {
				tmin = tymin;
			}
			if (tymax < tmax) {
				tmax = tymax;
			}
			
			final float tzmin = (bounds[ray.signs[2]].c_3 - ray.origin.c_3) * ray.invDirection.c_3;
			final float tzmax = (bounds[1 - ray.signs[2]].c_3 - ray.origin.c_3) * ray.invDirection.c_3;
			if (!(tmin > tzmax) && !(tzmin > tmax)) {
				if (tzmin > tmin) {
					tmin = tzmin;
				}
				if (tzmax < tmax) {
					tmax = tzmax;
				}
				// A hit needs the entry before maxThreshold and the exit ahead of the origin; from
				// inside the box tmin is negative and is still returned.
				if (tmin < maxThreshold && tmax > 0.0F) {
					return tmin;
				}
				return Float.MIN_VALUE;
			}
			return Float.MIN_VALUE;
		}
		return Float.MIN_VALUE;
	}

	/**
	 * Boxes that only touch on a face count as overlapping.
	 */
	@Override
	public final boolean overlaps(final Box2 that) {
		if (that.bounds[1].a_6 < bounds[0].a_6 || bounds[1].a_6 < that.bounds[0].a_6 || that.bounds[1].b_5 < bounds[0].b_5 || bounds[1].b_5
		< that.bounds[0].b_5 || that.bounds[1].c_3 < bounds[0].c_3 || bounds[1].c_3 < that.bounds[0].c_3) {
			return false;
		}
		return true;
	}

	// Returns the normal of the box face that faces the given point.
	@Override
	public final Vector3f faceNormalToward(final Vector3f point) {
		// The branches pick the axis where relative has the largest magnitude and return that
		// side's face by its sign, so relative (-2, 1, 0.5) gives NORMAL_LEFT; on equal magnitudes
		// the axis tested later wins.
		Vector3f relative;
		scratch.a(point);
		(relative = scratch.i(center)).g(size);
		
		if (relative.a_6 < 0.0F) {
			if (-relative.a_6 > Math.abs(relative.b_5)) {
				if (-relative.a_6 > Math.abs(relative.c_3)) {
					return NORMAL_LEFT;
				}
				if (relative.c_3 > 0.0f) {
					return NORMAL_FRONT;
				}
				return NORMAL_BACK;
			} else if (relative.b_5 > 0.0f) {
				if (relative.b_5 > Math.abs(relative.c_3)) {
					return NORMAL_UP;
				}
				if (relative.c_3 > 0.0f) {
					return NORMAL_FRONT;
				}
				return NORMAL_BACK;

			} else if (-relative.b_5 > Math.abs(relative.c_3)) {
				return NORMAL_DOWN;
			} else if (relative.c_3 > 0.0F) {
				return NORMAL_FRONT;
			} else {
				return NORMAL_BACK;
			}
		} else if (relative.a_6 > Math.abs(relative.b_5)) {
			if (relative.a_6 > Math.abs(relative.c_3)) {
				return NORMAL_RIGHT;
			}
			if (relative.c_3 > 0.0F) {
				return NORMAL_FRONT;
			}
			return NORMAL_BACK;
		} else if (relative.b_5 > 0.0F) {
			if (relative.b_5 > Math.abs(relative.c_3)) {
				return NORMAL_UP;
			}
			if (relative.c_3 > 0.0F) {
				return NORMAL_FRONT;
			}
			return NORMAL_BACK;
		} else if (-relative.b_5 > Math.abs(relative.c_3)) {
			return NORMAL_DOWN;
		} else if (relative.c_3 > 0.0F) {
			return NORMAL_FRONT;
		} else {
			return NORMAL_BACK;
		}
	}

	@Override
	public final String toString() {
		return new StringBuilder("[Box] Min :").append(bounds[0]).append(" Max: ").append(bounds[1]).toString();
	}
}
