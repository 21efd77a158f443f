// Stand-in for the phone maker's RefreshHeader, an internal part of its UI library used by SimpleComponent: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package refresh.api;

public class RefreshHeader {
    public void attachKernel(RefreshContent p0, int p1, int p2) {
    }

    public boolean finishRefresh(boolean p0) {
        return false;
    }

    public int getSpinnerStyle() {
        return 0;
    }

    public android.view.View getView() {
        return null;
    }

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public void onDragMoving(float p0, int p1, int p2) {
    }

    public void onDragReleased(boolean p0, float p1, int p2, int p3, int p4) {
    }

    public int onFinish(RefreshContent p0, boolean p1, boolean p2) {
        return 0;
    }

    public void onReleaseStart(RefreshLayout p0, int p1, int p2) {
    }

    public void onStartAnimation(RefreshContent p0, int p1, int p2) {
    }

    public void setPrimaryColors(int[] p0) {
    }
}
