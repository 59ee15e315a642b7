package app.license.versions;

/** Gives the version info of the libraries as "name/version" pairs. */
public interface VersionInfoSource {

    String getVersionInfo();
}
