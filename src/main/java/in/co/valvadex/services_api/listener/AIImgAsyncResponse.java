/*
 * Callback interface taking one untyped Object result when a task finishes.
 */
package in.co.valvadex.services_api.listener;

public interface AIImgAsyncResponse {

    void asyncImgProcessFinish(Object retData);
}
