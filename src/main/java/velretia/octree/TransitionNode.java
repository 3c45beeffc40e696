package velretia.octree;

import com.jme.scene.Node;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import app.misc.Localization;
import app.misc.ModelLoader;
import app.misc.TimeFormat;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.LevelInfo;
import velretia.ParticleEffects;
import velretia.SaveData;
import velretia.menu.LevelEndScreen;
import velretia.menu.MainMenu;
import velretia.menu.PopupScreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;

/**
 * Animated teleporter with level completion handling.
 */
public final class TransitionNode extends TargetingNode implements Externalizable
{
    /** Teleporter object reference. */
    private Node teleporterModel;

    /** Particle effect mesh. */
    private ParticleMesh particles;

    /** True once the level exit has been unlocked. */
    private boolean activated;

    /**
     * Initializes a new instance of the TransitionNode class.
     * @param id Ignored; the node always uses -1.
     */
    public TransitionNode(int id)
    {
        super(-1, NodeType.NODE_OCTREE_TRANSITION);
        // This becomes true only in update, once exitReached is set, and it never goes back to
        // false.
        activated = false;
    }

    /**
     * Finalizes this node.
     * @throws Throwable Thrown when the object must be destroyed.
     */
    @Override
    final protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Marks the level as completed and shows the record popups or the
     * level end screen.
     * @param target Octree leaf node that enters the target zone.
     */
    @Override
    final protected void onTargetAdded(TypedOctreeNode target)
    {
        // Only the player object itself counts, by reference, even though oneTargetOnly is false.
        if (GameContext.player != target)
        {
            // no active player target
            return;
        }

        // Before activation, entering only shows a hint, with no completion, sound or count
        // change.
        if (!activated)
        {
            GameContext.overlay.helpPanel.showMessage(Localization.translate("TUTORIAL_8"), false);
            return;
        }

        GameSounds.stopHookingSound();

        if (GameOptions.soundVolume > 0.0f && PropertiesIO.d_4())
        {
            GameSounds.voiceLevelCompletedSound.a();
        }

        GameContext.overlay.helpPanel.showMessage(null);
        // This is set before any popup, so the level counts as finished even when the level end screen
        // is not opened.
        GameContext.currentLevel.levelFinished = true;

        MainMenu.levelEndMenu.nextLevel = GameContext.getNextLevelName();

        // Every check below runs, so several popups can appear at once; any popup clears this flag
        // and keeps the level end screen closed.
        boolean openNextLevel = true;

        LevelInfo currentLevelInfo = GameContext.getCurrentLevelInfo();
        if (currentLevelInfo != null)
        {
            // The run time is cast to int for this test but is shown with decimals.
            if (LevelEndScreen.isLessThanTarget((int)GameContext.gameStats.levelStats.time, currentLevelInfo.bestTime))
            {
                String text = Localization.translate("LEVEL_END_POPUP_0");
                text += "\n" + Localization.translate("LEVEL_END_OLD_RECORD");
                text += TimeFormat.decimal.format(currentLevelInfo.bestTime);
                text += " s";
                text += "\n" + Localization.translate("LEVEL_END_NEW_RECORD");
                text += TimeFormat.decimal.format(GameContext.gameStats.levelStats.time);
                text += " s";
                // The record popups pass false, false, true, and the challenge popups below pass
                // true, true, true.
                PopupScreen.getInstance().show(text, false, false, true);
                openNextLevel = false;
            }

            if (LevelEndScreen.isLessThanTarget(GameContext.gameStats.levelStats.deaths, currentLevelInfo.bestDeaths))
            {
                String text = Localization.translate("LEVEL_END_POPUP_1");
                text += "\n" + Localization.translate("LEVEL_END_OLD_RECORD");
                text += currentLevelInfo.bestDeaths;
                text += "\n" + Localization.translate("LEVEL_END_NEW_RECORD");
                text += GameContext.gameStats.levelStats.deaths;
                PopupScreen.getInstance().show(text, false, false, true);
                openNextLevel = false;
            }

            if (LevelEndScreen.isLessThanTarget((int)GameContext.gameStats.levelStats.damage, currentLevelInfo.bestDamage))
            {
                String text = Localization.translate("LEVEL_END_POPUP_2");
                text += "\n" + Localization.translate("LEVEL_END_OLD_RECORD");
                text += currentLevelInfo.bestDamage;
                text += "\n" + Localization.translate("LEVEL_END_NEW_RECORD");
                text += (int)GameContext.gameStats.levelStats.damage;
                PopupScreen.getInstance().show(text, false, false, true);
                openNextLevel = false;
            }

            if (LevelEndScreen.isLessThanTarget(GameContext.gameStats.levelStats.hookShots, currentLevelInfo.bestHookShots))
            {
                String text = Localization.translate("LEVEL_END_POPUP_3");
                text += "\n" + Localization.translate("LEVEL_END_OLD_RECORD");
                text += currentLevelInfo.bestHookShots;
                text += "\n" + Localization.translate("LEVEL_END_NEW_RECORD");
                text += GameContext.gameStats.levelStats.hookShots;
                PopupScreen.getInstance().show(text, false, false, true);
                openNextLevel = false;
            }

            // The challenge checks take the limit first, then the run value, then the stored
            // value.
            if (LevelEndScreen.isWithinRange(currentLevelInfo.timeLimit, GameContext.gameStats.levelStats.time, currentLevelInfo.bestTime))
            {
                String text = Localization.translate("LEVEL_END_POPUP_4");
                text += "\n" + Localization.translate("LEVEL_END_CHALLENGE");
                text += TimeFormat.decimal.format(currentLevelInfo.timeLimit);
                text += " s";
                text += "\n" + Localization.translate("LEVEL_END_YOUR_RUN");
                text += TimeFormat.decimal.format(GameContext.gameStats.levelStats.time);
                text += " s";
                PopupScreen.getInstance().show(text, true, true, true);
                openNextLevel = false;
            }

            if (LevelEndScreen.isWithinRange(currentLevelInfo.deathLimit, GameContext.gameStats.levelStats.deaths, currentLevelInfo.bestDeaths))
            {
                String text = Localization.translate("LEVEL_END_POPUP_5");
                text += "\n" + Localization.translate("LEVEL_END_CHALLENGE");
                text += currentLevelInfo.deathLimit;
                text += "\n" + Localization.translate("LEVEL_END_YOUR_RUN");
                text += GameContext.gameStats.levelStats.deaths;
                PopupScreen.getInstance().show(text, true, true, true);
                openNextLevel = false;
            }

            if (LevelEndScreen.isWithinRange(currentLevelInfo.damageLimit, (int)GameContext.gameStats.levelStats.damage, currentLevelInfo.bestDamage))
            {
                String text = Localization.translate("LEVEL_END_POPUP_6");
                text += "\n" + Localization.translate("LEVEL_END_CHALLENGE");
                text += currentLevelInfo.damageLimit;
                text += "\n" + Localization.translate("LEVEL_END_YOUR_RUN");
                text += (int)GameContext.gameStats.levelStats.damage;
                PopupScreen.getInstance().show(text, true, true, true);
                openNextLevel = false;
            }

            // The item challenge has a fixed limit of 0, which is also the value shown.
            if (LevelEndScreen.isWithinRange(0.0f, GameContext.gameStats.levelStats.hookShots, currentLevelInfo.bestHookShots))
            {
                String text = Localization.translate("LEVEL_END_POPUP_7");
                text += "\n" + Localization.translate("LEVEL_END_CHALLENGE");
                text += 0;
                text += "\n" + Localization.translate("LEVEL_END_YOUR_RUN");
                text += GameContext.gameStats.levelStats.hookShots;
                PopupScreen.getInstance().show(text, true, true, true);
                openNextLevel = false;
            }
        }

        if (openNextLevel)
        {
            GameContext.selectionNode.setPanel(MainMenu.levelEndMenu);
        }

        // This is counted on every activated entry by the player, whether or not a popup was
        // shown.
        ++SaveData.levelsFinished;
    }

    /**
     * Dummy function, does nothing.
     * @param target Octree leaf node that enters the target zone.
     * @param time Time length.
     */
    @Override
    final protected void updateTarget(TypedOctreeNode target, float time)
    {
    }

    /**
     * Done when the target is removed.
     */
    @Override
    final protected void onTargetRemoved()
    {
    }

    /**
     * Calls the base implementation.
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();
    }

    /**
     * Updates the position and/or status of the object.
     * @param time Length of time since the last update.
     */
    @Override
    public final void update(float time)
    {
        super.update(time);

        // This runs once: after the first update that sees exitReached, activated blocks it from
        // running again.
        if (!activated && GameContext.currentLevel.exitReached)
        {
            activated = true;
            // This raises the particle setting from the 0 given in readExternal.
            particles.c_5(100);
            teleporterModel.a(GameTextures.teleporterGreenTexture);
            teleporterModel.o();
        }
    }

    /**
     * Reads this teleporter node along with its contents.
     *
     * @param input Stream to read the data from.
     * @throws IOException Thrown if the node's contents cannot be read.
     */
    @Override
    public final void readExternal(ObjectInput input) throws IOException
    {
        super.readExternal(input);

        // create animated teleporter object and emit some particles
        oneTargetOnly = false;
        // The range is set after super.readExternal, so it replaces any base value.
        range = 11.0f;

        // create particle meshes
        particles = ParticleEffects.createTeleporterEffect();
        particles.c_5(0);
        // For size 62, the particle scale is 10 and the offset is -30.5; the model gets 65 / 6.5 =
        // 10 for size 65.
        particles.b_(size / 6.2f);
        particles.a(0.0f, -size / 2.0f + 0.5f, 0.0f);
        a(particles);

        // create simple teleporter model
        teleporterModel = ModelLoader.loadModel("/data/model/teleporter01");
        teleporterModel.a(GameTextures.teleporterInactiveTexture);
        teleporterModel.b_(size / 6.5f);
        teleporterModel.a(0.0f, -size / 2.0f, 0.0f);
        a(teleporterModel);
        teleporterModel.m_2();

        o();

        a(0.0f, true);
    }
}
