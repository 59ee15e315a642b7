package app.license.components;

import java.util.Set;

/**
 * Handed in by the caller of a {@link ComponentFactory}: it gives the instance registered for a
 * type, and the set of every instance registered for a type.
 */
public interface ComponentContainer extends Component {

    <T> T get(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);
}
