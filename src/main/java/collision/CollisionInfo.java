package collision;

import com.jme.math.Vector3f;

/**
 * One collision result; toString prints box, face normal, fraction and point in that order.
 */
public final class CollisionInfo {
	public Vector3f faceNormal;
	public Vector3f point = new Vector3f();
    public float fraction;
    public Box2 box;

    @Override
    public final String toString() {
        return box + " | " + faceNormal + " | " + fraction + " | " + point;
    }
}
