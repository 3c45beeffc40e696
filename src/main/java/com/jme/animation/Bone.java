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
	private AnimationController a_13;
	
	private static boolean a_14 = false;
	private Vector3f a_15 = new Vector3f();
	private Matrix4f b_7 = new Matrix4f();
	
	private Vector3f f = new Vector3f();
	private Vector3f g = new Vector3f();
	private Quaternion c_5 = new Quaternion();
	
	/** True if bone or parent had a transform change */
	private transient boolean b_8 = false;
	
	/** True if bone has BoneChangeListeners associated with it */
	private transient boolean c_6 = false;
	
	private boolean d = false;
	
	/** Bone change listener tracking variable */
	private transient ArrayList a_16;
	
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
	public final void a(BoneInfluence central,  Vector3f pos, Vector3f norm) {
		// b_7 is rebuilt from b_5 and c_3 on every call.
		b_7.a_4();
		
		b_7.b(b_5);
		b_7.b(c_3);
		
		// Either part may be null and is then skipped; only the position goes through e_3.
		if (central.a_6 != null) {
			a_15.a(central.a_6);
			b_7.g(a_15);
			a_15.f(e_3);
			b_7.e(a_15);
			a_15.b(central.a);
			pos.c(a_15);
		}
		if (central.b != null) {
			a_15.a(central.b);
			b_7.g(a_15);
			a_15.b(central.a);
			norm.c(a_15);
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
			a_13 = (AnimationController)controller;
		}
	}
	
	@Override
	public final void a(float tpf, boolean applyRotOnSelf) {
		super.a(tpf, applyRotOnSelf);
		
		// Only a chain root clears the dirty flags of itself and its bone descendants, after the
		// base update has notified.
		if (a_9 == null || !(a_9 instanceof Bone)) {
			c();
		}
	}
	
	private void c() {
		b_8 = false;
		
		for (int i = 0, cSize = b_5(); i < cSize; i++) {
			if (a_12(i) instanceof Bone)
				((Bone)a_12(i)).c();
		}
	}
	
	/** Bone version of b_.  Also notifies BoneChangeListeners when the bone
	 * is dirty or its transform changed since the last check.
	 */
	@Override
	public final void b_() {
		super.b_();
		
		if (c_6) {
			// A clean bone notifies only if a_7(), f() or g() changed since the cached copies; a
			// dirty bone notifies without comparing. Either way the copies are refreshed.
			if (!b_8) {
				if (!c_5.equals(a_7()) || !g.equals(f()) || !f.equals(g())) {
					c_5.a(a_7());
					g.a(f());
					f.a(g());
				} else {
					return;
				}
			} else {
				c_5.a(a_7());
				g.a(f());
				f.a(g());
			}
			
			if (a_16 != null) {
				// iterate backwards so a listener may remove itself
				new BoneChangeEvent(this);
				int size = a_16==null ? 0 : a_16.size();
				// Listeners are called last to first.
				while (--size >= 0) {
					((BoneChangeListener) a_16.get(size)).e();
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
		capsule.a(this.a_13,"animationController", null);
		capsule.a(this.d,"isHardpoint", false);
	}

	@Override
	public final void a(JMEImporter e) throws UnsupportedEncodingException, MalformedURLException {
		super.a(e);
		InputCapsule capsule = e.a_4(this);
		a_12 = (Matrix4f)capsule.a("bindMatrix",new Matrix4f());
		a_13 = (AnimationController)capsule.a("animationController", (Savable) null);
		d = capsule.a("isHardpoint", false);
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
		if (a_16 == null) {
			a_16 = new ArrayList();
		}
		a_16.add(boneChangeListener);
		
		// Forcing the subtree dirty makes the next b_ notify without comparing.
		d(true);
		c_6 = true;
	}
	
	public final void b(BoneChangeListener boneChangeListener) {
		if (a_16 == null) {
			return;
		}
		
		a_16.remove(boneChangeListener);
		d(true);
		// With no listeners left, b_ skips notification entirely.
		if (a_16.size() == 0)
			c_6 = false;
	}
	
	// marks this bone and its bone ancestors dirty
	private void b(boolean ignoreFlag) {
		Bone bone = this;
		// Climbing stops at the first ancestor already dirty; ignoreFlag forces only the first
		// bone.
		while (!bone.b_8 || ignoreFlag) {
			ignoreFlag = false;
			bone.b_8 = true;
			if (bone.a_9 != null && bone.a_9 instanceof Bone) {
				bone = (Bone)bone.a_9;
			} else {
				break;
			}
		}
	}
	
	// marks this bone and its bone descendants dirty
	private void d(boolean ignoreFlag) {
		// Forced only at the top; descendants already dirty stop the descent.
		if (!b_8 || ignoreFlag) {
			b_8 = true;
			for (int i = 0, cSize = b_5(); i < cSize; i++) {
				Spatial spatial = a_12(i);
				if (spatial instanceof Bone) {
					((Bone) spatial).d(false);
				}
			}		
		}
	}
	
	/**
	 * The parameter is ignored; both directions are always forced.
	 */
	public final void a(boolean ignoreFlag) {
		b(true);
		d(true);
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
