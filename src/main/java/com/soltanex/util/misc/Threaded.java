/*
 * Applies a function to every element on a fixed-size thread pool, waits until all have finished
 * and returns the results in the input's iteration order. Each element is wrapped in a Callable,
 * the pool runs them through invokeAll, and each Future is then unwrapped into its result, with
 * task failures rethrown unchecked. Each call creates its own pool and shuts it down afterwards.
 */
package com.soltanex.util.misc;

import com.soltanex.util.collections.ListMaker;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Threaded {

	private Threaded() {
	}

	public static <D, R> List<R> inParallelWait(int nbThreads, D[] data, Function<D, R> converter) {
		return inParallelWait(nbThreads, Arrays.asList(data), converter);
	}

	public static <D, R> List<R> inParallelWait(int nbThreads, Collection<D> dataList,
			final Function<D, R> dataToAction) {

		Function<D, Callable<R>> dataToCallable = new Function<D, Callable<R>>() {
			@Override
			public Callable<R> apply(final D data) {
				return new Callable<R>() {
					@Override
					public R call() {
						return dataToAction.apply(data);
					}
				};
			}
		};

		Function<Future<R>, R> futureToResult = new Function<Future<R>, R>() {
			@Override
			public R apply(Future<R> future) {
				try {
					return future.get();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				} catch (ExecutionException e) {
					// A RuntimeException thrown by the function is rethrown as it is; checked
					// exceptions and Errors are wrapped in a RuntimeException.
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new RuntimeException(cause);
				}
			}
		};

		// newFixedThreadPool rejects an nbThreads below 1 with IllegalArgumentException.
		ExecutorService executorService = Executors.newFixedThreadPool(nbThreads);
		try {
			Collection<Callable<R>> actions = Collections2.transform(dataList, dataToCallable);
			// invokeAll returns only once every task has completed, so the later future.get calls
			// do not block; the futures keep the order of actions.
			List<Future<R>> results = executorService.invokeAll(actions);

			return ListMaker.with(results).to(futureToResult).list();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} finally {
			executorService.shutdown();
		}
	}
}
