package app.misc;

import com.jme.bounding.BoundingSphere;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.util.export.binary.BinaryImporter;

/**
 * Loads jME format models from the classpath.
 */
public class ModelLoader
{
	/**
	 * The path is a classpath resource without its ".jme" suffix. The method returns null if
	 * loading fails.
	 */
	public static Node loadModel(String path)
	{
		Node model = null;
		try
		{
			// loads jme data
			model = (Node) BinaryImporter.a().a(ModelLoader.class.getResource(path + ".jme"));
			
			// set up the bounding volume
			model.a(new BoundingSphere());
			model.k_2();
			model.b_4().b((float) Math.PI / 2.0f, new Vector3f(-1, 0 ,0));	// rotate model 90 degrees
		}
		catch (Exception e) {e.printStackTrace();}
		
		// This is still null if any step above threw.
		return model;
	}
}
