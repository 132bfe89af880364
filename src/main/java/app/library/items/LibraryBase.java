/*
 * Empty abstract base type; MediaManager extends it and inherits no members.
 */
package app.library.items;

public abstract class LibraryBase {
}
