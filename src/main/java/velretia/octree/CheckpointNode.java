package velretia.octree;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.CullState;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import app.misc.Localization;
import app.misc.ModelLoader;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.ParticleEffects;
import velretia.SaveData;
import velretia.SaveManager;
import velretia.grapple.Player;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;

/**
 * Checkpoint that saves the level when the player enters it.
 */
public final class CheckpointNode extends TargetingNode implements Externalizable
{
    /** Checkpoint render quad. */
    private Quad checkpointQuad;

    /** Teleporter object reference. */
    private Node teleporterModel;

    /** Particle effect mesh. */
    private ParticleMesh particles;

    /**
     * Initializes a new instance of the CheckpointNode class.
     * @param id Ignored; the node always uses -1.
     */
    public CheckpointNode(int id)
    {
        super(-1, NodeType.NODE_OCTREE_CHECKPOINT);
    }

    /**
     * Saves the current level state and shows the checkpoint message once the
     * level has been running for a few seconds.
     * @param target Octree leaf node that enters the target zone.
     */
    @Override
    final protected void onTargetAdded(TypedOctreeNode target)
    {
        // Entries are ignored while the level's play time is below 3.0, so there is no save,
        // message, sound or count change then.
        if (GameContext.gameStats.levelStats.time < 3.0f)
        {
            // skip saving during the first seconds of the level
            return;
        }

        // The save is requested before the message and sound, so it happens even when the sound
        // option is off.
        SaveManager.requestSave("last_checkpoint");
        GameContext.overlay.helpPanel.showMessage(Localization.translate("TUTORIAL_5"), 0.5f);
        // The sound needs both a volume above zero and PropertiesIO.d_4() to hold.
        if (GameOptions.soundVolume > 0.0f && PropertiesIO.d_4())
        {
            GameSounds.saveSound.a();
        }
        SaveData.checkpointsReached++;
    }

    /**
     * Passes a time-scaled amount to the player while it stays inside the zone.
     * @param target Octree leaf node that enters the target zone.
     * @param time Time length.
     */
    @Override
    final protected void updateTarget(TypedOctreeNode target, float time)
    {
        if (Player.isPlayer(target))
        {
            // The amount scales with frame time: at 20 per second, an update of 0.05 s passes 1.0.
            GameContext.player.applyEnergyDelta(20.0f * time);
        }
    }

    /**
     * Done when the target is removed.
     */
    @Override
    final protected void onTargetRemoved()
    {
    }

    /**
     * Updates the position and/or status of the object.
     *
     * @param time Length of time since the last update.
     */
    @Override
    public final void update(float time)
    {
        float distanceSquared;

        super.update(time);

        // The value is compared with range * range below, so it is a squared distance; 44000 is
        // about 209.8 units.
        if ((distanceSquared = Player.getPlayerPosition().b_4(position)) < 44000.0f)
        {
            // player is near: show the particles and animate the quad
            particles.d(0);
            particles.a_14().a(true);
            checkpointQuad.b_4().b(age, Vector3f.c);
            // The offset is FastMath.c(age * 2.5) times size / 12, minus size / 8; for size 96
            // that is 8 times the FastMath.c result, minus 12.
            checkpointQuad.i_3().b_6(FastMath.c(age * 2.5f) * size / 12 - size / 8);

            // hide the quad while the player is inside the range
            if (distanceSquared < range * range)
            {
                checkpointQuad.d(2);
            }
            else
            {
                checkpointQuad.d(3);
            }
        }
        else
        {
            // hide particle effects
            particles.d(2);
            particles.a_14().a(false);
        }
    }

    /**
     * Reads this checkpoint node along with its contents.
     *
     * @param input Stream to read the data from.
     * @throws IOException Thrown if the node's contents cannot be read.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException
    {
        super.readExternal(input);

        // create animated checkpoint object and emit some particles
        checkpointQuad = new Quad("CheckpointQuad");
        checkpointQuad.b(8.0f, 8.0f);
        checkpointQuad.a(GameTextures.diskTexture);
        checkpointQuad.a(ExtraLevelList.createAlphaState());
        // This is a new cull state from the display renderer, set on this quad only.
        CullState cullState = DisplaySystem.a_6().a_9().a_6();
        cullState.a(0);
        checkpointQuad.a(cullState);
        // The quad starts in the same state that update gives it inside the range.
        checkpointQuad.d(2);
        this.a(position);
        a(checkpointQuad);
        // These are set after super.readExternal, so they replace anything the base class set
        // there.
        oneTargetOnly = false;
        range = 13.0f;

        // create particle meshes
        particles = ParticleEffects.createCheckpointEffect();
        // The particles and the model scale and drop with size; for size 62 the particle scale is
        // 10 and the offset is -30.5.
        particles.b_(size / 6.2f);
        // The particles sit 0.5 above the model's -size / 2 offset.
        particles.a(0.0f, -size / 2.0f + 0.5f, 0.0f);
        a(particles);

        // create simple teleporter model
        teleporterModel = ModelLoader.loadModel("/data/model/teleporter01");
        teleporterModel.a(GameTextures.teleporterRedTexture);
        teleporterModel.b_(size / 6.5f);
        teleporterModel.a(0.0f, -size / 2.0f, 0.0f);
        a(teleporterModel);
        teleporterModel.m_2();

        o();

        a(0.0f, true);
    }
}
