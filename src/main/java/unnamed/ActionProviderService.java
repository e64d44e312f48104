package unnamed;

/** Gives the holder of the app's action provider. */
public interface ActionProviderService {
    ActionProviderHolder getHolder();
}
