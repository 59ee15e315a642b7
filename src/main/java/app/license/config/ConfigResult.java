package app.license.config;

/** Result of the splash's config task. Nothing reads it, so it carries no values. */
public class ConfigResult {
}
