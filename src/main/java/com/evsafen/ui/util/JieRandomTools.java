/*
 * Random helpers that build a new java.util.Random on each call.
 */
package com.evsafen.ui.util;

import java.util.Random;

public class JieRandomTools {
	public static boolean getHalFProbability() {
		Random r = new Random();
		return r.nextBoolean();
	}

	public static int getRandomInt(int maxInt) {
		return getRandomInt(0, maxInt);
	}

	public static int getRandomInt(int minInt, int maxInt) {
		Random r = new Random();
		// Both bounds are inclusive: (3, 5) calls nextInt(3) for 0 to 2 and adds 3.
		return r.nextInt(maxInt - minInt + 1) + minInt;
	}
}
