package net.ot24.et.liminbao.oldtask;

import java.util.Random;
import java.util.UUID;

public final class Randoms {
	Randoms() {}
	
	public static String nextIntString() {
		Integer r = nextInt();
		return r.toString();
	}

	public static int nextInt() {
		return new Random().nextInt(65536);
	}
	
	public static String guid() {
		return UUID.randomUUID().toString();
	}
}
