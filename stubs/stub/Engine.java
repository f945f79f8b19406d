/*
 * Stand-in for the game engine's native side (C++, not here): a Robolectric shadow that
 * answers Base's native methods and records what the game was handed.
 */
package stub;

import com.fentavik.Base;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Base.class)
public class Engine {
	public static final List<String> handed = new ArrayList<String>();

	@Implementation
	protected static int cpay(int payId) {
		handed.add("pay " + payId);
		return 0;
	}

	@Implementation
	protected static void redeemcoin(int redeemCoin) {
		handed.add("coin " + redeemCoin);
	}

	@Implementation
	protected static void cTvCallBack() {
		handed.add("tv");
	}
}
