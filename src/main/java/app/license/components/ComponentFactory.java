package app.license.components;

/** Creates one component from what the container holds. */
public interface ComponentFactory {

    Object create(Component component);
}
