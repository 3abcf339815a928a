package dalnenor.unity_better.speaker.musicplayer;

/**
 * Source of the tracks MusicService plays. MusicService only declares a field of this type and
 * plays the stream URL it is given, so the class holds nothing.
 */
public class MusicRetriever {
}
