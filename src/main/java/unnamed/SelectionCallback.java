package unnamed;

/**
 * The base of SelectionHandler; nothing calls a member of it.
 */
public interface SelectionCallback {
}
