/*
 * Callback receiving a clicked item's position and an untyped object.
 */
package in.co.valvadex.services_api.listener;

public interface OnMultiRecyclerItemClickListener {

    void onMultiRecyclerViewItemClick(int nPosition, Object obj);
}
