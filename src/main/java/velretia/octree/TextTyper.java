package velretia.octree;

import com.jme.image.Texture;
import com.jme.math.FastMath;
import com.jme.renderer.ColorRGBA;
import com.jme.system.PropertiesIO;
import com.jme.util.TextureManager;

import app.misc.TextRenderer;
import velretia.GameContext;
import velretia.GameSounds;

final class TextTyper {
    String startTarget;
    String endTarget;
    float delay;
    
    private float elapsed = 0.0F;
    private boolean triggered = false;
    private int charIndex = 0;
    
    private ScreenNode owner;
    String text;
    
    public TextTyper(ScreenNode owner) {
        this.owner = owner;
        elapsed = 0.0F;
        triggered = false;
    }
    
    public final void reset() {
        elapsed = 0.0F;
        triggered = false;
        charIndex = 0;
    }
    
    public final void update(float tpf) {
        elapsed += tpf;
        if (elapsed > delay) {
            // Targets fire once per reset: startTarget is stopped and endTarget is restarted.
            if (!triggered) {
                triggered = true;
                // fire the autoplay targets.
                if ((startTarget != null) && (startTarget.length() > 0)) {
                    GameContext.currentLevel.getAnimations().findOrCreate(startTarget).stop();
                }
                if ((endTarget != null) && (endTarget.length() > 0)) {
                    GameContext.currentLevel.getAnimations().findOrCreate(endTarget).restart();
                }
            }
            float remainingTime = elapsed - delay;
            // Types 11 characters per second once the delay has passed, so 0.5 s past the delay
            // gives 5 characters.
            int numChars = (int) (remainingTime * 11.0F);
            if(numChars <= charIndex) return; //== nothing to be done yet!
            
            // Clamped so charAt never reads past the end of the text.
            if(numChars > text.length()) {
                owner.current++;
                numChars = text.length();
            }
            
            for(int i = charIndex; i < numChars; i++) {
                char c = text.charAt(i);
                switch(c) {
                    // '|' prints nothing but still costs one character of time, so it acts as a
                    // pause.
                    case '|':
                        continue;
                    // '#' moves to the next panel, wrapping back to panel 0 after the twelfth.
                    case '#':
                        owner.pageIndex++;
                        if(owner.pageIndex >= 12) owner.pageIndex = 0;
                        continue;
                    // '<' deletes the last character. On an empty panel it steps back one panel,
                    // never below 0.
                    case '<':
                        int oldLen = owner.panels[owner.pageIndex].text.length();
                        if(oldLen > 0) {
                            owner.panels[owner.pageIndex].text = owner.panels[owner.pageIndex].text.substring(0, oldLen - 1);
                        } else {
                            owner.pageIndex--;
                            if(owner.pageIndex < 0) owner.pageIndex = 0;
                        }
                        continue;
                    case ' ':
                        // spaces are typed silently
                        owner.panels[owner.pageIndex].text += c;
                        continue;
                    default:
                        owner.panels[owner.pageIndex].text += c;
                        if(PropertiesIO.d_4()) GameSounds.typeSounds[FastMath.a.nextInt(GameSounds.typeSounds.length)].a();
                }
            }
            charIndex = numChars;
            ScreenPanel pan = owner.panels[owner.pageIndex];
            // ScreenPanel.reset removes the texture, so it is attached again on the next typed
            // update.
            if(pan.textureState.a_7() == null) pan.textureState.a(pan.texture);
            Texture t = pan.texture;
            // Only the current panel is redrawn, from its whole text.
            t.a(TextureManager.a(TextRenderer.drawText(pan.text, 10.0F, 15.0F), true));
            pan.textureState.a_9(0);
            pan.box.b(ColorRGBA.b);
        }
    }
}
