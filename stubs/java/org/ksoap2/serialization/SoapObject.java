// Stand-in for ksoap2's SoapObject (not available here): an element with named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Unlike ksoap2's SoapObject, this stub cannot look up a property by name.
 */
public class SoapObject {
	public final String namespace;
	public final String name;
	public final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}
}
