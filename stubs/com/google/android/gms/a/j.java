// Stand-in for the analytics service's event hit builder (an outside service).
package com.google.android.gms.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class j {
	private final Map<String, String> hit = new LinkedHashMap<String, String>();

	public j() {
		hit.put("type", "event");
	}

	public j a(String category) {
		hit.put("category", category);
		return this;
	}

	public j b(String action) {
		hit.put("action", action);
		return this;
	}

	public j c(String label) {
		hit.put("label", label);
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
