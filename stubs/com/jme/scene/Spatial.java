// Stand-in for the unavailable 3D engine: base scene-graph element with transforms (written from the game's calls).
package com.jme.scene;

import com.jme.bounding.BoundingVolume;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.Renderer;
import com.jme.scene.state.RenderState;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Spatial implements Savable {
    public Node a_9;
    protected Quaternion b_5 = new Quaternion();
    protected Vector3f c_3 = new Vector3f();
    protected Vector3f e_3 = new Vector3f(1, 1, 1);

    private String name;
    private Vector3f localTranslation = new Vector3f();
    private Quaternion localRotation = new Quaternion();
    private Vector3f localScale = new Vector3f(1, 1, 1);
    private int cullMode;
    private int queueMode;
    private int zOrder;
    private final Map<Class<?>, RenderState> states = new LinkedHashMap<>();
    private final List<Controller> controllers = new ArrayList<>();
    private Map<String, Savable> userData;

    public Spatial() {
    }

    public Spatial(String name) {
        this.name = name;
    }

    public String a_4() {
        return name;
    }

    public void a(String key, Savable value) {
        if (userData == null) {
            userData = new HashMap<>();
        }
        userData.put(key, value);
    }

    public RenderState a(RenderState s) {
        return s == null ? null : states.put(s.getClass(), s);
    }

    public void o() {
    }

    // Cull mode: 0 inherit, 1 dynamic, 2 always culled (hidden), 3 never culled.
    public void d(int mode) {
        cullMode = mode;
    }

    public void e(int mode) {
    }

    // Render queue mode: 0 inherit, 2 opaque, 3 transparent, 4 ortho (screen space).
    public void f(int mode) {
        queueMode = mode;
    }

    public void g(int z) {
        zOrder = z;
    }

    public void h(int mode) {
    }

    public void i(int mode) {
    }

    // Engine-internal getters: read by the renderer; the game reads the cull mode back.
    public int getState() {
        return cullMode;
    }

    public int getQueueMode() {
        return queueMode;
    }

    // Draw hook; the renderer draws from the getters, so the base does nothing.
    public void render(Renderer r) {
    }

    public void a(float time, boolean initiator) {
        b_();
    }

    public void b_() {
        if (a_9 == null) {
            b_5.a(localRotation);
            c_3.a(localTranslation);
            e_3.a(localScale);
            return;
        }
        e_3.a(a_9.e_3).f(localScale);
        b_5.a(a_9.b_5).multLocal(localRotation);
        a_9.b_5.multLocal(c_3.a(localTranslation).f(a_9.e_3)).c(a_9.c_3);
    }

    public void b_(float s) {
        localScale.a(s, s, s);
    }

    public void b(Vector3f s) {
        localScale.a(s);
    }

    public void a(Vector3f t) {
        localTranslation = t;
    }

    public void a(float x, float y, float z) {
        localTranslation.a(x, y, z);
    }

    public void a(Quaternion q) {
        localRotation = q;
    }

    public Vector3f i_3() {
        return localTranslation;
    }

    public Vector3f h_4() {
        return localScale;
    }

    public Quaternion b_4() {
        return localRotation;
    }

    public Quaternion a_7() {
        return b_5;
    }

    public Vector3f f() {
        return c_3;
    }

    public Vector3f g() {
        return e_3;
    }

    public void a(BoundingVolume b) {
    }

    public void k_2() {
    }

    public void g_4() {
    }

    public void h_3() {
    }

    public void l() {
    }

    public void i_2() {
    }

    public boolean d() {
        return a_9 != null && a_9.detach(this);
    }

    public void a(Controller c) {
        controllers.add(c);
    }

    /**
     * Writes and reads nothing in this stub; jME's spatials save and restore their own fields
     * through the exporter and importer.
     */
    public void a(JMEExporter e) throws IOException {
    }

    public void a(JMEImporter e) throws UnsupportedEncodingException, MalformedURLException {
    }

    // Engine-internal: copies the local transform (by value), render states and modes (used by SharedNode).
    void copyFrom(Spatial s) {
        localTranslation.a(s.localTranslation);
        localRotation.a(s.localRotation);
        localScale.a(s.localScale);
        states.putAll(s.states);
        cullMode = s.cullMode;
        queueMode = s.queueMode;
        zOrder = s.zOrder;
    }
}
