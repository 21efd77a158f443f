/*
 * Status and list come through one method, so success and failure share a single callback.
 */
package callback;

import java.util.List;

import app.festival.FestivalInfo;

/**
 * Result of a festival query: 0 with the festivals found (possibly none), -1 on failure.
 */
public interface FestivalCallback {
    void onResult(int result, List<FestivalInfo> festivalInfoList);
}
