package unnamed;

/** The task an error came from. */
public class TaskInfo {
}
