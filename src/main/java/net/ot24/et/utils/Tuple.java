package net.ot24.et.utils;

public class Tuple<T> {
	final T[] items;

	@SafeVarargs
	public Tuple(T... items) {
		this.items = items;
	}

	public T get(int index) {
		return items[index];
	}
}
