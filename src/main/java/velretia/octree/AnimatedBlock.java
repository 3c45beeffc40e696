package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.scene.shape.Box;
import com.jme.system.PropertiesIO;

import collision.CollisionWorld;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.WallMaterial;
import velretia.grapple.Player;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents an animated octree leaf node. The block slides along the
 * direction of its orientation, driven by the curve trigger occupying it.
 * 
 */
public final class AnimatedBlock extends SolidOctreeNode implements Externalizable {

  /**
   * Shared by every instance as the fallback color, so changes to this object affect all animated
   * blocks.
   */
  private static ColorRGBA defaultColor = new ColorRGBA(1.0f, 0.9f, 1.0f, 1.0f);

  private Vector3f moveDir;
  private Orientation orientation;
  private Vector3f basePos;
  private float extent;

  private Curve occupant;

  private float lastPos;
  private float currentPos;
  private float velocity;

  private Box box;
  private Vector3f halfExtent;

  private float lastVelocity;

  private static Vector3f scratch = new Vector3f();

  private boolean attached = false;

  /**
   * Passes -1 to the parent constructor and fixes wallIndex at 1, so pickTexture always
   * applies the same entry of WallMaterial.walls.
   */
  public AnimatedBlock(int id) {
    super(-1, NodeType.NODE_OCTREE_ANIMATED);
    this.wallIndex = 1;
    this.fallbackColor = defaultColor;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    if (box != null) {
      box.d();
    }
    box = null;
    basePos = null;
    moveDir = null;
    d();
  }

  @Override
  public void render(Renderer r) {
    if (box != null) {
      // The shader uniform is set only for this draw and reset to 0 afterwards, so later geometry
      // using the same shader does not inherit this block's height. Nothing is drawn until
      // readExternal has built the box.
      WallMaterial.heightShader.a("modelHeight", box.f().b_5);
      super.render(r);
      WallMaterial.heightShader.a("modelHeight", 0.0f);
    }
  }

  @Override
  public OctreeNode split() {
    // Animated blocks must stay leaves, so the node returns itself instead of branching.
    System.out
        .println("Warning: It is not allowed to make branches out of animated nodes!");
    return this;
  }

  @Override
  public void update(float tpf) {
    super.update(tpf);
    if (GameSession.paused) {
      return;
    }

    // Velocity is cleared every frame, so a block without a playing occupant reports zero velocity
    // and the next start plays the start sound.
    velocity = 0.0f;

    if (occupant != null && occupant.isPlaying()) {
      currentPos = occupant.evaluate();
      // Velocity is in units per second, clamped to ±128 with currentPos pulled back to
      // match. Example: lastPos 0, curve value 10, tpf 0.05 gives 200, clamped to 128, so
      // currentPos becomes 6.4.
      velocity = (currentPos - lastPos) / tpf;
      if (velocity > 128.0f) {
        velocity = 128.0f;
        currentPos = lastPos + velocity * tpf;
      } else if (velocity < -128.0f) {
        velocity = -128.0f;
        currentPos = lastPos + velocity * tpf;
      }
      moveTo(currentPos);
      // The collision handle tracks the block's center, its corner plus halfExtent.
      handle.setCenter(i_3().a_6 + halfExtent.a_6,
          i_3().b_5 + halfExtent.b_5,
          i_3().c_3 + halfExtent.c_3);

      // A negative product means the velocity changed sign, so the block reversed and slams.
      // Volume falls with squared distance. Example: size 4, extent 8 gives 516; at distance 20
      // that is 1.29, and at 80 it is about 0.08, below 0.1, so no sound plays.
      if (lastVelocity * velocity < 0 && GameOptions.soundVolume > 0) {
        float dist = Player.getPlayerPosition().c_3(getOrigin());
        float volume = (400.0f + size * 13 + extent * 8) / (dist * dist);
        if (volume > 0.1f) {
          GameSounds.setTrackVolume(GameSounds.slam01Sound, volume);
          if (PropertiesIO.d_4()) {
            GameSounds.slam01Sound.a();
          }
        }
      } else if (lastVelocity != 0.0f && velocity == 0) {
        if (GameOptions.soundVolume > 0) {
          float dist = Player.getPlayerPosition().c_3(getOrigin());
          float volume = (400.0f + size * 13 + extent * 8) / (dist * dist);
          if (volume > 0.1f) {
            GameSounds.setTrackVolume(GameSounds.slam02Sound, volume);
            if (PropertiesIO.d_4()) {
              GameSounds.slam02Sound.a();
            }
          }
        }
      } else if (lastVelocity == 0 && velocity != 0.0f) {
        float dist = Player.getPlayerPosition().c_3(getOrigin());
        float volume = (400.0f + size * 13 + extent * 8) / (dist * dist);
        if (volume > 0.1f) {
          GameSounds.setTrackVolume(GameSounds.blockStartMovingSound, volume);
          if (PropertiesIO.d_4()) {
            GameSounds.blockStartMovingSound.a();
          }
        }
      }
      // lastPos advances only while a playing occupant drives the block.
      lastPos = currentPos;
    }
    lastVelocity = velocity;
  }

  @Override
  public void onLeave() {
    // Leaving snaps the block back to position 0 and zeroes both positions, so the next velocity
    // is measured from rest.
    moveTo(0.0f);
    handle.setCenter(i_3().b(halfExtent));
    currentPos = lastPos = 0.0f;
  }

  /**
   * An animated block only allows one occupant trigger at a time, existing
   * occupants can be overruled by another curve enclosure.
   * 
   * @param curve The curve trigger which tries to occupy this block
   * @return true if the specified trigger occupies this block, false otherwise.
   */
  public boolean tryOccupy(Curve curve) {
    // An empty slot or a non-playing occupant is always replaced. A playing occupant yields only
    // to a playing curve with an equal or higher id. Equal ids win, so the same curve can occupy
    // again.
    if (occupant == null) {
      occupant = curve;
    } else {
      if (occupant.isPlaying()) {
        if (curve.isPlaying()) {
          if (curve.getId() >= occupant.getId()) {
            occupant = curve;
            return true;
          } else {
            return false;
          }
        }
        return false;
      }
      occupant = curve;
    }
    return true;
  }

  public boolean isTracking(Curve curve) {
    return occupant == curve;
  }

  /**
   * Call this method to free a block's curve trigger occupant.
   * 
   * @param curve The trigger requesting the release, must match the occupant
   *          reference
   */
  public void release(Curve curve) {
    // Compares by reference. A release from any curve other than the current occupant is ignored.
    if (occupant == curve) {
      occupant = null;
    }
  }

  private void moveTo(float pos) {
    if (basePos == null) {
      System.out.println("BasePos null!");
      System.out.println(" -> " + extent);
    }
    if (moveDir == null) {
      System.out.println("VecMoveDir null!");
    }
    // Subtracting one node size matches the size added to basePos in readExternal.
    float t = pos - getSize();
    i_3().a(basePos.a_6 + moveDir.a_6 * t,
        basePos.b_5 + moveDir.b_5 * t, basePos.c_3 + moveDir.c_3 * t);
  }

  @Override
  public Vector3f getOrigin() {
    // Returns the shared static scratch vector, which the next call overwrites. Callers that keep
    // the result must copy it.
    scratch.a(i_3());
    return scratch.c(size / 2, size / 2, size / 2).c(
        moveDir.a(extent - size));
  }

  public Vector3f getVelocity() {
    // Returns null while the block is stationary.
    if (velocity != 0) {
      return moveDir.a(velocity);
    }
    return null;
  }

  public void reattach(Curve curve) {
    // Occupies again only when the saved state recorded an occupant.
    if (attached) {
      tryOccupy(curve);
    }
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    // The write order must match readExternal exactly. Only an occupied flag is saved, not the
    // curve itself; reattach uses that flag.
    out.writeInt(this.orientation.ordinal());
    out.writeFloat(extent);
    out.writeFloat(lastPos);
    out.writeFloat(currentPos);
    out.writeFloat(velocity);
    out.writeBoolean(occupant != null);
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);
    int orientationIdx = in.readInt();
    // The enum ordinal is stored, so reordering Orientation breaks saved data.
    this.orientation = Orientation.values()[orientationIdx];
    this.extent = in.readFloat();

    this.moveDir = DIRECTIONS[orientation.ordinal()];
    Vector3f pos = this.getPosition();

    Vector3f shift = new Vector3f(pos);
    float length = this.getSize();
    // Moves half a node size toward the origin on each axis. Example: size 4 at (6, -6, 0) gives
    // (4, -4, 2).
    shift.a_6 += (pos.a_6 > 0) ? -length / 2 : length / 2;
    shift.b_5 += (pos.b_5 > 0) ? -length / 2 : length / 2;
    shift.c_3 += (pos.c_3 > 0) ? -length / 2 : length / 2;
    Vector3f boxSize = new Vector3f(length, length, length);

    switch (orientation) {
      case ORI_TOP:
        boxSize.a(length, extent, length);
        // Top, right and back blocks extend toward the negative axis, so the corner moves back by
        // extent minus size. Example: extent 12, size 4 moves it 8.
        shift.b_5 -= extent - this.getSize();
        break;
      case ORI_BOTTOM:
        boxSize.a(length, extent, length);
        break;
      case ORI_LEFT:
        boxSize.a(extent, length, length);
        break;
      case ORI_RIGHT:
        boxSize.a(extent, length, length);
        shift.a_6 -= extent - this.getSize();
        break;
      case ORI_FRONT:
        boxSize.a(length, length, extent);
        break;
      case ORI_BACK:
        boxSize.a(length, length, extent);
        shift.c_3 -= extent - this.getSize();
        break;
    }

    this.basePos = new Vector3f(shift);
    this.basePos.c(moveDir.a(length));
    this.halfExtent = boxSize.a(0.5f);
    box = new Box("AnimatedBlockBox", new Vector3f(), boxSize);
    box.a(new BoundingBox());
    box.k_2();
    this.i_3().a(shift.a_6, shift.b_5, shift.c_3);
    this.a(box);
    GameContext.currentLevel.a(this);
    // This needs the box created above, because the material is applied to it.
    pickTexture();
    a("parent", this);

    this.updateColor();
    box.b(this.color);
    shift.c(this.halfExtent);
    // Removes any earlier collision handle so a second read does not leave a duplicate.
    if (handle != null) {
      GameContext.collisionWorld.removeObject(handle);
    }
    handle = GameContext.collisionWorld.addObject(shift, boxSize, true);
    handle.setGroup(CollisionWorld.LAYER_TERRAIN);
    handle.setBody(this);
    this.updateColor();

    currentPos = lastPos = 0;

    lastPos = in.readFloat();
    currentPos = in.readFloat();
    velocity = in.readFloat();
    attached = in.readBoolean();
    // A saved position of 0 keeps the block at its rest corner, where the handle is already
    // centered.
    if (currentPos != 0) {
      moveTo(currentPos);
      handle.setCenter(i_3().b(halfExtent));
    }

    this.updateColor();

  }

  @Override
  protected void pickTexture() {
    WallMaterial.walls.get(wallIndex).apply(box);
  }

  /**
   * Adds nothing to the batch; the block draws through render instead.
   */
  @Override
  public void addToBatch(GeometryBatchCreator batchCreator, int sceneStateIdx) {}

}
