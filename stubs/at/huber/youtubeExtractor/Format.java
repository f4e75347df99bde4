/* Stand-in for android-youtubeExtractor, which no registry serves: it hands back the stream of a video id through its callback, from the id it is given. */

package at.huber.youtubeExtractor;

public class Format {
    private final int itag;
    private final String ext;
    private final int height;

    Format(int itag, String ext, int height) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }
}
