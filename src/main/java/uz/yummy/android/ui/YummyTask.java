/*
 * Base for background tasks built on AuthenticatedUserTask; it only adds constructors passing the
 * context, and optionally an executor, to it.
 */
package uz.yummy.android.ui;

import android.content.Context;

import java.util.concurrent.Executor;

import uz.yummy.android.accounts.AuthenticatedUserTask;

public abstract class YummyTask<E> extends AuthenticatedUserTask<E>
{

	protected YummyTask(final Context context)
	{
		super(context);
	}

	/**
	 * Create task using given executor
	 */
	public YummyTask(final Context context, final Executor executor)
	{
		super(context, executor);
	}
}
