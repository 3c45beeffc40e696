package collision;

import com.jme.math.Vector3f;

/**
 * One collision result; toString prints box, position, distance and normal in that order.
 */
public final class CollisionInfo {
	public Vector3f position;
	public Vector3f normal = new Vector3f();
    public float distance;
    public Box2 box;

    @Override
    public final String toString() {
        return box + " | " + position + " | " + distance + " | " + normal;
    }
}
