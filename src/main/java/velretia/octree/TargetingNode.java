package velretia.octree;

import com.jme.math.Vector3f;

import collision.CollisionWorld;
import velretia.GameContext;
import velretia.GameSession;
import velretia.grapple.Player;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <i>Extends: OctreeNode</i><br><br>
 * This is just a basic class for an octree node that can register targets. A target stays
 * registered for a short time after it was last added; while there are targets the node
 * updates them.<br>
 */
public class TargetingNode extends OctreeNode implements Externalizable {
	/**
	 * Parallel lists: targetTimers.get(i) belongs to targets.get(i). Both are created only in
	 * readExternal, so the node must be read before targets are added or updated.
	 */
	private ArrayList targets, targetTimers;
	public boolean oneTargetOnly=false;
	protected boolean targetAdded=false;
	protected TrapMode trapMode;
	/**
	 * range at Float.MAX_VALUE turns off the distance check in addTarget.
	 */
	protected float range=Float.MAX_VALUE, age=0;
	
	
	/**
	 * Creates the base targeting node. Calls the super-constructor.<br>
	 * <br>
	 * @param id
	 * @param type
	 */
	public TargetingNode(int id, NodeType type) {
		super(id, type);
	}
	
	
	
	//================================================================

	
	
	/**
	 * Node setup. Adds the node to the level and registers it with the message queue
	 * on the projectile layer.<br>
	 * <br>
	 * @return - nothing
	 */
	protected void setupNode(){
		d(1);	
		a(position);
		a("parent", this);
		GameContext.currentLevel.a(this);

		// For example, size 12 gives extents of 10.
		handle=GameContext.collisionWorld.addObject(position, new Vector3f(size/1.2f,size/1.2f,size/1.2f));
		handle.setGroup(CollisionWorld.LAYER_PROJECTILE);
		handle.setBody(this);
	}
	
	
	
	//================================================================

	
	
	@Override
	public void onEnter(){
		targetAdded=false;
		
		d(1);
		targets.clear();
		targetTimers.clear();
	}
	
	
	
	//================================================================

	
	
	/**
	 * Finalization method. Just clears the target lists and calls parent's finalization method.<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	protected void finalize() throws Throwable {
		targets.clear();
		targets=null;
		targetTimers.clear();
		targetTimers=null;
		
		super.finalize();
	}
	
	
	
	//================================================================

	
	
	/**
	 * Adds a target to the list. The distance to the target will be checked if
	 * this is the player (target is a player). If the target is already in the list its
	 * remove timer will be reset to its initial value.<br>
	 * <br>
	 * @param target - who to add
	 * @return - nothing
	 */
	public final void addTarget(TypedOctreeNode target){
		if(target==null) return;

		// Only the player is range-checked, against range squared: for range 30, a value beyond
		// 900 is rejected.
		if(range<Float.MAX_VALUE && Player.isPlayer(target) && getPosition().b_4(Player.getPlayerPosition())>range*range) return;

		int idx;
		if((idx=targets.indexOf(target))==-1) {
			// targetAdded is cleared only by onEnter, so with oneTargetOnly no new target is taken
			// after the first, even once that one has been removed.
			if(oneTargetOnly && targetAdded) return;
			targetAdded=true;
			targets.add(target);
			// Stores an expiry, not a duration: at gameTime 10 the target lasts until gameTime
			// reaches 10.2. Re-adding pushes the expiry forward.
			targetTimers.add(0.2f+GameContext.gameTime);
			onTargetAdded(target);
		}
		else targetTimers.set(idx, 0.2f+GameContext.gameTime);
	}
	
	
	
	//================================================================

	
	
	/**
	 * First step - removes the first target from the list whose timer has expired, that is
	 * which does not appear to be in contact anymore with this node.<br>
	 * Then updates the targets calling an overridden method updateTarget() of the 
	 * specific particular implementation of this node.<br>
	 * <br>
	 * @param t - time passed from the last step
	 * @return - nothing
	 */
	@Override
	public void update(float t){
		// check if the game is paused
		if(GameSession.paused) return;
		
		// remove non-existent targets from the list
		if(!targets.isEmpty()){
			// Removes at most one expired target per call. The break also avoids skipping an index
			// after the remove.
			for(int i=0; i<targetTimers.size(); i++){
				if((Float)targetTimers.get(i)<=GameContext.gameTime){
					targets.get(i);
					targetTimers.remove(i);
					targets.remove(i);
					onTargetRemoved();
					break;
				}
			}
					
			// update targets
			for(Iterator it= targets.iterator(); it.hasNext(); ){
				updateTarget(((TypedOctreeNode)it.next()), t);
			}
		}
		
		// age advances by 2*t on every step, with or without targets.
		age+=t*2f;
	}
	
	
	
	//================================================================
	
	
	
	/**
	 * Returns true if this node has some target registered.<br>
	 * <br>
	 * @return - true if there are targets
	 */
	public final boolean hasTargets(){
		if(targets.isEmpty()) return false;
		return true;
	}
	
	
	
	//================================================================
	
	
	
	/**
	 * Override in specific implementations.<br>
	 * <br>
	 * @return - nothing
	 */
	protected void onTargetAdded(TypedOctreeNode t){}
	
	
	
	//================================================================
	
	
	
	/**
	 * Override in specific implementations which if necessary should first verify if the
	 * target is actually in contact with the node, then apply some effect to the target if
	 * it's still in contact.<br>
	 * <br>
	 * @return - nothing
	 */
	protected void updateTarget(TypedOctreeNode o, float t){}

	
	
	//================================================================
	
	
	/**
	 * Override in specific implementations.<br>
	 * <br>
	 * @return - nothing
	 */
	protected void onTargetRemoved(){}
	
	
	
	//================================================================
	
	

	/**
	 * Writes the targeting status. That is, the trap mode, whether a target has been added
	 * and if this trap allows only one target at a time.<br>
	 * <br> 
	 * @return - nothing
	 */
	@Override
	public void writeExternal(ObjectOutput out)throws IOException {
		super.writeExternal(out);
		
		// These fields are written only when showHud is set, so readExternal must run with the
		// same showHud value or the stream is misread.
		if(GameContext.showHud){
			out.writeInt(trapMode.ordinal());
			out.writeBoolean(targetAdded);
			out.writeBoolean(oneTargetOnly);
		}
	}
	

	
	//================================================================

	
	/**
	 * Reads the targeting status. That is, the trap mode, whether a target has been added
	 * and if this trap allows only one target at a time. Also creates the
	 * target lists and setup the node.<br>
	 * <br>
	 * @return - nothing
	 */
	@Override
	public void readExternal(ObjectInput in)throws IOException {
		super.readExternal(in);
		
		if(GameContext.showHud){
			// Stored as an ordinal, so reordering TrapMode changes the mode of saved nodes.
			trapMode=TrapMode.values()[in.readInt()];
			targetAdded=in.readBoolean();
			oneTargetOnly=in.readBoolean();
		}
		
		// Targets are not saved; the lists start empty after every read.
		targets = new ArrayList();
		targetTimers = new ArrayList();
		
		// Dispatches to the subclass override, such as ElectricTrap.setupNode.
		setupNode();
		o();
		a(0, true);
	}
}
