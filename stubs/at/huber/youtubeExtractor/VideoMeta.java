/* Stand-in for android-youtubeExtractor, which no registry serves: it hands back the stream of a video id through its callback, from the id it is given. */

package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;

    VideoMeta(String videoId) {
        this.videoId = videoId;
    }

}
