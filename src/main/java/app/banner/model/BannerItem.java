package app.banner.model;

/**
 * One entry of an image grid: a drawable shown as the thumbnail and, for video templates, the raw
 * clip that goes with it (null for stock images).
 */
public class BannerItem {
    public final int imageId;
    public final Integer videoId;

    public BannerItem(int imageId, Integer videoId) {
        this.imageId = imageId;
        this.videoId = videoId;
    }
}
