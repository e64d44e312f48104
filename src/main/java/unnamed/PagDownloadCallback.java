package unnamed;

/** Told when PagPlayer.startDownloadPag ends. */
public interface PagDownloadCallback {
}
