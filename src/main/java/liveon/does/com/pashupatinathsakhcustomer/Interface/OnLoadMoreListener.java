/*
 * Declares a single no-argument callback, onLoadMore, for implementers to supply.
 */
package liveon.does.com.pashupatinathsakhcustomer.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();

}
