/*
 * Robolectric checks of how the library-version string is built. The nested Container acts as the
 * component container: get returns the application for the requested type, and setOf returns the
 * set of LibraryDependency objects that with() creates through ContextLibraryVersionRegistrar.
 * versionInfo makes a VersionInfoSource through LibraryVersionsRegistrar.INSTANCE and reads its
 * string. The before-method clears LibraryRegistry's shared instance so each test starts from an
 * empty registry.
 */
package app.license.versions;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.license.components.ComponentContainer;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryVersionsTest {

    /** The caller's container: the app's Context and the library versions made so far. */
    static class Container implements ComponentContainer {
        /**
         * LinkedHashSet keeps insertion order, which the expected order "a/1.0 b/2" depends on.
         */
        final Set<LibraryDependency> libraries = new LinkedHashSet<>();

        @Override
        public <T> T get(Class<T> type) {
            // The cast works only for types the application is an instance of, such as Context;
            // any other type throws ClassCastException.
            return type.cast(RuntimeEnvironment.getApplication());
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> Set<T> setOf(Class<T> type) {
            // The same set is returned for any requested type; it only ever holds
            // LibraryDependency objects.
            return (Set<T>) libraries;
        }

        Container with(String name, VersionStringProvider provider) {
            libraries.add((LibraryDependency) new ContextLibraryVersionRegistrar(name, provider).create(this));
            return this;
        }

        String versionInfo() {
            return ((VersionInfoSource) LibraryVersionsRegistrar.INSTANCE.create(this)).getVersionInfo();
        }
    }

    @Before
    public void clearSharedRegistry() {
        LibraryRegistry.instance = null;
    }

    @Test
    public void listsNoneOneAndSeveralLibraries() {
        // No libraries give an empty string, one gives name/version, and several are joined by
        // single spaces.
        assertEquals("", new Container().versionInfo());
        assertEquals("app/com.pelratec.birthdaybannervideo",
                new Container().with("app", Context::getPackageName).versionInfo());
        assertEquals("a/1.0 b/2", new Container().with("a", c -> "1.0").with("b", c -> "2").versionInfo());
    }

    @Test
    public void registeredVersionsFollowAfterOneSpace() {
        Container container = new Container().with("a", c -> "1.0").with("b", c -> "2");
        VersionInfoSource provider = (VersionInfoSource) LibraryVersionsRegistrar.INSTANCE.create(container);
        // create has filled LibraryRegistry.instance, which the before-method left null; an entry
        // added to it after the provider exists still appears in the output.
        LibraryRegistry.instance.registeredVersions.add(new LibraryVersion("c", "3"));
        // The container's list was taken when the provider was made; the shared registry is read live.
        container.with("d", c -> "4");
        assertEquals("a/1.0 b/2 c/3", provider.getVersionInfo());
        // A fresh provider sees d from the container, and the registry's entries still come after
        // the container's.
        assertEquals("a/1.0 b/2 d/4 c/3", container.versionInfo());
    }
}
