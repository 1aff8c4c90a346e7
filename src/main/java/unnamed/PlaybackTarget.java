package unnamed;

/**
 * Something the playback can be moved to (a track): the times given with it are in its own time.
 */
public interface PlaybackTarget {
}
