/*
 * Plain mutable holder for item vectors, name and id arrays, and an arbitrary payload object.
 */
package unnamed;

import java.util.Vector;

public final class ItemData {

	public Vector items = new Vector();
	public Vector extraItems = null;
	public String names[];
	public int ids[];
	public Object data;
	
	public ItemData() {
	}
}
