/*
 * Game state that builds its own camera and a static bloom pass. When PropertiesIO.e_3() is true
 * at construction, it also chains a RenderPass and the bloom pass in a BasicPassManager. The
 * update and render overrides test the same flag, so passManager is only touched when it exists;
 * otherwise field a goes to display.a_9() directly. Activation applies this state's camera before
 * the superclass handles it.
 */
package app.misc;

import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.pass.BasicPassManager;
import com.jme.renderer.pass.RenderPass;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.effects.glsl.BloomRenderPass;
import com.jmex.game.state.BasicGameState;

/* HookGameState attaches a camera, and uses the bloom shader
 */
public class HookGameState extends BasicGameState {
    protected DisplaySystem display;

    protected Node overlayNode;
    /**
     * Static, so every construction replaces the pass shared by all instances.
     */
    public static BloomRenderPass bloomPass;
    private BasicPassManager passManager;
    protected Camera camera;
    
    public HookGameState(String name) {
        super(name);
        
        display = DisplaySystem.a_6();

        camera = display.a_9().a(display.a_7(), display.b());
        camera.a(60.0f, (float)display.a_7()/(float)display.b(), 0.1f, 40000.0f);
        camera.a_5();

        display.a_9().a(ColorRGBA.a);
        
        bloomPass = new BloomRenderPass(camera, 2);
        
        if (!bloomPass.a_4()) {
        	PropertiesIO.b_4 = true;
        }
        
        // passManager stays null when this is false.
        if (PropertiesIO.e_3()) {
        	// Set up a basic pass manager so we can do bloom rendering
        	passManager = new BasicPassManager();
        	RenderPass rPass = new RenderPass();
        	rPass.a(a);
        	passManager.a(rPass);
        
        	bloomPass.a(this.a);
        	bloomPass.a(true);
        	passManager.a(bloomPass);
        }
        bloomPass.c(3.0f);
        bloomPass.d(.1f);
        bloomPass.b(.01f);
    }
    
    @Override
    public final void a_4() {
    	super.a_4();
    	if (bloomPass != null) {
    		bloomPass.a();
    	}
    }
    
    @Override
    public void a(float tpf) {
        super.a(tpf);

        if (PropertiesIO.e_3()) {
        	passManager.a(tpf);
        }
    }
    
    @Override
    public void  b(float tpf) {
        if (PropertiesIO.e_3()) {
        	passManager.a(display.a_9());
        } else {
        	display.a_9().a(a);
        }
        display.a_9().a(overlayNode);
    }
    
    @Override
    public final void a(boolean active) {
        if (active) {
            // The camera is applied first so it is in place when super.a runs.
            applyCamera();
        }
        super.a(active);
    }
    
    protected void applyCamera() {
        display.a_9().a(camera);        
    }

}
