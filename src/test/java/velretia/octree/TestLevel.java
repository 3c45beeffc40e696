/*
 * Writes and deletes a test level under the user directory in the byte layout Octree.load reads.
 * The .lvl file holds a header, then node records depth first, then the camera axes and spawn; the
 * .ani file holds animation entries, each followed by its curves. Every node record starts with
 * its NodeType ordinal and the shared fields written by base, then the fields of its kind; a
 * branch is followed by its eight children, with NODE_NULL standing for an absent child. The
 * writes must match the reader field by field, because one missing or extra value shifts every
 * later field.
 */
package velretia.octree;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import app.misc.UserDirectory;

/**
 * Writes a small user level in the format Octree.load reads (GameContext.showHud on): a 64 cube
 * split into eight 32 cells, one node kind per cell, and crystals in the upper far corner.
 * No game code creates these nodes except by reading them, so the test writes the records.
 */
final class TestLevel {
    /**
     * The same value ends the Door curve in the .ani file, which ties that curve to the animated
     * block.
     */
    static final int BLOCK_ID = 100;

    private TestLevel() {
    }

    /** Centre of cell (x, y, z) of the 64 cube. */
    static float[] cell(int x, int y, int z) {
        // For example cell(1, 0, 1) gives {48, 16, 48}.
        return new float[] {16 + 32 * x, 16 + 32 * y, 16 + 32 * z};
    }

    static void write(String name) throws IOException {
        // Shared path without extension; the .lvl and .ani files differ only in it.
        String base = UserDirectory.getBaseDirectory() + "/" + name;
        try (ObjectOutputStream out = open(base + ".lvl")) {
            out.writeInt(200);                  // id counter
            out.writeUTF(name);                 // level name
            out.writeInt(64);                   // level size
            out.writeUTF("Demo");
            out.writeInt(NodeType.NODE_OCTREE_BRANCH.ordinal());
            // Root branch of size 64 centred at 32 with id 1; base stores 64, 64, 64 for it.
            base(out, 64, new float[] {32, 32, 32}, 1);
            // slots in x + 2y + 4z order
            solid(out, NodeType.NODE_OCTREE_SOLID, cell(0, 0, 0), 2);
            // The animated block is a solid record followed by its orientation and movement
            // fields.
            solid(out, NodeType.NODE_OCTREE_ANIMATED, cell(1, 0, 0), BLOCK_ID);
            out.writeInt(Orientation.ORI_TOP.ordinal());
            out.writeFloat(32);                 // extent
            out.writeFloat(0);                  // lastPos
            out.writeFloat(0);                  // currentPos
            out.writeFloat(0);                  // velocity
            out.writeBoolean(false);            // occupied
            // Ids 3 to 7 keep every node id distinct from the solid cells and from the nested
            // branch.
            targeting(out, NodeType.NODE_OCTREE_CHECKPOINT, 32, cell(0, 1, 0), 3, TrapMode.CHECKPOINT);
            targeting(out, NodeType.NODE_OCTREE_TRANSITION, 32, cell(1, 1, 0), 4, TrapMode.LEVEL_TRANSITION);
            targeting(out, NodeType.NODE_OCTREE_ELECTRIC_TRAP, 32, cell(0, 0, 1), 5, TrapMode.ELECTRIC_TRAP);
            targeting(out, NodeType.NODE_OCTREE_TRAP, 32, cell(1, 0, 1), 6, TrapMode.TRAP);
            // Only the trap record carries an orientation after its targeting fields.
            out.writeInt(Orientation.ORI_TOP.ordinal());
            targeting(out, NodeType.NODE_OCTREE_ANIMATION_TRIGGER, 32, cell(0, 1, 1), 7, TrapMode.ANIMATION_TRIGGER);
            // Four name strings follow the trigger record; only the first names an animation.
            out.writeUTF("Door");               // enter: restarted
            out.writeUTF("");                   // enter: stopped
            out.writeUTF("");                   // exit: restarted
            out.writeUTF("");                   // exit: stopped
            out.writeInt(NodeType.NODE_OCTREE_BRANCH.ordinal());
            // Slot 7, cell (1, 1, 1), is a nested branch of size 32 centred at 48, 48, 48, whose
            // children are 16 cells.
            base(out, 32, new float[] {48, 48, 48}, 8);
            TrapMode[] crystals = {TrapMode.GRAPPLING_HOOK, TrapMode.JUMP_BOOTS, TrapMode.SCORE_POINT, TrapMode.SCORE_POINT};
            for (int i = 0; i < 8; i++) {
                if (i < crystals.length) {
                    // Bits 0, 1 and 2 of i pick the x, y and z half, matching the slot order; i =
                    // 3 gives (56, 56, 40).
                    float[] c = {40 + 16 * (i & 1), 40 + 16 * ((i >> 1) & 1), 40 + 16 * (i >> 2)};
                    // Crystal ids run from 10 to 13.
                    targeting(out, NodeType.NODE_OCTREE_UPGRADE, 16, c, 10 + i, crystals[i]);
                } else {
                    // Slots 4 to 7 of the nested branch hold only the NODE_NULL ordinal and no
                    // further fields.
                    out.writeInt(NodeType.NODE_NULL.ordinal());
                }
            }
            // Three axes of three floats each, then the spawn (16, 40, 16), which lies in cell (0,
            // 1, 0) above the solid cell (0, 0, 0).
            for (float f : new float[] {1, 0, 0, 0, 0, -1, 0, 1, 0, 16, 40, 16}) {
                out.writeFloat(f);              // camera x, z, y axes, spawn
            }
        }
        try (ObjectOutputStream out = open(base + ".ani")) {
            out.writeInt(2);
            out.writeInt(2);
            // Each entry is followed by its curve count; Base has no curves.
            entry(out, "Base", true, true, -1);
            out.writeInt(0);                    // no curves
            entry(out, "Door", false, false, 1);
            // Door has one curve: a flag, the keyframe count, the keys, then the block id.
            out.writeInt(1);
            out.writeBoolean(true);             // keyframes follow
            out.writeInt(2);
            key(out, 0, 0);
            // The last key time of 10 equals the length that entry writes.
            key(out, 10, 20);
            out.writeInt(BLOCK_ID);
        }
    }

    /**
     * File.delete returns false for a missing file instead of throwing, so this can run in finally
     * blocks after partial writes.
     */
    static void delete(String name) {
        for (String ext : new String[] {".lvl", ".ani"}) {
            new File(UserDirectory.getBaseDirectory(), name + ext).delete();
        }
    }

    private static ObjectOutputStream open(String path) throws IOException {
        // The try-with-resources in write closes this stream, which flushes the buffer into the
        // file.
        return new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
    }

    /** OctreeNode part; the stored vector is the node centre plus half its size. */
    private static void base(ObjectOutputStream out, float size, float[] centre, int id) throws IOException {
        out.writeFloat(size);
        for (float c : centre) {
            // For example, size 32 and centre 16 store 32.
            out.writeFloat(c + size / 2);
        }
        out.writeInt(id);
        out.writeBoolean(false);                // no decal
        out.writeInt(7);
    }

    /**
     * The size is always 32, so this writes only top-level cells of the 64 cube.
     */
    private static void solid(ObjectOutputStream out, NodeType type, float[] centre, int id) throws IOException {
        out.writeInt(type.ordinal());
        base(out, 32, centre, id);
        out.writeFloat(0);                      // fill level
        out.writeFloat(0);                      // colour index
        out.writeInt(1);                        // wall material
    }

    private static void targeting(ObjectOutputStream out, NodeType type, float size, float[] centre, int id, TrapMode mode)
            throws IOException {
        out.writeInt(type.ordinal());
        base(out, size, centre, id);
        out.writeInt(mode.ordinal());
        out.writeBoolean(false);                // target added
        out.writeBoolean(false);                // one target only
    }

    private static void entry(ObjectOutputStream out, String name, boolean loop, boolean playing, int id)
            throws IOException {
        // The order here must match the reader: loop, length, id, speed, playing, name, time,
        // finished.
        out.writeBoolean(loop);
        out.writeFloat(10);                     // length
        out.writeInt(id);
        out.writeFloat(1);                      // speed
        out.writeBoolean(playing);
        out.writeUTF(name);
        out.writeFloat(0);                      // time
        out.writeBoolean(false);                // finished
    }

    private static void key(ObjectOutputStream out, float time, float value) throws IOException {
        out.writeFloat(time);
        out.writeFloat(value);
        out.writeBoolean(true);
    }
}
