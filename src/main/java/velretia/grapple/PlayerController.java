/*
 * Runs the first-person player's movement and collision for one frame, driven by update with the
 * elapsed time. Input setters raise forward, strafe and jump flags that update reads and then
 * clears, so callers set them before each update. Each frame it casts for ground, then chooses
 * walking, airborne or rope-pull velocity, moves the position, and resolves box overlaps against
 * the collision world. It also drains energy when the player is squashed or falls into the void,
 * touches trigger nodes, and places the camera with head and walk bob. Private scratch vectors,
 * four of them static, are reused on every call, so instances are not independent.
 */
package velretia.grapple;

import collision.Box2;
import collision.CollisionInfo;
import collision.CollisionShape;
import collision.CollisionWorld;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.system.PropertiesIO;

import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.SaveData;
import velretia.octree.AnimatedBlock;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;
import velretia.octree.TargetingNode;

import java.util.ArrayList;

public final class PlayerController {

    public final boolean isOnGround() {
        return this.onGround;
    }

    /**
     * Adds speed along dir only up to moveSpeed: remaining is how far the velocity's projection on
     * dir falls short, and the step accel*tpf*moveSpeed is capped at that. For example, with
     * moveSpeed 55, accel 50 and tpf 0.01 the step is 27.5, but if the velocity already has 40
     * along dir it is capped at 15. A projection already at or past moveSpeed adds nothing, so
     * this never brakes.
     */
    private void accelerate(float tpf, Vector3f dir, float moveSpeed, float accel) {
        float remaining = moveSpeed - this.velocity.dot(dir);
        if (remaining <= 0) return;
        float step = accel * tpf * moveSpeed;
        if (step > remaining) step = remaining;
        scratchVector.a(dir);
        this.velocity.c(scratchVector.b(step));
    }

    /**
     * Consumes nothing itself; jumpRequested is cleared only at the end of update, so a second
     * call in the same frame would jump again. Returns true only when a jump was requested. It
     * bumps the jump statistic and sets the b_5 velocity to 55, or to 80 times the context's jump
     * scale with jump boots. It also drops the ground and walking flags so this frame counts as
     * airborne.
     */
    private boolean tryJump() {
        if (this.jumpRequested <= 0) return false;
        SaveData.jumps++;

        if (GameOptions.soundVolume > 0.0f && PropertiesIO.d_4()) {
            GameSounds.jumpSound.a();
        }

        if (!GameContext.player.hasJumpBoots()) {
            this.velocity.b_5 = DEFAULT_JUMP_SPEED;
        } else {
            this.velocity.b_5 = BOOTS_JUMP_SPEED * GameContext.getJumpSpeedScale();
        }

        this.onGround = false;
        this.walking = false;
        return true;
    }

    /**
     * Air movement: while jumpGraceTimer runs, a jump pressed shortly after leaving ground still
     * succeeds. Input steers with only accel 5, a tenth of the ground value, and gravity pulls the
     * b_5 velocity down while not on ground.
     */
    private void applyMovement(float tpf) {
        if (this.jumpGraceTimer > 0.0f) {
            this.jumpGraceTimer -= tpf;
            tryJump();
        }

        // Both basis vectors come from the camera. Their b_5 parts are zeroed before d(), so the
        // move vector's middle component stays 0 and steering never lifts the player.
        forward.a(GameContext.camera.b_4());
        right.a(GameContext.camera.b_4());
        right.d(0.0f, 1.0f, 0.0f);

        forward.b_5 = 0.0f;
        right.b_5 = 0.0f;
        forward.d();
        right.d();

        float fwd = forwardInput * 55.0f;
        float side = strafeInput * 55.0f;

        moveVector.a(
                (forward.a_6 * fwd + right.a_6 * side),
                0.0f,
                (forward.c_3 * fwd + right.c_3 * side));

        // With both keys held the combined length can exceed 55, for example about 77.8 for two
        // perpendicular unit directions. The cap keeps diagonal input at the single-key speed.
        float moveSpeed = moveVector.a_5();
        if (moveSpeed > 55.0f) moveSpeed = 55.0f;
        accelerate(tpf, moveVector.d(), moveSpeed, 5.0f);

        if (!this.onGround) {
            // At 170 per second squared and tpf 0.02 this removes 3.4 per frame. From rest the
            // -300 limit is reached after about 1.76 seconds.
            velocity.b_5 -= tpf * GRAVITY;
            if (velocity.b_5 < -300.0f) velocity.b_5 = -300.0f;
        }
    }

    /**
     * One simulation step. Its order matters: the ground cast decides walking before friction and
     * acceleration, the position moves before collision resolution, and collision runs before the
     * camera is placed. lastPosition and lastVelocity record the start-of-frame state, and later
     * steps revert to lastPosition.
     */
    public final void update(float tpf) {
        this.stepCooldown -= tpf;
        this.lastPosition.a(this.position);
        this.lastVelocity.a(this.velocity);
        this.soundCooldown -= tpf;

        // Cast down from the four corners of the footprint until one of them hits ground
        tempVector.a(this.position);
        GameContext.collisionWorld.sweepGrid(this.groundHit, tempVector.c(2.4f, 0.0f, 2.4f), DOWN, 6.25f, CollisionWorld.LAYER_PLAYER);

        // A fraction of exactly 1.0 is treated as no hit, so each further corner is cast only
        // while the earlier ones missed. The corners at ±2.4 sit just inside the ±2.5 footprint.
        // The length of 6.25 reaches 0.25 below the 6-unit half-height of the standing box.
        if (groundHit.fraction == 1.0f) {
            tempVector.a(this.position);
            GameContext.collisionWorld.sweepGrid(this.groundHit, tempVector.c(-2.4f, 0.0f, 2.4f), DOWN, 6.25f, CollisionWorld.LAYER_PLAYER);
            if (groundHit.fraction == 1.0f) {
                tempVector.a(this.position);
                GameContext.collisionWorld.sweepGrid(this.groundHit, tempVector.c(2.4f, 0.0f, -2.4f), DOWN, 6.25f, CollisionWorld.LAYER_PLAYER);
                if (groundHit.fraction == 1.0f) {
                    tempVector.a(this.position);
                    GameContext.collisionWorld.sweepGrid(this.groundHit, tempVector.c(-2.4f, 0.0f, -2.4f), DOWN, 6.25f, CollisionWorld.LAYER_PLAYER);
                }
            }
        }

        if (groundHit.fraction == 1.0f) {
            // Walking off an edge, as opposed to jumping, leaves onGround still true here. That
            // case opens a 0.1 second window in which applyMovement retries the jump.
            if (this.onGround) this.jumpGraceTimer = 0.1f;
            this.groundNode = null;
            this.onGround = false;
            this.walking = false;
            // platformTimer is 1 on ground and decays at half of tpf in the air, so a platform's
            // motion keeps carrying the player for up to two seconds after leaving it.
            this.platformTimer -= tpf / 2;

            // totalAirDistance counts all airborne travel, while airDistance ignores time on the
            // rope by restarting whenever the hook is active. Each counter resets once it passes
            // its threshold of 900 or 400, provided soundCooldown has expired. That reset happens
            // even when no sound is played because volume is zero or the player is at or below
            // -20.
            this.totalAirDistance += this.lastMoveDistance;
            if (!GameContext.player.getHook().isActive()) {
                this.airDistance += this.lastMoveDistance;
            } else {
                this.airDistance = 0.0f;
            }

            if (this.totalAirDistance > 900.0f && this.soundCooldown <= 0.0f) {
                if (GameOptions.soundVolume > 0.0f && this.position.b_5 > -20.0f) {
                    if (PropertiesIO.d_4()) GameSounds.voiceMonkeySound.a();
                    this.soundCooldown = 2.0f;
                }
                this.totalAirDistance = 0.0f;
            }

            if (this.airDistance > 400.0f && this.soundCooldown <= 0.0f) {
                if (GameOptions.soundVolume > 0.0f && this.position.b_5 > -20.0f) {
                    if (PropertiesIO.d_4()) GameSounds.voiceAirborneSound.a();
                    this.soundCooldown = 2.0f;
                }
                this.airDistance = 0.0f;
            }
        } else {
            jumpGraceTimer = 0.0f;
            // On ground the b_5 velocity is zeroed every frame, so gravity never builds up while
            // standing.
            velocity.b_5 = 0.0f;

            // Only the first grounded frame counts as a landing. groundNode can stay null on
            // non-octree ground, so onGround is checked as well.
            if (this.groundNode == null && !this.onGround) {
                // Solve for the vertical speed at the moment of touchdown
                float deltaY = this.position.b_5 - this.lastPosition.b_5;
                float vy = this.lastVelocity.b_5;
                // Constant-gravity motion over deltaY gives a quadratic in t with a = -GRAVITY/2 =
                // -85. The root picked from (-vy - root)/(2a) yields the speed newVy at contact. A
                // negative discriminant skips the impact check but still allows the landing
                // footstep.
                float b = -GRAVITY;
                float a = b / 2;
                float disc = vy * vy - 4.0f * a * (-deltaY);

                if (!(disc < 0.0f)) {
                    float sqrtDisc = FastMath.g(disc);
                    float t = (-vy - sqrtDisc) / (2.0f * a);
                    float newVy = vy + b * t;
                    float landingSpeed = newVy * newVy * 0.0001f;

                    // landingSpeed of at least 1.2 means |newVy| of about 109.5 or more. For
                    // example, newVy -150 gives 2.25, and without jump boots that costs 2.25*13 =
                    // 29.25 energy plus a head dip of -3.
                    if (!(landingSpeed < 1.2f)) {
                        if (GameOptions.soundVolume > 0.0f && PropertiesIO.d_4()) {
                            GameSounds.highLandingSound.a();
                        }

                        this.headBob = -3.0f;
                        if (!GameContext.player.hasJumpBoots()) {
                            GameContext.player.applyEnergyDelta(-landingSpeed * 13.0f);
                        }
                    }
                }

                if (this.stepCooldown <= 0.0f && !GameContext.player.getHook().isActive()) {
                    if (GameOptions.soundVolume > 0.0f && PropertiesIO.d_4()) {
                        GameSounds.footstepLeftSounds[(int)(FastMath.a.nextFloat() * GameSounds.footstepLeftSounds.length)].a();
                    }
                }
                // The 0.2 second cooldown is set on every landing, whether or not the sound ran,
                // so rapid re-landings stay quiet.
                this.stepCooldown = 0.2f;
            }

            totalAirDistance = 0.0f;
            airDistance = 0.0f;

            onGround = true;
            walking = true;
            this.platformTimer = 1.0f;

            // platformMotion is refreshed only when the ground body is an octree node. An animated
            // block supplies its own velocity vector; other octree nodes clear it. Other ground
            // keeps the previous value.
            if (groundHit.box != null && groundHit.box.getBody() != null) {
                if (groundHit.box.getBody().isOctreeType()) {
                    this.groundNode = (OctreeNode)groundHit.box.getBody();
                    if (this.groundNode.getType() == NodeType.NODE_OCTREE_ANIMATED) {
                        this.platformMotion = ((AnimatedBlock)this.groundNode).getVelocity();
                    } else {
                        this.platformMotion = null;
                    }
                }
            }
        }

        // While walking, the b_5 part is ignored so friction is based on horizontal speed only.
        tempVector.a(velocity);
        if (walking) tempVector.b_5 = 0.0f;

        float speed = tempVector.a_5();
        // Below 1 the horizontal parts a_6 and c_3 snap to zero. Otherwise ground friction removes
        // max(speed, 100)*6*tpf. For example, speed 55 and tpf 0.016 give a drop of 9.6 and a
        // factor of 45.4/55 ≈ 0.825. In the air the drop is 0 and the factor is 1.
        if (speed < 1.0f) {
            velocity.a_6 = 0.0f;
            velocity.c_3 = 0.0f;
        } else {
            float drop = 0.0f;
            if (walking) {
                float scale = (speed < 100.0f) ? 100.0f : speed;
                drop += scale * 6.0f * tpf;
            }
            float newSpeed = speed - drop;
            if (newSpeed < 0.0f) newSpeed = 0.0f;
            velocity.b(newSpeed / speed);
        }

        // Three regimes: walking with ground acceleration 50, airborne via applyMovement, or
        // hooked, where the rope overrides velocity.
        if (!GameContext.player.getHook().isActive()) {
            if (walking) {
                // A successful jump switches this frame to air steering and gravity at once.
                if (tryJump()) {
                    applyMovement(tpf);
                } else {
                    forward.a(GameContext.camera.b_4());
                    right.a(GameContext.camera.b_4());
                    right.d(0.0f, 1.0f, 0.0f);

                    forward.b_5 = 0.0f;
                    right.b_5 = 0.0f;
                    forward.d();
                    right.d();

                    float fwd = forwardInput * 55.0f;
                    float side = strafeInput * 55.0f;

                    moveVector.a(
                            (forward.a_6 * fwd + right.a_6 * side),
                            (forward.b_5 * fwd + right.b_5 * side),
                            (forward.c_3 * fwd + right.c_3 * side));

                    float moveSpeed = moveVector.a_5();
                    if (moveSpeed > 55.0f) moveSpeed = 55.0f;
                    accelerate(tpf, moveVector.d(), moveSpeed, 50.0f);

                    if (velocity.a_6 == 0.0f && velocity.c_3 == 0.0f) {
                    }
                }
            } else {
                applyMovement(tpf);
            }
        } else {
            Vector3f target = null;
            if ((target = GameContext.player.getHook().getAttachPoint()) != null) {
                toTarget.a(target);
                toTarget.i(this.position);
                float dist = toTarget.a_5();

                // Jumping within 7 units of the anchor frees the rope. The launch is the camera
                // direction tilted by 0.2, scaled to 70, with its b_5 part halved.
                if (this.jumpRequested > 0 && dist < 7.0f) {
                    // Jump off the rope close to the anchor
                    GameContext.player.getHook().reset();
                    tempVector.a(GameContext.camera.b_4());
                    tempVector.c(0.0f, 0.2f, 0.0f);
                    tempVector.d();
                    tempVector.b(70.0f);
                    tempVector.b_5 /= 2;
                    velocity.a(tempVector);
                } else {
                    // Rope pull replaces velocity with a speed of 20 per unit of distance toward
                    // the anchor, held between 100 and 250. For example, 8 units gives 160, 3
                    // units is raised to 100, and 20 units is capped at 250. Under 2 units the
                    // pull is 0, so the player hangs at the anchor.
                    toTarget.b(1f / dist);

                    float pull = dist * 20.0f;
                    if (pull > 250.0f) pull = 250.0f;
                    if (pull < 100.0f && dist > 2.0f) pull = 100.0f;
                    if (dist < 2.0f) pull = 0.0f;
                    velocity.a(toTarget.b(pull));
                }
            }
        }

        // While platformTimer is positive and a platform motion is held, the step combines
        // velocity with the platform motion weighted by platformTimer. Otherwise velocity alone is
        // used with tpf.
        if (this.platformTimer > 0.0f && this.platformMotion != null) {
            tempVector.a(this.platformMotion).b(this.platformTimer);
            platformScratch.a(velocity);
            platformScratch.c(tempVector).b(tpf);
            this.position.c(platformScratch);
        } else {
            tempVector.a(velocity).b(tpf);
            this.position.c(tempVector);
        }

        // contacts holds six push-out depths from the standing box: 0 and 1 along b_5, 2 and 3
        // along a_6, 4 and 5 along c_3. A value of -1 marks an entry as dropped for the rest of
        // this frame.
        if (GameContext.player.isAlive()) {
            GameContext.collisionWorld.computeSeparations(this.position, this.standingBounds, CollisionWorld.LAYER_PLAYER, this.contacts);

            // A push from index 1 is applied only while on ground, and the box is then re-queried
            // so the side checks see the raised position.
            if (this.contacts[1] > 0.0f && this.onGround) {
                this.position.b_5 += this.contacts[1];
                GameContext.collisionWorld.computeSeparations(this.position, this.standingBounds, CollisionWorld.LAYER_PLAYER, this.contacts);
            } else if (this.contacts[0] > 0.0f) {
                this.position.b_5 -= this.contacts[0];

                // Moving upward into index 0 while pushed sideways, the narrower ±2.3 box is
                // checked. Upward speed is cancelled only if that narrower box still meets
                // geometry overhead.
                if (this.velocity.b_5 > 0.0f) {
                    if ((this.contacts[4] > 0.0f || this.contacts[5] > 0.0f)
                            || (this.contacts[2] > 0.0f || this.contacts[3] > 0.0f)) {
                        System.out.println("Make an additional slide-up check!");
                        GameContext.collisionWorld.computeSeparations(this.position, this.narrowBounds, CollisionWorld.LAYER_PLAYER, this.contacts);

                        if (this.contacts[0] > 0.0f) {
                            this.velocity.b_5 = 0.0f;
                            System.out.println("Bang!");
                        }
                    } else {
                        this.velocity.b_5 = 0.0f;
                    }
                }

                GameContext.collisionWorld.computeSeparations(this.position, this.standingBounds, CollisionWorld.LAYER_PLAYER, this.contacts);
            }

            // Pushed on both axes: test each push alone and drop the one that is not needed
            if ((this.contacts[4] > 0.0f || this.contacts[5] > 0.0f) && (this.contacts[2] > 0.0f || this.contacts[3] > 0.0f)) {
                tempVector.a(this.position);
                if (this.contacts[4] > 0.0f) tempVector.c_3 -= this.contacts[4];
                else if (this.contacts[5] > 0.0f) tempVector.c_3 += this.contacts[5];

                GameContext.collisionWorld.computeSeparations(tempVector, this.standingBounds, CollisionWorld.LAYER_PLAYER, this.probeContacts);

                if (this.probeContacts[2] > 0.0f || this.probeContacts[3] > 0.0f) {
                    tempVector.a(this.position);
                    if (this.contacts[2] > 0.0f) tempVector.a_6 -= this.contacts[2];
                    else if (this.contacts[3] > 0.0f) tempVector.a_6 += this.contacts[3];

                    GameContext.collisionWorld.computeSeparations(tempVector, this.standingBounds, CollisionWorld.LAYER_PLAYER, this.probeContacts);

                    if (this.probeContacts[4] > 0.0f || this.probeContacts[5] > 0.0f) {
                    } else {
                        this.contacts[4] = -1.0f;
                        this.contacts[5] = -1.0f;
                    }
                } else {
                    this.contacts[2] = -1.0f;
                    this.contacts[3] = -1.0f;
                }
            }

            // Pushed from both sides along z: the player may be squashed
            if (this.contacts[5] > 0.0f && this.contacts[4] > 0.0f) {
                if (!GameContext.player.getHook().isActive()) {
                    GameContext.collisionWorld.sweep(this.wallProbeResult, this.position, Vector3f.d, 2.0f, CollisionWorld.LAYER_PLAYER);

                    if (this.wallProbeResult.fraction < 0.85f) {
                        GameContext.collisionWorld.sweep(this.wallProbeResult, this.lastPosition, Vector3f.d, 2.0f, CollisionWorld.LAYER_PLAYER);

                        if (this.wallProbeResult.fraction < 0.85f) {
                            GameContext.player.applyEnergyDelta(-tpf * 2000.0f);
                            if (!GameContext.player.isAlive()) {
                                if (PropertiesIO.d_4()) GameSounds.voiceSquashedSound.a();
                                SaveData.timesSquashed++;
                            }
                        } else {
                            this.position.a(this.lastPosition);
                            this.velocity.c_3 = 0.0f;
                        }
                    } else {
                        GameContext.collisionWorld.sweep(this.wallProbeResult, this.position, BACK, 2.0f, CollisionWorld.LAYER_PLAYER);

                        if (this.wallProbeResult.fraction < 0.85f) {
                            GameContext.collisionWorld.sweep(this.wallProbeResult, this.lastPosition, BACK, 2.0f, CollisionWorld.LAYER_PLAYER);

                            if (this.wallProbeResult.fraction < 0.85f) {
                                GameContext.player.applyEnergyDelta(-tpf * 2000.0f);
                                if (!GameContext.player.isAlive()) {
                                    if (PropertiesIO.d_4()) GameSounds.voiceSquashedSound.a();
                                    SaveData.timesSquashed++;
                                }
                            } else {
                                this.position.a(this.lastPosition);
                                this.velocity.c_3 = 0.0f;
                            }
                        }
                    }
                }

                // Unless both sides were pushed last frame too, only the side pushed last frame is
                // kept. With neither side pushed before, index 4 is kept.
                if (!(this.previousContacts[5] > 0.0f && this.previousContacts[4] > 0.0f)) {
                    if (this.previousContacts[5] > 0.0f) {
                        this.contacts[4] = -1.0f;
                    } else {
                        this.contacts[5] = -1.0f;
                    }
                }
            }

            // Pushed from both sides along x: the player may be squashed
            if (this.contacts[2] > 0.0f && this.contacts[3] > 0.0f) {
                if (!GameContext.player.getHook().isActive()) {
                    GameContext.collisionWorld.sweep(this.wallProbeResult, this.position, Vector3f.b_4, 2.0f, CollisionWorld.LAYER_PLAYER);

                    if (this.wallProbeResult.fraction < 0.85f) {
                        GameContext.collisionWorld.sweep(this.wallProbeResult, this.lastPosition, Vector3f.b_4, 2.0f, CollisionWorld.LAYER_PLAYER);

                        if (this.wallProbeResult.fraction < 0.85f) {
                            GameContext.player.applyEnergyDelta(-tpf * 2000.0f);
                            if (!GameContext.player.isAlive()) {
                                if (PropertiesIO.d_4()) GameSounds.voiceSquashedSound.a();
                                SaveData.timesSquashed++;
                            }
                        } else {
                            this.position.a(this.lastPosition);
                            this.velocity.a_6 = 0.0f;
                        }
                    } else {
                        GameContext.collisionWorld.sweep(this.wallProbeResult, this.position, LEFT, 2.0f, CollisionWorld.LAYER_PLAYER);

                        if (this.wallProbeResult.fraction < 0.85f) {
                            GameContext.collisionWorld.sweep(this.wallProbeResult, this.lastPosition, LEFT, 2.0f, CollisionWorld.LAYER_PLAYER);

                            if (this.wallProbeResult.fraction < 0.85f) {
                                GameContext.player.applyEnergyDelta(-tpf * 2000.0f);
                                if (!GameContext.player.isAlive()) {
                                    if (PropertiesIO.d_4()) GameSounds.voiceSquashedSound.a();
                                    SaveData.timesSquashed++;
                                }
                            } else {
                                this.position.a(this.lastPosition);
                                this.velocity.a_6 = 0.0f;
                            }
                        }
                    }
                }

                if (!(this.previousContacts[2] > 0.0f && this.previousContacts[3] > 0.0f)) {
                    if (this.previousContacts[2] > 0.0f) {
                        this.contacts[3] = -1.0f;
                    } else {
                        this.contacts[2] = -1.0f;
                    }
                }
            }

            // At most one push per axis is applied, with 5 winning over 4 and 2 winning over 3.
            // Velocity into the wall is removed, and the sliding component keeps 90 percent per
            // frame.
            if (this.contacts[5] > 0.0f) {
                this.position.c_3 += this.contacts[5];
                if (this.velocity.c_3 < 0.0f) this.velocity.c_3 = 0.0f;
                this.velocity.a_6 *= 0.9f;
            } else if (this.contacts[4] > 0.0f) {
                this.position.c_3 -= this.contacts[4];
                if (this.velocity.c_3 > 0.0f) this.velocity.c_3 = 0.0f;
                this.velocity.a_6 *= 0.9f;
            }

            if (this.contacts[2] > 0.0f) {
                this.position.a_6 -= this.contacts[2];
                if (this.velocity.a_6 > 0.0f) this.velocity.a_6 = 0.0f;
                this.velocity.c_3 *= 0.9f;
            } else if (this.contacts[3] > 0.0f) {
                this.position.a_6 += this.contacts[3];
                if (this.velocity.a_6 < 0.0f) this.velocity.a_6 = 0.0f;
                this.velocity.c_3 *= 0.9f;
            }

            // If an index-0 push survives, a 5.9-unit grid probe that hits within 95 percent of
            // its length means there is no headroom, and energy drains.
            if (!GameContext.player.getHook().isActive() && this.contacts[0] > 0.0f) {
                GameContext.collisionWorld.sweepGrid(this.wallProbeResult, this.position, Vector3f.c, 5.9f, CollisionWorld.LAYER_PLAYER);

                if (this.wallProbeResult.fraction < 0.95f) {
                    GameContext.player.applyEnergyDelta(-tpf * 2000.0f);
                    if (!GameContext.player.isAlive()) {
                        if (PropertiesIO.d_4()) GameSounds.voiceSquashedSound.a();
                        SaveData.timesSquashed++;
                    }
                }
            }

            // A fraction of exactly 0 is treated as the point being inside geometry. If the last
            // position was outside, the move is undone and all velocity is cleared. If the player
            // was already inside, energy drains at 2000 per second.
            if (GameContext.collisionWorld.query(this.insideProbeResult, this.position, CollisionWorld.LAYER_PLAYER).fraction == 0.0) {
                if (GameContext.collisionWorld.query(this.insideProbeResult, this.lastPosition, CollisionWorld.LAYER_PLAYER).fraction != 0.0) {
                    this.position.a(this.lastPosition);
                    this.velocity.a(0.0f, 0.0f, 0.0f);
                } else {
                    GameContext.player.applyEnergyDelta(-tpf * 2000.0f);
                    if (!GameContext.player.isAlive()) {
                        if (PropertiesIO.d_4()) GameSounds.voiceSquashedSound.a();
                        SaveData.timesSquashed++;
                    }
                }
            }

            // Contacts from this frame decide which side is kept when both sides are pushed on the
            // next frame.
            for (int i = 0; i < this.previousContacts.length; i++) {
                this.previousContacts[i] = this.contacts[i];
            }
        }

        // A swept hit along the whole frame's travel cancels the move and calls releasePrimary on
        // the hook.
        GameContext.collisionWorld.sweep(moveHit, this.lastPosition, this.position, CollisionWorld.LAYER_PLAYER);
        if (moveHit.box != null) {
            this.position.a(this.lastPosition);
            GameContext.player.getHook().releasePrimary();
        }

        // tallBounds reaches the same 6.25 units as the ground rays. Every body found on the misc
        // layer is cast to OctreeNode, so that layer must hold only octree nodes.
        GameContext.collisionWorld.collectOverlaps(this.position, this.tallBounds, CollisionWorld.LAYER_MISC, this.nearbyObjects);

        for (int i = 0; i < nearbyObjects.size(); i++) {
            CollisionShape shape = (CollisionShape)nearbyObjects.get(i);
            OctreeNode node = (OctreeNode)shape.getBody();

            if (node.isTriggerType()) {
                ((TargetingNode)node).addTarget(GameContext.player);
            }
        }

        // After a hard landing the -3 dip recovers at 14 per second, which takes about 0.21
        // seconds, and then stays clamped at 0.
        headBob += 14.0f * tpf;
        if (headBob >= 0.0f) headBob = 0.0f;

        // Walk bob runs only while grounded, walking, off the rope and with input this frame.
        // walkTime is scaled by 20, and the result is divided by 2.2.
        if (this.onGround && this.walking && (forwardInput != 0 || strafeInput != 0) && !GameContext.player.getHook().isActive()) {
            this.walkTime += tpf;
            this.walkBobOffset = FastMath.c(this.walkTime * 20.0f) / (55.0f / 22.0f);

            // A footstep plays each time the bob turns from rising to falling
            float delta = this.previousBob - this.walkBobOffset;
            if (this.bobDelta > 0.0f && delta < 0.0f) {
                if (GameOptions.soundVolume > 0.0f) {
                    if (this.nextFootLeft) {
                        if (PropertiesIO.d_4()) {
                            GameSounds.footstepLeftSounds[(int)(FastMath.a.nextFloat() * GameSounds.footstepLeftSounds.length)].a();
                        }
                    } else {
                        if (PropertiesIO.d_4()) {
                            GameSounds.footstepRightSounds[(int)(FastMath.a.nextFloat() * GameSounds.footstepRightSounds.length)].a();
                        }
                    }
                }
                this.nextFootLeft = !this.nextFootLeft;
            }

            this.bobDelta = delta;
            this.previousBob = this.walkBobOffset;
        } else {
            // Without walking input the bob eases toward zero at 4 per second and settles anywhere
            // inside ±0.05.
            this.walkTime = 0.0f;
            if (this.walkBobOffset > 0.05f) {
                this.walkBobOffset -= 4.0f * tpf;
            } else if (this.walkBobOffset < -0.05f) {
                this.walkBobOffset += 4.0f * tpf;
            }
        }

        // Alternate between two vectors so the camera never gets the instance it already holds
        if (GameContext.camera.a_4() == cameraPosition) {
            cameraPositionAlt.a(
                    this.position.a_6, this.position.b_5 + 3.5f + this.headBob + this.walkBobOffset,
                    this.position.c_3);
            GameContext.camera.a(cameraPositionAlt);
        } else {
            cameraPosition.a(
                    this.position.a_6, this.position.b_5 + 3.5f + this.headBob + this.walkBobOffset,
                    this.position.c_3);
            GameContext.camera.a(cameraPosition);
        }

        // Below -350 each update costs 2000 energy and counts one void fall, repeating on every
        // frame the player stays there.
        if (this.position.b_5 < -350.0f) {
            GameContext.player.applyEnergyDelta(-2000.0f);
            SaveData.voidFalls++;
        }

        // Below -20 the air counters keep restarting, so the airborne voice lines stay silent
        // while falling into the void.
        if (this.position.b_5 < -20.0f) {
            totalAirDistance = 0.0f;
            airDistance = 0.0f;
        }

        // Inputs last one frame, so moveForward, strafeLeft and the others must be called again
        // before each update.
        forwardInput = 0;
        strafeInput = 0;
        jumpRequested = 0;
        // This frame's travel feeds the two air distance counters on the next frame.
        this.lastMoveDistance = this.position.c_3(lastPosition);

        if (this.onGround) {
            SaveData.groundTime += tpf;
        } else {
            SaveData.airTime += tpf;
        }
    }

    public final void moveForward() {
        forwardInput = 1;
    }

    public final void moveBackward() {
        forwardInput = -1;
    }

    public final void strafeRight() {
        strafeInput = 1;
    }

    public final void strafeLeft() {
        strafeInput = -1;
    }

    public final void requestJump() { jumpRequested = 1; }

    /**
     * lastPosition is refreshed too, so the next update's undo steps and swept move check start
     * from the new spot rather than the old one.
     */
    public final void setPosition(Vector3f pos) {
        this.position.a(pos);
        this.lastPosition.a(this.position);
    }

    public final Vector3f getPosition() {
        return this.position;
    }

    /**
     * Clears motion and input but leaves position, timers, bob and contact history as they are.
     */
    public final void reset() {
        velocity.a(0, 0, 0);
        lastVelocity.a(0, 0, 0);
        if (this.platformMotion != null) this.platformMotion.a(0, 0, 0);

        onGround = false;
        walking = false;

        forwardInput = 0;
        strafeInput = 0;
        jumpRequested = 0;
    }

    private Vector3f position;
    private Vector3f velocity;
    private Vector3f lastPosition;
    private Vector3f lastVelocity;
    private Box2 standingBounds;
    private Box2 narrowBounds;
    private Box2 tallBounds;
    private boolean onGround;
    private boolean walking;
    private CollisionInfo groundHit;

    private OctreeNode groundNode;
    /**
     * 1 while grounded, decaying in the air. It weights platformMotion in the position step.
     */
    private float platformTimer;

    private Vector3f platformMotion;

    private float headBob;
    private float walkTime;
    private float walkBobOffset;

    private int forwardInput;
    private int strafeInput;
    private int jumpRequested;

    private Vector3f forward;
    private Vector3f right;

    /**
     * Launch values for tryJump. Under constant gravity of 170, a speed of 55 peaks after about
     * 0.32 seconds at about 8.9 units, and 80 peaks after about 0.47 seconds at about 18.8 units
     * when the jump scale is 1.
     */
    private static int DEFAULT_JUMP_SPEED = 55;
    private static int BOOTS_JUMP_SPEED = 80;
    private static float GRAVITY = 170f;

    private Vector3f tempVector;

    /**
     * Distance moved in the previous frame, added to the air counters while airborne.
     */
    private float lastMoveDistance;
    private float airDistance;
    private float totalAirDistance;
    /**
     * Coyote window in seconds. It is set to 0.1 on walking off, counted down in applyMovement,
     * and zeroed on ground.
     */
    private float jumpGraceTimer;

    private static final Vector3f DOWN = new Vector3f(0, -1, 0);
    private static final Vector3f LEFT = new Vector3f(-1, 0, 0);
    private static final Vector3f BACK = new Vector3f(0, 0, -1);

    private float stepCooldown;
    private float soundCooldown;

    private static Vector3f scratchVector = new Vector3f();
    private Vector3f moveVector;

    /**
     * Six depths each, indexed as documented above contacts. probeContacts holds the single-axis
     * test results so contacts stays intact.
     */
    private float[] previousContacts;
    private float[] contacts;
    private float[] probeContacts;

    private ArrayList nearbyObjects;
    private CollisionInfo wallProbeResult;
    private CollisionInfo insideProbeResult;

    private static Vector3f toTarget = new Vector3f();

    private float previousBob;
    private float bobDelta;

    /**
     * Footstep side for the next bob peak. It flips on each peak, even when sound is off.
     */
    private boolean nextFootLeft = true;

    private CollisionInfo moveHit;

    private static Vector3f platformScratch = new Vector3f();
    private static Vector3f cameraPosition = new Vector3f();
    private static Vector3f cameraPositionAlt = new Vector3f();

    {
        position = new Vector3f();
        velocity = new Vector3f();
        lastPosition = new Vector3f();
        lastVelocity = new Vector3f();
        // Standing box is 5 by 12 by 5 around position. The narrow box trims 0.2 from each side
        // for the slide-up check, and the tall box adds 0.25 above and below for trigger overlap.
        standingBounds = new Box2(new Vector3f(-2.5f, -6, -2.5f), new Vector3f(2.5f, 6, 2.5f), true);

        narrowBounds = new Box2(new Vector3f(-2.3f, -6, -2.3f), new Vector3f(2.3f, 6, 2.3f), true);
        tallBounds = new Box2(new Vector3f(-2.5f, -6.25f, -2.5f), new Vector3f(2.5f, 6.25f, 2.5f), true);

        onGround = false;
        walking = false;
        groundHit = new CollisionInfo();

        platformTimer = 0.0f;
        headBob = 0.0f;
        walkTime = 0.0f;
        walkBobOffset = 0.0f;
        forward = new Vector3f();
        right = new Vector3f();
        tempVector = new Vector3f();
        moveVector = new Vector3f();

        previousContacts = new float[6];
        contacts = new float[6];
        probeContacts = new float[6];

        nearbyObjects = new ArrayList();
        wallProbeResult = new CollisionInfo();
        insideProbeResult = new CollisionInfo();

        moveHit = new CollisionInfo();
    }
}
