package com.bralerix.plugin.kika.model.app;

/** A server reply; the bundled asset has the same form. */
public class ResultData<T> {
	public T data;
}
