/*
 * Plays one background music track at a time, loading each .ogg file on first use into a five-slot
 * cache. playLevelMusic picks a track type from whether a panel is shown or from
 * GameContext.getMusicTrack(), playTrack maps that type to a cache slot and swaps currentTrack,
 * and updateVolumes scales each slot's fixed gain by GameOptions.musicVolume. Each public method
 * returns at once when PropertiesIO.d_4() is false.
 */
package velretia;

import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioTrack;

import java.net.URL;

public final class MusicPlayer {
    private static AudioTrack currentTrack = null;
    private static AudioTrack[] musicTracks = new AudioTrack[5];

    public static void stopMusic() {
        if (!PropertiesIO.d_4()) {
            return;
        }
        if (currentTrack != null) {
            currentTrack.b();
        }
    }

    public static void playLevelMusic() {
        if (!PropertiesIO.d_4()) {
            return;
        }
        // An open panel takes priority over the level, so type 0 is played while a panel is shown.
        if (GameContext.selectionNode.hasPanel()) {
            playTrack(0, true);
        } else if (GameContext.currentLevel.levelName != null) {
            // The track is chosen by the value returned from GameContext.getMusicTrack().
            playTrack(GameContext.getMusicTrack(), true);
        }
    }

    public static void playTrack(int trackType, boolean fade) {
        if (!PropertiesIO.d_4()) {
            return;
        }
        AudioTrack audioTrack = null;
        // Types map to slots: 0 and 8 share slot 4, 2, 5, 6 and 7 share slot 3, 3 uses slot 1 and
        // 4 uses slot 2; a slot is loaded only the first time it is needed.
        switch (trackType) {
            case 0:
            case 8:
                if (musicTracks[4] == null) {
                    musicTracks[4] = loadTrack("plume", false);
                }
                audioTrack = musicTracks[4];
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                if (musicTracks[3] == null) {
                    musicTracks[3] = loadTrack("followme", false);
                }
                audioTrack = musicTracks[3];
                break;
            case 3:
                if (musicTracks[1] == null) {
                    musicTracks[1] = loadTrack("flocon", false);
                }
                audioTrack = musicTracks[1];
                break;
            case 4:
                if (musicTracks[2] == null) {
                    musicTracks[2] = loadTrack("cellule", false);
                }
                audioTrack = musicTracks[2];
        }
        // Asking for the track already current only calls a(true) on it and returns, without
        // calling b() or the no-argument a() again.
        if (audioTrack == currentTrack) {
            currentTrack.a(true);
            return;
        }
        // The previous track gets b() before currentTrack is replaced, so only one track is
        // handled at a time.
        if (currentTrack != null) {
            currentTrack.b();
        }
        currentTrack = audioTrack;
        currentTrack.a(true);
        // updateVolumes runs both before and after the no-argument a() call on the new track.
        updateVolumes();
        currentTrack.a();
        updateVolumes();
    }

    public static void updateVolumes() {
        if (!PropertiesIO.d_4()) {
            return;
        }
        // Gains per slot are 0.6 for slots 0 and 4, 0.5 for slot 3 and 0.4 for slots 1 and 2; for
        // example, a musicVolume of 0.5 gives slot 3 a volume of 0.25.
        setTrackVolume(0, 0.6f * GameOptions.musicVolume);
        setTrackVolume(1, 0.4f * GameOptions.musicVolume);
        setTrackVolume(2, 0.4f * GameOptions.musicVolume);
        setTrackVolume(3, 0.5f * GameOptions.musicVolume);
        setTrackVolume(4, 0.6f * GameOptions.musicVolume);
    }

    private static void setTrackVolume(int id, float volume) {
        if (!PropertiesIO.d_4()) {
            return;
        }
        // Slots not loaded yet are skipped, so updateVolumes can run before any track was played.
        if (musicTracks[id] == null) {
            return;
        }
        musicTracks[id].e(volume);
        musicTracks[id].d(volume);
        musicTracks[id].a(volume);
    }

    private static AudioTrack loadTrack(String name, boolean loop) {
        // The resource path is built from the name, for example /data/sound/music/plume.ogg, and
        // is read from the classpath.
        URL url = GameSounds.class.getResource(new StringBuilder("/data/sound/music/").append(name).append(".ogg").toString());
        AudioTrack track = GameContext.audioSystem.a(url, false);
        track.a(true);
        return track;
    }
}
