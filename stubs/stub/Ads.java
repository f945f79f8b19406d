/*
 * Stand-in for the ad SDK, which can't be had here: records each ad it is asked to show.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

public final class Ads {
	public static final List<String> shown = new ArrayList<String>();

	public static void show(String ad) {
		shown.add(ad);
	}
}
