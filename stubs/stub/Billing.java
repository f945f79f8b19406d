/*
 * Stand-in for the app store's billing SDK, which can't be had here.
 * Unpaid and owning nothing: only a test's own call sets a purchase paid or an item owned.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

public final class Billing {
	public static boolean paid = false;
	public static final List<Integer> owned = new ArrayList<Integer>();

	/** Buys the item; true when it was paid. */
	public static boolean purchase(int payId) {
		return paid;
	}
}
