/*
 * Pairs a scene type with a scene string and reports whether the type is snooze or close.
 */
package app.alarm2;

public class SceneBean {
    private String mSceneType;
    private String mScenes;

    public SceneBean(String sceneType, String scenes) {
        this.mSceneType = sceneType;
        this.mScenes = scenes;
    }

    public String getScenes() {
        return mScenes;
    }

    /**
     * Calling equals on the literals means a null type yields false instead of throwing.
     */
    public boolean isSnoozeOrClose() {
        return ("snooze".equals(mSceneType) || "close".equals(mSceneType));
    }

    @Override
    public String toString() {
        return "SceneBean{" + "mSceneType='" + mSceneType + '\'' + ", mScenes='" + mScenes + '\'' + '}';
    }
}
