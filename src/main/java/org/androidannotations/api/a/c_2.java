package org.androidannotations.api.a;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.androidannotations.api.builder.Builder;

public abstract class c_2<I extends c_2<I>> extends Builder {
	protected final Context b;
	protected final Intent c;

	public c_2(Context context, Intent intent) {
		this.b = context;
		this.c = intent;
	}

	/**
	 * Builds an explicit intent that targets cls.
	 */
	public c_2(Context context, Class<?> cls) {
		this(context, new Intent(context, cls));
	}

	public I a(String str, Serializable serializable) {
		this.c.putExtra(str, serializable);
		return (I) this;
	}

    public I a(String str, boolean value) {
        this.c.putExtra(str, value);
        return (I) this;
    }
}
