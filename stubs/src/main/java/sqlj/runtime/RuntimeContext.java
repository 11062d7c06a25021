/*
 * Stand-in for the SQLJ runtime context (sqlj.runtime.RuntimeContext): hands out the
 * loader that finds a class's profile among its class loader's resources.
 */
package sqlj.runtime;

import sqlj.runtime.profile.Loader;

/** The runtime: finds the loader of a class's profiles. */
public class RuntimeContext {

	private static final RuntimeContext RUNTIME = new RuntimeContext();

	/** @return the runtime */
	public static RuntimeContext getRuntime() {
		return RUNTIME;
	}

	/**
	 * @param clazz the class whose profiles are wanted
	 * @return a loader over that class's class loader
	 */
	public Loader getLoaderForClass(Class<?> clazz) {
		return new Loader(clazz.getClassLoader());
	}
}
