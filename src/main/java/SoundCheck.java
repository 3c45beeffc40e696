import com.jmex.audio.AudioSystem;

public class SoundCheck {
	public static void main(final String[] args) {
		AudioSystem system;
        // Calls b() only when a() returns an instance and a_6() also returns true.
        if ((system = AudioSystem.a()) != null && AudioSystem.a_6()) {
            System.out.println("SOUND_INIT_OK");	// the launcher waits for this line
            system.b();
        }
	}
}
