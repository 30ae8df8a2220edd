package stub;

/**
 * Marks the app's own stub types (MerchantStub); it has no members.
 */
public interface AppStub {
}
