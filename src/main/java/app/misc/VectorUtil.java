package app.misc;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;

/* The VectorUtil adds some extra random operations for Vector3f.
 */
public final class VectorUtil {

	public static Vector3f randomOnSphere(Vector3f in, float length) {
		// Find a random point on a unit sphere
		in.c_3 = FastMath.a.nextFloat() * 2.0f - 1.0f;
		float lon = FastMath.a.nextFloat() * 6.2831855f;
		float ringRadius = FastMath.g(1 - in.c_3 * in.c_3);
		in.a_6 = ringRadius * FastMath.d(lon);
		in.b_5 = ringRadius * FastMath.c(lon);

		// Adjust the length
		in.b(length);
		
		// The input vector is overwritten and returned, so callers must not pass a shared
		// constant.
		return in;
	}
}
