package unnamed;

/**
 * The options of one load, handed to loaders, decoders and encoders. A load sets none yet.
 */
public final class Options {
}
