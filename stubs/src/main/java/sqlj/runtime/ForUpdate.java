/*
 * Stand-in for the SQLJ runtime's marker of an iterator over an updatable result set.
 */
package sqlj.runtime;

/** Marks an iterator whose rows may be updated where positioned. */
public interface ForUpdate {
}
