/*
 * Produces a version-info string of libraryName/version pairs separated by spaces. The pairs from
 * the set given at construction are formatted once and cached. Each getVersionInfo call then
 * appends the pairs currently held in the shared LibraryRegistry, so entries registered later
 * appear without rebuilding the provider.
 */
package app.license.versions;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * A {@link VersionInfoSource} for libraries that is initialized with a set of {@link
 * LibraryDependency} objects.
 */
public class LibraryInfoProvider implements VersionInfoSource {

    /**
     * Joins each entry as name/version, with one space between entries and none at the end. For
     * example, entries a/1 and b/2 give "a/1 b/2", and an empty set gives an empty string. Every
     * element must be a LibraryVersion, or the cast throws.
     */
    public static String spaceSeparatedNameVersionPairs(Set<LibraryDependency> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryDependency> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryVersion dependency = (LibraryVersion) iterator.next();
            sb.append(dependency.libraryName);
            sb.append('/');
            sb.append(dependency.version);
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String containerVersionInfo;
    public final LibraryRegistry registry;
    public LibraryInfoProvider(Set<LibraryDependency> libraries, LibraryRegistry registry) {
        this.containerVersionInfo = spaceSeparatedNameVersionPairs(libraries);
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getVersionInfo() {
        LibraryRegistry registry = this.registry;
        Set<LibraryDependency> registered;
        synchronized (registry.registeredVersions) {
            registered = Collections.unmodifiableSet(registry.registeredVersions);
        }
        // With no registered entries, the cached string is returned as is, so no trailing
        // separator space is added.
        if (registered.isEmpty()) {
            return containerVersionInfo;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(containerVersionInfo);
            sb.append(' ');
            LibraryRegistry currentRegistry = this.registry;
            Set<LibraryDependency> currentRegistered;
            synchronized (currentRegistry.registeredVersions) {
                currentRegistered = Collections.unmodifiableSet(currentRegistry.registeredVersions);
            }
            sb.append(spaceSeparatedNameVersionPairs(currentRegistered));
            return sb.toString();
        }
    }
}
