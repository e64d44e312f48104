package unnamed;

/** An error of the messaging service. */
public class ImError {
}
