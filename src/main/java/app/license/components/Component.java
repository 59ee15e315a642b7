package app.license.components;

/** What a {@link ComponentFactory} is handed when it creates its component. */
public interface Component {
}
