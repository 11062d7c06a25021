/*
 * Stand-in for the SQLJ runtime's marker of an iterator that binds columns by name.
 */
package sqlj.runtime;

/** Marks an iterator whose columns are found by name. */
public interface NamedIterator {
}
