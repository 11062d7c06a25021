/*
 * Stand-in for the SQLJ profile loader (sqlj.runtime.profile.Loader).
 */
package sqlj.runtime.profile;

/** Loads profiles: class-path resources of one class loader. */
public class Loader {

	private final ClassLoader classLoader;

	/** @param classLoader the class loader whose resources hold the profiles */
	public Loader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/** @return the class loader whose resources hold the profiles */
	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
