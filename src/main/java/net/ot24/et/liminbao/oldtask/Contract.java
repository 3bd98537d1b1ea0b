package net.ot24.et.liminbao.oldtask;

/**
 * The <code>Contract</code> class is used to assert contract in programs.
 */
public final class Contract {

	/**
	 * Assert the pre-condition of executing steps after this method call.
	 * 
	 * @param condition
	 *            the boolean statement expected to be true
	 * @param msg
	 *            the message throws when the condition is false
	 */
	public static void require(boolean condition, String msg) {
		// IllegalArgumentException marks a bad caller argument. The other two methods use
		// different types so the causes stay distinguishable.
		if (!condition) {
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Assert an invariant state at this method call.
	 * 
	 * @param condition
	 *            the boolean statement expected to be true
	 * @param msg
	 *            the message throws when the condition is false
	 */
	public static void invariant(boolean condition, String msg) {
		// IllegalStateException marks an object in the wrong state rather than a bad argument.
		if (!condition) {
			throw new IllegalStateException(msg);
		}
	}

	/**
	 * Assert the post-condition of executing steps after this method call.
	 * 
	 * @param condition
	 *            the boolean statement expected to be true
	 * @param msg
	 *            the message throws when the condition is false
	 */
	public static void ensure(boolean condition, String msg) {
		// A plain RuntimeException marks a failed result check.
		if (!condition) {
			throw new RuntimeException(msg);
		}
	}
}
