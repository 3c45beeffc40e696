/*
 * Types a string onto a screen node's panels over time. After delay seconds it fires its two
 * animation targets once, then reveals 11 characters per second. Control characters act on the
 * owner's panels, and the current panel's texture is redrawn after each batch. reset starts the
 * delay, targets and typing over.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.renderer.ColorRGBA;
import com.jme.system.PropertiesIO;
import com.jme.util.TextureManager;

import app.misc.TextRenderer;
import velretia.GameContext;
import velretia.GameSounds;

final class TextTyper {
    String stopAnimation;
    String playAnimation;
    float delay;
    
    /**
     * charIndex counts characters already processed, and triggered records that the targets have
     * fired.
     */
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
            // Targets fire once per reset: stopAnimation is stopped and playAnimation is restarted.
            if (!triggered) {
                triggered = true;
                // fire the autoplay targets.
                if ((stopAnimation != null) && (stopAnimation.length() > 0)) {
                    GameContext.currentLevel.getAnimations().findOrCreate(stopAnimation).stop();
                }
                if ((playAnimation != null) && (playAnimation.length() > 0)) {
                    GameContext.currentLevel.getAnimations().findOrCreate(playAnimation).restart();
                }
            }
            float typingTime = elapsed - delay;
            // Example: delay 2 and elapsed 3.5 give 1.5 seconds of typing, so 16 characters.
            int numChars = (int) (typingTime * 11.0F);
            if(numChars <= charIndex) return; //== nothing to be done yet!
            
            // While the count is past the end of the text, each update increments owner.current
            // and clamps the count to the text length.
            if(numChars > text.length()) {
                owner.current++;
                numChars = text.length();
            }
            
            for(int i = charIndex; i < numChars; i++) {
                char c = text.charAt(i);
                switch(c) {
                    // A '|' adds nothing and so spends one character's time as a pause; a '#'
                    // moves to the next of the 12 panels and wraps back to 0.
                    case '|':
                        continue;
                    case '#':
                        owner.panelIndex++;
                        if(owner.panelIndex >= 12) owner.panelIndex = 0;
                        continue;
                    case '<':
                        // A '<' removes the last character of the current panel, or, when the
                        // panel is empty, moves back one panel but not below 0.
                        int oldLen = owner.panels[owner.panelIndex].text.length();
                        if(oldLen > 0) {
                            owner.panels[owner.panelIndex].text = owner.panels[owner.panelIndex].text.substring(0, oldLen - 1);
                        } else {
                            owner.panelIndex--;
                            if(owner.panelIndex < 0) owner.panelIndex = 0;
                        }
                        continue;
                    case ' ':
                        // spaces are typed silently
                        owner.panels[owner.panelIndex].text += c;
                        continue;
                    default:
                        owner.panels[owner.panelIndex].text += c;
                        // Only these characters play a randomly chosen typing sound, and only when
                        // PropertiesIO.d_4() returns true.
                        if(PropertiesIO.d_4()) GameSounds.typeSounds[FastMath.a.nextInt(GameSounds.typeSounds.length)].a();
                }
            }
            charIndex = numChars;
            ScreenPanel panel = owner.panels[owner.panelIndex];
            // Only the panel that is current after the batch is redrawn. Its texture is attached
            // on first use and replaced with a fresh image of its whole text.
            if(panel.textureState.a_7() == null) panel.textureState.a(panel.texture);
            panel.texture.a(TextureManager.a(TextRenderer.drawText(panel.text, 10.0F, 15.0F), true));
            panel.textureState.a_9(0);
            panel.box.b(ColorRGBA.b);
        }
    }
}
