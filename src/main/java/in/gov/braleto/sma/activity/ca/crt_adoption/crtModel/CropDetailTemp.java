/*
 * Holds one crop detail entry: its detail id, crop id, area as text and deleted flag, all assigned
 * by the constructor.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.crtModel;

public class CropDetailTemp {
    public int cropDetailId;
    public int cropId;
    public String cropArea;
    public boolean isDeleted;

    public CropDetailTemp(int cropDetailId, int cropId, String cropArea, boolean isDeleted) {
        this.cropDetailId = cropDetailId;
        this.cropId = cropId;
        this.cropArea = cropArea;
        this.isDeleted = isDeleted;
    }
}
