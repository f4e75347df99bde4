/* Stand-in for android-youtubeExtractor, which no registry serves: it hands back the stream of a video id through its callback, from the id it is given. */

package at.huber.youtubeExtractor;

public class YtFile {
    private final Format format;
    private final String url;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
