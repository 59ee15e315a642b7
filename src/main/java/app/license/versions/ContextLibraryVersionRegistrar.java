/*
 * Builds a LibraryVersion component by taking the Android Context from the component container and
 * asking a VersionStringProvider to derive a version string from it. That string is paired with
 * the library name fixed at construction.
 */
package app.license.versions;

import android.content.Context;

import app.license.components.Component;
import app.license.components.ComponentContainer;
import app.license.components.ComponentFactory;

/** Registrar for version strings that access the android context. */
public final class ContextLibraryVersionRegistrar implements ComponentFactory {

    public final String libraryName;
    public final VersionStringProvider provider;

    public ContextLibraryVersionRegistrar(
            String libraryName, VersionStringProvider stringProvider) {
        this.libraryName = libraryName;
        this.provider = stringProvider;
    }

    @Override
    public Object create(Component component) {
        // The component passed in must be a ComponentContainer, or this cast throws a
        // ClassCastException before any version is read.
        ComponentContainer container = (ComponentContainer) component;
        Context context = container.get(Context.class);
        String version = provider.provideVersion(context);
        return new LibraryVersion(libraryName, version);
    }
}
