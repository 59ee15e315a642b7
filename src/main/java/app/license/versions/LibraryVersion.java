/*
 * Immutable value pairing a library name with a version string. The constructor rejects a null for
 * either field, so equals, hashCode and toString can use both fields without null checks.
 */
package app.license.versions;

public final class LibraryVersion extends LibraryDependency {
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    public final String libraryName;
    public final String version;

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof LibraryDependency) {
            // Equality compares both name and version, and the cast expects any LibraryDependency
            // passed in to be a LibraryVersion.
            LibraryVersion that = (LibraryVersion) o;
            return this.libraryName.equals(that.libraryName)
                    && this.version.equals(that.version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the two field hashes with the multiplier 1000003, so equal name/version pairs
        // always give equal hashes, consistent with equals.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003
                ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{" + "libraryName=" + this.libraryName + ", version="
                + this.version + "}";
    }
}
