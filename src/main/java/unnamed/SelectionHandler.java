/*
 * Marker subtype of SelectionCallback that declares no members of its own.
 */
package unnamed;

public interface SelectionHandler extends SelectionCallback {

}
