package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Box;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.CullState;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import app.misc.ModelLoader;
import collision.CollisionWorld;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.SaveData;
import velretia.WallMaterial;
import velretia.grapple.Player;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.FloatBuffer;

/**
 * An electric trap. It drains the energy of the player while the player is inside
 * its area and animates lightning bolts while the player is near.<br>
 * 
 */
public final class ElectricTrap extends TargetingNode implements Externalizable {
	
	private Quad[] lightningQuads;
	/**
	 * Shared by every trap and by all three quads of each trap.
	 */
	private static ColorRGBA lightningColor = new ColorRGBA(.5f,.5f,1f,1f);
	private float halfExtent;
	private Spatial sphereSpatial;
	private Box octreeBox;
	private Vector3f rotationAxis;
	private static Node trapModelTemplate;
	private float boltStep=.8f;
	/**
	 * Scratch vectors shared by all traps. They hold values only between choosing a bolt and
	 * writing it into its quad.
	 */
	private static Vector3f boltEnd = new Vector3f(), boltSide=new Vector3f();
	private float sparkTimer=0, boltTimer=0;
	private int boltIdx=0, flashIdx=0;
	private boolean boltsHidden=false;
	/**
	 * Starts above the one-second threshold, so the damage sound plays on the first step of
	 * contact.
	 */
	private float shockTimer=1000;
	
	/**
	 * Creates the trap but does not set it up, only does some basic initialization.<br>
	 * <br>
	 * 
	 * @param id - ignored, the node is always created with the id -1
	 */
	public ElectricTrap(int id) {
		super(-1, NodeType.NODE_OCTREE_ELECTRIC_TRAP);
	}
	
	/** 
	 * finalization method - only calls super.finalize()<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}
	
	
	
	// ================================================================
	
	/**
	 * Loads the templates for the trap. That is, the model.<br>
	 * <br>
	 * 
	 * @return - nothing
	 */
	public static void loadTemplates(){
		trapModelTemplate=ModelLoader.loadModel("/data/model/electric_trap2");
		
		// Colours are set once on the shared template, so every trap built from it gets them.
		TriMesh sphere=(TriMesh)trapModelTemplate.a("Sphere");
		sphere.b(new ColorRGBA(.3f,.3f,.6f,1));
		
		TriMesh cage=(TriMesh)trapModelTemplate.a("Cage");
		cage.b(new ColorRGBA(.3f,.3f,.4f,1));
	}
		
	
	// ================================================================
	
	
	
	/**
	 * Initializes the node.<br>
	 * <b>IMPORTANT: </b>loadTemplates() must be called before this method, the model
	 * template is shared by all traps.<br>
	 * <br>  
	 * 
	 * @return - nothing
	 */
	@Override
	protected final void setupNode(){
		// the step of the bolt quads scales with the size of the node
		boltStep=size/45.0f;
		
		// Bolts start on the faces of a cube of side size centred on the node.
		halfExtent=size/2.0f;
		
		// The box half extent is size/2.06, a little inside halfExtent: for size 103 the box face
		// is at 50 and the bolt start points are at 51.5.
		octreeBox = new Box ("ElectricTrapOctreeNode_"+position+"_"+size , Vector3f.a_5, size/2.06f, size/2.06f, size/2.06f);		
		octreeBox.b(new ColorRGBA(.6f,.6f,1f, .95f));
		WallMaterial.platine.apply(octreeBox);
		
		a(octreeBox);
		
		// The template is shared, so the colours set in loadTemplates appear in every trap.
		SharedNode trapModel=new SharedNode("TrapModel", trapModelTemplate);
		trapModel.a(GameTextures.whiteEnvTexture);
		trapModel.b_(size/2f);
		sphereSpatial = trapModel.a("TrapModelSphere");		
		a(trapModel);
		
		// One cull state is configured here and set on all three quads.
		CullState cullState=DisplaySystem.a_6().a_9().a_6();
		cullState.a(0);
		cullState.c(true);
		
		// Three quads are reused in turn, so each new bolt overwrites the oldest one.
		lightningQuads = new Quad[3];
		for(int i=0; i<lightningQuads.length; i++){
			lightningQuads[i]=new Quad("LightningQuad"+i);
			WallMaterial.laser.apply(lightningQuads[i]);
			lightningQuads[i].b(lightningColor);
			lightningQuads[i].f(2);
			lightningQuads[i].a(cullState);			
			a(lightningQuads[i]);
		}
		
		a(position);
		a("parent", this);
		
		GameContext.currentLevel.a(this);
		
		// Registered on the terrain layer with the full size as extents, while
		// TargetingNode.setupNode uses the projectile layer and size/1.2.
		handle=GameContext.collisionWorld.addObject(position, new Vector3f(size,size,size));
		handle.setGroup(CollisionWorld.LAYER_TERRAIN);
		handle.setBody(this);
			
		o();
		a(0, true); 
		
		a(new BoundingBox());
		k_2();
		g_4();
		h_3();
		// Each component is in [-1,1), so every trap turns about its own random axis.
		rotationAxis=new Vector3f(FastMath.a.nextFloat()*2f-1f, FastMath.a.nextFloat()*2f-1f, FastMath.a.nextFloat()*2f-1f);
		rotationAxis.d();
	}
	
	

	
	// ================================================================
	

	
	/**
	 * Overrides parent method. Does nothing at this time for this particular class.<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	protected final void onTargetAdded(TypedOctreeNode t){}
	
	
	
	// ================================================================
	

	
	/**
	 * If time is stopped the trap will not do anything.<br>
	 * While the player is near, the lightning bolts are animated, a spark sound is played from time
	 * to time and the "sphere" is rotated around the rotationAxis generated in setupNode().<br>
	 * Otherwise the lightning quads are hidden.
	 * 
	 * @param t - time passed from the last step
	 * @return - nothing
	 */
	@Override
	public final void update(float t){
		super.update(t);		
		// super.update already returned while paused; this return also skips the animation.
		if(GameSession.paused) return;
		
		float distanceSquared;
		// distanceSquared is compared with 44000 for the animation and with 22500 for the sound, so sparks
		// are heard only where bolts are animated.
		if(( distanceSquared=Player.getPlayerPosition().b_4(position))<44000.0f){
			boltTimer-=t;
			if(boltTimer<0){
				// A new bolt every .03; with three quads each bolt stays drawn for about .09
				// before it is replaced.
				boltTimer=.03f;
				
				// re-apply the box material every third bolt
				flashIdx++;
				if(flashIdx%3==0) WallMaterial.platine.apply(octreeBox);
				
				int currentBolt=boltIdx;
				
				// One case per cube face: one axis is fixed at plus or minus halfExtent and the
				// other two are uniform in [-halfExtent, halfExtent). boltSide always lies within the
				// chosen face.
				switch(FastMath.a.nextInt(6)){
					case 0:	boltEnd.a(halfExtent, FastMath.a.nextFloat()*size-halfExtent, FastMath.a.nextFloat()*size-halfExtent); boltSide.a(0, 0, boltStep); break;
					case 1:	boltEnd.a(-halfExtent, FastMath.a.nextFloat()*size-halfExtent, FastMath.a.nextFloat()*size-halfExtent); boltSide.a(0, 0, boltStep);break;
					case 2:	boltEnd.a(FastMath.a.nextFloat()*size-halfExtent, halfExtent, FastMath.a.nextFloat()*size-halfExtent); boltSide.a(0, 0, boltStep);break;
					case 3:	boltEnd.a(FastMath.a.nextFloat()*size-halfExtent, -halfExtent, FastMath.a.nextFloat()*size-halfExtent); boltSide.a(0, 0, boltStep);break;
					case 4:	boltEnd.a(FastMath.a.nextFloat()*size-halfExtent, FastMath.a.nextFloat()*size-halfExtent, halfExtent); boltSide.a(boltStep, 0, 0); break;
					case 5:	boltEnd.a(FastMath.a.nextFloat()*size-halfExtent, FastMath.a.nextFloat()*size-halfExtent, -halfExtent); boltSide.a(boltStep, 0, 0);break;
				}
				
				// The four vertices are boltEnd+boltSide, boltSide, -boltSide and boltEnd-boltSide, a
				// strip from the centre out to boltEnd that is 2*boltStep wide. For size 45, boltStep
				// is 1 and the strip is 2 wide.
				FloatBuffer vertices=lightningQuads[currentBolt].a(0).c_4();
				// Resets the position to 0 so the twelve puts overwrite the vertices from the
				// start instead of running past the end of the buffer.
				vertices.clear();
				vertices.put(boltEnd.a_6+boltSide.a_6).put(boltEnd.b_5+boltSide.b_5).put(boltEnd.c_3+boltSide.c_3);	
				vertices.put(boltSide.a_6).put(boltSide.b_5).put(boltSide.c_3);		
				vertices.put(-boltSide.a_6).put(-boltSide.b_5).put(-boltSide.c_3);		
				vertices.put(boltEnd.a_6-boltSide.a_6).put(boltEnd.b_5-boltSide.b_5).put(boltEnd.c_3-boltSide.c_3);
							
				boltIdx++;
				// Wraps so the bolt after quad 2 reuses quad 0.
				if(boltIdx>=lightningQuads.length) boltIdx=0;	
			}
			
			
			// decrease the timer and play the spark sound when it runs out
			sparkTimer-=t;
			
			if(sparkTimer<0){
				// The next spark check comes 1.5 to 3.5 later.
				sparkTimer=1.5f+FastMath.a.nextFloat()*2f;
			
				if(distanceSquared<22500f){
					if(GameOptions.soundVolume>0 && PropertiesIO.d_4()){
						float volume=FastMath.a(22f/FastMath.g(distanceSquared),0, 1);
						GameSounds.electricSparkSound.d(volume);
						GameSounds.electricSparkSound.a(volume);
						GameSounds.electricSparkSound.a();
					}
				}
			} 
							
			// show the bolts again
			if(boltsHidden){
				for(int i=0; i<lightningQuads.length; i++){
					lightningQuads[i].d(0);
				}
				boltsHidden=false;
			}
			
			// age is advanced by 2*t in super.update, which already includes this step.
			sphereSpatial.b_4().b(age, rotationAxis);
		}
		else if(!boltsHidden){
			// boltsHidden records that the far state has been set, so the quads are switched only
			// when the state changes, not on every step.
			boltsHidden=true;
			for(int i=0; i<lightningQuads.length; i++){
				lightningQuads[i].d(2);
			}
		}
	}
	
	
	
	// ================================================================
	

	
	/**
	 * Overrides parent method. This step will be executed only if the target is the player, he is alive
	 * and his hook is not attached.<br>
	 * While the player is inside the area of the trap his energy is drained. When he dies a voice sound is played,
	 * otherwise the damage sound is played at most once per second.<br>
	 * <br>
	 * 
	 * @param t - the target
	 * @param timePassed - time passed from the last step
	 * @return - nothing
	 */
	@Override
	protected final void updateTarget(TypedOctreeNode t, float timePassed){
		if(t==GameContext.player && GameContext.player.isAlive() && !GameContext.player.getHook().isActive()){
			Vector3f playerPos=Player.getPlayerPosition();
			if(handle.bounds[1].b_5>=playerPos.b_5 || handle.containsXZ(playerPos.a_6, playerPos.c_3)){
				// Drains 100 energy per unit of time, for example 1.6 for a step of .016.
				GameContext.player.applyEnergyDelta(-timePassed*100f);
				
				// Checked after the drain, and updateTarget runs only for a living player, so this
				// fires once, on the step that kills.
				if(!GameContext.player.isAlive()){
					if(PropertiesIO.d_4()) GameSounds.voiceBarbecuedSound.a();
					SaveData.timesElectrocuted++;
				}
				
				// shockTimer keeps counting while the sound volume is 0.
				shockTimer+=timePassed;
				if(shockTimer>1f && GameOptions.soundVolume>0){
					shockTimer=0;
					if(PropertiesIO.d_4()) GameSounds.damageSound.a();
				}
			}
		}
	}
	
	
	
	// ================================================================
	

	
	/**
	 * Overrides parent method. Does nothing at this time for this particular class.<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	protected final void onTargetRemoved(){}
	
	
	
	// ================================================================
	
	

	/**
	 * Overrides parent method. Only calls the parent method.<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	public final void writeExternal(ObjectOutput out)throws IOException {
		super.writeExternal(out);
	}
	
	
	
	// ================================================================


	/**
	 * Overrides parent method. Only calls the parent method.<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	public final void readExternal(ObjectInput in)throws IOException {
		super.readExternal(in);
	}
}
