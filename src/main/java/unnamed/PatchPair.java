package unnamed;

/** A bundle of a rollback: the patch it runs now and the one to go back to (null: its base). */
public class PatchPair {
    public String bundleName;
    public PatchInfo currentPatch;
    public PatchInfo nextPatch;
}
