package app.license.versions;

/** A library the app depends on; the component sets hold these. */
public abstract class LibraryDependency {
}
