package app.license.versions;

import android.content.Context;

/** Reads a library's version from the android context. */
public interface VersionStringProvider {

    String provideVersion(Context context);
}
