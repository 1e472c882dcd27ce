package devicename;

/**
 * A key of a localized remote; only the type is used.
 */
public class RemoteKey {
}
