// Stand-in for the analytics service's screen-view hit builder (an outside service).
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class i {
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("type", "screenview");
		return hit;
	}
}
