/*
 * Holds the game's sound effects, voices and ambient loop as static AudioTrack fields, filled once
 * by loadSounds from /data/sound/<name>.ogg through GameContext.audioSystem. Each method returns
 * at once, or returns null, when PropertiesIO.d_4() is false, and the fields then stay null, which
 * is why stopHookingSound checks the same flag before touching hookingSound. loadSounds needs
 * GameContext.audioSystem to be set first, as the GameScreen constructor does before loading stage
 * 5 calls it.
 */
package velretia;

import com.jme.math.FastMath;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioTrack;

import java.net.URL;

public class GameSounds
{
  // Sound effects
  public static AudioTrack damageSound;
  public static AudioTrack hookShotSound;
  public static AudioTrack deathSound;
  public static AudioTrack electricSparkSound;
  public static AudioTrack jumpSound;
  public static AudioTrack highLandingSound;
  public static AudioTrack pickup1Sound;
  public static AudioTrack pickup2Sound;
  public static AudioTrack switchNew1Sound;
  public static AudioTrack switchNew2Sound;
  public static AudioTrack teleportSound;
  public static AudioTrack bingSound;
  public static AudioTrack saveSound;

  public static AudioTrack hookingSound;

  public static AudioTrack slam01Sound;
  public static AudioTrack slam02Sound;
  /**
   * Two slots each, filled in loadSounds with the files whose names end in 0 and 1.
   */
  public static AudioTrack[] footstepLeftSounds = new AudioTrack[2];
  public static AudioTrack[] footstepRightSounds = new AudioTrack[2];
  public static AudioTrack[] typeSounds = new AudioTrack[2];

  public static AudioTrack ambientSound;

  // Voices
  public static AudioTrack voiceAirborneSound;
  public static AudioTrack voiceBarbecuedSound;
  public static AudioTrack voiceLevelCompletedSound;
  public static AudioTrack voiceMonkeySound;
  public static AudioTrack voiceSquashedSound;
  public static AudioTrack voiceTeleporterSound;
  public static AudioTrack voiceWelcomeSound;
  /**
   * Indices 0 to 3 hold good, great, terrific and incredible, in that order.
   */
  public static AudioTrack[] voicePraiseSounds = new AudioTrack[4];

  public static AudioTrack hookImpactFalseSound;
  public static AudioTrack hookImpactGoodSound;

  public static AudioTrack blockStartMovingSound;

  public static AudioTrack hover02Sound;

  public static AudioTrack click01Sound;
  public static AudioTrack invalid01Sound;
  public static AudioTrack hamsterSound;
  public static AudioTrack bing2Sound;
  public static AudioTrack bing3Sound;
  public static AudioTrack bing4Sound;

  public static void stopHookingSound()
  {
    if (!PropertiesIO.d_4())
      return;
    hookingSound.b();
  }

  /**
   * Every track except the ambient loop goes through loadTrack, so each starts with a(1.0f),
   * b(false) and a(false) before any adjustment made here.
   */
  public static void loadSounds()
  {
    if (!PropertiesIO.d_4())
      return;

    damageSound = loadTrack("damage1");
    jumpSound = loadTrack("jump");
    highLandingSound = loadTrack("highlanding");
    pickup1Sound = loadTrack("pickup1");
    pickup2Sound = loadTrack("pickup2");
    switchNew1Sound = loadTrack("switch_new1");
    switchNew2Sound = loadTrack("switch_new2");
    loadTrack("gun_empty_0");
    hookShotSound = loadTrack("hook_shot_0");
    footstepLeftSounds[0] = loadTrack("footstep_left_0");
    // The footsteps get a(0.5f) after loadTrack's a(1.0f); the death sound gets 0.7 the same way.
    footstepLeftSounds[0].a(0.5f);
    footstepLeftSounds[1] = loadTrack("footstep_left_1");
    footstepLeftSounds[1].a(0.5f);
    footstepRightSounds[0] = loadTrack("footstep_right_0");
    footstepRightSounds[0].a(0.5f);
    footstepRightSounds[1] = loadTrack("footstep_right_1");
    footstepRightSounds[1].a(0.5f);
    loadTrack("hook_impact_0");
    hookImpactFalseSound = loadTrack("hook_impact_false");
    hookImpactGoodSound = loadTrack("hook_impact_good");
    deathSound = loadTrack("death1");
    deathSound.a(0.7f);
    electricSparkSound = loadTrack("electric_spark_1");
    typeSounds[0] = loadTrack("type_0");
    typeSounds[1] = loadTrack("type_1");
    loadTrack("laser");
    loadTrack("charge");
    loadTrack("motor");
    teleportSound = loadTrack("teleport");
    bingSound = loadTrack("bing");
    bing2Sound = loadTrack("bing2");
    bing3Sound = loadTrack("bing3");
    bing4Sound = loadTrack("bing4");
    hookingSound = loadTrack("hooking");
    // Only hookingSound gets a(true) after loadTrack's a(false), followed by the same b() call
    // that stopHookingSound makes.
    hookingSound.a(true);
    hookingSound.b();
    saveSound = loadTrack("save");
    voiceAirborneSound = loadTrack("voice/airborn");
    voiceBarbecuedSound = loadTrack("voice/barbecued");
    voiceLevelCompletedSound = loadTrack("voice/levelcompleted");
    voiceMonkeySound = loadTrack("voice/monkey");
    voiceSquashedSound = loadTrack("voice/squashed");
    voiceTeleporterSound = loadTrack("voice/teleporteractivated");
    voiceWelcomeSound = loadTrack("voice/welcome");
    voicePraiseSounds[0] = loadTrack("voice/good");
    voicePraiseSounds[1] = loadTrack("voice/great");
    voicePraiseSounds[2] = loadTrack("voice/terrific");
    voicePraiseSounds[3] = loadTrack("voice/incredible");
    slam01Sound = loadTrack("slam01");
    slam02Sound = loadTrack("slam02");
    hover02Sound = loadTrack("hover02");
    // These two go through setTrackVolume instead, which passes the value to d and e as well: 0.4
    // for hover02 and 0.85 for click01.
    setTrackVolume(hover02Sound, 0.4f);
    click01Sound = loadTrack("click01");
    setTrackVolume(click01Sound, 0.85f);
    invalid01Sound = loadTrack("invalid01");
    blockStartMovingSound = loadTrack("block_start_moving");

    // The ambient track is loaded looping and starts silent
    String ambientName = "ambient/ambient1";
    // Built inline rather than through loadTrack: it gets b(false), a(true), a(0.0f) and d(1.0f),
    // then outside the branch another a(0.0f), a() and b(0.0f).
    AudioTrack ambientTrack;
    if (!PropertiesIO.d_4())
      ambientTrack = null;
    else
    {
      URL file = GameSounds.class.getResource("/data/sound/" + ambientName + ".ogg");
      AudioTrack loadedTrack = GameContext.audioSystem.a(file, false);
      loadedTrack.b(false);
      loadedTrack.a(true);
      loadedTrack.a(0.0f);
      loadedTrack.d(1.0f);
      ambientTrack = loadedTrack;
    }
    ambientSound = ambientTrack;
    ambientTrack.a(0.0f);
    ambientSound.a();
    ambientSound.b(0.0f);
  }

  /**
   * Maps a name to /data/sound/<name>.ogg on the classpath, so "voice/good" reads
   * /data/sound/voice/good.ogg; returns null without touching the audio system when
   * PropertiesIO.d_4() is false.
   */
  public static AudioTrack loadTrack(String name)
  {
    if (!PropertiesIO.d_4())
      return null;
    URL file = GameSounds.class.getResource("/data/sound/" + name + ".ogg");
    AudioTrack track = GameContext.audioSystem.a(file, false);
    track.a(1.0f);
    track.b(false);
    track.a(false);
    return track;
  }

  /**
   * Passes the value returned by FastMath.a(volume, 0, 1) to d, e and a alike; does nothing when
   * PropertiesIO.d_4() is false.
   */
  public static void setTrackVolume(AudioTrack track, float volume)
  {
    if (!PropertiesIO.d_4())
      return;
    float bounded = FastMath.a(volume, 0.0f, 1.0f);
    track.d(bounded);
    track.e(bounded);
    track.a(bounded);
  }
}
