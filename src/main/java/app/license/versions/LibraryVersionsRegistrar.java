/*
 * Builds a LibraryInfoProvider from every LibraryDependency in the component container, plus a
 * process-wide LibraryRegistry. The registry is created on the first call and reused on every
 * later call.
 */
package app.license.versions;

import app.license.components.Component;
import app.license.components.ComponentContainer;
import app.license.components.ComponentFactory;

import java.util.Set;

/** Creates a {@link LibraryInfoProvider} from the registered library versions. */
public final class LibraryVersionsRegistrar implements ComponentFactory {

    /**
     * The factory holds no state, so one shared instance can serve every create call.
     */
    public static final LibraryVersionsRegistrar INSTANCE = new LibraryVersionsRegistrar();

    @SuppressWarnings("unchecked")
    @Override
    public Object create(Component component) {
        ComponentContainer container = (ComponentContainer) component;
        Set<LibraryDependency> libraries = container.setOf(LibraryDependency.class);
        // Lazily create the shared registry
        LibraryRegistry registry = LibraryRegistry.instance;
        if (registry == null) {
            // Double-checked creation: the second read inside the lock stops two threads that both
            // saw null from each creating and publishing a separate registry.
            synchronized (LibraryRegistry.class) {
                registry = LibraryRegistry.instance;
                if (registry == null) {
                    registry = new LibraryRegistry();
                    LibraryRegistry.instance = registry;
                }
            }
        }
        return new LibraryInfoProvider(libraries, registry);
    }
}
