/*
 * Stand-in for the SQLJ runtime's marker of an iterator that binds columns by position.
 */
package sqlj.runtime;

/** Marks an iterator whose columns are taken by position. */
public interface PositionedIterator {
}
