/*
 * Composite hover scene that sends each query to a child scene chosen by position.
 * setTargetViewsByParent must run first: it gives each view's target list to the scene of its
 * first target, gathers that scene's regions and stores one bounding box per scene. Lookups then
 * scan these boxes in hash-map order, so where boxes overlap, which child wins is not defined. A
 * point outside every box falls back to the parent class, or to false.
 */
package app.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups child scenes and sends each lookup to the child whose bounding box holds the point or hot
 * spot. setTargetViewsByParent rebuilds both maps together.
 */
public class HoverGroupScene extends Scene {

    // 每个子场景的交互区域列表
    private final Map<Scene, List<Rect>> regionsByScene = new HashMap<>();

    // 每个子场景的整体包围盒：用于按坐标查找所在的子场景
    private final Map<Scene, Rect> boundsByScene = new HashMap<>();


    // 在当前组合场景内查找包含给定坐标的场景
    // 返回匹配的场景，如果没有找到则返回null
    private Scene findSceneAt(int x, int y) {
        // Rect.contains counts the left and top edges but not the right and bottom ones, so a
        // point with x equal to right is outside the box.
        for (Map.Entry<Scene, Rect> entry : boundsByScene.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // 如果目标视图属于某个子场景则返回该子场景的值，否则返回父类的值
    @Override
    public long getDuration(TargetView targetView) {
        Scene scene = findScene(targetView);
        if (scene != null) {
            return scene.getDuration();
        }
        return super.getDuration(targetView);
    }

    // 根据目标视图的热区位置确定当前属于哪个场景
    @Override
    public Scene findScene(TargetView targetView) {
        Rect hotSpot = targetView.getHotSpot();
        for (Map.Entry<Scene, Rect> entry : boundsByScene.entrySet()) {
            // The whole hot spot must fit inside one box; a hot spot that straddles two boxes
            // matches neither, and callers then fall back.
            if (entry.getValue().contains(hotSpot)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // 如果目标视图属于某个子场景则返回该子场景的两个值，否则返回父类的值
    @Override
    public float[] getPointerScale(TargetView targetView) {
        Scene scene = findScene(targetView);
        if (scene != null) {
            return new float[]{scene.getPointerScaleX(), scene.getPointerScaleY()};
        }
        return super.getPointerScale(targetView);
    }

    // 组合场景自身不提供交互区域，返回null
    @Override
    public List<Rect> getRegions() {
        return null;
    }

    // 如果传入了场景则交给该场景处理，否则交给包含给定坐标的子场景处理
    // 都没有时返回false
    @Override
    public boolean containsPoint(int x, int y, Scene parentScene) {
        if (parentScene != null) {
            // When a scene is passed in, it is asked directly with itself as the parent, and the
            // lookup by coordinates is skipped.
            return parentScene.containsPoint(x, y, parentScene);
        }

        Scene sceneAt = findSceneAt(x, y);
        if (sceneAt != null) {
            return sceneAt.containsPoint(x, y, sceneAt);
        }

        return false;
    }

    // 处理悬浮视图在组合场景中的移动，根据坐标所在的子场景应用对应的缩放比率
    @Override
    public void moveHoverView(int eventX, int eventY, int offset, int lineNumber, Rect compensation, TargetView startView, AbsHoverView hoverView) {

        // The child is found from offset and lineNumber, not from eventX and eventY.
        Scene sceneAt = findSceneAt(offset, lineNumber);

        // When no child box holds the point, the scale comes from this scene's own d and e.
        float scaleX = this.d;
        float scaleY = this.e;

        if (sceneAt != null) {
            scaleX = sceneAt.getHoverScaleX();
            scaleY = sceneAt.getHoverScaleY();
        }

        // The event values are scaled and added to the current translation, so they act as deltas;
        // for example, translation 10, eventX 4 and scale 0.5 give 12.
        float newTransX = hoverView.getTranslationX() + (eventX * scaleX);
        float newTransY = hoverView.getTranslationY() + (eventY * scaleY);

        hoverView.setTranslationX(newTransX);
        hoverView.setTranslationY(newTransY);
    }

    // 处理目标视图列表，默认为空实现
    @Override
    public void setTargetViews(List<TargetView> targetViews) {
        // 默认空实现
    }

    // 组合场景内注册子目标
    // 遍历注册
    @Override
    public void setTargetViewsByParent(Map<View, List<TargetView>> targetViewsMap) {

        // A null map leaves both maps as they were after the previous call.
        if (targetViewsMap == null) {
            return;
        }

        // 建立 Scene -> Region(s) 的映射关系
        regionsByScene.clear();
        for (Map.Entry<View, List<TargetView>> viewListEntry : targetViewsMap.entrySet()) {
            // Views with no targets are skipped; the scene comes from the first target, and every
            // target in the list is handed to that scene.
            if (viewListEntry.getValue() == null || viewListEntry.getValue().isEmpty()) continue;
            // 遍历目标场景，将目标视图关联到他对应的目标场景
            Scene scene = viewListEntry.getValue().get(0).getScene();
            List<TargetView> targetViews = viewListEntry.getValue();

            if (scene != null && targetViews != null) {
                // 让子场景处理自己的目标视图
                scene.setTargetViews(targetViews);
                // 获取子场景的交互区域
                List<Rect> regions = scene.getRegions();
                // When two views resolve to the same scene, the later one replaces its regions,
                // and that scene's setTargetViews has run once for each view.
                regionsByScene.put(scene, regions);
            }
        }

        // 根据 regionsByScene 计算每个 Scene 的整体包围盒
        boundsByScene.clear();
        for (Map.Entry<Scene, List<Rect>> entry : regionsByScene.entrySet()) {
            Scene scene = entry.getKey();
            List<Rect> regions = entry.getValue();
            // A scene with null or empty regions gets no box, so no position lookup can reach it.
            if (regions == null || regions.isEmpty()) {
                continue;
            }
            Rect first = regions.get(0);
            int left = first.left;
            int top = first.top;
            int right = first.right;
            int bottom = first.bottom;
            // Starting from the first rect and folding in the rest gives their union box; for
            // example, (0,0,10,10) and (5,20,30,25) give (0,0,30,25).
            for (Rect r : regions) {
                left = Math.min(left, r.left);
                top = Math.min(top, r.top);
                right = Math.max(right, r.right);
                bottom = Math.max(bottom, r.bottom);
            }
            Rect bounds = new Rect(left, top, right, bottom);
            boundsByScene.put(scene, bounds);
        }
    }
}
