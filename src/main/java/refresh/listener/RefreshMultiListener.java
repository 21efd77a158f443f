/*
 * Single listener type that joins the footer, header and state callbacks with movement callbacks
 * for the header and the footer.
 */
package refresh.listener;

import refresh.api.FooterComponent;
import refresh.api.HeaderComponent;

public interface RefreshMultiListener extends RefreshFooterListener, RefreshHeaderListener, RefreshStateListener {

    /**
     * The declared component type differs from method to method, so each implementation must
     * follow its own signature.
     */
    void onHeaderStartMoving(HeaderComponent footer, int moveOffset, int footerHeight);

    void onHeaderOffsetChanged(FooterComponent footer, int finalOffset, int footerHeight);

    void onHeaderFinished(HeaderComponent footer, boolean realOffset);


    /**
     * Carries the drag flag, the percent pulled and the offsets, plus an extra extend height for
     * the header.
     */
    void onHeaderMovingUpdate(FooterComponent footer, boolean isDragging, float percent, int moveOffset, int footerHeight, int headerExtendHeight);

    void onFooterStartMoving(HeaderComponent footer, int moveOffset, int footerHeight);

    void onFooterFinished(FooterComponent footer, boolean realOffset);

    void onFooterOffsetChanged(FooterComponent footer, int finalOffset, int footerHeight);


    void onFooterMovingUpdate(HeaderComponent footer, boolean isDragging, float percent, int moveOffset, int footerHeight, int extendHeight);
}
