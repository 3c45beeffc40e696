/*
 * Keeps a list of named ParamEntry objects and runs each operation over every entry in list order.
 * findOrCreate is the only place that adds entries, and it flags the one named "Base" so that
 * reset can step just those entries. reset calls refreshAll and then steps the base entries with
 * zero time. Serialization writes a counter and then each entry.
 */
package velretia.octree;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

public final class ParamTable implements Externalizable{
	ArrayList items= new ArrayList();
	private int count;
	
	public final void disposeAll(){
		for(Iterator it= items.iterator(); it.hasNext(); ){
			ParamEntry item= ((ParamEntry)it.next());
			item.dispose();
		}
		// items becomes null here, so any later call that iterates items fails; this must be the
		// last use of the table.
		items.clear();
		items= null;
		count=0;
	}
	
	
	public final void refreshAll(){
		for(Iterator it= items.iterator(); it.hasNext(); ){
			ParamEntry item= ((ParamEntry)it.next());
			item.refresh();
		}
	}
	
	
	public final void updateBaseItems(){
		for(Iterator it= items.iterator(); it.hasNext(); ){
			ParamEntry item= ((ParamEntry)it.next());
			if(item.base) item.update(0f);
		}
	}
	
	
	public final void update(float tpf){
		for(Iterator it= items.iterator(); it.hasNext(); ){
			((ParamEntry)it.next()).update(tpf);
		}
	}
	
	
	public final void clear(){
		for(Iterator it= items.iterator(); it.hasNext(); ){
			((ParamEntry)it.next()).stop();
		}
	}
	
	
	public final void reset(){
		refreshAll();
		updateBaseItems();
	}
	
	
	/**
	 * name must not be null. This is a linear search by name.
	 */
	public final ParamEntry findOrCreate(String name){
		for(Iterator it= items.iterator(); it.hasNext(); ){
			ParamEntry item= ((ParamEntry)it.next());
			if(name.equals(item.name)){
				item.name=name;
				return item;
			}
		}
				
		// A new entry starts with Integer.MIN_VALUE.
		ParamEntry entry= new ParamEntry(name, Integer.MIN_VALUE);
		if(name.equals("Base")) entry.base=true;
		
		count++;
		items.add(entry);
		return entry;
	}

	
	public final void writeExternal(ObjectOutput out)throws IOException {
		// count is written before the entry count, and readExternal reads them back in this same
		// order.
		out.writeInt(count);
		out.writeInt(items.size());
		for(Iterator it= items.iterator(); it.hasNext(); ){
			((ParamEntry)it.next()).writeExternal(out);		
		}
	}

	
	public final void readExternal(ObjectInput in)throws IOException {
		items.clear();	
		count=in.readInt();

		int entryCount=in.readInt();
		for(int i=0; i<entryCount; i++){
			ParamEntry entry= new ParamEntry();				
			items.add(entry);
			entry.readExternal(in);
		}
	}
}
