/*
 * Keeps one merged triangle mesh per wall material, 17 in all, under a root node attached to the
 * scene. Callers record changes with markAllDirty, markDirty or markPending, and flush later
 * applies them. A rebuild collects geometry from the level root into the slot's batch creator and
 * gives the mesh new buffers, while a pending refill writes into the buffers it already has. The
 * single instance is created by the first getInstance call, which needs GameContext.sceneRoot to
 * exist.
 */
package velretia.octree;

import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.util.geom.BufferUtils;

import velretia.GameContext;
import velretia.WallMaterial;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides flushing functionality to build the batches.
 */
public final class OctreeBatcher {
    
    private Node root;
    
    /**
     * Parallel lists indexed by material, so slot i pairs creator i with mesh i.
     */
    private ArrayList creators;
    private ArrayList meshes;
    
    private static OctreeBatcher instance;
    /**
     * allDirty overrides the per-slot flags. dirty asks for new buffers and pending only for a
     * refill of existing ones, with indices 0 to 16.
     */
    private boolean allDirty;
    private boolean[] dirty;
    private boolean[] pending;
    
    private OctreeBatcher() {
        
        root = new Node();
        allDirty = false; //Initially, nothing is dirty. call markAllDirty() somewhere to make all dirty
        // one batch per wall material
        dirty = new boolean[17];
        pending = new boolean[17];
        GameContext.sceneRoot.a(root);
        root.d(3);

        creators = new ArrayList();
        meshes = new ArrayList();
        
        for(int i = 0; i < 17; ++i) {
            GeometryBatchCreator c = new GeometryBatchCreator();
            creators.add(c);
            TriMesh mesh = new TriMesh();
            mesh.d(3);
            
            WallMaterial.applyWall(mesh, i);
            
            mesh.o();
            mesh.g_4();
            mesh.l();
            mesh.h_3();
            mesh.i_2();
            meshes.add(mesh);
            
        }
        
    }
    
    public static OctreeBatcher getInstance() {
        
        // The first call builds all 17 slots and attaches the root to GameContext.sceneRoot.
        if(instance == null) {
            instance = new OctreeBatcher();
        }
        
        return instance;
    }
    
    /**
     * Rebuilds any changed batch data.
     */
    public final void flush() {
        if(allDirty) {
            for(int i = 0; i < 17; i++) {
                rebuild(i);
            }
            allDirty = false; //All flags are clean again.
            clearDirtyFlags();
            clearPendingFlags();
            
        } else {
            //Only rebuild the dirty ones, and clear the bit!
            for(int i = 0; i < dirty.length; i++) {
                if(dirty[i]) {
                    rebuild(i);
                    // Clearing pending as well keeps the refill loop below from redoing a slot
                    // that was just rebuilt.
                    dirty[i] = false;
                    pending[i] = false;
                }
            }
            //Pending ones are refilled into their existing buffers
            
            for(int i = 0; i < pending.length; i++) {
                if(pending[i]) {
                    
                    GeometryBatchCreator c = (GeometryBatchCreator)creators.get(i);
                    TriMesh mesh = (TriMesh)meshes.get(i);
                    
                    // The creator is emptied and refilled from the level root, and its data is
                    // then written into the existing, rewound buffers without any new allocation.
                    c.a();
                    GameContext.currentLevel.getRoot().addToBatch(c, i);
                    
                    TriangleBatch batch = mesh.a(0);
                    
                    rewindBatch(batch);
                    c.a(batch);
                    root.a(mesh); //Append to root
                    pending[i] = false;
                }
            }
        }
    }
    
    private void clearDirtyFlags() {
        for(int i = 0; i < dirty.length; i++) {
            dirty[i] = false;
        }
    }
    
    private void clearPendingFlags() {
        for(int i = 0; i < pending.length; i++) {
            pending[i] = false;
        }
    }
    
    public final void markAllDirty() {
        allDirty = true;
        clearDirtyFlags(); //We don't need to remark them! Everything is updated if allDirty is true
        clearPendingFlags();
    }
    
    /**
     * An index outside 0 to 16 throws ArrayIndexOutOfBoundsException.
     */
    public final void markDirty(int i) {
        dirty[i] = true;
    }
    public final void markPending(int i) {
        pending[i] = true;
    }
    
    private void rebuild(int index) {        
        // With no level loaded the slot is left untouched, though flush still clears its flags
        // afterwards.
        if(GameContext.currentLevel == null) return; //cut it if the level hasn't been loaded yet.
        
        GeometryBatchCreator c = (GeometryBatchCreator)creators.get(index);
        TriMesh mesh = (TriMesh)meshes.get(index);
        
        
        c.a(); //Every batch creator is saved, so we can clear out before we rebuild!
        
        GameContext.currentLevel.getRoot().addToBatch(c, index);
        
        TriangleBatch batch = mesh.a(0);
        
        rewindBatch(batch);
        
        // Fresh buffers are sized from the creator's counts; the last one is four times c.a_4(),
        // so 100 becomes 400.
        batch.a(BufferUtils.a_8(c.b()));
        batch.c(BufferUtils.b(c.a_4()));
        batch.b(BufferUtils.b(c.a_4()));
        batch.a(BufferUtils.c(c.a_4()), 0);
        batch.a(BufferUtils.d(c.a_4() << 2));
        c.a(batch);
        
        root.a(mesh); //Append to root
        
        mesh.o();
    }
    
    private static void rewindBuffer(Buffer buf) {
        if (buf != null) {
            buf.rewind();
        }
    }
    
    /**
     * Rewinding puts each buffer's position back at zero so the next write starts at the
     * beginning. Null buffers are skipped, and every buffer in the batch's list is rewound too.
     */
    private void rewindBatch(TriangleBatch batch) {
        rewindBuffer(batch.a_15());
        rewindBuffer(batch.c_4());
        rewindBuffer(batch.a_8());
        rewindBuffer(batch.b_4());
        
        for (Iterator i = batch.a_9().iterator(); i.hasNext(); ) {
            FloatBuffer buf = (FloatBuffer) i.next();
            rewindBuffer(buf);
        }
    }
}
