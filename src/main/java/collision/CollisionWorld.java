package collision;

import com.jme.math.Vector3f;

import java.util.ArrayList;

/**
 * A CollisionWorld manages all stationary and moving collision objects
 * in a scene.  Stationary objects are kept in a 2x2 grid of buckets,
 * moving objects in a single separate bucket.
 */
public final class CollisionWorld {
  // Buckets.
  private ArrayList objects = new ArrayList();
  private ArrayList movingObjects = new ArrayList();
  /**
   * Two cells per axis, so a stationary object lands in one of four buckets; gridCell picks the cell.
   */
  private ArrayList[][] grid = new ArrayList[2][2];

  public static final CollisionGroup LAYER_PLAYER = new CollisionGroup();

  public static final CollisionGroup LAYER_ENEMY = new CollisionGroup();

  public static final CollisionGroup LAYER_TERRAIN = new CollisionGroup();

  public static final CollisionGroup LAYER_PROJECTILE = new CollisionGroup();

  public static final CollisionGroup LAYER_MISC = new CollisionGroup();

  public static final CollisionGroup LAYER_TRIGGER = new CollisionGroup();

  public static final CollisionGroup LAYER_SENSOR = new CollisionGroup();

  private static CollisionGroup LAYER_WORLD = new CollisionGroup();

  /**
   * Create a CollisionWorld by linking some collision groups.
   */
  public CollisionWorld() {
    // The groups are static, so these links are shared by every CollisionWorld and are made again
    // by each constructor.
    LAYER_PLAYER.linkGroup(LAYER_TERRAIN, true);
    LAYER_PLAYER.linkGroup(LAYER_WORLD, true);
    LAYER_ENEMY.linkGroup(LAYER_TERRAIN, true);
    LAYER_ENEMY.linkGroup(LAYER_PROJECTILE, true);
    LAYER_MISC.linkGroup(LAYER_TERRAIN, true);
    LAYER_MISC.linkGroup(LAYER_PROJECTILE, true);
    LAYER_MISC.linkGroup(LAYER_WORLD, true);
    LAYER_TRIGGER.linkGroup(LAYER_TERRAIN, true);
    LAYER_TRIGGER.linkGroup(LAYER_WORLD, true);
    LAYER_SENSOR.linkGroup(LAYER_TERRAIN, true);

    for(int x=0;x<2;++x) {
      for(int z=0;z<2;++z) grid[x][z] = new ArrayList();
    }
  }

  private ArrayList gridCell(Vector3f pos) {
    // Index is 1 only for coordinates strictly above 256; exactly 256 goes to 0. Example: a_6 300,
    // c_3 100 selects grid[1][0].
    return grid[pos.a_6 > 256f ? 1 : 0][pos.c_3 > 256f ? 1 : 0];
  }

  /**
   * Calculate the closest collision Shape for a collision point.
   *
   * For example, say that you wanted to calculate the nearest collision to
   * a bullet fired from the player.
   * <code>
   *   CollisionWorld world;
   *   Vector3f point;
   *   CollisionInfo info = new CollisionInfo();
   *
   *   world.query(info, point, CollisionWorld.LAYER_ENEMY);
   *   if (null != info.box) {
   *     // ...
   *   }
   * </code>
   *
   * @param info CollisionInfo object to write the query results.
   * @param point World point to query.
   * @param layer Filters collisions based on layer/group.
   * @return CollisionInfo object populated with query and point information.
   */
  public final CollisionInfo query(CollisionInfo info, Vector3f point, CollisionGroup layer) {
    Box2 containing = null;

    // Takes the first linked object that contains the point, in insertion order, not the nearest
    // one.
    for (int i=0; i < objects.size(); i++) {
      Box2 obj = (Box2) objects.get(i);
      if (layer.isLinkedTo(obj.getGroup()) && obj.containsPoint(point)) {
        containing = obj;
        break;
      }
    }

    // Populate and return the CollisionInfo object.
    if (null != containing) {
      info.box = containing;
      info.point.a(point);
      info.fraction = 0f;
      info.faceNormal = containing.faceNormalToward(point);
    } else {
      info.box = null;
      info.point.a(point);
      info.fraction = 1f;
      info.faceNormal = Box2.NORMAL_UP;
    }
    return info;
  }

  /**
   * Sweeps a ray through the collision world.
   *
   * @param info CollisionInfo object to write the query results.
   * @param origin Ray starting point.
   * @param destination Ray ending point.
   * @param layer Filters collisions based on layer/group.
   */
  public final void sweep(CollisionInfo info, Vector3f origin, Vector3f destination, CollisionGroup layer) {
    // Uses the static scratch vector, so this overwrites tempDelta for every instance.
    tempDelta.a(destination).i(origin);
    float distance = tempDelta.a_5();
    // A zero-length sweep keeps the zero direction, so it misses and ends at the origin.
    if (distance > 0f) tempDelta.b(1f / distance);
    // The value in distance becomes the maximum ray length.
    sweep(info, origin, tempDelta, distance, layer);
  }

  /**
   * Static scratch objects shared by all instances and all sweeps; calls must not overlap.
   */
  private static Vector3f tempDelta = new Vector3f();
  private static Vector3f tempPosition = new Vector3f();
  private static Ray tempRay = new Ray();

  /**
   * Sweeps a ray through the collision world.
   *
   * @param info CollisionInfo object to write the query results.
   * @param origin Ray starting point.
   * @param direction Ray direction.
   * @param distance Ray maximum length.
   * @param layer Filters collisions based on layer/group.
   */
  public final void sweep(CollisionInfo info, Vector3f origin, Vector3f direction, float distance, CollisionGroup layer) {
    tempPosition.a(origin);

    float nearest = Float.MAX_VALUE;
    Box2 nearestObj = null;

    // Whole-number coordinates are moved by 0.01, e.g. 5.0 becomes 5.01 and -3.0 becomes -2.99,
    // while 5.3 is left alone.
    if (0 == tempPosition.a_6 % 1f) tempPosition.a_6 += 0.01f;
    if (0 == tempPosition.b_5 % 1f) tempPosition.b_5 += 0.01f;
    if (0 == tempPosition.c_3 % 1f) tempPosition.c_3 += 0.01f;

    tempRay.set(tempPosition, direction.d());

    // Iterate through all objects.
    for (int i=0; i < objects.size(); i++) {
      Box2 obj = (Box2) objects.get(i);
      if (layer.isLinkedTo(obj.getGroup())) {
        float xsec = obj.raycast(tempRay, 0, distance);
        // Float.MIN_VALUE means no hit and hits at 0 or behind are dropped; strict less-than keeps
        // the earlier object on ties.
        if (Float.MIN_VALUE != xsec && xsec > 0 && xsec < nearest) {
          // New nearest object
          nearest = xsec;
          nearestObj = obj;
        }
      }
    }

    if (null != nearestObj) {
      // Populate CollisionInfo object.
      info.box = nearestObj;
      tempRay.computePoint(info.point, nearest);
      // Stored as a fraction of the ray length, e.g. a hit at 2.5 on a ray of 10 gives 0.25.
      info.fraction = nearest / distance;
      info.faceNormal = nearestObj.faceNormalToward(info.point);
    } else {
      // Populate CollisionInfo object.
      info.box = null;
      // On a miss the end point at full length is written and the fraction is 1.
      tempRay.computePoint(info.point, distance);
      info.fraction = 1.0f;
      info.faceNormal = Box2.NORMAL_UP;
    }

  }

  /**
   * Sweeps a ray through the grid cell of the origin and the moving objects.
   *
   * @param info CollisionInfo object to write the query results.
   * @param origin Ray starting point.
   * @param direction Ray direction.
   * @param distance Ray maximum length.
   * @param layer Filters collisions based on layer/group.
   */
  public final void sweepGrid(CollisionInfo info, Vector3f origin, Vector3f direction, float distance, CollisionGroup layer) {
    tempPosition.a(origin);

    float nearest = Float.MAX_VALUE;
    Box2 nearestObj = null;

    if (0 == tempPosition.a_6 % 1f) tempPosition.a_6 += 0.01f;
    if (0 == tempPosition.b_5 % 1f) tempPosition.b_5 += 0.01f;
    if (0 == tempPosition.c_3 % 1f) tempPosition.c_3 += 0.01f;

    // Unlike sweep, the direction is used as given.
    tempRay.set(tempPosition, direction);

    // Iterate through stationary objects.
    ArrayList cellObjects = gridCell(tempPosition);
    for (int i=0; i < cellObjects.size(); i++) {
      Box2 obj = (Box2) cellObjects.get(i);
      // Objects must also cover the origin's a_6 and c_3 coordinates to be ray tested.
      if (layer.isLinkedTo(obj.getGroup()) && obj.containsXZ(tempPosition.a_6, tempPosition.c_3)) {
        float xsec = obj.raycast(tempRay, 0, distance);
        if (Float.MIN_VALUE != xsec && xsec > 0 && xsec < nearest) {
          // New nearest object
          nearest = xsec;
          nearestObj = obj;
        }
      }
    }

    // Iterate through moving objects.
    for (int i=0; i < movingObjects.size(); i++) {
      Box2 obj = (Box2) movingObjects.get(i);
      if (layer.isLinkedTo(obj.getGroup()) && obj.containsXZ(tempPosition.a_6, tempPosition.c_3)) {
        float xsec = obj.raycast(tempRay, 0, distance);
        if (Float.MIN_VALUE != xsec && xsec > 0 && xsec < nearest) {
          // New nearest object
          nearest = xsec;
          nearestObj = obj;
        }
      }
    }

    if (null != nearestObj) {
      // Populate CollisionInfo object.
      info.box = nearestObj;
      tempRay.computePoint(info.point, nearest);
      info.fraction = nearest / distance;
      info.faceNormal = nearestObj.faceNormalToward(info.point);
    } else {
      // Populate CollisionInfo object.
      info.box = null;
      tempRay.computePoint(info.point, distance);
      info.fraction = 1.0f;
      info.faceNormal = Box2.NORMAL_UP;
    }

  }



  /**
   * Get a list of all objects that are overlapping with a query object.
   *
   * @param position Position to query.
   * @param query Query object.
   * @param layer Filters collisions based on layer/group.
   * @param result Array to store results.
   */
  public final void collectOverlaps(Vector3f position, Box2 query, CollisionGroup layer, ArrayList result) {
    // Any earlier contents of result are discarded.
    result.clear();

    query.setCenter(position);
    for (int i=0; i < objects.size(); i++) {
      Box2 obj = (Box2) objects.get(i);
      if (layer.isLinkedTo(obj.getGroup()) && obj.overlaps(query)) {
        // Only objects with a body whose isOctreeType() is true are reported.
        if (obj.getBody() != null && obj.getBody().isOctreeType()) result.add(obj);
      }
    }
  }

  /**
   * Compute separation distance from any overlapping objects.
   *
   * @param position Position to query.
   * @param query Query object.
   * @param layer Filters collisions based on layer/group.
   * @param result Array to store results.  Result is always a 6-value array.
   */
  public final void computeSeparations(Vector3f position, Box2 query, CollisionGroup layer, float[] result) {
    // result needs at least six slots; -1 means no separation on that side.
    for(int i=0;i<6;++i) {
      result[i] = -1f;
    }

    query.setCenter(position);
    for (int i=0; i < objects.size(); i++) {
      Box2 obj = (Box2) objects.get(i);
      if (layer.isLinkedTo(obj.getGroup()) && obj.overlaps(query)) {
        float dist;
        int side = -1;
        float least = Float.MAX_VALUE;

        // Top
        if ((dist = query.bounds[1].b_5 - obj.bounds[0].b_5) >= 0 && dist < Float.MAX_VALUE) {
          side = 0; least = dist;
        }

        // Bottom
        if ((dist = obj.bounds[1].b_5 - query.bounds[0].b_5) >= 0 && dist < least) {
          side = 1; least = dist;
        }

        // Right
        if ((dist = obj.bounds[1].a_6 - query.bounds[0].a_6) >= 0 && dist < least) {
          side = 3; least = dist;
        }

        // Left
        if ((dist = query.bounds[1].a_6 - obj.bounds[0].a_6) >= 0 && dist < least) {
          side = 2; least = dist;
        }

        // Front
        if ((dist = query.bounds[1].c_3 - obj.bounds[0].c_3) >= 0 && dist < least) {
          side = 4; least = dist;
        }

        // Back
        if ((dist = obj.bounds[1].c_3 - query.bounds[0].c_3) >= 0 && dist < least) {
          side = 5; least = dist;
        }

        // Per object only the smallest side is kept; across objects each side keeps the largest
        // value.
        if (least >= 0f && least > result[side]) result[side] = least;

      }
    }
  }

  /**
   * Convenience method
   */
  public final Box2 addObject(Vector3f center, Vector3f size) { return addObject(center, size, false); }

  /**
   * Insert an object into the collision world.
   *
   * @param center Object center.
   * @param size Object size.
   * @param moving If true, the object goes into the moving list and is marked not stationary.
   * @return Reference to the object.
   */
  public final Box2 addObject(Vector3f center, Vector3f size, boolean moving) {
    Box2 obj = new Box2(center, size, false);
    // Every object also goes into objects, which query, sweep and collectOverlaps scan.
    objects.add(obj);

    // The flag is inverted: moving objects end up with stationary false.
    obj.stationary = !moving;

    // Moving objects go to their own list, the others into the grid.
    if (moving) movingObjects.add(obj);
    else gridCell(center).add(obj);

    return obj;
  }

  /**
   * Remove an object from the collision world.
   */
  public final void removeObject(Box2 obj) {
    if (null == obj) return;
    objects.remove(obj);
    // Objects not in the moving list are removed from every cell, since a moved box can have left
    // the cell it was filed under.
    if (!movingObjects.remove(obj)) {
      // Failed to remove from movingObjects.
      for(int x=0;x<2;++x) for(int z=0;z<2;++z) grid[x][z].remove(obj);
    }
  }

  public final void clear() {
    objects.clear();
    movingObjects.clear();
    // Group links are static and survive clearing.
    for(int x=0;x<2;++x) for(int z=0;z<2;++z) grid[x][z].clear();
  }

}
