/*
 * Holds a ray's origin and direction plus per-axis reciprocals and signs that Box2.raycast reads;
 * set must run before raycast or computePoint, and it keeps the passed vectors rather than copies.
 */
package collision;

import com.jme.math.Vector3f;

public final class Ray {
	public Vector3f origin;
	private Vector3f direction;
	public Vector3f invDirection;
	public int[] signs = new int[3];
	
	public Ray() {
		invDirection = new Vector3f();
	}
	
	public final void set(Vector3f origin, Vector3f direction) {
		this.origin = origin;
		this.direction = direction;
		
		// A zero component yields an infinite reciprocal, which the slab test treats as a ray
		// parallel to that axis's faces.
		invDirection.a(1F / direction.a_6, 1F / direction.b_5, 1F / direction.c_3);

		// A sign of 1, meaning a negative direction, makes raycast enter at the max corner on that
		// axis.
		signs[0] = invDirection.a_6 < 0F ? 1 : 0;
		signs[1] = invDirection.b_5 < 0F ? 1 : 0;
		signs[2] = invDirection.c_3 < 0F ? 1 : 0;
	}

	/**
	 * Gives origin + direction*t, with t in the same units as the distances from raycast.
	 */
	public final void computePoint(Vector3f result, float t) {
		result.a(origin.a_6 + direction.a_6 * t, origin.b_5 + direction.b_5 * t, origin.c_3 + direction.c_3 * t);
	}

	@Override
	protected final void finalize() throws Throwable {
		origin = null;
		direction = null;
		invDirection = null;
		
		super.finalize();
	}
}
