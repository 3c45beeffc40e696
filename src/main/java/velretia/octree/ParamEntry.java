/*
 * Tracks playback time for one named entry and owns its curves. update advances time by speed
 * times the frame time and wraps it into the range 0 to length. restart and stop both reset time,
 * and restart and refresh reset every curve. The entry and its curves are written and read in one
 * fixed order.
 */
package velretia.octree;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

public final class ParamEntry implements Externalizable {
    
    /**
     * Looping flag.
     */
    public boolean loop;
    /**
     * Time length of this param entry.
     */
    public float length;
    public int typeId;
    public boolean base;
    
    private float speed;
    private boolean playing;
    
    public String name;
    
    protected float time = 0.0F;
    public boolean finished = false;
    
    private ArrayList curves = new ArrayList();
    
    public ParamEntry() {}
    
    /**
     * A new entry starts playing and looping, with length 10 and speed 1.
     */
    public ParamEntry(String name, int index) {
        this.name = name;
        typeId = Integer.MIN_VALUE;
        playing = true;
        loop = true;
        length = 10.0F;
        speed = 1.0F;
        curves = new ArrayList();
    }
    
    public final void dispose() {
        // Stops playback, finalizes each curve while printing any failure without stopping, then
        // empties the list.
        stop();
        Iterator i = curves.iterator();
        while (i.hasNext()) {
            Curve curve = (Curve) i.next();
            try {
                curve.finalize();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        curves.clear();
    }
    
    public final void update(float tpf) {
        if (!playing) return;
        
        // A non-looping entry stops when this step would leave 0 to length, yet time still
        // advances and wraps: with length 10, time 9.5 and a step of 1, the result is 10.5,
        // playing becomes false and time ends at 0.5.
        if ((!loop) && ((this.time + speed * tpf >= length) || (this.time + speed * tpf < 0.0F))) {
            playing = false;
        }
        this.time += speed * tpf;
        // Negative speed wraps from below, so -0.5 becomes 9.5 with length 10; length must be
        // above zero for these loops to end.
        while (time < 0.0F)
            this.time += length;
        while (time >= length)
            this.time -= length;
    }
    
    public final boolean isPlaying() {
        return playing;
    }
    
    public final void restart() {
        playing = true;
        time = 0.0F;
        
        Iterator i = curves.iterator();
        while (i.hasNext()) {
            Curve curve = (Curve) i.next();
            curve.reset();
        }
    }
    
    public final void refresh() {
        Iterator i = curves.iterator();
        while (i.hasNext()) {
            ((Curve) i.next()).reset();
        }
    }
    
    public final void stop() {
        playing = false;
        time = 0.0F;
    }
    
    public final void writeExternal(ObjectOutput out) throws IOException {
        out.writeBoolean(loop);
        out.writeFloat(length);
        out.writeInt(typeId);
        out.writeFloat(speed);
        out.writeBoolean(playing);
        out.writeUTF(name);
        out.writeFloat(time);
        out.writeBoolean(finished);
        
        // The curve count goes first so readExternal knows how many curves to read; base is not
        // written.
        out.writeInt(curves.size());
        Iterator i = curves.iterator();
        while (i.hasNext()) {
            ((Curve) i.next()).writeExternal(out);
        }
    }
    
    public final void readExternal(ObjectInput in) throws IOException {
        loop = in.readBoolean();
        length = in.readFloat();
        typeId = in.readInt();
        speed = in.readFloat();
        playing = in.readBoolean();
        name = in.readUTF();
        time = in.readFloat();
        finished = in.readBoolean();
        
        int countEntries = in.readInt();
        // Existing curves are dropped, and each new curve gets this entry as its owner before
        // reading its data.
        curves.clear();
        for (int i = 0; i < countEntries; i++) {
            Curve curve = new Curve(this);
            curves.add(curve);
            curve.readExternal(in);
        }
    }
}
