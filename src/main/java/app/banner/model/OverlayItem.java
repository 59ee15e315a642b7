package app.banner.model;

/**
 * One top image placed over the video: the seconds it is shown, its size and position on the
 * frame, and the opacity and size bar values it was placed with.
 */
public class OverlayItem {
    public int startTime;
    public int endTime;
    public float width;
    public float height;
    public int opacity;
    public int size;
    public float posX;
    public float posY;

    public OverlayItem(int startTime, int endTime, float width, float height, int opacity, int size, float posX, float posY) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.width = width;
        this.height = height;
        this.opacity = opacity;
        this.size = size;
        this.posX = posX;
        this.posY = posY;
    }
}
