package com.jme.animation;

import com.jme.math.Matrix3f;
import com.jme.math.Matrix4f;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.Controller;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.util.export.InputCapsule;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.OutputCapsule;
import com.jme.util.export.Savable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Bone class is used as a 'connection' point in a hierarchical structure.
 * It has no geometry connected to it.  This class also
 * contains tools for listening for changes to the positioning of the bone.
 *
 * @see com.jme.animation.AnimationController
 */
public class Bone extends Node implements Savable {

	/** Bind matrix. */
	protected Matrix4f a_12 = new Matrix4f();
	
	/** Link back to controller. */
	private AnimationController animationController;
	
	private static boolean a_14 = false;
	private Vector3f tempVector = new Vector3f();
	private Matrix4f tempMatrix = new Matrix4f();
	
	private Vector3f cachedWorldScale = new Vector3f();
	private Vector3f cachedWorldTranslation = new Vector3f();
	private Quaternion cachedWorldRotation = new Quaternion();
	
	/** True if bone or parent had a transform change */
	private transient boolean dirty = false;
	
	/** True if bone has BoneChangeListeners associated with it */
	private transient boolean hasListeners = false;
	
	private boolean hardpoint = false;
	
	/** Bone change listener tracking variable */
	private transient ArrayList listeners;
	
	public Bone() {
		super();
	}
	public Bone(String name) {
		super(name);
	}
	
	/**
	 * Transforms the influence's position and normal by this bone's
	 * transform, weights them and adds them to the given vectors.
	 */
	public final void a(BoneInfluence influence,  Vector3f pos, Vector3f norm) {
		// tempMatrix is rebuilt from b_5 and c_3 on every call.
		tempMatrix.a_4();
		
		tempMatrix.b(b_5);
		tempMatrix.b(c_3);
		
		// Either part may be null and is then skipped; only the position goes through e_3.
		if (influence.a_6 != null) {
			tempVector.a(influence.a_6);
			tempMatrix.g(tempVector);
			tempVector.f(e_3);
			tempMatrix.e(tempVector);
			tempVector.b(influence.a);
			pos.c(tempVector);
		}
		if (influence.b != null) {
			tempVector.a(influence.b);
			tempMatrix.g(tempVector);
			tempVector.b(influence.a);
			norm.c(tempVector);
		}
	}
	
	
	/**
	 * Sets the bind matrix.
	 * @param matrix a <code>Matrix4f</code> containing the bind matrix
	 */
	public final void a(Matrix4f matrix) {
		a_12 = matrix;
	}

	@Override
	public final void a(Controller controller) {
		super.a(controller);
		// Only AnimationControllers register the bone and are kept for export.
		if (controller instanceof AnimationController) {
			((AnimationController)controller).a(this);
			animationController = (AnimationController)controller;
		}
	}
	
	@Override
	public final void a(float tpf, boolean applyRotOnSelf) {
		super.a(tpf, applyRotOnSelf);
		
		// Only a chain root clears the dirty flags of itself and its bone descendants, after the
		// base update has notified.
		if (a_9 == null || !(a_9 instanceof Bone)) {
			clearDirty();
		}
	}
	
	private void clearDirty() {
		dirty = false;
		
		for (int i = 0, cSize = b_5(); i < cSize; i++) {
			if (a_12(i) instanceof Bone)
				((Bone)a_12(i)).clearDirty();
		}
	}
	
	/** Bone version of b_.  Also notifies BoneChangeListeners when the bone
	 * is dirty or its transform changed since the last check.
	 */
	@Override
	public final void b_() {
		super.b_();
		
		if (hasListeners) {
			// A clean bone notifies only if a_7(), f() or g() changed since the cached copies; a
			// dirty bone notifies without comparing. Either way the copies are refreshed.
			if (!dirty) {
				if (!cachedWorldRotation.equals(a_7()) || !cachedWorldTranslation.equals(f()) || !cachedWorldScale.equals(g())) {
					cachedWorldRotation.a(a_7());
					cachedWorldTranslation.a(f());
					cachedWorldScale.a(g());
				} else {
					return;
				}
			} else {
				cachedWorldRotation.a(a_7());
				cachedWorldTranslation.a(f());
				cachedWorldScale.a(g());
			}
			
			if (listeners != null) {
				// iterate backwards so a listener may remove itself
				new BoneChangeEvent(this);
				int size = listeners==null ? 0 : listeners.size();
				// Listeners are called last to first.
				while (--size >= 0) {
					((BoneChangeListener) listeners.get(size)).e();
				}
			}
		}
	}
	
	@Override
	public final void a(JMEExporter e) throws IOException {
		super.a(e);
		OutputCapsule capsule = e.a(this);
		// Keys must match those read in the importer below.
		capsule.a(this.a_12,"bindMatrix", new Matrix4f());
		capsule.a(this.animationController,"animationController", null);
		capsule.a(this.hardpoint,"isHardpoint", false);
	}

	@Override
	public final void a(JMEImporter e) throws UnsupportedEncodingException, MalformedURLException {
		super.a(e);
		InputCapsule capsule = e.a_4(this);
		a_12 = (Matrix4f)capsule.a("bindMatrix",new Matrix4f());
		animationController = (AnimationController)capsule.a("animationController", (Savable) null);
		hardpoint = capsule.a("isHardpoint", false);
	}

	public final void b_6() {
		c_3.a(a_12.a_7());
		
		a_12.a(b_5);
		b_5.a_9();
		
		// derive e_3 from the matrix axes.
		Matrix3f rot = a_12.a_9();
		e_3
			.a(rot.a(0).a_5(), rot.a(1).a_5(), rot.a(2).a_5());
		// if determinant is negative invert the scale
		if (rot.a_8() < 0.0)
			e_3.a_6 = -e_3.a_6;
		
		// Bone children repeat the same step.
		if (c_4 != null) {
			for (Iterator it = c_4.iterator(); it.hasNext();) {
				Spatial child = (Spatial) it.next();
				if (child instanceof Bone) 
					((Bone) child).b_6();
			}
		}
		
	}

	/**
	 * Returns the topmost bone ancestor, or this bone if its parent is not a Bone.
	 */
	public final Bone a_10() {
		Bone bone = this;
		while (bone.a_9 instanceof Bone) {
			bone = (Bone)bone.a_9;
		}
		return bone;
	}
	
	public final void a(BoneChangeListener boneChangeListener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(boneChangeListener);
		
		// Forcing the subtree dirty makes the next b_ notify without comparing.
		markDescendantsDirty(true);
		hasListeners = true;
	}
	
	public final void b(BoneChangeListener boneChangeListener) {
		if (listeners == null) {
			return;
		}
		
		listeners.remove(boneChangeListener);
		markDescendantsDirty(true);
		// With no listeners left, b_ skips notification entirely.
		if (listeners.size() == 0)
			hasListeners = false;
	}
	
	// marks this bone and its bone ancestors dirty
	private void markAncestorsDirty(boolean ignoreFlag) {
		Bone bone = this;
		// Climbing stops at the first ancestor already dirty; ignoreFlag forces only the first
		// bone.
		while (!bone.dirty || ignoreFlag) {
			ignoreFlag = false;
			bone.dirty = true;
			if (bone.a_9 != null && bone.a_9 instanceof Bone) {
				bone = (Bone)bone.a_9;
			} else {
				break;
			}
		}
	}
	
	// marks this bone and its bone descendants dirty
	private void markDescendantsDirty(boolean ignoreFlag) {
		// Forced only at the top; descendants already dirty stop the descent.
		if (!dirty || ignoreFlag) {
			dirty = true;
			for (int i = 0, cSize = b_5(); i < cSize; i++) {
				Spatial spatial = a_12(i);
				if (spatial instanceof Bone) {
					((Bone) spatial).markDescendantsDirty(false);
				}
			}		
		}
	}
	
	/**
	 * The parameter is ignored; both directions are always forced.
	 */
	public final void a(boolean ignoreFlag) {
		markAncestorsDirty(true);
		markDescendantsDirty(true);
	}
	
	
	@Override
	public final void a(Quaternion rotation) {
		super.a(rotation);
		// Every transform change marks the bone chain dirty after the base setter.
		a(true);
	}
	@Override
	public final void a(Vector3f translation) {
		super.a(translation);
		a(true);
	}
	@Override
	public final void b(Vector3f scale) {
		super.b(scale);
		a(true);
	}
	@Override
	public final void b_(float scale) {
		super.b_(scale);
		a(true);
	}
	
}
