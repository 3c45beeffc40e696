package collision;

import com.jme.math.Vector3f;

/**
 * A collision shape is a collidable surface in three-dimensional space.
 */
public class CollisionShape extends PhysicsObject {
  protected CollisionShape() {}

  /**
   * Base shapes are always enabled and never contain or overlap anything.
   */
  public boolean isEnabled() { return true; }

  // A simple collidable shape contains a point if the world point falls within the
  // boundaries of the shape.
  public boolean containsPoint(Vector3f v) { return false; }

  // Tests whether the shape covers the given horizontal coordinates.
  public boolean containsXZ(float x, float z) { return false; }

  /**
   * Test a ray for collision with the collision object.
   *
   * @param ray Ray to test.
   * @param start Starting point of the test ray.
   * @param length Length of the test ray.
   * @return Point along ray of collision, or Float.MIN_VALUE if no collision occurred.
   */
  public float raycast(Ray ray, float start, float length) {
    // Float.MIN_VALUE signals a miss; CollisionWorld also treats results of zero or less as
    // misses.
    return Float.MIN_VALUE;
  }

  // Tests whether the given query shape overlaps this one.
  public boolean overlaps(Box2 query) { return false; }

  /**
   * Compute the normal of the face that faces a world coordinate.
   *
   * @param query World coordinate to query.
   * @return Normal of this collision shape's face toward the query coordinate.
   */
  public Vector3f faceNormalToward(Vector3f query) { return null; }

  // Called with the query position before overlap tests.
  public void setCenter(Vector3f v) {}

  // Hook for subclasses; does nothing here.
  public void setCenter(float x, float y, float z) {}

  public Vector3f getCenter() { return null; }
}
