package org.androidannotations.api.a;

import android.content.Context;
import android.os.Bundle;

import org.androidannotations.api.builder.PostActivityStarter;

public abstract class a_2<I extends a_2<I>> extends c_2<I> {
	protected Bundle a;

	public a_2(Context context, Class<?> cls) {
		super(context, cls);
	}

	/**
	 * Calls a(-1), discards its result, and returns a new PostActivityStarter over the context b.
	 */
	public final PostActivityStarter a() {
		a(-1);
		return new PostActivityStarter(b);
	}

	public abstract PostActivityStarter a(int i);
}
