package unnamed;

/** The base of the app's JS modules; the module registry for it holds the pages they open. */
public abstract class ModuleBase {
}
