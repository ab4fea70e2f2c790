package in.co.valvadex.services_api.abstract_lis;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide or onShow once the scroll in one direction builds up past 20 pixels, then resets
 * the running total.
 */
public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Starts true, so the first scroll that can trigger anything is a downward one (positive dy).
     */
    public boolean controlsVisible = true;
    public int scrolledDistance = 0;

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        //Logic to monitor the scroll distance
        if (scrolledDistance > 20 && controlsVisible) {
            //If scrolled to one side
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !controlsVisible) {
            //if scrolled to other side
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        //Logic to monitor onScrolledChanged
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
