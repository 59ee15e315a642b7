package app.license.versions;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registry shared by every {@link LibraryInfoProvider}: versions added here after a provider was
 * built still show in its version info. Readers lock on the set.
 */
public class LibraryRegistry {

    // Created lazily by LibraryVersionsRegistrar
    public static volatile LibraryRegistry instance;

    public final Set<LibraryDependency> registeredVersions = new LinkedHashSet<>();
}
